/*
 * Drives the app from its launcher intent to a house's drawer under Robolectric with native
 * graphics, touching controls as a user would. Each step goes through next, which waits for the
 * current screen to start another, checks its class and opens it. When a licence screen comes
 * first, next goes through agreeIfAsked before it continues. tap checks that a control belongs to
 * the window, lies on screen and sits outside every toolbar that does not hold it, then sends a
 * down and an up at its centre through the decor view. The sign-in code is read from the data
 * recorded by app's server.
 */
package com.bradalia.luna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.startup.InitializationProvider;
import com.bradalia.luna.ui.firstRun.CredentialValidateActivity;
import com.bradalia.luna.ui.firstRun.LoginActivity;
import com.bradalia.luna.ui.firstRun.onboarding.AugustSetupOnboardingActivity;
import com.bradalia.luna.ui.main.eula.EulaActivity;
import com.bradalia.luna.ui.main.house.HouseActivity;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.startup.FirstTimeSetupActivity;
import com.bradalia.luna.ui.startup.LandingPage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** On a 360 x 740 dp phone, the way in by touch from the launcher: welcome, sign-in, code, houses, a house, its tabs, the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository",
        qualifiers = "w360dp-h740dp-port-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {
    /**
     * Assigned inside the test, as a signed-out session, and closed in reset after it.
     */
    private SettingsTestSupport app;

    @After public void reset() { app.close(); }

    /** Touches the control at its centre through its window, as a finger does, after checking that a finger can reach it. */
    static void tap(Window window, View control) {
        View decor = window.getDecorView();
        // An id whose top byte is 0, such as one made at runtime, has no resource entry, and
        // looking it up would throw, so such a control, or one with no id, is named by toString.
        String name = control.getId() == View.NO_ID || (control.getId() >>> 24) == 0 ? control.toString() : control.getResources().getResourceEntryName(control.getId());
        // A control from another window, or a detached one, has a different root, so the tap fails
        // here and not at a misleading position check.
        assertSame(name + " is not on this screen", decor, control.getRootView());
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true); // scrolled to, as a user does
        // The scroll and the layout it triggers run on the main looper, so the position is read
        // only after they are done.
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        // The coordinates are relative to the window, the same space as the decor view's size and
        // insets that the checks below compare against.
        control.getLocationInWindow(at);
        Rect on = new Rect(at[0], at[1], at[0] + control.getWidth(), at[1] + control.getHeight());
        assertTrue(name + " is 0 px: " + on, on.width() > 0 && on.height() > 0);
        // Insets are null until the window has dispatched them, and then no top margin is
        // required.
        int top = decor.getRootWindowInsets() == null ? 0 : decor.getRootWindowInsets().getSystemWindowInsetTop();
        assertTrue(name + " lies off the screen or under the status bar: " + on, on.left >= 0 && on.top >= top && on.right <= decor.getWidth() && on.bottom <= decor.getHeight());
        for (View bar : bars(decor, new ArrayList<>())) {
            // A control inside a toolbar, such as a navigation button, is allowed to overlap that
            // toolbar, so its own bar is skipped.
            if (isIn(control, bar)) continue;
            int[] b = new int[2];
            bar.getLocationInWindow(b);
            assertTrue(name + " lies under the action bar (bottom " + (b[1] + bar.getHeight()) + "): " + on,
                    !Rect.intersects(on, new Rect(b[0], b[1], b[0] + bar.getWidth(), b[1] + bar.getHeight())));
        }
        long now = SystemClock.uptimeMillis();
        // The down and the up land on the same point 50 ms apart, so the view sees a short press
        // inside its bounds and treats it as a click, not a long press.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, on.exactCenterX(), on.exactCenterY(), 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, on.exactCenterX(), on.exactCenterY(), 0);
        decor.dispatchTouchEvent(down);
        decor.dispatchTouchEvent(up);
        // The events are not used after dispatch, so they go back to the pool.
        down.recycle();
        up.recycle();
        // A view runs its click from a message posted after the up event, so the looper is idled
        // for the click and whatever it starts.
        ShadowLooper.idleMainLooper();
    }

    /** The shown action bars of a window. */
    private static List<View> bars(View v, List<View> out) {
        // A hidden subtree cannot cover anything, so it is skipped whole.
        if (!v.isShown()) return out;
        // The search does not descend into a toolbar, so a toolbar nested in another is not
        // collected on its own.
        if (v instanceof Toolbar) out.add(v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) bars(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /**
     * Walks up from the view itself through its parents until the chain reaches a non-View parent,
     * so a view counts as inside itself.
     */
    private static boolean isIn(View view, View parent) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) if (v == parent) return true;
        return false;
    }

    /** The next screen the given one starts, opened and shown; a licence asked for on the way is agreed to first. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        // Peeks without consuming, so agreeIfAsked can still inspect the same start.
        SettingsTestSupport.waitFor(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        // Once the licence is agreed, the asker may start the expected screen only afterwards, so
        // the wait starts over for the next start.
        if (screen != EulaActivity.class && agreeIfAsked(from)) return next(from, screen);
        // This call removes the start from the record, so each started screen is opened at most
        // once.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Only created at first, so a screen that finishes in onCreate can be told apart before it
        // is started.
        ActivityController<T> opened = Robolectric.buildActivity(screen, intent).create();
        // One that finishes while it is created is not shown: the system ends it without starting it.
        return opened.get().isFinishing() ? opened.destroy().get() : opened.start().postCreate(null).resume().visible().get();
    }

    /** Agrees by touch to the licence if a screen has asked for it (the first start after a login does), and gives it the answer. */
    private static boolean agreeIfAsked(Activity asker) throws Exception {
        // A start of any other screen, or none yet, leaves the record untouched and returns false.
        Intent asked = Shadows.shadowOf(asker).peekNextStartedActivity();
        if (asked == null || !asked.getComponent().getClassName().equals(EulaActivity.class.getName())) return false;
        // The start is taken from the for-result record, so its intent can go back with the answer
        // below.
        ShadowActivity.IntentForResult ask = Shadows.shadowOf(asker).getNextStartedActivityForResult();
        EulaActivity eula = next(asker, EulaActivity.class);
        // The agree control appears only after the licence screen has built its content, so the
        // tap waits for it.
        SettingsTestSupport.waitFor(() -> eula.findViewById(R.id.signup_flow_eula_agree_container) != null);
        tap(eula.getWindow(), eula.findViewById(R.id.signup_flow_eula_agree_container));
        // Agreeing must close the licence screen, or the asker would never get an answer.
        assertTrue(eula.isFinishing());
        // The asker gets the licence screen's result code with an empty data intent, as
        // onActivityResult would receive it.
        Shadows.shadowOf(asker).receiveResult(ask.intent, Shadows.shadowOf(eula).getResultCode(), new Intent());
        return true;
    }

    @Test public void walkInByTouch() throws Exception {
        SystemClock.setCurrentTimeMillis(1678924800000L); // a day before the certificate's expiry, for the expiry check
        // A signed-out session, so the landing screen leads to the welcome screen and not to the
        // houses.
        app = SettingsTestSupport.signedOut();
        Robolectric.setupContentProvider(InitializationProvider.class, "com.bradalia.luna.androidx-startup"); // as at a process start: the process lifecycle follows the screens
        // The same intent the launcher sends, so LandingPage starts as on a tap of the app icon.
        Intent launch = Luna.getApp().getPackageManager().getLaunchIntentForPackage(Luna.getApp().getPackageName());
        // setup runs create, start, postCreate, resume and visible, so the landing screen is fully
        // shown before the walk starts.
        Activity landing = Robolectric.buildActivity(LandingPage.class, launch).setup().get();

        Activity welcome = next(landing, AugustSetupOnboardingActivity.class);
        // The welcome texts must all be on screen before its sign-in button is touched.
        SettingsTestSupport.assertShows(welcome.getWindow().getDecorView(), R.string.welcome, R.string.welcome_sign_in, R.string.welcome_create_account);
        tap(welcome.getWindow(), welcome.findViewById(R.id.welcome_sign_in));

        LoginActivity login = next(welcome, LoginActivity.class);
        SettingsTestSupport.assertShows(login.getWindow().getDecorView(), R.string.login_sign_in, R.string.use_email_instead, R.string.submit);
        // This switches the sign-in field to email, and the switch's label then offers the phone
        // number instead.
        tap(login.getWindow(), login.binding.loginSwitchCredential);
        assertEquals(login.getString(R.string.use_phone_number_instead), login.binding.loginSwitchCredential.getText().toString());
        // A touch, not a call to requestFocus, so the field must be reachable and take focus as it
        // does for a finger.
        tap(login.getWindow(), login.binding.loginEmailInner);
        assertTrue(login.binding.loginEmailInner.hasFocus());
        login.binding.loginEmailInner.setText("olivia@example.com"); // read on submit
        tap(login.getWindow(), login.binding.loginPasswordField);
        assertTrue(login.binding.loginPasswordField.hasFocus());
        login.binding.loginPasswordField.setText("olivia-pass");
        tap(login.getWindow(), login.binding.loginSubmitButtonContainer);

        // A new phone: the email proves the user with a code.
        CredentialValidateActivity validate = next(login, CredentialValidateActivity.class);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the code is sent 100 ms after the screen opens
        SettingsTestSupport.assertShows(validate.getWindow().getDecorView(), R.string.credential_validate_message, R.string.didnt_receive_code);
        assertEquals("olivia@example.com", validate.credentialField.getText().toString());
        SettingsTestSupport.waitFor(() -> app.server.getData().has("validations") && app.server.getData().getAsJsonObject("validations").has("email:olivia@example.com"));
        tap(validate.getWindow(), validate.pinView);
        // The code is typed into the pin view, which submits it once it is complete.
        SettingsTestSupport.type(validate.pinView, app.server.getData().getAsJsonObject("validations").get("email:olivia@example.com").getAsString());

        // The first start after a login syncs the account, then lands on the houses and asks for the licence's approval.
        Activity first = next(validate, KeychainActivity.class);
        // next follows each start in turn: the first houses screen opens the setup, the setup
        // opens the landing page again, and that one opens the houses screen the walk keeps.
        Activity setup = next(first, FirstTimeSetupActivity.class);
        Activity again = next(setup, LandingPage.class);
        KeychainActivity keychain = next(again, KeychainActivity.class);
        // The list is filled asynchronously, so its rows are awaited before they are read or
        // touched.
        SettingsTestSupport.waitFor(() -> keychain.recyclerView.getChildCount() > 0);
        SettingsTestSupport.settle(); // the answer to the licence check
        // The result is ignored, because the licence screen may or may not have been asked for by
        // now.
        agreeIfAsked(keychain);
        assertTrue(SettingsTestSupport.texts(keychain.recyclerView).contains("Home"));
        // The first row is the house named Home checked just above.
        tap(keychain.getWindow(), keychain.recyclerView.getChildAt(0));

        HouseActivity house = next(keychain, HouseActivity.class);
        // The bottom tabs exist only after the house screen sets tabsInitialized, so no tab is
        // touched before that.
        SettingsTestSupport.waitFor(() -> house.tabsInitialized);
        assertEquals("Home", house.houseNameView.getText().toString());
        int[] tabs = {HouseActivity.Tabs.ACTIVITY, HouseActivity.Tabs.INVITE, HouseActivity.Tabs.SETTINGS, HouseActivity.Tabs.LOCK};
        for (int tab : tabs) {
            // Each tab is reached by touch at its place in the bottom bar, and the loop moves on
            // only once that tab is selected, ending on the lock tab.
            tap(house.getWindow(), house.bottomNavigationView.findViewById(tab));
            SettingsTestSupport.waitFor(() -> house.bottomNavigationView.getSelectedItemId() == tab);
        }
        // The drawer is opened through its button, not by calling openDrawer.
        tap(house.getWindow(), house.findViewById(R.id.house_activity_drawer_button_container));
        // The drawer slides in frame by frame as the screen is drawn.
        View screen = house.getWindow().getDecorView();
        // A bitmap the size of the screen is only a surface to draw on; its pixels are not
        // checked.
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        SettingsTestSupport.waitFor(() -> {
            screen.draw(frame);
            return house.drawerLayout.isDrawerOpen(Gravity.START);
        });
        // The first header view of the navigation drawer holds the name of the signed-in user.
        TextView user = house.navigationView.getHeaderView(0).findViewById(R.id.keydraw_header_username);
        // The name is filled in after the drawer opens, so the test waits until it is not empty.
        SettingsTestSupport.waitFor(() -> user.getText().length() > 0);
        assertEquals("Olivia Owner", user.getText().toString());
    }
}
