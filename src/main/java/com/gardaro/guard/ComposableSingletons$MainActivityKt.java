/*
 * Holds six composable lambdas as static fields. The static initializer creates them once by
 * wrapping each ComposableSingletons$MainActivityKt$N.INSTANCE in a ComposableLambdaImpl with a
 * fixed key. They pair up as icon and label: 1 and 2 are the list icon and "日誌", 3 and 4 the
 * status icon and "狀態", 5 and 6 the settings icon and "設定".
 */
package com.gardaro.guard;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.jvm.functions.Function2;

public final class ComposableSingletons$MainActivityKt {
    public static final ComposableSingletons$MainActivityKt INSTANCE =
            new ComposableSingletons$MainActivityKt();
    /**
     * The fields are public and not final, so each getter returns whatever its field holds at the
     * time of the call.
     */
    public static Function2 lambda_1;
    public static Function2 lambda_2;
    public static Function2 lambda_3;
    public static Function2 lambda_4;
    public static Function2 lambda_5;
    public static Function2 lambda_6;

    public final Function2 getLambda_1$app_release() {
        return lambda_1;
    }

    public final Function2 getLambda_2$app_release() {
        return lambda_2;
    }

    public final Function2 getLambda_3$app_release() {
        return lambda_3;
    }

    public final Function2 getLambda_4$app_release() {
        return lambda_4;
    }

    public final Function2 getLambda_5$app_release() {
        return lambda_5;
    }

    public final Function2 getLambda_6$app_release() {
        return lambda_6;
    }

    static {
        // Each wrapper gets its own constant key, and each INSTANCE is wrapped once here, so every
        // getter call returns the object created in this block unless the field is reassigned.
        lambda_1 = new ComposableLambdaImpl(806685222, false, ComposableSingletons$MainActivityKt$1.INSTANCE);
        lambda_2 = new ComposableLambdaImpl(1645553027, false, ComposableSingletons$MainActivityKt$2.INSTANCE);
        lambda_3 = new ComposableLambdaImpl(342108317, false, ComposableSingletons$MainActivityKt$3.INSTANCE);
        lambda_4 = new ComposableLambdaImpl(-959782726, false, ComposableSingletons$MainActivityKt$4.INSTANCE);
        lambda_5 = new ComposableLambdaImpl(-65915298, false, ComposableSingletons$MainActivityKt$5.INSTANCE);
        lambda_6 = new ComposableLambdaImpl(-1367806341, false, ComposableSingletons$MainActivityKt$6.INSTANCE);
    }
}
