/*
 * Builds AugustStoreWebViewActivity for the synced owner and checks, through Robolectric's WebView
 * shadow, which page the web view last loaded and that JavaScript is enabled. The assertions run
 * straight after setup without waiting, so the page must be requested while the activity is
 * created.
 */
package com.bradalia.luna.ui.main.store;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The store opens the shop page in its web view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class AugustStoreWebViewActivityTest {
    private final SettingsTestSupport olivia = SettingsTestSupport.synced("u-olivia");

    @After
    public void close() {
        olivia.close();
    }

    @Test
    public void loadsTheShop() {
        AugustStoreWebViewActivity store = Robolectric.buildActivity(AugustStoreWebViewActivity.class).setup().get();
        WebView web = store.findViewById(R.id.august_store_web_view);
        // getLastLoadedUrl reports the URL passed to the web view's load call; Robolectric fetches
        // no page.
        assertEquals("https://shop.example/", Shadows.shadowOf(web).getLastLoadedUrl());
        assertEquals(true, web.getSettings().getJavaScriptEnabled());
    }
}
