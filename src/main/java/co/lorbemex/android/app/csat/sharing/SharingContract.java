/*
 * Declares what the sharing presenter may ask of its dialog: hiding either provider button,
 * starting a share on either network, and ending the flow. The host interface adds nothing to
 * BasePresenter2.
 */
package co.lorbemex.android.app.csat.sharing;

import co.lorbemex.android.clean.presentation.BasePresenter2;
import co.lorbemex.android.clean.presentation.BaseView2;

final class SharingContract {
    public interface SharingView extends BaseView2 {
        void hideTwitterButton();
        void hideFacebookButton();

        void finishSharing();

        void shareOnFacebook();
        void shareOnTwitter();
    }

    public interface SharingHost extends BasePresenter2 { }
}
