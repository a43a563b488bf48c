package lambdas;

/** Compile stand-in for Compose's ComposableLambdaImpl; it hands an invocation on to its block, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class KeyedLambda implements functions.TwoArgFunction {
    private final functions.TwoArgFunction block;

    public KeyedLambda(int key, functions.TwoArgFunction block, boolean tracked) {
        this.block = block;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return block.invoke(p1, p2);
    }
}
