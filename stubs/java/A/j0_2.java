package A;

/** Compile stand-in for Compose's Icon, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class j0_2 {
    public static void a(androidx.compose.ui.graphics.vector.ImageVector imageVector, String contentDescription, long tint, C.m_2 composer, int changed, int defaults) {
    }
}
