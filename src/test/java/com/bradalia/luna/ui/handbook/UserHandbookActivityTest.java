/*
 * Starts the handbook activity under Robolectric for a signed-in user, then reads the handbook URL
 * out of the view model's UI state once it has been filled in.
 */
package com.bradalia.luna.ui.handbook;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.ViewModelProvider;
import com.bradalia.luna.Luna;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The handbook screen fetches its address from the server's branded pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class UserHandbookActivityTest {
    /**
     * Built per test instance, so each test method gets its own user setup, which close() releases
     * after the test.
     */
    private final SettingsTestSupport olivia = SettingsTestSupport.synced("u-olivia");

    @After
    public void close() {
        olivia.close();
    }

    @Test
    public void handbookUrlComesFromTheServer() throws Exception {
        UserHandbookActivity handbook = Robolectric.buildActivity(UserHandbookActivity.class).setup().visible().get();
        // With the activity as store owner, the provider returns the instance already stored under
        // this class if the activity made one; only otherwise does the factory build a new one.
        UserHandbookViewModel model = new ViewModelProvider(handbook, new UserHandbookViewModelFactory()).get(UserHandbookViewModel.class);
        // The URL arrives asynchronously, so the test waits until it is non-null instead of
        // reading it at once.
        SettingsTestSupport.waitFor(() -> model.getUiState().getValue().getUrl() != null);
        assertEquals("https://www.lockcloud.example/handbook", model.getUiState().getValue().getUrl());
    }
}
