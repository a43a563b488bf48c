/*
 * Builds Button content from an icon taken from q_2.m(), a gap from c_2.j(Modifier.Companion, 8),
 * and the label 暫停保護 (pause protection) at 15 sp with k_2.m. The icon and the label get two
 * different explicit colours, each built from an ARGB long, instead of the shared r_2.d used by
 * the resume and start buttons.
 */
package com.gardaro.guard.ui;

import A.Y1_2;
import A.j0_2;

import C.m_2;
import C.s_2;

import T1.f_2;

import U1.i_2;
import U1.j_2;

import androidx.compose.foundation.layout.c_2;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.unit.TextUnitKt;

import p.T_2;

import r.q_2;

import u1.a_2;

import v0.k_2;

final class ComposableSingletons$StatusScreenKt$9 extends j_2 implements f_2 {
    public static final ComposableSingletons$StatusScreenKt$9 INSTANCE = new ComposableSingletons$StatusScreenKt$9();

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        invoke((T_2) scope, (m_2) composer, ((Number) changed).intValue());
        return kotlin.Unit.INSTANCE;
    }

    /**
     * The scope goes to i_2.e first. For changed = 16 the test holds and B() decides; for changed
     * = 20 it also gives 16; for changed = 1 it gives 1 and all three parts are emitted.
     */
    public final void invoke(T_2 rowScope, m_2 composer, int changed) {
        i_2.e("$this$Button", rowScope);
        // Skip when nothing changed and the composer allows skipping
        if ((changed & 81) == 16) {
            s_2 composerImpl = (s_2) composer;
            if (composerImpl.B()) {
                composerImpl.P();
                return;
            }
        }
        // This colour long differs from the one used for the label below, so the icon and the text
        // are tinted separately.
        j0_2.a(q_2.m(), null, ColorKt.Color(4281549141L), composer, 3120, 4);
        a_2.g(composer, c_2.j(Modifier.Companion, 8));
        Y1_2.b("暫停保護", null, ColorKt.Color(4280166715L), TextUnitKt.getSp(15), null, k_2.m, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 200070, 0, 131026);
    }

    public ComposableSingletons$StatusScreenKt$9() {
        super(3);
    }
}
