/*
 * Runs the support flow in Robolectric against a local SupportServer: Next, two menu levels, then
 * the phone-number dialog, whose country code is changed through the region picker. Each test gets
 * a new server in setUp, and tearDown closes it. The pick helper waits for each menu list to reach
 * its expected size before it clicks. The picked country's code must then appear in the phone
 * dialog.
 */
package co.lorbemex.android.app.call.regionCode;

import static co.lorbemex.android.SupportTestApp.await;
import static co.lorbemex.android.SupportTestApp.fragment;
import static co.lorbemex.android.SupportTestApp.openSupport;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import co.lorbemex.android.R;
import co.lorbemex.android.SupportTestApp;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.clean.presentation.menu.MenuFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.ujet.SupportServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = SupportTestApp.class)
public class RegionCodeJobsTest {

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
     * Finds the menu fragment under the tag MenuFragment.buildTag gives for menuId and waits until
     * its list holds exactly count entries. Only then does it click the entry at index, so the
     * click never lands on a list that is still empty or partly filled.
     */
    private static void pick(UjetActivity activity, int menuId, int count, int index) {
        ListView list = fragment(activity, MenuFragment.buildTag(menuId)).getView().findViewById(R.id.menu_list);
        await(() -> list.getAdapter().getCount() == count);
        list.performItemClick(null, index, 0);
    }

    @Test
    public void aPickedRegionSetsTheCountryCodeOfThePhoneInput() {
        UjetActivity activity = openSupport(server.baseUrl());
        activity.findViewById(R.id.next_button).performClick();
        // The root menu (id 0) holds three entries, and its first opens menu 1. The first of menu
        // 1's two entries leads to the phone input.
        pick(activity, 0, 3, 0);
        pick(activity, 1, 2, 0);

        Dialog input = ((DialogFragment) fragment(activity, "PhoneNumberInputDialogFragment")).getDialog();
        TextView code = input.findViewById(R.id.country_code);
        // The input shows +1 before any region is picked; waiting for it also makes sure the code
        // is filled in before the click opens the picker.
        await(() -> "+1".contentEquals(code.getText()));
        code.performClick();

        Dialog regions = ((DialogFragment) fragment(activity, "RegionCodeDialogFragment")).getDialog();
        ((EditText) regions.findViewById(R.id.country_search)).setText("Germany");
        ListView countries = regions.findViewById(R.id.country_list_view);
        // Searching "Germany" leaves one country, so index 0 is that entry and picking it must
        // change the code to +49.
        await(() -> countries.getAdapter().getCount() == 1);
        countries.performItemClick(null, 0, 0);
        await(() -> "+49".contentEquals(code.getText()));
    }
}
