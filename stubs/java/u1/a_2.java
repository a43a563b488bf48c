package u1;

/** Compile stand-in for Compose's Spacer, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class a_2 {
    public static void g(C.m_2 composer, androidx.compose.ui.Modifier modifier) {
    }
}
