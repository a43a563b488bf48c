/*
 * Checks that MatchIterator, fed by a StringSearchFunction, splits text on single chars or on
 * strings, with or without case, and honours a limit and a start index.
 */
package app.text

import org.junit.Assert.assertEquals
import org.junit.Test

class MatchIteratorTest {
    /** The pieces of [text] between the matches of [delimiters]: a CharArray (kind 0) or a List of strings (kind 1). */
    private fun split(text: CharSequence, delimiters: Any, ignoreCase: Boolean = false, limit: Int = 0, start: Int = 0): List<String> {
        // The search is cast to a function of the text and a position. Each item the iterator
        // yields is an index range, which substring turns into one piece.
        @Suppress("UNCHECKED_CAST")
        val search = StringSearchFunction(if (delimiters is CharArray) 0 else 1, delimiters, ignoreCase) as (CharSequence, Int) -> Pair<Int, Int>?
        return MatchIterator(MatchSpec(text, start, limit, search)).asSequence().map { text.substring(it) }.toList()
    }

    @Test
    fun splitsOnCharsWithAndWithoutCase() {
        assertEquals(listOf("a", "b", "c"), split("a,b;c", charArrayOf(',', ';')))
        assertEquals(listOf("a", "b", "c"), split("aXbxc", charArrayOf('x'), ignoreCase = true))
    }

    @Test
    fun splitsOnStringsWithAndWithoutCase() {
        assertEquals(listOf("1", "2", "3"), split("1--2--3", listOf("--")))
        assertEquals(listOf("one", "two", "three"), split("oneANDtwoandthree", listOf("and"), ignoreCase = true))
        assertEquals(listOf("x", "y"), split(StringBuilder("xAy"), listOf("a"), ignoreCase = true))
    }

    @Test
    fun theEarliestMatchWinsAndAtOnePositionTheFirstListed() {
        assertEquals(listOf("a", "b", "c"), split("a-b+c", listOf("+", "-")))
        // At index 1 both delimiters match. "<" is listed first, so it wins and leaves ">b".
        assertEquals(listOf("a", ">b"), split("a<>b", listOf("<", "<>")))
        assertEquals(listOf("a", "b"), split("a<>b", listOf("<>", "<")))
    }

    @Test
    fun aLimitLeavesTheRestInTheLastPiece() {
        assertEquals(listOf("a", "b,c,d"), split("a,b,c,d", charArrayOf(','), limit = 2))
    }

    @Test
    fun anEmptyDelimiterSplitsBetweenEveryChar() {
        // An empty delimiter also matches before the first char and after the last, which gives
        // empty pieces at both ends.
        assertEquals(listOf("", "a", "b", "c", ""), split("abc", listOf("")))
    }

    @Test
    fun aStartIndexPastTheEndGivesOneEmptyPiece() {
        assertEquals(listOf(""), split("a,b", charArrayOf(','), start = 10))
    }
}
