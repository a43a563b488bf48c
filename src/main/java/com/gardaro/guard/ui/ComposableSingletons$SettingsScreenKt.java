/*
 * Keeps one shared wrapper per settings-screen slot. Each static field wraps one $n INSTANCE in
 * a_2 together with its own int and false. The getters return those fields, so every caller gets
 * the same wrapper object. The field numbers don't follow the class numbers, so the mapping below
 * is what a maintainer must check before changing which slot a screen uses.
 */
package com.gardaro.guard.ui;

import K.a_2;

import T1.e_2;
import T1.f_2;

public final class ComposableSingletons$SettingsScreenKt {
    /**
     * INSTANCE is created before the lambda fields. The getters are instance methods, so callers
     * reach the fields through INSTANCE or read the public statics directly.
     */
    public static final ComposableSingletons$SettingsScreenKt INSTANCE = new ComposableSingletons$SettingsScreenKt();

    /**
     * lambda_1 wraps $1 (settings title). It is the only field whose number matches its class
     * number.
     */
    public static e_2 lambda_1 = new a_2(312904264, ComposableSingletons$SettingsScreenKt$1.INSTANCE, false);

    /**
     * lambda_2 to lambda_9 wrap $11 to $18, so lambda_n wraps $(n + 9). For example, lambda_5
     * wraps $14 (export), and lambda_9 wraps $18, the only two-parameter slot in that run.
     */
    public static f_2 lambda_2 = new a_2(-1801754218, ComposableSingletons$SettingsScreenKt$11.INSTANCE, false);

    public static f_2 lambda_3 = new a_2(-1976069512, ComposableSingletons$SettingsScreenKt$12.INSTANCE, false);

    public static f_2 lambda_4 = new a_2(404358164, ComposableSingletons$SettingsScreenKt$13.INSTANCE, false);

    public static f_2 lambda_5 = new a_2(413802111, ComposableSingletons$SettingsScreenKt$14.INSTANCE, false);

    public static f_2 lambda_6 = new a_2(2100475453, ComposableSingletons$SettingsScreenKt$15.INSTANCE, false);

    public static f_2 lambda_7 = new a_2(-180247779, ComposableSingletons$SettingsScreenKt$16.INSTANCE, false);

    public static f_2 lambda_8 = new a_2(-1000630164, ComposableSingletons$SettingsScreenKt$17.INSTANCE, false);

    /**
     * Declared e_2 because $18 has no row scope. Every e_2 field here wraps a two-parameter class:
     * $1, $18, $2 and $3.
     */
    public static e_2 lambda_9 = new a_2(1951044657, ComposableSingletons$SettingsScreenKt$18.INSTANCE, false);

    /**
     * lambda_10 to lambda_18 wrap $2 to $10, so lambda_n wraps $(n - 8). For example, lambda_10
     * wraps $2 (paste JSON), and lambda_18 wraps $10 (log out).
     */
    public static e_2 lambda_10 = new a_2(1590409356, ComposableSingletons$SettingsScreenKt$2.INSTANCE, false);

    public static e_2 lambda_11 = new a_2(-149325177, ComposableSingletons$SettingsScreenKt$3.INSTANCE, false);

    public static f_2 lambda_12 = new a_2(1108365480, ComposableSingletons$SettingsScreenKt$4.INSTANCE, false);

    /**
     * lambda_13, lambda_14 and lambda_15 wrap $5, $6 and $7. These are three apply slots with the
     * same body, but each has its own key and its own wrapper.
     */
    public static f_2 lambda_13 = new a_2(560218896, ComposableSingletons$SettingsScreenKt$5.INSTANCE, false);

    public static f_2 lambda_14 = new a_2(651294550, ComposableSingletons$SettingsScreenKt$6.INSTANCE, false);

    public static f_2 lambda_15 = new a_2(-44577995, ComposableSingletons$SettingsScreenKt$7.INSTANCE, false);

    public static f_2 lambda_16 = new a_2(-1254240791, ComposableSingletons$SettingsScreenKt$8.INSTANCE, false);

    public static f_2 lambda_17 = new a_2(-1638587066, ComposableSingletons$SettingsScreenKt$9.INSTANCE, false);

    public static f_2 lambda_18 = new a_2(81685001, ComposableSingletons$SettingsScreenKt$10.INSTANCE, false);

    /**
     * Each getter returns the current static field rather than a copy fixed at load time. If a
     * field is reassigned, its getter returns the new value.
     */
    public final e_2 getLambda_1$app_release() {
        return lambda_1;
    }

    public final e_2 getLambda_10$app_release() {
        return lambda_10;
    }

    public final e_2 getLambda_11$app_release() {
        return lambda_11;
    }

    public final f_2 getLambda_12$app_release() {
        return lambda_12;
    }

    public final f_2 getLambda_13$app_release() {
        return lambda_13;
    }

    public final f_2 getLambda_14$app_release() {
        return lambda_14;
    }

    public final f_2 getLambda_15$app_release() {
        return lambda_15;
    }

    public final f_2 getLambda_16$app_release() {
        return lambda_16;
    }

    public final f_2 getLambda_17$app_release() {
        return lambda_17;
    }

    public final f_2 getLambda_18$app_release() {
        return lambda_18;
    }

    public final f_2 getLambda_2$app_release() {
        return lambda_2;
    }

    public final f_2 getLambda_3$app_release() {
        return lambda_3;
    }

    public final f_2 getLambda_4$app_release() {
        return lambda_4;
    }

    public final f_2 getLambda_5$app_release() {
        return lambda_5;
    }

    public final f_2 getLambda_6$app_release() {
        return lambda_6;
    }

    public final f_2 getLambda_7$app_release() {
        return lambda_7;
    }

    public final f_2 getLambda_8$app_release() {
        return lambda_8;
    }

    public final e_2 getLambda_9$app_release() {
        return lambda_9;
    }
}
