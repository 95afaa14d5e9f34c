/*
 * Contract for the screenshot preview, where the presenter drives the view to show or hide the
 * captured image, close itself, finish its activity and find a fragment whose window can be
 * captured.
 */
package co.lorbemex.android.app.request.screenshot.preview;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import co.lorbemex.android.clean.presentation.BasePresenter2;
import co.lorbemex.android.clean.presentation.BaseView2;

final class ScreenshotPreviewContract {

    public interface Presenter extends BasePresenter2 {
    }

    public interface View extends BaseView2 {
        Fragment findCallFragment();

        void setScreenshotVisible(boolean visible);

        void close();

        void showScreenshot(Bitmap bitmap);

        void finishActivity();

        Fragment getTopFragment();
    }
}
