/*
 * Passes the fixed label 日誌 (logs) to Y1_2.b as a two-parameter content slot. A pass the composer
 * lets it skip ends at P() instead.
 */
package com.gardaro.guard.ui;

import A.Y1_2;

import C.m_2;
import C.s_2;

import T1.e_2;

import U1.j_2;

final class ComposableSingletons$LogsScreenKt$1 extends j_2 implements e_2 {
    public static final ComposableSingletons$LogsScreenKt$1 INSTANCE = new ComposableSingletons$LogsScreenKt$1();

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((m_2) composer, ((Number) changed).intValue());
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Mask 11 keeps bits 0, 1 and 3 of changed. For changed = 2 the result is 2, so B() is
     * consulted; for changed = 3 the result is 3, so the label call runs.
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
        Y1_2.b("日誌", null, 0, 0, null, null, null, 0, null, null, 0, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
    }

    public ComposableSingletons$LogsScreenKt$1() {
        super(2);
    }
}
