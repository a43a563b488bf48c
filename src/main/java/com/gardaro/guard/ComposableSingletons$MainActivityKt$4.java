package com.gardaro.guard;

import core.UnitValue;

import functions.TwoArgFunction;

import runtime.UiComposer;
import runtime.UiComposerImpl;

import support.LambdaBase;

import widgets.TextComponent;

final class ComposableSingletons$MainActivityKt$4 extends LambdaBase
        implements TwoArgFunction {
    public static final ComposableSingletons$MainActivityKt$4
            INSTANCE = new ComposableSingletons$MainActivityKt$4();

    public ComposableSingletons$MainActivityKt$4() {
        super(2);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((UiComposer) composer, ((Number) changed).intValue());
        return UnitValue.instance;
    }

    public final void invoke(UiComposer $composer, int $changed) {
        // Same skip rule as the other lambdas: masked change bits equal to 2 plus a skipping
        // composer. The label text is a fixed literal.
        if (($changed & 11) != 2 || !((UiComposerImpl) $composer).isSkipping()) {
            TextComponent.text("狀態", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    $composer, 6, 0, 0x1fffe);
        } else {
            ((UiComposerImpl) $composer).skipGroup();
        }
    }
}
