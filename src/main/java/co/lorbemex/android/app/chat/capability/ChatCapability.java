/*
 * Two boolean queries, isActive and isEnabled, that implementers answer.
 */
package co.lorbemex.android.app.chat.capability;

public interface ChatCapability {
    boolean isActive();

    boolean isEnabled();
}
