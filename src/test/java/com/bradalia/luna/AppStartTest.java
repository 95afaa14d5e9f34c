/*
 * Starts the app the way the launcher does and follows a new user from LandingPage to
 * AugustSetupOnboardingActivity. The landing activity's intent is checked, and the app must reach
 * full initialisation before the next started activity is read. The onboarding activity is made
 * visible, and the main looper is pumped until the SSL dialog fragment appears. Visible texts of
 * the screen and of the dialog are then compared with string resources. Finally the screen, a
 * dimming layer and the centred dialog are drawn into one bitmap, which is saved as a PNG.
 */
package com.bradalia.luna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.bradalia.luna.ui.firstRun.onboarding.AugustSetupOnboardingActivity;
import com.bradalia.luna.ui.startup.LandingPage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The start: Luna is created, the launcher routes a new user to the onboarding, which shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    /**
     * Fragment tag under which the certificate dialog is looked up in the onboarding's fragment
     * manager.
     */
    static final String SSL_DIALOG = "BaseActivityViewHelper.SSLDialog";

    /**
     * Walks the view tree depth first; an invisible or gone view is skipped together with all its
     * children, and only TextViews with non-empty text are collected.
     */
    static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test public void newUserSeesOnboarding() throws Exception {
        Luna app = Luna.getApp();
        Intent tap = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LandingPage.class.getName(), tap.getComponent().getClassName());
        Activity landing = Robolectric.buildActivity(LandingPage.class, tap).setup().get();
        // Runs the work the start posted to the main looper, so the init level and the started
        // activity below are final.
        ShadowLooper.idleMainLooper();
        assertEquals(Luna.InitLevel.FULL, app.getCurrentInitLevel());
        // The intent LandingPage started is reused to build the onboarding activity, so it gets
        // the same extras.
        Intent next = Shadows.shadowOf(landing).getNextStartedActivity();
        assertEquals(AugustSetupOnboardingActivity.class.getName(), next.getComponent().getClassName());

        Activity onboarding = Robolectric.buildActivity(AugustSetupOnboardingActivity.class, next).setup().visible().get();
        // The dialog checks run on a background dispatcher and post their step to the main looper.
        FragmentManager fm = ((FragmentActivity) onboarding).getSupportFragmentManager();
        // At most 100 rounds of 50 ms, about five seconds; the sleep gives the background
        // dispatcher time to post its step. The loop ends early once the fragment exists, and a
        // timeout is caught only by the assertion below.
        for (int i = 0; i < 100 && fm.findFragmentByTag(SSL_DIALOG) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        View root = onboarding.getWindow().getDecorView();
        List<String> shown = new ArrayList<>();
        texts(root, shown);
        System.out.println("SCREEN " + onboarding.getClass().getSimpleName() + ": " + shown);
        assertTrue(shown.contains(onboarding.getString(R.string.welcome_sign_in)));
        // The clock is past the certificate's expiry, so the expiry dialog covers the onboarding.
        DialogFragment ssl = (DialogFragment) fm.findFragmentByTag(SSL_DIALOG);
        assertTrue(ssl != null && ssl.getDialog().isShowing());
        View dialog = ssl.getDialog().getWindow().getDecorView();
        List<String> dialogText = new ArrayList<>();
        texts(dialog, dialogText);
        System.out.println("DIALOG " + dialogText);
        assertTrue(dialogText.contains(onboarding.getString(R.string.ssl_public_key_expired)));

        // Sized from the decor view, which has been laid out because the activity was made
        // visible.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        root.draw(canvas);
        // Black with alpha 0x99 (153 of 255) dims the screen beneath the dialog.
        canvas.drawColor(0x99000000);
        // Centres the dialog: with a 1080-pixel-wide root and a 900-pixel-wide dialog, the x
        // offset is (1080 - 900) / 2 = 90.
        canvas.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
        dialog.draw(canvas);
        // Written into the build directory, beside test-classes.
        File png = new File(new File(getClass().getResource("/robolectric.properties").toURI()).getParentFile().getParentFile(), "app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // compress returns false if the image could not be written; PNG is lossless, so the
            // quality value of 100 has no effect.
            assertTrue(shot.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("SCREENSHOT " + png.getAbsolutePath());
    }
}
