package W1;

/** Compile stand-in for Compose's TextUnit (sp), under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class a_2 {
    public static long H(int value) {
        throw new UnsupportedOperationException("compile stand-in");
    }
}
