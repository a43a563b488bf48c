package vector;

/** Compile stand-in for Compose's ImageVector.Builder, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class ImageBuilder {
    public ImageBuilder(String name) {
    }

    public static void addPath(ImageBuilder builder, java.util.List<Object> pathData, graphics.SolidBrush fill) {
    }

    public androidx.compose.ui.graphics.vector.ImageVector build() {
        throw new UnsupportedOperationException("compile stand-in");
    }
}
