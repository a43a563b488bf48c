package q;

/** Compile stand-in for Compose's LazyItemScope, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public interface b_2 {
}
