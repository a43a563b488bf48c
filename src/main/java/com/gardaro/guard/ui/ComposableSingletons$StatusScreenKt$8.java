/*
 * Passes a warning message to Y1_2.b as a two-parameter content slot. The message says that
 * pausing disables the VPN, restores the system default DNS and clears cached state, and that the
 * phone is unprotected during the pause.
 */
package com.gardaro.guard.ui;

import A.Y1_2;

import C.m_2;
import C.s_2;

import T1.e_2;

import U1.j_2;

final class ComposableSingletons$StatusScreenKt$8 extends j_2 implements e_2 {
    public static final ComposableSingletons$StatusScreenKt$8 INSTANCE = new ComposableSingletons$StatusScreenKt$8();

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((m_2) composer, ((Number) changed).intValue());
        return kotlin.Unit.INSTANCE;
    }

    /**
     * For changed = 2 the test holds and B() decides. For changed = 0 it gives 0, so the message
     * call runs.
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
        Y1_2.b("將停用 VPN、恢復系統預設 DNS，並清除暫存狀態。暫停期間手機不再受 GardaRo 保護。", null, 0, 0, null, null, null, 0, null, null, 0, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
    }

    public ComposableSingletons$StatusScreenKt$8() {
        super(2);
    }
}
