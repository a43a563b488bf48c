package widgets;

/** Compile stand-in for Compose's Icon, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class IconComponent {
    public static void icon(androidx.compose.ui.graphics.vector.ImageVector imageVector, String contentDescription, long tint, androidx.compose.runtime.Composer composer, int changed, int defaults) {
    }
}
