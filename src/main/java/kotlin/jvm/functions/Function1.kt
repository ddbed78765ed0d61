package kotlin.jvm.functions

/**
 * A one-argument function, contravariant in its argument and covariant in its result.
 */
public interface Function1<in P1, out R> : Function<R> {
    /** Invokes the function with the specified argument. */
    public operator fun invoke(p1: P1): R
}
