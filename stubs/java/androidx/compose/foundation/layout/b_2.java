package androidx.compose.foundation.layout;

/** Compile stand-in for Compose's Modifier.padding, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class b_2 {
    public static androidx.compose.ui.Modifier f(androidx.compose.ui.Modifier modifier, float all) {
        throw new UnsupportedOperationException("compile stand-in");
    }
}
