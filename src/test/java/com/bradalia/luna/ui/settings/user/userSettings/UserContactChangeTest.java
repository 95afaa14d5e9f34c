/*
 * Robolectric tests of the user settings screen's e-mail and phone changes, driven through its
 * entry and code dialogs. Each send makes the test server record a code in its validations object
 * under a key of kind and normalized value. The tests read that code back, type it into the dialog
 * that opens next, and check the server's user and the screen. Further cases cover a country
 * picked after the number is typed, an invalid address, a refused code and a recreated screen.
 */
package com.bradalia.luna.ui.settings.user.userSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import androidx.fragment.app.DialogFragment;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.utils.phone.Country;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The profile's e-mail and phone change, each proved by the code the server sent, for a user signed in before this session's start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class UserContactChangeTest {
    private final SettingsTestSupport app = new SettingsTestSupport("u-gary");
    /**
     * Set by each test; root() reads it, and the recreate test replaces it with the new instance.
     */
    private UserSettingsActivity screen;

    @After
    public void close() {
        app.close();
    }

    /**
     * The window's decor view, a wider root than the content view, searched for shown texts.
     */
    private View root() {
        return screen.getWindow().getDecorView();
    }

    /**
     * The server's record of codes sent, keyed by kind and value; before any send it may be
     * absent, so an empty object is returned and has() and size() still work, as the check of zero
     * sends relies on.
     */
    private JsonObject validations() {
        JsonObject sent = app.server.getData().getAsJsonObject("validations");
        return sent != null ? sent : new JsonObject();
    }

    /** Waits for the code dialog that follows a send, types the code and submits it. */
    private MaterialDialog enterCode(MaterialDialog before, String code) throws Exception {
        // The entry dialog stays the latest until the code dialog opens, hence the wait for a
        // different, showing one.
        SettingsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.entry_field)).setText(code);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Returned so the caller can tell a dialog opened after it from this one.
        return dialog;
    }

    @Test
    public void emailAndPhoneChangeWithTheirCodes() throws Exception {
        screen = Robolectric.buildActivity(UserSettingsActivity.class).setup().visible().get();
        // The sync that the screen starts as it opens runs only once waitFor takes its service: it ends first, as it does
        // long before a user has typed. Else it could read the user before the change and show that e-mail after it.
        SettingsTestSupport.waitFor(() -> !DatabaseSyncService.isSyncOngoing());

        screen.findViewById(R.id.user_settings_email).performClick();
        MaterialDialog entry = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) entry.getCustomView().findViewById(R.id.entry_field)).setText(" liv@example.com ");
        entry.getActionButton(DialogAction.POSITIVE).performClick();
        // The key holds the address without the spaces typed around it, so the send trims it.
        SettingsTestSupport.waitFor(() -> validations().has("email:liv@example.com"));
        enterCode(entry, validations().get("email:liv@example.com").getAsString());
        // Server first, then the screen showing the new address.
        SettingsTestSupport.waitFor(() -> "liv@example.com".equals(app.data("users", "u-gary").get("Email").getAsString()));
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root()).contains("liv@example.com"));

        screen.findViewById(R.id.user_settings_phone_container_phone).performClick();
        entry = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) entry.getCustomView().findViewById(R.id.change_phonephone_container_phone_entry)).setText("4155550123");
        entry.getActionButton(DialogAction.POSITIVE).performClick();
        // Ten digits typed with the dialog's default country come back with +1 in front, the
        // number with its calling code.
        SettingsTestSupport.waitFor(() -> validations().has("phone:+14155550123"));
        enterCode(entry, validations().get("phone:+14155550123").getAsString());
        // String.valueOf gives the JSON form, quotes included, so the comparison also copes with a
        // missing field, which reads as null.
        SettingsTestSupport.waitFor(() -> "\"+14155550123\"".equals(String.valueOf(app.data("users", "u-gary").get("PhoneNo"))));
        // Shown formatted with a space and a dash, not as the raw digits.
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root()).contains("+1 415-555-0123"));
    }

    /** The number typed first, then its country chosen: the number is read in that country. */
    @Test
    public void aNumberIsSentInTheCountryChosenAfterTypingIt() throws Exception {
        screen = Robolectric.buildActivity(UserSettingsActivity.class).setup().visible().get();
        screen.findViewById(R.id.user_settings_phone_container_phone).performClick();
        MaterialDialog entry = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditText phone = entry.getCustomView().findViewById(R.id.change_phonephone_container_phone_entry);
        // Appended one character at a time, as key presses would arrive.
        for (char key : "2079460018".toCharArray()) phone.append(String.valueOf(key));
        entry.getCustomView().findViewById(R.id.change_phonephone_container_country_code_container).performClick();
        // Lets the picker fragment be added before it is looked up by its tag.
        ShadowLooper.idleMainLooper();
        ListView countries = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER"))
                .requireView().findViewById(R.id.country_picker_listview);
        // Linear search of the picker's rows for the one whose code is GB.
        int uk = 0;
        while (!"GB".equals(((Country) countries.getAdapter().getItem(uk)).getCode())) uk++;
        // Position and id are both the row index; no view is passed.
        countries.performItemClick(null, uk, uk);
        ShadowLooper.idleMainLooper();
        entry.getActionButton(DialogAction.POSITIVE).performClick();
        // The same digits come back with +44, so they were read in the country picked after
        // typing.
        SettingsTestSupport.waitFor(() -> validations().has("phone:+442079460018"));
    }

    @Test
    public void aWrongCodeChangesNothingAndAsksAgain() throws Exception {
        screen = Robolectric.buildActivity(UserSettingsActivity.class).setup().visible().get();
        screen.findViewById(R.id.user_settings_email).performClick();
        MaterialDialog entry = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) entry.getCustomView().findViewById(R.id.entry_field)).setText("not-an-address");
        entry.getActionButton(DialogAction.POSITIVE).performClick();
        // The screen shows the invalid-address error and the server records no code.
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root()).contains(screen.getString(R.string.login_enter_valid_email_address)));
        assertEquals(0, validations().size());

        screen.findViewById(R.id.user_settings_email).performClick();
        entry = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) entry.getCustomView().findViewById(R.id.entry_field)).setText("liv@example.com");
        entry.getActionButton(DialogAction.POSITIVE).performClick();
        SettingsTestSupport.waitFor(() -> validations().has("email:liv@example.com"));
        // Types a code sure to differ from the one recorded: 111111 if that is 000000, else
        // 000000.
        MaterialDialog first = enterCode(entry, "000000".equals(validations().get("email:liv@example.com").getAsString()) ? "111111" : "000000");
        // The server refuses the code and the code dialog opens again for another try.
        SettingsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        // Neither the server's address nor the one on screen has changed.
        assertEquals("gary@example.com", app.data("users", "u-gary").get("Email").getAsString());
        assertTrue(SettingsTestSupport.texts(root()).contains("gary@example.com"));
    }

    /** The screen turned while the country picker is open: the picker, whose rows wrote to the phone entry of the screen before, closes. */
    @Test
    public void aTurnedScreenClosesTheCountryPicker() throws Exception {
        // The controller is kept so recreate() can rebuild the activity as a configuration change
        // would.
        ActivityController<UserSettingsActivity> turned = Robolectric.buildActivity(UserSettingsActivity.class).setup().visible();
        screen = turned.get();
        screen.findViewById(R.id.user_settings_phone_container_phone).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.change_phonephone_container_country_code_container).performClick();
        ShadowLooper.idleMainLooper();

        // recreate() gives a new instance, so screen is reassigned before the checks read it.
        screen = turned.recreate().get();
        ShadowLooper.idleMainLooper();
        // No picker fragment survives in the new instance, and the phone row is shown again.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER"));
        assertTrue(screen.findViewById(R.id.user_settings_phone_container_phone).isShown());
    }
}
