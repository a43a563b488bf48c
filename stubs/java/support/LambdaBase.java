package support;

/** Stand-in for kotlin.jvm.internal.Lambda, under the name the decompiled Java uses. */
public abstract class LambdaBase extends kotlin.jvm.internal.Lambda<Object> {
    protected LambdaBase(int arity) {
        super(arity);
    }
}
