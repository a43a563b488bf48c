package r;

/** Compile stand-in for Compose's the material icons, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class q_2 {
    public static androidx.compose.ui.graphics.vector.ImageVector m() {
        throw new UnsupportedOperationException("compile stand-in");
    }

    public static androidx.compose.ui.graphics.vector.ImageVector n() {
        throw new UnsupportedOperationException("compile stand-in");
    }
}
