package com.gardaro.guard;

import functions.TwoArgFunction;

import lambdas.KeyedLambda;

/**
 * Holds the six composable lambdas above as shared wrappers, so callers reuse them instead of
 * allocating new ones.
 */
public final class ComposableSingletons$MainActivityKt {
    public static final ComposableSingletons$MainActivityKt INSTANCE =
            new ComposableSingletons$MainActivityKt();
    public static TwoArgFunction lambda_1;
    public static TwoArgFunction lambda_2;
    public static TwoArgFunction lambda_3;
    public static TwoArgFunction lambda_4;
    public static TwoArgFunction lambda_5;
    public static TwoArgFunction lambda_6;

    public final TwoArgFunction getLambda_1$app_release() {
        return lambda_1;
    }

    public final TwoArgFunction getLambda_2$app_release() {
        return lambda_2;
    }

    public final TwoArgFunction getLambda_3$app_release() {
        return lambda_3;
    }

    public final TwoArgFunction getLambda_4$app_release() {
        return lambda_4;
    }

    public final TwoArgFunction getLambda_5$app_release() {
        return lambda_5;
    }

    public final TwoArgFunction getLambda_6$app_release() {
        return lambda_6;
    }

    static {
        // Each singleton lambda is wrapped exactly once, when this class initializes. After that,
        // every getter returns that same wrapper object.
        lambda_1 = new KeyedLambda(806685222, ComposableSingletons$MainActivityKt$1.INSTANCE, false);
        lambda_2 = new KeyedLambda(1645553027, ComposableSingletons$MainActivityKt$2.INSTANCE, false);
        lambda_3 = new KeyedLambda(342108317, ComposableSingletons$MainActivityKt$3.INSTANCE, false);
        lambda_4 = new KeyedLambda(-959782726, ComposableSingletons$MainActivityKt$4.INSTANCE, false);
        lambda_5 = new KeyedLambda(-65915298, ComposableSingletons$MainActivityKt$5.INSTANCE, false);
        lambda_6 = new KeyedLambda(-1367806341, ComposableSingletons$MainActivityKt$6.INSTANCE, false);
    }
}
