package U;

/** Compile stand-in for Compose's Color(long), under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class D_2 {
    public static long b(long argb) {
        throw new UnsupportedOperationException("compile stand-in");
    }
}
