/*
 * Splits source.input into the ranges between successive matches from source.getNextMatch and
 * yields them lazily. hasNext and next share nextState: calcNext fills nextItem once, and next
 * hands it out and marks it stale. For input "a,b" with "," as the match, it yields 0..0 and then
 * 2..2.
 */
package app.text

import java.util.NoSuchElementException

class MatchIterator(val source: MatchSpec) : Iterator<IntRange> {
    // -1: next range not computed yet, 0: no more ranges, 1: nextItem is ready
    var nextState: Int = -1
    var nextItem: IntRange? = null
    var counter: Int = 0
    /**
     * Clamping keeps a negative or oversized start usable, because a negative nextSearchIndex
     * means the iteration is finished.
     */
    var nextSearchIndex: Int = source.startIndex.coerceIn(0, source.input.length)
    var nextStartIndex: Int = nextSearchIndex

    fun calcNext() {
        if (nextSearchIndex < 0) {
            nextState = 0
            nextItem = null
        } else {
            // The counter grows on each computed range, so with a positive limit the limit-th
            // range is the whole remaining input.
            if (source.limit > 0 && ++counter >= source.limit || nextSearchIndex > source.input.length) {
                nextItem = IntRange(nextStartIndex, source.input.lastIndex)
                nextSearchIndex = -1
            } else {
                val match = source.getNextMatch(source.input, nextSearchIndex)

                if (match == null) {
                    nextItem = IntRange(nextStartIndex, source.input.lastIndex)
                    nextSearchIndex = -1
                } else {
                    val (index, length) = match
                    nextItem = nextStartIndex..<index
                    nextStartIndex = index + length
                    // An empty match would otherwise be found again at the same index forever, so
                    // the search skips one character.
                    nextSearchIndex = nextStartIndex + (if (length == 0) 1 else 0)
                }
            }
            nextState = 1
        }
    }

    override fun hasNext(): Boolean {
        if (nextState == -1)
            calcNext()
        return nextState == 1
    }

    override fun next(): IntRange {
        if (nextState == -1)
            calcNext()
        if (nextState == 0)
            throw NoSuchElementException()
        // The cast cannot fail here, because nextState 1 is only set together with a non-null
        // nextItem.
        val result = nextItem as IntRange
        nextItem = null
        nextState = -1
        return result
    }
}
