package C;

/** Compile stand-in for Compose's Composer, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public interface m_2 {
}
