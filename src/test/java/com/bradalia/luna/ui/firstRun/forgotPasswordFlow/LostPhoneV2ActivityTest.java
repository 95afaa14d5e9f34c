/*
 * Starts the lost-phone web activity and checks that its page and its script bridge both work. The
 * test calls the bridge object that is registered under "android" as the page would, asking for a
 * WeChat login. WeChat is missing here, so it expects an error dialog. It then passes a WeChat
 * code to the activity and checks that the code is sent back to the page as a javascript: URL.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.model.LostPhoneInterface;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.widgets.BaseWebView;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** The lost-phone page loads in the web view, whose script bridge asks for WeChat and gets its code back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class LostPhoneV2ActivityTest {
    private SettingsTestSupport app;

    @After public void reset() { app.close(); }

    /**
     * The controller is kept so the activity can be destroyed at the end, which releases the web
     * view.
     */
    @Test public void pageAndBridge() throws Exception {
        SystemClock.setCurrentTimeMillis(1678924800000L); // a day before the certificate's expiry, for the expiry check
        app = SettingsTestSupport.signedOut();
        ActivityController<LostPhoneV2Activity> controller = Robolectric.buildActivity(LostPhoneV2Activity.class).setup();
        LostPhoneV2Activity screen = controller.get();
        BaseWebView web = screen.getWebView();
        ShadowWebView shadow = Shadows.shadowOf(web);
        // The loaded URL is also the assertion message, so a failure shows which page was loaded.
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().contains("lost-phone"));

        // The page's WeChat button; WeChat is not installed here.
        ((LostPhoneInterface) shadow.getJavascriptInterface("android")).jsToAndroid("{\"loginType\":\"wechat\",\"action\":\"login\"}");
        // Runs posted main-thread work so that the dialog the bridge call triggers is showing
        // before it is read.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Gathers every text in the dialog's window, so the error string is found wherever the
        // layout puts it.
        List<String> shown = new ArrayList<>();
        shown.addAll(SettingsTestSupport.texts(dialog.getWindow().getDecorView()));
        assertTrue(shown.contains(screen.getString(R.string.third_party_uninstall_error)));

        // WeChat's answer is handed to the page.
        screen.onWechatResponse("wx-code");
        ShadowLooper.idleMainLooper();
        // The whole URL is compared, including the quoting: the JSON payload carries loginType
        // "wechat" and code "wx-code" inside single quotes.
        assertEquals("javascript:androidToJs('{\"loginType\":\"wechat\",\"code\":\"wx-code\"}')", shadow.getLastLoadedUrl());
        controller.destroy();
    }
}
