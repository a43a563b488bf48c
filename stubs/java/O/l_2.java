package O;

/** Compile stand-in for Compose's Modifier, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public interface l_2 {
}
