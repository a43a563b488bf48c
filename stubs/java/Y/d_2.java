package Y;

/** Compile stand-in for Compose's ImageVector.Builder, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class d_2 {
    public d_2(String name) {
    }

    public static void a(d_2 builder, java.util.List<?> pathData, U.K_2 fill) {
    }

    public androidx.compose.ui.graphics.vector.ImageVector b() {
        throw new UnsupportedOperationException("compile stand-in");
    }
}
