package Y;

/** Compile stand-in for Compose's DefaultFillType, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class A_2 {
    public static int a;
}
