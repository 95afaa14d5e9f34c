package com.bradalia.luna.ui.settings.accessManagement.guestlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.settings.accessManagement.AccessManagementActivityV2;
import com.bradalia.luna.ui.settings.accessManagement.guestlist.view.GuestListV2Fragment;
import com.bradalia.luna.utils.viewmodel.ViewModelResult;
import com.google.gson.JsonParser;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The house's guest list (version 2), as the house screen's invite tab shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class GuestListV2Test {
    private final SettingsTestSupport standIn = new SettingsTestSupport("u-olivia").sync();

    @After
    public void stop() {
        standIn.close();
    }

    @Test
    public void guestsAreListedAndOpenTheirAccess() throws Exception {
        // Pat holds only an entry code on the back door.
        standIn.data("locks", "l-back").getAsJsonArray("pins").add(JsonParser.parseString(
                "{\"userID\": \"u-pat\", \"pin\": \"135790\", \"slot\": 1, \"state\": \"loaded\", \"accessType\": \"always\"}"));
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create().start().resume();
        FragmentActivity host = controller.get();
        GuestListV2Fragment list = GuestListV2Fragment.newInstance("h-home");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // Shown once loaded: the list's adapter counts a new list before its diff is applied, so a
        // layout pass between two loads can find them apart.
        SettingsTestSupport.waitFor(() -> list.viewModel.getCoreDataObservable().getValue().getViewModelResult() instanceof ViewModelResult.Success);
        controller.visible();
        View root = host.getWindow().getDecorView();
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains("Gary Guest"));
        List<String> shown = SettingsTestSupport.texts(root);
        assertTrue(shown.toString(), shown.contains("Gary Guest"));
        // The entry-code-only user under a section of that kind.
        String pinOnly = host.getString(R.string.user_type_pin);
        assertEquals(shown.toString(), "Pat Porter", shown.get(shown.indexOf(pinOnly) + 1));

        // A user who manages one lock opens her access: the house lists her as its user, so the screen finds her.
        SettingsTestSupport.click(root, "Rita Resident");
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(AccessManagementActivityV2.class.getName(), next.getComponent().getClassName());
        View access = Robolectric.buildActivity(AccessManagementActivityV2.class, next).setup().get().getWindow().getDecorView();
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(access).contains("Rita Resident"));
        assertTrue(SettingsTestSupport.texts(access).contains(host.getString(R.string.access_schedule_always)));
    }
}
