/*
 * Single-method function turning a value of type V into one of type E.
 */
package co.lorbemex.android.common.util;

public interface Mapper<V, E> {

    E apply(V value);
}
