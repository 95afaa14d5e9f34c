/*
 * Opens the language dialog from the options menu and picks Spanish. It checks that Spanish is
 * stored as the preferred language and that later menu requests carry lang=es. It also checks that
 * reopening the dialog shows the saved choice already selected. The Spanish display name is found
 * through the parallel code and name arrays, so the test finds the entry by its code, not by a
 * hard-coded label.
 */
package co.lorbemex.android.clean.presentation.language;

import static co.lorbemex.android.SupportTestApp.await;
import static co.lorbemex.android.SupportTestApp.fragment;
import static co.lorbemex.android.SupportTestApp.openSupport;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;

import co.lorbemex.android.R;
import co.lorbemex.android.SupportTestApp;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.clean.presentation.menu.MenuFragment;
import co.lorbemex.android.internal.ComponentProvider;
import co.lorbemex.android.libs.picker.Picker;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.ujet.SupportServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = SupportTestApp.class)
public class LanguageJobsTest {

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
    public void aChosenLanguageIsKeptAndAsksForMenusInIt() {
        UjetActivity activity = openSupport(server.baseUrl());
        shadowOf(activity).clickMenuItem(R.id.ujet_menu_item_entry_language);

        Dialog dialog = ((LanguageDialogFragment) fragment(activity, "LanguageDialogFragment")).getDialog();
        Picker picker = dialog.findViewById(R.id.picker);
        // Both arrays share indexes, so indexOf("es") in the codes gives Spanish's position in the
        // names.
        String[] codes = activity.getResources().getStringArray(R.array.ujet_language_codes);
        String spanish = activity.getResources().getStringArray(R.array.ujet_language_names)[Arrays.asList(codes).indexOf("es")];
        // The picker gets its adapter later, so the test waits for both languages to be listed.
        await(() -> picker.getAdapter() != null && picker.getAdapter().getCount() == 2);
        // With two entries, if the first is not Spanish then the second is.
        int index = picker.getAdapter().getItem(0).toString().equals(spanish) ? 0 : 1;
        picker.performItemClick(null, index, 0);
        dialog.findViewById(R.id.next_button).performClick();

        // The preference is written asynchronously and polled until it reads "es".
        await(() -> "es".equals(ComponentProvider.getContextState(activity).repository.getUserPreferredLanguage()));
        activity.findViewById(R.id.next_button).performClick();
        ListView menus = fragment(activity, MenuFragment.buildTag(0)).getView().findViewById(R.id.menu_list);
        await(() -> menus.getAdapter().getCount() == 3);
        // The latest GET menus request, made after the change, carries lang=es.
        assertEquals("es", server.sent("GET menus").get(server.sent("GET menus").size() - 1).url.queryParameter("lang"));
    }

    @Test
    public void confirmingTheLanguageShownWithoutPickingAnotherKeepsIt() {
        UjetActivity activity = openSupport(server.baseUrl());
        String[] codes = activity.getResources().getStringArray(R.array.ujet_language_codes);
        String spanish = activity.getResources().getStringArray(R.array.ujet_language_names)[Arrays.asList(codes).indexOf("es")];
        // Pass 0 picks Spanish and confirms. Pass 1 reopens and confirms without picking, after
        // checking that Spanish is already selected.
        for (int pass = 0; pass < 2; pass++) {
            shadowOf(activity).clickMenuItem(R.id.ujet_menu_item_entry_language);
            LanguageDialogFragment shown = fragment(activity, "LanguageDialogFragment");
            Picker picker = shown.getDialog().findViewById(R.id.picker);
            await(() -> picker.getAdapter() != null && picker.getAdapter().getCount() == 2);
            int index = picker.getAdapter().getItem(0).toString().equals(spanish) ? 0 : 1;
            if (pass == 0) {
                picker.performItemClick(null, index, 0);
            } else {
                assertEquals(index, picker.getSelectedIndex());
            }
            shown.getDialog().findViewById(R.id.next_button).performClick();
            // Waits until the dialog is removed so the next pass opens a new one instead of
            // finding the old fragment.
            await(() -> !shown.isAdded());
        }
        // Confirming the shown language unchanged keeps the stored preference at "es".
        assertEquals("es", ComponentProvider.getContextState(activity).repository.getUserPreferredLanguage());
    }
}
