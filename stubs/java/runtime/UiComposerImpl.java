package runtime;

/** Compile stand-in for Compose's ComposerImpl, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public class UiComposerImpl implements UiComposer {
    public boolean isSkipping() {
        throw new UnsupportedOperationException("compile stand-in");
    }

    public void skipGroup() {
    }
}
