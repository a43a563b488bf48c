/*
 * Passes the label 匯入設定檔 (import settings file) to Y1_2.b as a two-parameter slot. This is a
 * separate slot from the scoped import button that shows the same text.
 */
package com.gardaro.guard.ui;

import A.Y1_2;

import C.m_2;
import C.s_2;

import T1.e_2;

import U1.j_2;

final class ComposableSingletons$SettingsScreenKt$18 extends j_2 implements e_2 {
    public static final ComposableSingletons$SettingsScreenKt$18 INSTANCE = new ComposableSingletons$SettingsScreenKt$18();

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((m_2) composer, ((Number) changed).intValue());
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Mask 11 keeps bits 0, 1 and 3. For changed = 2 the test holds and B() decides; for changed =
     * 8 it gives 8 and the label runs.
     */
    public final void invoke(m_2 composer, int changed) {
        // Skip when nothing changed and the composer allows skipping
        if ((changed & 11) == 2) {
            s_2 composerImpl = (s_2) composer;
            if (composerImpl.B()) {
                composerImpl.P();
                return;
            }
        }
        Y1_2.b("匯入設定檔", null, 0, 0, null, null, null, 0, null, null, 0, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
    }

    public ComposableSingletons$SettingsScreenKt$18() {
        super(2);
    }
}
