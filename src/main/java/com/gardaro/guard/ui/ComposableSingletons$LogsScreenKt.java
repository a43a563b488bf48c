/*
 * Keeps one shared wrapper per log-screen slot. Each static field wraps the matching $n INSTANCE
 * in a_2 with its own int and false, and the getters hand those fields out.
 */
package com.gardaro.guard.ui;

import K.a_2;

import T1.e_2;
import T1.f_2;

public final class ComposableSingletons$LogsScreenKt {
    public static final ComposableSingletons$LogsScreenKt INSTANCE = new ComposableSingletons$LogsScreenKt();

    /**
     * Here lambda_n wraps $n for n = 1 to 6. The e_2 fields wrap the two-parameter slots (1, 3 and
     * 4), and the f_2 fields wrap the scoped ones (2, 5 and 6).
     */
    public static e_2 lambda_1 = new a_2(-2082288440, ComposableSingletons$LogsScreenKt$1.INSTANCE, false);

    public static f_2 lambda_2 = new a_2(1465571862, ComposableSingletons$LogsScreenKt$2.INSTANCE, false);

    public static e_2 lambda_3 = new a_2(-709394931, ComposableSingletons$LogsScreenKt$3.INSTANCE, false);

    public static e_2 lambda_4 = new a_2(-254670602, ComposableSingletons$LogsScreenKt$4.INSTANCE, false);

    public static f_2 lambda_5 = new a_2(-341592162, ComposableSingletons$LogsScreenKt$5.INSTANCE, false);

    public static f_2 lambda_6 = new a_2(-149883787, ComposableSingletons$LogsScreenKt$6.INSTANCE, false);

    /**
     * Getters read the public non-final static fields on every call, so an assignment to a field
     * elsewhere changes what they return.
     */
    public final e_2 getLambda_1$app_release() {
        return lambda_1;
    }

    public final f_2 getLambda_2$app_release() {
        return lambda_2;
    }

    public final e_2 getLambda_3$app_release() {
        return lambda_3;
    }

    public final e_2 getLambda_4$app_release() {
        return lambda_4;
    }

    public final f_2 getLambda_5$app_release() {
        return lambda_5;
    }

    public final f_2 getLambda_6$app_release() {
        return lambda_6;
    }
}
