package F1;

/** Stand-in for kotlin.Unit.INSTANCE, under its obfuscated name. */
public final class j_2 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;

    private j_2() {
    }
}
