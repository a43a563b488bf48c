package support;

/** Stand-in for kotlin.jvm.internal.Intrinsics' parameter check, under the name the decompiled Java uses. */
public final class Checks {
    private Checks() {
    }

    public static void checkParameter(String name, Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, name);
    }
}
