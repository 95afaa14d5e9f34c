/*
 * Single-method predicate: test returns true when the value is accepted.
 */
package co.lorbemex.android.common.util;

public interface Filter<T> {

    boolean test(T t);
}
