/*
 * Passes the fixed label 全部 (all) to Y1_2.b as a two-parameter content slot, or calls P() when the
 * pass can be skipped.
 */
package com.gardaro.guard.ui;

import A.Y1_2;

import C.m_2;
import C.s_2;

import T1.e_2;

import U1.j_2;

final class ComposableSingletons$LogsScreenKt$3 extends j_2 implements e_2 {
    public static final ComposableSingletons$LogsScreenKt$3 INSTANCE = new ComposableSingletons$LogsScreenKt$3();

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((m_2) composer, ((Number) changed).intValue());
        return kotlin.Unit.INSTANCE;
    }

    /**
     * With changed = 10 the test gives 10 & 11 = 10, not 2, so the label is passed on without
     * asking B().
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
        Y1_2.b("全部", null, 0, 0, null, null, null, 0, null, null, 0, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
    }

    public ComposableSingletons$LogsScreenKt$3() {
        super(2);
    }
}
