package app.text

/** Index of the first char from [chars] at or after [startIndex], or -1. */
fun CharSequence.indexOfChar(chars: CharArray, startIndex: Int, ignoreCase: Boolean): Int =
    indexOfAny(chars, startIndex, ignoreCase)

/** Index of the first [string] at or after [startIndex], or -1. */
fun CharSequence.indexOfStringAt(string: String, startIndex: Int, ignoreCase: Boolean): Int =
    indexOf(string, startIndex, ignoreCase)

/** Whether [length] chars of this from [thisOffset] equal those of [other] from [otherOffset]. */
fun CharSequence.regionMatchesAt(
    thisOffset: Int,
    other: CharSequence,
    otherOffset: Int,
    length: Int,
    ignoreCase: Boolean,
): Boolean = regionMatches(thisOffset, other, otherOffset, length, ignoreCase)
