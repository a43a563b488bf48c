package U;

/** Compile stand-in for Compose's Color's named colours, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class r_2 {
    public static long b;
    public static long c;
    public static long d;
    public static int i;
}
