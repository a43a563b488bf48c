/*
 * Keeps one shared wrapper per status-screen slot. Each static field wraps one $n INSTANCE in a_2
 * together with its own int and false, and the getters return those fields, so every caller gets
 * the same wrapper object. The field numbers don't follow the class numbers, so the mapping below
 * must be checked before a screen is pointed at a different slot. Fields typed e_2 wrap the
 * two-parameter classes and fields typed f_2 wrap the scoped ones.
 */
package com.gardaro.guard.ui;

import K.a_2;

import T1.e_2;
import T1.f_2;

public final class ComposableSingletons$StatusScreenKt {
    /**
     * INSTANCE is created first. The getters are instance methods, so callers go through it or
     * read the public statics directly.
     */
    public static final ComposableSingletons$StatusScreenKt INSTANCE = new ComposableSingletons$StatusScreenKt();

    /**
     * lambda_1 wraps $1, the slot that emits nothing. It is the only field whose number matches
     * its class number.
     */
    public static e_2 lambda_1 = new a_2(1851033403, ComposableSingletons$StatusScreenKt$1.INSTANCE, false);

    /**
     * lambda_2 to lambda_9 wrap $12 to $19, so lambda_n wraps $(n + 10). For example, lambda_3
     * wraps $13 (health check) and lambda_9 wraps $19 (close).
     */
    public static f_2 lambda_2 = new a_2(210913520, ComposableSingletons$StatusScreenKt$12.INSTANCE, false);

    public static e_2 lambda_3 = new a_2(-1763263369, ComposableSingletons$StatusScreenKt$13.INSTANCE, false);

    public static f_2 lambda_4 = new a_2(1948487257, ComposableSingletons$StatusScreenKt$14.INSTANCE, false);

    public static e_2 lambda_5 = new a_2(-1154925536, ComposableSingletons$StatusScreenKt$15.INSTANCE, false);

    public static f_2 lambda_6 = new a_2(1138999800, ComposableSingletons$StatusScreenKt$16.INSTANCE, false);

    public static e_2 lambda_7 = new a_2(-1964412993, ComposableSingletons$StatusScreenKt$17.INSTANCE, false);

    public static f_2 lambda_8 = new a_2(329512343, ComposableSingletons$StatusScreenKt$18.INSTANCE, false);

    public static f_2 lambda_9 = new a_2(1191345945, ComposableSingletons$StatusScreenKt$19.INSTANCE, false);

    /**
     * lambda_10 to lambda_17 wrap $2 to $9, so lambda_n wraps $(n - 8). For example, lambda_16
     * wraps $8 (pause warning text) and lambda_17 wraps $9 (pause button).
     */
    public static e_2 lambda_10 = new a_2(1521066846, ComposableSingletons$StatusScreenKt$2.INSTANCE, false);

    public static f_2 lambda_11 = new a_2(-479975114, ComposableSingletons$StatusScreenKt$3.INSTANCE, false);

    public static e_2 lambda_12 = new a_2(711579389, ComposableSingletons$StatusScreenKt$4.INSTANCE, false);

    public static f_2 lambda_13 = new a_2(-1289462571, ComposableSingletons$StatusScreenKt$5.INSTANCE, false);

    public static f_2 lambda_14 = new a_2(-427628969, ComposableSingletons$StatusScreenKt$6.INSTANCE, false);

    public static e_2 lambda_15 = new a_2(-97908068, ComposableSingletons$StatusScreenKt$7.INSTANCE, false);

    public static e_2 lambda_16 = new a_2(333008733, ComposableSingletons$StatusScreenKt$8.INSTANCE, false);

    public static f_2 lambda_17 = new a_2(1316061753, ComposableSingletons$StatusScreenKt$9.INSTANCE, false);

    /**
     * lambda_18 and lambda_19 continue the same n - 8 rule: they wrap $10 (resume button with the
     * cached icon) and $11 (start button).
     */
    public static f_2 lambda_18 = new a_2(-1812598174, ComposableSingletons$StatusScreenKt$10.INSTANCE, false);

    public static f_2 lambda_19 = new a_2(1048823170, ComposableSingletons$StatusScreenKt$11.INSTANCE, false);

    /**
     * Each getter returns the current static field, so if a public field is reassigned elsewhere,
     * its getter returns the new value.
     */
    public final e_2 getLambda_1$app_release() {
        return lambda_1;
    }

    public final e_2 getLambda_10$app_release() {
        return lambda_10;
    }

    public final f_2 getLambda_11$app_release() {
        return lambda_11;
    }

    public final e_2 getLambda_12$app_release() {
        return lambda_12;
    }

    public final f_2 getLambda_13$app_release() {
        return lambda_13;
    }

    public final f_2 getLambda_14$app_release() {
        return lambda_14;
    }

    public final e_2 getLambda_15$app_release() {
        return lambda_15;
    }

    public final e_2 getLambda_16$app_release() {
        return lambda_16;
    }

    public final f_2 getLambda_17$app_release() {
        return lambda_17;
    }

    public final f_2 getLambda_18$app_release() {
        return lambda_18;
    }

    public final f_2 getLambda_19$app_release() {
        return lambda_19;
    }

    public final f_2 getLambda_2$app_release() {
        return lambda_2;
    }

    public final e_2 getLambda_3$app_release() {
        return lambda_3;
    }

    public final f_2 getLambda_4$app_release() {
        return lambda_4;
    }

    public final e_2 getLambda_5$app_release() {
        return lambda_5;
    }

    public final f_2 getLambda_6$app_release() {
        return lambda_6;
    }

    public final e_2 getLambda_7$app_release() {
        return lambda_7;
    }

    public final f_2 getLambda_8$app_release() {
        return lambda_8;
    }

    public final f_2 getLambda_9$app_release() {
        return lambda_9;
    }
}
