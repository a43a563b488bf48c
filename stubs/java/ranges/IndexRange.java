package ranges;

import kotlin.ranges.IntProgression;

/** Stand-in for kotlin.ranges.IntRange; its last element is worked out by Kotlin's IntProgression. */
public final class IndexRange extends SteppedRange {
    public IndexRange(int start, int endInclusive, int step) {
        super(IntProgression.Companion.fromClosedRange(start, endInclusive, step).getLast(), step);
    }
}
