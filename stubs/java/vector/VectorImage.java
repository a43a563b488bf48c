package vector;

/** Compile stand-in for Compose's ImageVector, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class VectorImage {
}
