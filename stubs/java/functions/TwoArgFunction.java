package functions;

/** Stand-in for kotlin.jvm.functions.Function2, under the name the decompiled Java uses. */
public interface TwoArgFunction extends kotlin.jvm.functions.Function2<Object, Object, Object> {
}
