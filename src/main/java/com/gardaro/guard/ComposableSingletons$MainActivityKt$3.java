/*
 * Composable lambda that shows the icon returned by TabIcons.statusIcon() through
 * IconComponent.icon and builds no image itself. It skips its group when ($changed & 11) equals 2
 * and the composer is skipping.
 */
package com.gardaro.guard;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;

import icons.TabIcons;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import widgets.IconComponent;

final class ComposableSingletons$MainActivityKt$3 extends Lambda
        implements Function2 {
    public static final ComposableSingletons$MainActivityKt$3
            INSTANCE = new ComposableSingletons$MainActivityKt$3();

    public ComposableSingletons$MainActivityKt$3() {
        super(2);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // Unboxes the change flags for the typed overload and returns Unit to fit Function2.
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer $composer, int $changed) {
        if (($changed & 11) != 2 || !((ComposerImpl) $composer).getSkipping()) {
            IconComponent.icon(TabIcons.statusIcon(), null, 0L, $composer,
                    0x30, 12);
        } else {
            ((ComposerImpl) $composer).skipToGroupEnd();
        }
    }
}
