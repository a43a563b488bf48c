package U;

/** Compile stand-in for Compose's SolidColor, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class K_2 {
    public K_2(long color) {
    }
}
