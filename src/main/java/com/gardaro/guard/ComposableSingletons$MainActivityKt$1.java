/*
 * Draws the list icon inside a composition. The first call builds a vector image named
 * "Filled.List" from six closed rectangular subpaths and stores it in ListIconCache.listIcon.
 * Every later call passes that cached image to IconComponent.icon. When the change flags and the
 * composer show there is nothing to redo, the lambda skips its group instead.
 */
package com.gardaro.guard;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.graphics.vector.ImageVector;

import cache.ListIconCache;

import graphics.ColorConstants;
import graphics.SolidBrush;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import runtime.PathCommandBuilder;

import vector.ImageBuilder;

import widgets.IconComponent;

final class ComposableSingletons$MainActivityKt$1 extends Lambda
        implements Function2 {
    /**
     * The single shared instance, which ComposableSingletons$MainActivityKt wraps as lambda_1.
     */
    public static final ComposableSingletons$MainActivityKt$1
            INSTANCE = new ComposableSingletons$MainActivityKt$1();

    public ComposableSingletons$MainActivityKt$1() {
        super(2);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // Generic Function2 entry point: it unboxes the change flags, delegates to the typed
        // overload and returns Unit.
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer $composer, int $changed) {
        PathCommandBuilder path;
        // Work is skipped only when ($changed & 11) equals 2 and the composer reports that it is
        // skipping; skipToGroupEnd then keeps the content emitted before.
        if (($changed & 11) != 2 || !((ComposerImpl) $composer).getSkipping()) {
            ImageVector e = ListIconCache.listIcon;
            // A null cache means the image has not been built yet; after the first build the
            // stored image is reused.
            if (e == null) {
                ImageBuilder builder = new ImageBuilder("Filled.List");
                SolidBrush brush = new SolidBrush(ColorConstants.defaultColor);
                // The first subpath starts at (3,13), goes right 2, up 2, back to (3,11) and down
                // 2, which gives a 2 by 2 square. The same pattern with width 14 starting at x 7
                // makes the bars. The rows are at y 7 to 9, 11 to 13 and 15 to 17.
                path = new PathCommandBuilder(1);
                path.moveTo(3.0f, 13.0f);
                path.horizontalLineBy(2.0f);
                path.verticalLineBy(-2.0f);
                path.lineTo(3.0f, 11.0f);
                path.verticalLineBy(2.0f);
                path.close();
                path.moveTo(3.0f, 17.0f);
                path.horizontalLineBy(2.0f);
                path.verticalLineBy(-2.0f);
                path.lineTo(3.0f, 15.0f);
                path.verticalLineBy(2.0f);
                path.close();
                path.moveTo(3.0f, 9.0f);
                path.horizontalLineBy(2.0f);
                path.lineTo(5.0f, 7.0f);
                path.lineTo(3.0f, 7.0f);
                path.verticalLineBy(2.0f);
                path.close();
                path.moveTo(7.0f, 13.0f);
                path.horizontalLineBy(14.0f);
                path.verticalLineBy(-2.0f);
                path.lineTo(7.0f, 11.0f);
                path.verticalLineBy(2.0f);
                path.close();
                path.moveTo(7.0f, 17.0f);
                path.horizontalLineBy(14.0f);
                path.verticalLineBy(-2.0f);
                path.lineTo(7.0f, 15.0f);
                path.verticalLineBy(2.0f);
                path.close();
                path.moveTo(7.0f, 7.0f);
                path.verticalLineBy(2.0f);
                path.horizontalLineBy(14.0f);
                path.lineTo(21.0f, 7.0f);
                path.lineTo(7.0f, 7.0f);
                path.close();
                // Every path command must be added before build, because the built image is the
                // one that gets cached.
                ImageBuilder.addPath(builder, path.nodes, brush);
                e = builder.build();
                ListIconCache.listIcon = e;
            }
            IconComponent.icon(e, null, 0L, $composer,
                    0x30, 12);
        } else {
            ((ComposerImpl) $composer).skipToGroupEnd();
        }
    }
}
