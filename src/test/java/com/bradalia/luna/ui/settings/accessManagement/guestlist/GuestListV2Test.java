package com.bradalia.luna.ui.settings.accessManagement.guestlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowLooper;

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
        // Shown once loaded.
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

    /** Back from a guest's access, the list reloads; a guest tapped before the new list is drawn is the one opened. */
    @Test
    public void guestTappedWhileTheListReloadsIsOpened() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        GuestListV2Fragment list = GuestListV2Fragment.newInstance("h-home");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        View root = host.getWindow().getDecorView();
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains("Rita Resident"));
        SettingsTestSupport.click(root, "Gary Guest");
        // There Gary loses his access to the house.
        standIn.data("locks", "l-front").getAsJsonObject("users").remove("u-gary");
        standIn.data("locks", "l-front").getAsJsonArray("pins").remove(1);
        standIn.data("locks", "l-front").getAsJsonArray("pins").remove(0);
        Shadows.shadowOf(host).receiveResult(Shadows.shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // The main thread takes its messages one by one: the tap comes once the reloaded list is handed to the screen's list.
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        while (!(list.viewModel.getCoreDataObservable().getValue().getViewModelResult() instanceof ViewModelResult.Success)) {
            if (main.isIdle()) Thread.sleep(5); else main.runOneTask();
        }
        SettingsTestSupport.click(root, "Rita Resident");
        View access = Robolectric.buildActivity(AccessManagementActivityV2.class, Shadows.shadowOf(host).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(access).contains("Rita Resident"));
    }
}
