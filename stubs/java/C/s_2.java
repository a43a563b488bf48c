package C;

/** Compile stand-in for Compose's ComposerImpl, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public class s_2 implements m_2 {
    public boolean B() {
        throw new UnsupportedOperationException("compile stand-in");
    }

    public void P() {
    }
}
