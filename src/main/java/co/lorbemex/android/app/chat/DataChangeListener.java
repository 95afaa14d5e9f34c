/*
 * Callback a message source invokes when its contents change.
 */
package co.lorbemex.android.app.chat;

public interface DataChangeListener {

    void onDataChanged();
}
