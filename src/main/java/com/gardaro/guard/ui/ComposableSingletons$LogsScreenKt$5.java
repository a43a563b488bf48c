/*
 * Supplies the label 複製 (copy) as TextButton row content. The untyped invoke casts scope and
 * composer and unboxes changed before delegating.
 */
package com.gardaro.guard.ui;

import A.Y1_2;

import C.m_2;
import C.s_2;

import T1.f_2;

import U1.i_2;
import U1.j_2;

import p.T_2;

final class ComposableSingletons$LogsScreenKt$5 extends j_2 implements f_2 {
    public static final ComposableSingletons$LogsScreenKt$5 INSTANCE = new ComposableSingletons$LogsScreenKt$5();

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        invoke((T_2) scope, (m_2) composer, ((Number) changed).intValue());
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Mask 81 is binary 1010001. For changed = 18 the test gives 16, so B() decides; for changed =
     * 1 it gives 1 and the label is emitted.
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
        Y1_2.b("複製", null, 0, 0, null, null, null, 0, null, null, 0, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
    }

    public ComposableSingletons$LogsScreenKt$5() {
        super(3);
    }
}
