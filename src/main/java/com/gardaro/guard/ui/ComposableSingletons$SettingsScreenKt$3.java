/*
 * Passes the label 關於 (about) to Y1_2.b as a two-parameter slot. It is separate from the
 * TextButton slot that shows the same word.
 */
package com.gardaro.guard.ui;

import A.Y1_2;

import C.m_2;
import C.s_2;

import T1.e_2;

import U1.j_2;

final class ComposableSingletons$SettingsScreenKt$3 extends j_2 implements e_2 {
    public static final ComposableSingletons$SettingsScreenKt$3 INSTANCE = new ComposableSingletons$SettingsScreenKt$3();

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((m_2) composer, ((Number) changed).intValue());
        return kotlin.Unit.INSTANCE;
    }

    /**
     * For changed = 2 the test holds and B() decides. For changed = 0 it gives 0, so the label is
     * emitted.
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
        Y1_2.b("關於", null, 0, 0, null, null, null, 0, null, null, 0, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
    }

    public ComposableSingletons$SettingsScreenKt$3() {
        super(2);
    }
}
