package widgets;

/** Compile stand-in for Compose's Text, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class TextComponent {
    public static void text(String text, Object modifier, long color, long fontSize, Object fontStyle, Object fontWeight, Object fontFamily, long letterSpacing, Object textDecoration, Object textAlign, long lineHeight, int overflow, boolean softWrap, int maxLines, int minLines, Object onTextLayout, Object style, androidx.compose.runtime.Composer composer, int changed, int changed1, int defaults) {
    }
}
