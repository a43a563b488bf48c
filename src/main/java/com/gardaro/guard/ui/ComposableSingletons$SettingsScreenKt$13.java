/*
 * Supplies the label 測試 API (test API) as the content of an OutlinedButton row scope, or ends at
 * P() on a skippable pass.
 */
package com.gardaro.guard.ui;

import A.Y1_2;

import C.m_2;
import C.s_2;

import T1.f_2;

import U1.i_2;
import U1.j_2;

import p.T_2;

final class ComposableSingletons$SettingsScreenKt$13 extends j_2 implements f_2 {
    public static final ComposableSingletons$SettingsScreenKt$13 INSTANCE = new ComposableSingletons$SettingsScreenKt$13();

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        invoke((T_2) scope, (m_2) composer, ((Number) changed).intValue());
        return kotlin.Unit.INSTANCE;
    }

    /**
     * The scope goes to i_2.e first. For changed = 48, 48 & 81 = 16, so B() decides; for changed =
     * 17 the result is 17 and the label call runs.
     */
    public final void invoke(T_2 rowScope, m_2 composer, int changed) {
        i_2.e("$this$OutlinedButton", rowScope);
        // Skip when nothing changed and the composer allows skipping
        if ((changed & 81) == 16) {
            s_2 composerImpl = (s_2) composer;
            if (composerImpl.B()) {
                composerImpl.P();
                return;
            }
        }
        Y1_2.b("測試 API", null, 0, 0, null, null, null, 0, null, null, 0, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
    }

    public ComposableSingletons$SettingsScreenKt$13() {
        super(3);
    }
}
