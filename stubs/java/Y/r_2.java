package Y;

/** Compile stand-in for Compose's PathNode.RelativeLineTo, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class r_2 {
    public r_2(float dx, float dy) {
    }
}
