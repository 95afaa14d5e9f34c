/*
 * Walks the menu tree the fake server supplies, starting from the Next button. The root has three
 * entries, the first being "Account", which opens menu 1 with two entries. Menu 1's second entry
 * redirects to a phone number that is dialled at once while the activity finishes. Its first entry
 * asks for the user's phone and then dials the IVR number after posting the in-app IVR call. open
 * returns a menu list only once it holds the expected count.
 */
package co.lorbemex.android.clean.presentation.menu;

import static co.lorbemex.android.SupportTestApp.await;
import static co.lorbemex.android.SupportTestApp.fragment;
import static co.lorbemex.android.SupportTestApp.openSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import co.lorbemex.android.R;
import co.lorbemex.android.SupportTestApp;
import co.lorbemex.android.activity.UjetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.ujet.SupportServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = SupportTestApp.class)
public class MenuJobsTest {

    private SupportServer server;

    @Before
    public void setUp() throws Exception {
        server = new SupportServer();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * Waits until the list holds exactly count entries, then returns it for clicks and reads.
     */
    private static ListView open(UjetActivity activity, int menuId, int count) {
        ListView list = fragment(activity, MenuFragment.buildTag(menuId)).getView().findViewById(R.id.menu_list);
        await(() -> list.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void aSubMenuWithAPhoneRedirectDialsIt() {
        UjetActivity activity = openSupport(server.baseUrl());
        activity.findViewById(R.id.next_button).performClick();

        ListView root = open(activity, 0, 3);
        assertEquals("Account", root.getAdapter().getItem(0).toString());
        root.performItemClick(null, 0, 0);

        ListView account = open(activity, 1, 2);
        account.performItemClick(null, 1, 0);

        SupportTestApp app = ApplicationProvider.getApplicationContext();
        Intent[] dial = new Intent[1];
        // The lambda stores each polled intent in the array, so the one that ends the wait is kept
        // for the asserts.
        await(() -> (dial[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_DIAL, dial[0].getAction());
        assertEquals("tel:+15550112", dial[0].getData().toString());
        // Handing off to the dialer also finishes the support activity.
        assertTrue(activity.isFinishing());
        // Even the first menus request names a language.
        assertTrue(server.sent("GET menus").get(0).url.queryParameter("lang") != null);
    }

    @Test
    public void aLeafMenuAsksForTheUserPhoneThenDialsTheIvr() throws Exception {
        UjetActivity activity = openSupport(server.baseUrl());
        activity.findViewById(R.id.next_button).performClick();
        open(activity, 0, 3).performItemClick(null, 0, 0);
        open(activity, 1, 2).performItemClick(null, 0, 0);

        androidx.fragment.app.DialogFragment input = fragment(activity, "PhoneNumberInputDialogFragment");
        android.app.Dialog dialog = input.getDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.phone_number)).setText("2015550123");
        android.view.View next = dialog.findViewById(R.id.next_button);
        // Next becomes enabled only some time after the number is typed, so the click waits for
        // it.
        await(next::isEnabled);
        next.performClick();

        SupportTestApp app = ApplicationProvider.getApplicationContext();
        Intent[] dial = new Intent[1];
        await(() -> (dial[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The dialled number is the IVR's, not the one the user typed.
        assertEquals("tel:+15550100", dial[0].getData().toString());
        // The typed "2015550123" is posted under the default +1 as "+1 201-555-0123".
        assertEquals("+1 201-555-0123", server.sent("POST calls/in_app_ivr").get(0).json().getString("phone_number"));
    }
}
