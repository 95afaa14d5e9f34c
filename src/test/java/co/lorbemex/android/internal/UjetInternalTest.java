/*
 * Checks Ujet.init under Robolectric. With a bare Application as host, init returns false. With
 * SupportTestApp and settings written to a private preferences file, init succeeds and fills
 * SdkConfig.instance, whose baseUrl comes from the subdomain until an endpoint_url setting is
 * present.
 */
package co.lorbemex.android.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import co.lorbemex.android.SupportTestApp;
import co.lorbemex.android.Ujet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SupportTestApp.class)
public class UjetInternalTest {

    /**
     * commit writes synchronously, so each setting is stored before the test goes on to call
     * Ujet.init.
     */
    private static void putSetting(String key, String value) {
        Context context = ApplicationProvider.getApplicationContext();
        context.getSharedPreferences("co.lorbemex.android.internal.config", Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    @Test
    @Config(application = Application.class)
    public void initRefusesAHostThatCannotSign() {
        assertFalse(Ujet.init(ApplicationProvider.getApplicationContext()));
    }

    @Test
    public void theSubdomainNamesTheServerUnlessAnEndpointIsSet() {
        putSetting("company_key", "key");
        putSetting("company_name", "Acme");
        putSetting("subdomain", "acme");
        assertTrue(Ujet.init(ApplicationProvider.getApplicationContext()));
        assertEquals("https://acme.supportline.example/api/v2/", SdkConfig.instance.baseUrl);

        // Adding endpoint_url and calling init again replaces baseUrl with the endpoint, and
        // apiBaseUrl and companyId follow the same settings.
        putSetting("endpoint_url", "http://localhost:8089/api/v2/");
        assertTrue(Ujet.init(ApplicationProvider.getApplicationContext()));
        assertEquals("http://localhost:8089/api/v2/", SdkConfig.instance.baseUrl);
        assertEquals(SdkConfig.instance.baseUrl, SdkConfig.instance.apiBaseUrl);
        assertEquals("key", SdkConfig.instance.companyId);
    }
}
