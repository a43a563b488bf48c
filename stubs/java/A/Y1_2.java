package A;

/** Compile stand-in for Compose's Text, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class Y1_2 {
    public static void b(String text, androidx.compose.ui.Modifier modifier, long color, long fontSize, Object fontStyle, v0.k_2 fontWeight, Object fontFamily, long letterSpacing, Object textDecoration, Object textAlign, long lineHeight, int overflow, boolean softWrap, int maxLines, int minLines, Object onTextLayout, Object style, C.m_2 composer, int changed, int changed1, int defaults) {
    }
}
