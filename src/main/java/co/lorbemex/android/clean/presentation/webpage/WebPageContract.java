/*
 * Pairs the web page view with its presenter; the view displays pages with their footers,
 * navigates, and can share, copy or open the current link.
 */
package co.lorbemex.android.clean.presentation.webpage;

import co.lorbemex.android.clean.presentation.BasePresenter2;
import co.lorbemex.android.clean.presentation.BaseView2;
import co.lorbemex.android.data.enums.CallType;

/**
 * The FAQ or support web page, with its footers and its page menu.
 */
interface WebPageContract {

    interface View extends BaseView2 {
        void setDefaultTitle();

        void openMenu(int menuId);

        void showPhoneNumberInput(CallType callType);

        void openUrl(String url);

        void showPageWithFooter(String url);

        boolean hasLoadedUrl();

        void goBack();

        void showPageWithTopicsFooter(String url);

        void goForward();

        void showPageWithContactButton(String url);

        void reload();

        void shareUrl();

        void copyUrl();

        void openInBrowser();

        void showMenuUpdatedAlert();

        void restartActivity();
    }

    /**
     * Takes the user's menu and footer actions; most of them have a matching view method, such as
     * goBack to View.goBack or share to shareUrl.
     */
    interface Presenter extends BasePresenter2 {
        void onContactSupport();

        void goBack();

        void goForward();

        void reload();

        void share();

        void copyLink();

        void openInBrowser();
    }
}
