package Y;

/** Compile stand-in for Compose's PathNode.RelativeHorizontalTo, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class t_2 {
    public t_2(float dx) {
    }
}
