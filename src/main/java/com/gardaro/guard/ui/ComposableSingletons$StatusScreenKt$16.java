/*
 * Supplies the label 關閉 (close) as TextButton row content. It is separate from the $12 and $19
 * slots that show the same word.
 */
package com.gardaro.guard.ui;

import A.Y1_2;

import C.m_2;
import C.s_2;

import T1.f_2;

import U1.i_2;
import U1.j_2;

import p.T_2;

final class ComposableSingletons$StatusScreenKt$16 extends j_2 implements f_2 {
    public static final ComposableSingletons$StatusScreenKt$16 INSTANCE = new ComposableSingletons$StatusScreenKt$16();

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        invoke((T_2) scope, (m_2) composer, ((Number) changed).intValue());
        return kotlin.Unit.INSTANCE;
    }

    /**
     * For changed = 18, 18 & 81 = 16, so B() is consulted. For changed = 65 the result is 65 and
     * the label is emitted.
     */
    public final void invoke(T_2 rowScope, m_2 composer, int changed) {
        i_2.e("$this$TextButton", rowScope);
        // Skip when nothing changed and the composer allows skipping
        if ((changed & 81) == 16) {
            s_2 composerImpl = (s_2) composer;
            if (composerImpl.B()) {
                composerImpl.P();
                return;
            }
        }
        Y1_2.b("關閉", null, 0, 0, null, null, null, 0, null, null, 0, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
    }

    public ComposableSingletons$StatusScreenKt$16() {
        super(3);
    }
}
