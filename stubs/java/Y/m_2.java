package Y;

/** Compile stand-in for Compose's PathNode.MoveTo, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class m_2 {
    public m_2(float x, float y) {
    }
}
