package graphics;

/** Compile stand-in for Compose's SolidColor, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class SolidBrush {
    public SolidBrush(long color) {
    }
}
