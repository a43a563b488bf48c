package Y;

/** Compile stand-in for Compose's PathNode.Close, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class i_2 {
    public static final i_2 b = new i_2();
}
