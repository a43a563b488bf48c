package v0;

/** Compile stand-in for Compose's FontWeight, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class k_2 {
    public static k_2 m;
    public static k_2 n;
}
