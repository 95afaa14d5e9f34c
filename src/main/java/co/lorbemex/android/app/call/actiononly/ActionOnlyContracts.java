/*
 * Groups the view and presenter interfaces of the action-only call screen in a package-private
 * holder. The controller calls the view methods, and the dialog fragment calls the presenter
 * methods.
 */
package co.lorbemex.android.app.call.actiononly;

import co.lorbemex.android.clean.presentation.BasePresenter2;
import co.lorbemex.android.clean.presentation.BaseView2;
import co.lorbemex.android.data.enums.MediaRequestType;

final class ActionOnlyContracts {

    public interface ActionOnlyView extends BaseView2 {
        void showSmartAction(MediaRequestType mediaRequestType);

        void finishIfAttached();

        void setMessage(String message);

        void updateHeaderVisibility();

        /**
         * In the shown implementation, this is true while the fragment is the top dialog.
         */
        boolean setupDescription();
    }

    public interface ActionOnlyPresenter extends BasePresenter2 {
        void connect();

        void disconnect();

        void finishIfAttached();

        void endCallAndStopService();
    }
}
