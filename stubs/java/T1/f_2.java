package T1;

/** Stand-in for kotlin.jvm.functions.Function3, under its obfuscated name. */
public interface f_2 extends kotlin.jvm.functions.Function3<Object, Object, Object, Object> {
}
