package androidx.compose.foundation.layout;

/** Compile stand-in for Compose's Modifier.width, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class c_2 {
    public static androidx.compose.ui.Modifier j(androidx.compose.ui.Modifier modifier, float width) {
        throw new UnsupportedOperationException("compile stand-in");
    }
}
