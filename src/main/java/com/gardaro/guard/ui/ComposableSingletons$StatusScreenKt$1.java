/*
 * Supplies a two-parameter slot that emits nothing. Its only work is the skip test, and when B()
 * holds it calls P().
 */
package com.gardaro.guard.ui;

import C.m_2;
import C.s_2;

import T1.e_2;

import U1.j_2;

final class ComposableSingletons$StatusScreenKt$1 extends j_2 implements e_2 {
    public static final ComposableSingletons$StatusScreenKt$1 INSTANCE = new ComposableSingletons$StatusScreenKt$1();

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((m_2) composer, ((Number) changed).intValue());
        return kotlin.Unit.INSTANCE;
    }

    /**
     * No call follows the test, so a non-skipped pass, for example changed = 3 (3 & 11 = 3),
     * returns with nothing emitted.
     */
    public final void invoke(m_2 composer, int changed) {
        // Skip when nothing changed and the composer allows skipping
        if ((changed & 11) == 2) {
            s_2 composerImpl = (s_2) composer;
            if (composerImpl.B()) {
                composerImpl.P();
            }
        }
    }

    public ComposableSingletons$StatusScreenKt$1() {
        super(2);
    }
}
