/*
 * Passes the fixed label 全部等級 (all levels) to Y1_2.b as a two-parameter content slot, or calls P()
 * on a skippable pass.
 */
package com.gardaro.guard.ui;

import A.Y1_2;

import C.m_2;
import C.s_2;

import T1.e_2;

import U1.j_2;

final class ComposableSingletons$LogsScreenKt$4 extends j_2 implements e_2 {
    public static final ComposableSingletons$LogsScreenKt$4 INSTANCE = new ComposableSingletons$LogsScreenKt$4();

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((m_2) composer, ((Number) changed).intValue());
        return kotlin.Unit.INSTANCE;
    }

    /**
     * With changed = 0 the test gives 0 & 11 = 0, so B() is not consulted and the label call runs.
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
        Y1_2.b("全部等級", null, 0, 0, null, null, null, 0, null, null, 0, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
    }

    public ComposableSingletons$LogsScreenKt$4() {
        super(2);
    }
}
