/*
 * Fills a lazy-list item with the placeholder （無符合的日誌） (no matching logs). Unlike the plain
 * labels, the text gets a modifier built from Modifier.Companion and 16, and r_2.c as its third
 * argument.
 */
package com.gardaro.guard.ui;

import A.Y1_2;

import C.m_2;
import C.s_2;

import T1.f_2;

import U.r_2;

import U1.i_2;
import U1.j_2;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.ui.Modifier;

final class ComposableSingletons$LogsScreenKt$6 extends j_2 implements f_2 {
    public static final ComposableSingletons$LogsScreenKt$6 INSTANCE = new ComposableSingletons$LogsScreenKt$6();

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        invoke((LazyItemScope) scope, (m_2) composer, ((Number) changed).intValue());
        return kotlin.Unit.INSTANCE;
    }

    /**
     * The item scope goes to i_2.e first. Only values whose bits 0, 4 and 6 read 0, 1 and 0, such
     * as 16 or 18 (18 & 81 = 16), can reach B().
     */
    public final void invoke(LazyItemScope item, m_2 composer, int changed) {
        i_2.e("$this$item", item);
        // Skip when nothing changed and the composer allows skipping
        if ((changed & 81) == 16) {
            s_2 composerImpl = (s_2) composer;
            if (composerImpl.B()) {
                composerImpl.P();
                return;
            }
        }
        // Built again on each non-skipped pass and passed as the second argument of Y1_2.b.
        Modifier modifier = androidx.compose.foundation.layout.b_2.f(Modifier.Companion, 16);
        int unusedColor = r_2.i;
        Y1_2.b("（無符合的日誌）", modifier, r_2.c, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 438, 0, 131064);
    }

    public ComposableSingletons$LogsScreenKt$6() {
        super(3);
    }
}
