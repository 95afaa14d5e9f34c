/*
 * Robolectric tests for the debug screen. They cover the custom API root, the email-logs intent
 * with the app version, and the customer feedback buttons that lead to the store listing, the
 * problems screen and the support page. They also check that each developer switch (auto-unlock
 * debug notifications, remote log staging, disabled firmware updates, toasts for failed calls)
 * changes behavior in the code that reads it, not just the stored pref. Prefs survive between
 * tests, so the @After hook and some finally blocks put them back to their installed values. The
 * started helper collects launched intents until one with the wanted action appears.
 */
package com.bradalia.luna.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.autounlock.AuAux;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.intermediary.RemoteLogModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.scheduled.WorkRequestSubmitter;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.ui.main.feedback.HavingProblemsActivity;
import com.bradalia.luna.ui.main.house.HouseActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class DebugActivityTest {
    @After
    public void close() {
        // Prefs outlive a test's app: back to as installed.
        Prefs.setDisableFirmwareUpdates(false);
        Prefs.setRemoteLogStaging(false);
        // A null API root means no custom root is stored.
        Prefs.setApiRoot(null);
        // Also drops the cached config so the next test reads it fresh.
        LunaConfig.instance = null;
    }

    private static DebugActivity open() {
        // Each call builds a new screen and takes it through setup and visible(), so its window is
        // attached before views are clicked.
        return Robolectric.buildActivity(DebugActivity.class).setup().visible().get();
    }

    @Test
    public void customApiRootIsKept() {
        Prefs.setApiRoot(null); // as installed (Prefs outlive a test's app)
        DebugActivity screen = open();
        Spinner roots = screen.findViewById(R.id.debug_spinner_api_root);
        // The custom choice is the spinner's last entry. Selecting it posts work that opens an
        // input dialog, which is why the looper is idled next.
        roots.setSelection(roots.getCount() - 1); // "Custom…"
        ShadowLooper.idleMainLooper();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("https://127.0.0.1:8443");
        // An enabled positive button shows the typed URL was accepted by the dialog's input check.
        assertTrue(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("https://127.0.0.1:8443/", Prefs.getApiRoot(null));
    }

    /** The first screen started with the action, passing over the onboarding that the (kept) expiry check starts. */
    private static Intent started(Activity from, String action) throws InterruptedException {
        // getNextStartedActivity removes each intent it returns, so intents are kept in this list
        // across polls and the final lookup can still find the match.
        List<Intent> started = new ArrayList<>();
        SettingsTestSupport.waitFor(() -> {
            // Drains every intent started since the last poll.
            for (Intent next; (next = Shadows.shadowOf(from).getNextStartedActivity()) != null; ) started.add(next);
            return started.stream().anyMatch(i -> action.equals(i.getAction()));
        });
        // Returns the first intent with the action, skipping any other screens that were started
        // first, such as onboarding.
        return started.stream().filter(i -> action.equals(i.getAction())).findFirst().get();
    }

    @Test
    public void emailLogsOpensAnEmailWithTheAppVersion() throws Exception {
        DebugActivity screen = open();
        SettingsTestSupport.assertShows(screen.findViewById(android.R.id.content), R.string.debug_action_bar_title, R.string.debug_customer_message, R.string.button_email_logs, R.string.button_email_logs_button, R.string.save);
        screen.findViewById(R.id.button_email_logs).performClick();
        // Logs are sent as an ACTION_SENDTO intent whose data is the bare "mailto:" scheme.
        Intent email = started(screen, Intent.ACTION_SENDTO);
        assertEquals("mailto:", email.getDataString());
        // The message body must name the app version, 2.21.0.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Version: 2.21.0"));
    }

    @Test
    public void feedbackButtonsOpenTheStoreListingOrSupport() throws Exception {
        // A signed-in user is set up; try-with-resources closes it when the test ends.
        try (SettingsTestSupport app = new SettingsTestSupport("u-olivia")) {
            DebugActivity screen = open();
            assertEquals(View.VISIBLE, screen.customerContent.getVisibility()); // a customer's view
            SettingsTestSupport.assertShows(screen.findViewById(android.R.id.content), R.string.debug_customer_feedback_love, R.string.debug_customer_feedback_dislike);
            screen.findViewById(R.id.debug_customer_feedback_love_button).performClick();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            // The store listing link ends with "details?id=" followed by this app's package name.
            assertTrue(started(screen, Intent.ACTION_VIEW).getDataString().endsWith("details?id=" + screen.getPackageName()));
            ShadowLooper.idleMainLooper(); // ButterKnife takes one click per main-looper turn
            screen.findViewById(R.id.debug_customer_feedback_dislike_button).performClick();
            // The dislike button leads to the problems screen instead of an external intent.
            Intent problems = SettingsTestSupport.started(screen, HavingProblemsActivity.class);
            assertNotNull(problems);
            // The problems screen's footer opens the support contact page.
            HavingProblemsActivity help = Robolectric.buildActivity(HavingProblemsActivity.class, problems).setup().get();
            View helpRoot = help.findViewById(android.R.id.content);
            SettingsTestSupport.assertShows(helpRoot, R.string.contact_support);
            // Clicks the view that shows the contact-support text.
            SettingsTestSupport.click(helpRoot, help.getString(R.string.contact_support));
            // The footer link ends with "/support-contact".
            assertTrue(started(help, Intent.ACTION_VIEW).getDataString().endsWith("/support-contact"));
        }
    }

    @Test
    public void developerSwitchesTakeEffectWhereTheAppReadsThem() {
        DebugActivity screen = open();
        NotificationManager notifications = screen.getSystemService(NotificationManager.class);
        // With the switch off, no notification is posted, so the count stays 0. One click turns it
        // on, and the second call adds exactly one.
        AuAux.showDebugNotification(screen, "off", 1);
        assertEquals(0, Shadows.shadowOf(notifications).size());
        screen.mAutoUnlockDebuggingSwitch.performClick();
        AuAux.showDebugNotification(screen, "on", 2);
        assertEquals(1, Shadows.shadowOf(notifications).size());

        // The same metrics event is submitted twice. Only the submission after staging is switched
        // on is counted in RemoteLogModel, taking it from 0 to 1.
        JsonObject metrics = JsonParser.parseString("{\"event\": \"test\"}").getAsJsonObject();
        WorkRequestSubmitter.submit(metrics);
        assertEquals(0, RemoteLogModel.getCount());
        screen.remoteLogStagingSwitch.performClick();
        WorkRequestSubmitter.submit(metrics);
        assertEquals(1, RemoteLogModel.getCount());
    }

    @Test
    public void disabledFirmwareUpdatesAreNotOffered() throws Exception {
        try (SettingsTestSupport app = new SettingsTestSupport("u-pat")) {
            JsonObject data = app.server.getData();
            // Puts keypad k-gate at firmware 1.0.0 on the server while the server offers keypad
            // firmware 1.4.0, so an update is pending unless the switch hides it.
            data.add("keypads", JsonParser.parseString("{\"k-gate\": {\"serialNumber\": \"K12345G1234567\","
                    + " \"lockID\": \"0123456789ABCDEF0123456789ABCDEF\", \"currentFirmwareVersion\": \"1.0.0\"}}"));
            app.keypad("0123456789ABCDEF0123456789ABCDEF", "k-gate", "K12345G1234567");
            data.getAsJsonObject("firmware").add("keypad", JsonParser.parseString("{\"version\": \"1.4.0\", \"image\": \"0102\"}"));
            // Sync so the app's user holds the new keypad before the screen opens.
            app.sync();
            // The developer switches show to a signed-in user whom the app's features put in debug mode.
            data.getAsJsonObject("appFeatures").addProperty("debugmode", true);
            // Fetches the feature flags again and stores them, so debug mode is on when the screen
            // opens and the employee content shows.
            AppFeaturesModel.create(AugustAPIClient.getAppFeatures("2.21.0").blockingGet());

            DebugActivity screen = open();
            assertEquals(View.VISIBLE, screen.employeeContent.getVisibility());
            // The first click disables firmware updates, so fetching finds none pending.
            screen.mDisableFirmwareUpdatesSwitch.performClick();
            User user = User.currentUser();
            user.fetchAvailableFirmwareUpdates().blockingAwait();
            assertTrue(user.getPendingUpdates().isEmpty());

            // The second click turns updates back on, and the fetch then lists 1.4.0 for k-gate.
            screen.mDisableFirmwareUpdatesSwitch.performClick();
            user.fetchAvailableFirmwareUpdates().blockingAwait();
            assertEquals("1.4.0", user.getPendingUpdates().get("k-gate"));
        }
    }

    @Test
    public void showToastsMakesScreensToastFailedCalls() throws Exception {
        // synced gives a user whose data is already synced.
        try (SettingsTestSupport app = SettingsTestSupport.synced("u-olivia")) {
            // A house screen is open and visible while the failed calls run.
            HouseActivity house = Robolectric.buildActivity(HouseActivity.class, HouseActivity.createIntent(Luna.getApp(), "h-home"))
                    .setup().visible().get();
            // The server refuses this user with a 404. onErrorReturnItem swallows the error so
            // blockingGet returns and the test goes on.
            AugustAPIClient.getUserInfo(new User("u-nobody")).onErrorReturnItem(new User()).blockingGet(); // a call the server refuses
            ShadowLooper.idleMainLooper();
            // With toasts off, the failed call shows no toast.
            assertNull(ShadowToast.getLatestToast());

            // Turns the switch on from a separate debug screen; the house screen opened earlier is
            // what shows the toast.
            Robolectric.buildActivity(DebugActivity.class).setup().get().showToastSwitch.performClick();
            AugustAPIClient.getUserInfo(new User("u-nobody")).onErrorReturnItem(new User()).blockingGet();
            ShadowLooper.idleMainLooper();
            // The toast reads "GET", then the http_failed text, then the status "404".
            assertEquals("GET " + house.getString(R.string.http_failed) + " 404", ShadowToast.getTextOfLatestToast());
        } finally {
            // Prefs outlive the test's app, so the toast pref is turned off even when the test
            // fails.
            Prefs.setShowToast(false);
        }
    }
}
