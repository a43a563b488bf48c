/*
 * Draws the settings gear icon inside a composition. The first call builds a vector image named
 * "Filled.Settings" and stores it in SettingsIconCache.settingsIcon, and each call passes the
 * cached image to IconComponent.icon. The image has two closed subpaths: the toothed outline and a
 * central circle. When ($changed & 11) equals 2 and the composer is skipping, the group is skipped
 * instead.
 */
package com.gardaro.guard;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.graphics.vector.ImageVector;

import graphics.ColorConstants;
import graphics.SolidBrush;

import icons.SettingsIconCache;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import runtime.PathCommandBuilder;

import vector.ImageBuilder;

import widgets.IconComponent;

final class ComposableSingletons$MainActivityKt$5 extends Lambda
        implements Function2 {
    public static final ComposableSingletons$MainActivityKt$5
            INSTANCE = new ComposableSingletons$MainActivityKt$5();

    public ComposableSingletons$MainActivityKt$5() {
        super(2);
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer $composer, int $changed) {
        PathCommandBuilder path;
        if (($changed & 11) != 2 || !((ComposerImpl) $composer).getSkipping()) {
            // Null means the image is not built yet; once it is stored, the path commands below do
            // not run again.
            ImageVector e = SettingsIconCache.settingsIcon;
            if (e == null) {
                ImageBuilder builder = new ImageBuilder("Filled.Settings");
                SolidBrush brush = new SolidBrush(ColorConstants.defaultColor);
                path = new PathCommandBuilder(1);
                // Most commands here are relative and are measured from the current point, so each
                // later point depends on the earlier ones and no single command can be moved or
                // dropped alone. From (19.14, 12.94) the first curveBy ends at (19.2, 12.0) and
                // the next one at (19.13, 11.06).
                path.moveTo(19.14f, 12.94f);
                path.curveBy(0.04f, -0.3f, 0.06f, -0.61f, 0.06f, -0.94f);
                path.curveBy(0.0f, -0.32f, -0.02f, -0.64f, -0.07f, -0.94f);
                path.lineBy(2.03f, -1.58f);
                path.curveBy(0.18f, -0.14f, 0.23f, -0.41f, 0.12f, -0.61f);
                path.lineBy(-1.92f, -3.32f);
                path.curveBy(-0.12f, -0.22f, -0.37f, -0.29f, -0.59f, -0.22f);
                path.lineBy(-2.39f, 0.96f);
                path.curveBy(-0.5f, -0.38f, -1.03f, -0.7f, -1.62f, -0.94f);
                path.lineTo(14.4f, 2.81f);
                path.curveBy(-0.04f, -0.24f, -0.24f, -0.41f, -0.48f, -0.41f);
                path.horizontalLineBy(-3.84f);
                path.curveBy(-0.24f, 0.0f, -0.43f, 0.17f, -0.47f, 0.41f);
                path.lineTo(9.25f, 5.35f);
                path.curveTo(8.66f, 5.59f, 8.12f, 5.92f, 7.63f, 6.29f);
                path.lineTo(5.24f, 5.33f);
                path.curveBy(-0.22f, -0.08f, -0.47f, 0.0f, -0.59f, 0.22f);
                path.lineTo(2.74f, 8.87f);
                path.curveTo(2.62f, 9.08f, 2.66f, 9.34f, 2.86f, 9.48f);
                path.lineBy(2.03f, 1.58f);
                path.curveTo(4.84f, 11.36f, 4.8f, 11.69f, 4.8f, 12.0f);
                path.smoothCurveBy(0.02f, 0.64f, 0.07f, 0.94f);
                path.lineBy(-2.03f, 1.58f);
                path.curveBy(-0.18f, 0.14f, -0.23f, 0.41f, -0.12f, 0.61f);
                path.lineBy(1.92f, 3.32f);
                path.curveBy(0.12f, 0.22f, 0.37f, 0.29f, 0.59f, 0.22f);
                path.lineBy(2.39f, -0.96f);
                path.curveBy(0.5f, 0.38f, 1.03f, 0.7f, 1.62f, 0.94f);
                path.lineBy(0.36f, 2.54f);
                path.curveBy(0.05f, 0.24f, 0.24f, 0.41f, 0.48f, 0.41f);
                path.horizontalLineBy(3.84f);
                path.curveBy(0.24f, 0.0f, 0.44f, -0.17f, 0.47f, -0.41f);
                path.lineBy(0.36f, -2.54f);
                path.curveBy(0.59f, -0.24f, 1.13f, -0.56f, 1.62f, -0.94f);
                path.lineBy(2.39f, 0.96f);
                path.curveBy(0.22f, 0.08f, 0.47f, 0.0f, 0.59f, -0.22f);
                path.lineBy(1.92f, -3.32f);
                path.curveBy(0.12f, -0.22f, 0.07f, -0.47f, -0.12f, -0.61f);
                // Returns to the starting point (19.14, 12.94) before close, so the outline ends
                // where it began.
                path.lineTo(19.14f, 12.94f);
                path.close();
                // The circle has radius 3.6 around (12, 12): starting from (12, 15.6), the curves
                // end at (8.4, 12), (12, 8.4), (15.6, 12) and then back at (12, 15.6).
                path.moveTo(12.0f, 15.6f);
                path.curveBy(-1.98f, 0.0f, -3.6f, -1.62f, -3.6f, -3.6f);
                path.smoothCurveBy(1.62f, -3.6f, 3.6f, -3.6f);
                path.smoothCurveBy(3.6f, 1.62f, 3.6f, 3.6f);
                path.smoothCurveTo(13.98f, 15.6f, 12.0f, 15.6f);
                path.close();
                // Both subpaths go into one addPath call with the same brush, before build
                // produces the cached image.
                ImageBuilder.addPath(builder, path.nodes, brush);
                e = builder.build();
                SettingsIconCache.settingsIcon = e;
            }
            IconComponent.icon(e, null, 0L, $composer,
                    0x30, 12);
        } else {
            ((ComposerImpl) $composer).skipToGroupEnd();
        }
    }
}
