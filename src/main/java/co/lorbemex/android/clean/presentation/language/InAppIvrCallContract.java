/*
 * The view lists language codes and reports the selection; the presenter loads them, records a
 * choice and confirms it, and unlike the other contracts has no start method.
 */
package co.lorbemex.android.clean.presentation.language;

import co.lorbemex.android.clean.presentation.BaseView2;

import java.util.List;

/**
 * The language choice screen (fragment and dialog) and its presenter.
 */
interface InAppIvrCallContract {

    interface InAppIvrCallView extends BaseView2 {
        void onLanguageSelected(String message);

        void showLanguages(List<String> codes, String selectedIndex);

        void closeScreen();
    }

    interface InAppIvrCallPresenter {
        void loadLanguages();

        void setSelectedLanguage(String code);

        void confirmLanguage();
    }
}
