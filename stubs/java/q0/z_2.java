package q0;

/** Compile stand-in for Compose's the cached PlayArrow icon, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class z_2 {
    public static androidx.compose.ui.graphics.vector.ImageVector k;
}
