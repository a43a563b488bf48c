package app.text

import kotlin.text.regionMatches as stdRegionMatches

/** The String form of [regionMatchesAt]. */
fun String.regionMatches(
    thisOffset: Int,
    other: String,
    otherOffset: Int,
    length: Int,
    ignoreCase: Boolean,
): Boolean = stdRegionMatches(thisOffset, other, otherOffset, length, ignoreCase)
