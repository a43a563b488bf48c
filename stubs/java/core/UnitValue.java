package core;

/** Stand-in for kotlin.Unit.INSTANCE, under the name the decompiled Java uses. */
public final class UnitValue {
    public static final kotlin.Unit instance = kotlin.Unit.INSTANCE;

    private UnitValue() {
    }
}
