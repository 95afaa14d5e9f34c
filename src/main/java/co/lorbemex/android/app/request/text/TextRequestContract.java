/*
 * Pairs the text request screen's presenter with the calls it makes on its dialog: toggling send,
 * showing the length counter or the description, and closing.
 */
package co.lorbemex.android.app.request.text;

import co.lorbemex.android.clean.presentation.BasePresenter2;
import co.lorbemex.android.clean.presentation.BaseView2;

final class TextRequestContract {

    public interface Presenter extends BasePresenter2 {

    }

    public interface View2 extends BaseView2 {

        void setSendEnabled(boolean enabled);

        void showLength(int textLength);

        void setupDescription();

        void updateHeaderVisibility();

        void close();

    }

}
