/*
 * Declares the two sides of the menu screen. The presenter gets start() from BasePresenter2 plus a
 * row-selection call. The view exposes everything the presenter drives: navigation, dialogs, list
 * and loading display, title visibility, and the permission and email-client checks.
 */
package co.lorbemex.android.clean.presentation.menu;

import co.lorbemex.android.clean.presentation.BasePresenter2;
import co.lorbemex.android.clean.presentation.BaseView2;
import co.lorbemex.android.data.enums.CallType;

import java.util.List;

/**
 * Contract between the menu screen and its presenter. Every view call may arrive after the screen
 * is gone, and isActive() reports whether it is still usable.
 */
interface MenuContract {
    interface Presenter extends BasePresenter2 {
        /**
         * index is a row position in the list last passed to showMenuItems, and the presenter
         * opens the menu at that same position.
         */
        void selectMenu(int index);
    }

    interface View2 extends BaseView2 {
        void openSubMenu(int menuId);

        void showPhoneNumberInput(CallType callType);

        void showWebPage(String title);

        void showMessageDialog(String title, String message);

        void showMenuItems(List<MenuListItem> menuNames);

        void showLoading();

        void openWebPage(int menuId);

        void openUrl(String url);

        void sendEmail(String emailAddress, String title);

        void showMenuDisabled();

        void dialNumber(String phoneNumber);

        void openChannel();

        void showServerError();

        void returnToCall();

        void showTitle();

        void hideTitle();

        /**
         * checkPermission is asked first, and requestPermission is called only when it returns
         * false.
         */
        boolean checkPermission();

        void requestPermission();

        boolean hasEmailClient();

        void showNoEmailError();

        void restartActivity();

        void showMenuUpdated();

        void closePage();

        void finishActivity();

        void setDefaultTitle();
    }
}
