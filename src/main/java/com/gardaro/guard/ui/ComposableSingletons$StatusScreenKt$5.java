/*
 * Supplies the label 確認暫停 (confirm pause) as TextButton row content. Unlike the plain labels, it
 * passes an explicit colour from ColorKt.Color(0xFFDC2626L).
 */
package com.gardaro.guard.ui;

import A.Y1_2;

import C.m_2;
import C.s_2;

import T1.f_2;

import U1.i_2;
import U1.j_2;

import androidx.compose.ui.graphics.ColorKt;

import p.T_2;

final class ComposableSingletons$StatusScreenKt$5 extends j_2 implements f_2 {
    public static final ComposableSingletons$StatusScreenKt$5 INSTANCE = new ComposableSingletons$StatusScreenKt$5();

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        invoke((T_2) scope, (m_2) composer, ((Number) changed).intValue());
        return kotlin.Unit.INSTANCE;
    }

    /**
     * For changed = 16 the mask test holds and B() decides. For changed = 17 the result is 17, so
     * the coloured label is emitted.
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
        // ColorKt.Color reads the long as ARGB, so the top byte FF makes the colour fully opaque.
        Y1_2.b("確認暫停", null, ColorKt.Color(0xFFDC2626L), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 390, 0, 131066);
    }

    public ComposableSingletons$StatusScreenKt$5() {
        super(3);
    }
}
