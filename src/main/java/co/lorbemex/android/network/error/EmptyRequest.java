/*
 * Declares an ApiRequest subtype with no members of its own, so it is built through the inherited
 * no-argument constructor.
 */
package co.lorbemex.android.network.error;

public final class EmptyRequest extends ApiRequest {
}
