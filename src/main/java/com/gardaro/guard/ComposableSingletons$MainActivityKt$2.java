/*
 * Composable lambda that shows the text label "日誌" through TextComponent.text, with the other
 * arguments left as zero, null or false. When the change flags and the composer show nothing
 * changed, it skips its group instead.
 */
package com.gardaro.guard;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import widgets.TextComponent;

final class ComposableSingletons$MainActivityKt$2 extends Lambda
        implements Function2 {
    public static final ComposableSingletons$MainActivityKt$2
            INSTANCE = new ComposableSingletons$MainActivityKt$2();

    public ComposableSingletons$MainActivityKt$2() {
        super(2);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer $composer, int $changed) {
        // The group is skipped only when ($changed & 11) equals 2 and the composer is skipping.
        if (($changed & 11) != 2 || !((ComposerImpl) $composer).getSkipping()) {
            TextComponent.text("日誌", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    $composer, 6, 0, 0x1fffe);
        } else {
            ((ComposerImpl) $composer).skipToGroupEnd();
        }
    }
}
