/*
 * Exercises the owner's dashboard of service-provider access requests in Robolectric, against
 * server data seeded for user u-olivia through SettingsTestSupport. Each test edits that data
 * through the fixture before or during the run, drives activities and views, then polls with
 * waitFor until the UI or the stored record reaches the expected state, since loading happens off
 * the test's thread. Screens that one activity starts are only recorded, so each is built by hand
 * from its captured Intent: dashboard to detail, dashboard to sign-up, or sign-up to the
 * incompatible screen. The sign-up tests also check the user's optedInToOrchestra flag on the
 * server.
 */
package com.bradalia.luna.orchestra.v1.dashboard;

import static com.bradalia.luna.ui.settings.SettingsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.orchestra.v1.request.OrihsAccessRequestDetailActivity;
import com.bradalia.luna.orchestra.v1.signup.OrchestraIncompatibleActivity;
import com.bradalia.luna.orchestra.v1.signup.OrchestraSignUpActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Access requests from service providers, from the dashboard as the drawer opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class OrchestraDashboardActivityTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own fixture and
     * server data, and edits made in one test never reach another.
     */
    private final SettingsTestSupport olivia = SettingsTestSupport.beforeExpiry("u-olivia");

    /**
     * Releases the fixture after each test, whether it passed or failed.
     */
    @After
    public void close() {
        olivia.close();
    }

    /**
     * Reads the record as currently stored on the server, so polling it sees writes made by the
     * app; a missing record or status field fails with a NullPointerException rather than
     * returning null.
     */
    private String status(String accessId) {
        return olivia.data("orchestraAccesses", accessId).get("status").getAsString();
    }

    @Test
    public void ownerDeniesAListedRequest() throws Exception {
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window so views are laid out and can take clicks.
        OrchestraDashboardActivity dashboard = Robolectric.buildActivity(OrchestraDashboardActivity.class).setup().visible().get();
        RecyclerView list = dashboard.findViewById(R.id.orihs_access_list_recycler);
        // A view holder exists only once the list has laid out and bound that row, so all three
        // conditions are awaited; without the last one, the next line could dereference null. A
        // count of exactly 1 is the single seeded request.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        SettingsTestSupport.assertShows(dashboard.findViewById(android.R.id.content), R.string.orihs_access_list_header);
        assertEquals("Parcel Porters", ((TextView) row.findViewById(R.id.orihs_company_name)).getText().toString());

        // The click's startActivity is only recorded by Robolectric, so the intent is read back
        // here and the detail activity is built from it.
        row.performClick();
        Intent open = Shadows.shadowOf(dashboard).getNextStartedActivity();
        assertEquals(OrihsAccessRequestDetailActivity.class.getName(), open.getComponent().getClassName());
        OrihsAccessRequestDetailActivity detail = Robolectric.buildActivity(OrihsAccessRequestDetailActivity.class, open).setup().visible().get();
        View deny = detail.findViewById(R.id.denyRequest);
        // The deny button becomes visible only after the detail has loaded the request, so
        // clicking earlier would do nothing.
        waitFor(() -> deny.getVisibility() == View.VISIBLE);
        deny.performClick();
        // The confirmation dialog is added to the child fragment manager of the screen's fragment,
        // so the activity's own manager would not find it by tag.
        Fragment screen = detail.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitFor(() -> screen.getChildFragmentManager().findFragmentByTag("denyConfirmationDialog") != null);
        DialogFragment confirm = (DialogFragment) screen.getChildFragmentManager().findFragmentByTag("denyConfirmationDialog");
        confirm.requireView().findViewById(R.id.dialogPositiveButton).performClick();
        // The server's record changing is awaited first, then the screen hiding the deny button
        // once it shows the denied request.
        waitFor(() -> "denied".equals(status("oa-parcel")));
        waitFor(() -> deny.getVisibility() != View.VISIBLE);
    }

    @Test
    public void aGrantWhoseWindowHasClosedIsShownExpired() throws Exception {
        // This is the live server data, so the edits below are what the dashboard loads; they must
        // come before the activity is built.
        JsonObject parcel = olivia.data("orchestraAccesses", "oa-parcel");
        parcel.addProperty("status", "granted");
        // Both ends of the window lie in the past, so the granted request shows as expired instead
        // of granted.
        parcel.add("accessTimeWindow", JsonParser.parseString("{\"startValidity\": \"2020-03-01T08:00:00.000Z\", \"endValidity\": \"2020-03-01T18:00:00.000Z\"}"));
        OrchestraDashboardActivity dashboard = Robolectric.buildActivity(OrchestraDashboardActivity.class).setup().visible().get();
        RecyclerView list = dashboard.findViewById(R.id.orihs_access_list_recycler);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        TextView status = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.orihs_status);
        assertEquals(dashboard.getString(R.string.orihs_access_request_status_expired), status.getText().toString());
    }

    @Test
    public void aRequestNoLongerListedLeavesTheDashboard() throws Exception {
        // The controller is kept so the test can drive the lifecycle again after the data changes.
        ActivityController<OrchestraDashboardActivity> controller = Robolectric.buildActivity(OrchestraDashboardActivity.class).setup().visible();
        OrchestraDashboardActivity dashboard = controller.get();
        RecyclerView list = dashboard.findViewById(R.id.orihs_access_list_recycler);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The provider withdraws its request; the owner comes back to the dashboard, which loads the list again.
        olivia.server.getData().getAsJsonObject("orchestraAccesses").remove("oa-parcel");
        // Without this pause and resume the list would not be fetched again and the removed
        // request would stay listed.
        controller.pause().resume();
        View empty = dashboard.findViewById(R.id.orihs_access_list_empty_msg);
        // With no items left, the list is hidden as GONE and the empty message takes its place.
        waitFor(() -> list.getAdapter().getItemCount() == 0 && empty.getVisibility() == View.VISIBLE && list.getVisibility() == View.GONE);
    }

    @Test
    public void ownerNotEnrolledSignsUp() throws Exception {
        // The owner's bridged Back Door gets a keypad, which makes it able to take access requests.
        olivia.keypad("l-back", "k-back", "K-BACK-01");
        // Together with the keypad, this makes the dashboard send the owner to sign-up rather than
        // showing the list.
        olivia.data("users", "u-olivia").addProperty("optedInToOrchestra", false);
        olivia.sync(); // the app's sync of the user's locks

        OrchestraDashboardActivity dashboard = Robolectric.buildActivity(OrchestraDashboardActivity.class).setup().visible().get();
        ShadowActivity shadow = Shadows.shadowOf(dashboard);
        // peek does not consume the recorded start, so it is safe to poll; the next line then
        // takes it.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent started = shadow.getNextStartedActivity();
        assertEquals(OrchestraSignUpActivity.class.getName(), started.getComponent().getClassName());

        OrchestraSignUpActivity signUp = Robolectric.buildActivity(OrchestraSignUpActivity.class, started).setup().visible().get();
        // The button exists only once the sign-up's first step has loaded, so findViewById is
        // polled for a non-null result.
        waitFor(() -> signUp.findViewById(R.id.confirm_subscribed_button) != null);
        signUp.findViewById(R.id.confirm_subscribed_button).performClick();
        waitFor(() -> signUp.findViewById(R.id.enroll) != null);
        signUp.findViewById(R.id.enroll).performClick();
        waitFor(signUp::isFinishing);
        // Sign-up ends by finishing with RESULT_OK, and the server flag must have turned true.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(signUp).getResultCode());
        assertEquals(true, olivia.data("users", "u-olivia").get("optedInToOrchestra").getAsBoolean());
    }

    @Test
    public void ownerWithoutACompatibleLockIsToldSo() throws Exception {
        // No lock of the owner has both a bridge and a keypad.
        olivia.data("users", "u-olivia").addProperty("optedInToOrchestra", false);
        // Built without an intent: with no keypad added in this test, sign-up finishes at once,
        // sends the owner to the incompatible screen and leaves the flag false.
        OrchestraSignUpActivity signUp = Robolectric.buildActivity(OrchestraSignUpActivity.class).setup().visible().get();
        waitFor(signUp::isFinishing);
        assertEquals(OrchestraIncompatibleActivity.class.getName(), Shadows.shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
        assertEquals(false, olivia.data("users", "u-olivia").get("optedInToOrchestra").getAsBoolean());
    }
}
