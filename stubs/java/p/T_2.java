package p;

/** Compile stand-in for Compose's RowScope, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public interface T_2 {
}
