package ranges;

/** Stand-in for kotlin.ranges.IntProgression: the last element and the step the decompiled Java reads. */
public class SteppedRange {
    public final int last;
    public final int step;

    protected SteppedRange(int last, int step) {
        this.last = last;
        this.step = step;
    }
}
