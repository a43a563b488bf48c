package graphics;

/** Compile stand-in for Compose's the default colour, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class ColorConstants {
    public static long defaultColor;
}
