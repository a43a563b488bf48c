package core;

/**
 * Stand-in for kotlin.Pair (final, so it cannot be handed on to), under the name the decompiled
 * Java uses: the two fields it reads and the component functions Kotlin destructures.
 */
public final class ValuePair<A, B> {
    public final A first;
    public final B second;

    public ValuePair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A component1() {
        return first;
    }

    public B component2() {
        return second;
    }
}
