package K;

/** Compile stand-in for Compose's ComposableLambdaImpl; it hands an invocation on to its block, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class a_2 implements T1.e_2, T1.f_2 {
    private final Object block;

    public a_2(int key, Object block, boolean tracked) {
        this.block = block;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object invoke(Object p1, Object p2) {
        return ((kotlin.jvm.functions.Function2<Object, Object, Object>) block).invoke(p1, p2);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        return ((kotlin.jvm.functions.Function3<Object, Object, Object, Object>) block).invoke(p1, p2, p3);
    }
}
