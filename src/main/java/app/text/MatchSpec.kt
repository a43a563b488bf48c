package app.text

/**
 * What [MatchIterator] walks: the ranges of [input] between the matches that [getNextMatch]
 * finds, from [startIndex] on. getNextMatch gets the input and the index to search from and
 * returns (match index, match length), or null when nothing more matches. A [limit] above 0 caps
 * the number of ranges; the last one then takes the rest of the input.
 */
class MatchSpec(
    val input: CharSequence,
    val startIndex: Int,
    val limit: Int,
    val getNextMatch: (CharSequence, Int) -> Pair<Int, Int>?,
)
