package com.gardaro.guard;

import core.UnitValue;

import functions.TwoArgFunction;

import icons.TabIcons;

import runtime.UiComposer;
import runtime.UiComposerImpl;

import support.LambdaBase;

import widgets.IconComponent;

final class ComposableSingletons$MainActivityKt$3 extends LambdaBase
        implements TwoArgFunction {
    public static final ComposableSingletons$MainActivityKt$3
            INSTANCE = new ComposableSingletons$MainActivityKt$3();

    public ComposableSingletons$MainActivityKt$3() {
        super(2);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((UiComposer) composer, ((Number) changed).intValue());
        return UnitValue.instance;
    }

    public final void invoke(UiComposer $composer, int $changed) {
        // Skips when the masked change bits equal 2 and the composer is skipping. Otherwise it
        // emits the icon from TabIcons.statusIcon(), which is not cached here.
        if (($changed & 11) != 2 || !((UiComposerImpl) $composer).isSkipping()) {
            IconComponent.icon(TabIcons.statusIcon(), null, 0L, $composer,
                    0x30, 12);
        } else {
            ((UiComposerImpl) $composer).skipGroup();
        }
    }
}
