/*
 * Builds Button content from three parts: a triangle icon, a gap made from
 * c_2.j(Modifier.Companion, 8), and the label 恢復保護 (resume protection) at 15 sp with k_2.m. The
 * icon vector is built lazily and kept in the static z_2.k, which this code both reads and writes.
 * The path is assembled only while that field is null, and every later pass reuses the stored
 * vector.
 */
package com.gardaro.guard.ui;

import A.Y1_2;
import A.j0_2;

import C.m_2;
import C.s_2;

import T1.f_2;

import U.K_2;
import U.r_2;

import U1.i_2;
import U1.j_2;

import Y.d_2;

import androidx.compose.foundation.layout.c_2;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.graphics.vector.PathNode;
import androidx.compose.ui.unit.TextUnitKt;

import java.util.ArrayList;

import p.T_2;

import q0.z_2;

import u1.a_2;

import v0.k_2;

final class ComposableSingletons$StatusScreenKt$10 extends j_2 implements f_2 {
    public static final ComposableSingletons$StatusScreenKt$10 INSTANCE = new ComposableSingletons$StatusScreenKt$10();

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        invoke((T_2) scope, (m_2) composer, ((Number) changed).intValue());
        return kotlin.Unit.INSTANCE;
    }

    /**
     * The scope goes to i_2.e first. For changed = 16 the mask test holds and B() decides; for
     * other values the icon, gap and label are all emitted.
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
        // Build the play-arrow icon once and cache it
        ImageVector playArrow = z_2.k;
        // Null until a non-skipped pass stores the built vector; once set, this block is bypassed.
        if (playArrow == null) {
            d_2 builder = new d_2("Filled.PlayArrow");
            K_2 fill = new K_2(r_2.b);
            // 32 is only an initial capacity; four nodes are added.
            ArrayList list = new ArrayList<>(32);
            // Path trace: start at (8,5) and move down 14 to (8,19). A line by (11,-7) reaches
            // (19,12), and Close returns to (8,5), which makes a right-pointing triangle.
            list.add(new PathNode.MoveTo(8.0F, 5.0F));
            list.add(new PathNode.RelativeVerticalTo(14.0F));
            list.add(new PathNode.RelativeLineTo(11.0F, -7.0F));
            list.add(PathNode.Close.INSTANCE);
            d_2.a(builder, list, fill);
            playArrow = builder.b();
            // This write-back is what limits the building to the first pass that finds the field
            // empty.
            z_2.k = playArrow;
        }
        // The icon and the label both take r_2.d as their colour argument.
        j0_2.a(playArrow, null, r_2.d, composer, 3120, 4);
        a_2.g(composer, c_2.j(Modifier.Companion, 8));
        Y1_2.b("恢復保護", null, r_2.d, TextUnitKt.getSp(15), null, k_2.m, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 200070, 0, 131026);
    }

    public ComposableSingletons$StatusScreenKt$10() {
        super(3);
    }
}
