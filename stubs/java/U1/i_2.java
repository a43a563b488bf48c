package U1;

/** Stand-in for kotlin.jvm.internal.Intrinsics' parameter check, under its obfuscated name. */
public final class i_2 {
    private i_2() {
    }

    public static void e(String name, Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, name);
    }
}
