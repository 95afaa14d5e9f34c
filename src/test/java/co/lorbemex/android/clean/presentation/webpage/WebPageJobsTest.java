/*
 * When the company's FAQ settings are enabled, pressing Next opens a WebPageFragment that loads
 * the FAQ page where the menu would be, and shows the "still need help" text below it.
 */
package co.lorbemex.android.clean.presentation.webpage;

import static co.lorbemex.android.SupportTestApp.await;
import static co.lorbemex.android.SupportTestApp.fragment;
import static co.lorbemex.android.SupportTestApp.openSupport;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import co.lorbemex.android.R;
import co.lorbemex.android.SupportTestApp;
import co.lorbemex.android.activity.UjetActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.ujet.SupportServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = SupportTestApp.class)
public class WebPageJobsTest {

    private SupportServer server;

    @Before
    public void setUp() throws Exception {
        server = new SupportServer();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void theCompanyFaqOpensInsteadOfTheMenu() throws Exception {
        // Replacing api/v2/ in the base URL with pages/faq.html points the FAQ at the same local
        // server.
        String faq = server.baseUrl().replace("api/v2/", "pages/faq.html");
        server.seed().getJSONObject("company").put("faq_settings", new JSONObject().put("enabled", true).put("url", faq));
        UjetActivity activity = openSupport(server.baseUrl());
        activity.findViewById(R.id.next_button).performClick();

        WebView page = fragment(activity, WebPageFragment.getFragmentTag(0)).getView().findViewById(R.id.web_view);
        // Polls until the web view's last loaded URL is exactly the FAQ address.
        await(() -> faq.equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals(activity.getString(R.string.still_need_help), ((android.widget.TextView) fragment(activity, WebPageFragment.getFragmentTag(0)).getView().findViewById(R.id.still_need_help)).getText().toString());
    }
}
