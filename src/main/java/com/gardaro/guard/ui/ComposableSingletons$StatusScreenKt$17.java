/*
 * Passes the label 系統細節 (system details) to Y1_2.b with k_2.n as a two-parameter content slot, or
 * calls P() on a skippable pass.
 */
package com.gardaro.guard.ui;

import A.Y1_2;

import C.m_2;
import C.s_2;

import T1.e_2;

import U1.j_2;

import v0.k_2;

final class ComposableSingletons$StatusScreenKt$17 extends j_2 implements e_2 {
    public static final ComposableSingletons$StatusScreenKt$17 INSTANCE = new ComposableSingletons$StatusScreenKt$17();

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((m_2) composer, ((Number) changed).intValue());
        return kotlin.Unit.INSTANCE;
    }

    /**
     * For changed = 6, 6 & 11 = 2, so B() decides. For changed = 1 the result is 1, so the label
     * is emitted.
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
        Y1_2.b("系統細節", null, 0, 0, null, k_2.n, null, 0, null, null, 0, 0, false, 0, 0, null, null, composer, 196614, 0, 131038);
    }

    public ComposableSingletons$StatusScreenKt$17() {
        super(2);
    }
}
