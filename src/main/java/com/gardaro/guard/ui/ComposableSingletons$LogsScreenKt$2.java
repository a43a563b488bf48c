/*
 * Supplies the label 清除 (clear) as the content of a TextButton row scope. The untyped invoke
 * unboxes changed and delegates here.
 */
package com.gardaro.guard.ui;

import A.Y1_2;

import C.m_2;
import C.s_2;

import T1.f_2;

import U1.i_2;
import U1.j_2;

import p.T_2;

final class ComposableSingletons$LogsScreenKt$2 extends j_2 implements f_2 {
    public static final ComposableSingletons$LogsScreenKt$2 INSTANCE = new ComposableSingletons$LogsScreenKt$2();

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        invoke((T_2) scope, (m_2) composer, ((Number) changed).intValue());
        return kotlin.Unit.INSTANCE;
    }

    /**
     * The row scope goes to i_2.e before the skip test. Mask 81 keeps bits 0, 4 and 6: changed =
     * 16 gives 16 and may skip, while changed = 17 gives 17 and the label is emitted.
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
        Y1_2.b("清除", null, 0, 0, null, null, null, 0, null, null, 0, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
    }

    public ComposableSingletons$LogsScreenKt$2() {
        // 3 matches the three parameters of the typed invoke.
        super(3);
    }
}
