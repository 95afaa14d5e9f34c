/*
 * Robolectric tests of the user settings screen: a rename, the floating menu's way to the password
 * screen, a profile picture from a file, a content provider or the camera, and signing out. Each
 * picture test taps the picture, picks a source and answers the intent started for a result
 * through receiveResult with the same small PNG. It then uses uploaded() to wait for the server's
 * image URL and the screen to settle. Sign-out is checked through the onboarding intent, the
 * current user and the stored access token.
 */
package com.bradalia.luna.ui.settings.user.userSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.provider.MediaStore;
import android.widget.EditText;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.model.User;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.ui.firstRun.onboarding.AugustSetupOnboardingActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.settings.user.ChangePasswordActivity;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Base64;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class UserSettingsActivityTest {
    private final SettingsTestSupport app = new SettingsTestSupport("u-olivia");

    @After
    public void close() {
        app.close();
    }

    @Test
    public void renameReachesTheServerAndShows() throws Exception {
        UserSettingsActivity screen = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        // The user's full name from the server's data shows on opening.
        assertTrue(SettingsTestSupport.texts(screen.getWindow().getDecorView()).contains("Olivia Owner"));
        SettingsTestSupport.assertShows(screen.findViewById(android.R.id.content), R.string.user_settings_remove_user_container_account, R.string.user_settings_signout);

        screen.findViewById(R.id.user_settings_name).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.user_name_first_name_field)).setText("Liv");
        ((EditText) dialog.getCustomView().findViewById(R.id.user_name_last_name_field)).setText("Stone");
        // Both name fields are sent with the one positive click.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        // Read once; the wait re-reads its fields, so the server's update must show through this
        // object.
        JsonObject olivia = app.data("users", "u-olivia");
        SettingsTestSupport.waitFor(() -> "Stone".equals(olivia.get("LastName").getAsString()));
        assertEquals("Liv", olivia.get("FirstName").getAsString());
        // First and last names appear joined by a space on screen.
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(screen.getWindow().getDecorView()).contains("Liv Stone"));

        // The floating menu's first action is labelled for the password change and its expanded
        // button for dismissing.
        SettingsTestSupport.assertShows(screen.findViewById(R.id.fab_menu_action_1), R.string.change_pass_action_bar_title);
        SettingsTestSupport.assertShows(screen.findViewById(R.id.fab_menu_fab_expanded), R.string.dismiss);
        screen.findViewById(R.id.fab_menu_action_1).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the picture, picks the source, and returns what the app started for it (past the expiry check's onboarding). */
    private static Intent pictureFrom(UserSettingsActivity screen, int source, String action) {
        // Granted up front, so no permission request comes between the tap and the intent the
        // chosen source starts.
        Shadows.shadowOf(Luna.getApp()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        screen.findViewById(R.id.user_settings_user_picture).performClick();
        ShadowLooper.idleMainLooper();
        // Clicks the row of the source dialog whose text is the given string.
        SettingsTestSupport.click(((MaterialDialog) ShadowDialog.getLatestDialog()).getView(), screen.getString(source));
        ShadowLooper.idleMainLooper();
        Intent started;
        // Takes intents started for a result until one has the wanted action, passing over others
        // such as the expiry check's; an empty queue yields null and the loop throws.
        do started = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        while (!action.equals(started.getAction()));
        return started;
    }

    /**
     * An 8 by 8 ARGB_8888 bitmap as PNG; PNG ignores the quality argument, and each test encodes
     * it again to compare, expecting the same bytes.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The picture the server keeps for the user once it has the upload; the screen and the user show it. */
    private String uploaded(UserSettingsActivity screen) throws InterruptedException {
        JsonObject olivia = app.data("users", "u-olivia");
        // The server's user gains imageInfo once the upload arrives; its original URL is what the
        // checks compare.
        SettingsTestSupport.waitFor(() -> olivia.has("imageInfo"));
        String url = olivia.getAsJsonObject("imageInfo").getAsJsonObject("original").get("url").getAsString();
        // The current user's picture must then match it and the screen's progress dialog be
        // closed.
        SettingsTestSupport.waitFor(() -> url.equals(User.currentUser().getPictureUrl()) && !screen.progressDialog.isShowing());
        return url;
    }

    @Test
    public void galleryPictureIsUploadedAndShown() throws Exception {
        UserSettingsActivity screen = Robolectric.buildActivity(UserSettingsActivity.class).setup().visible().get();
        File picture = File.createTempFile("olivia", ".png");
        // Served to the screen as a file URI in the result.
        Files.write(picture.toPath(), png());
        Intent pick = pictureFrom(screen, R.string.choose_picture, Intent.ACTION_GET_CONTENT);
        Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The URL's data ends with the base64 of the same PNG, so the bytes went up unchanged.
        assertTrue(uploaded(screen).endsWith(";base64," + Base64.getEncoder().encodeToString(png())));
    }

    /** A photos app's pictures, named by its provider with their album folder. */
    public static class PhotosProvider extends ContentProvider {
        /**
         * Set by the test before the provider is used; openFile reads it.
         */
        static File picture;

        @Override public boolean onCreate() { return true; }
        /**
         * One row whatever is asked, a display name that carries a folder before the file name.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"Camera/IMG_0001.png"});
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Read-only descriptor on the test's file for any URI.
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * Every URI is reported as a PNG image.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Writes are not supported: insert gives null, delete and update report no rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pictureFromAPhotosAppIsUploaded() throws Exception {
        PhotosProvider.picture = File.createTempFile("olivia", ".png");
        Files.write(PhotosProvider.picture.toPath(), png());
        // Registers the provider under the authority the result URI below names.
        Robolectric.setupContentProvider(PhotosProvider.class, "com.example.photos");
        UserSettingsActivity screen = Robolectric.buildActivity(UserSettingsActivity.class).setup().visible().get();
        Intent pick = pictureFrom(screen, R.string.choose_picture, Intent.ACTION_GET_CONTENT);
        Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.photos/pictures/1")));
        assertTrue(uploaded(screen).endsWith(";base64," + Base64.getEncoder().encodeToString(png())));
    }

    @Test
    public void cameraPictureIsUploaded() throws Exception {
        // A resolver for ACTION_IMAGE_CAPTURE, so the app finds an activity to capture with.
        Shadows.shadowOf(Luna.getApp().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera());
        // As on a device, the public folders lie in the external storage (Robolectric puts them apart).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        UserSettingsActivity screen = Robolectric.buildActivity(UserSettingsActivity.class).setup().visible().get();
        // The capture intent carries the output URI under EXTRA_OUTPUT, read back below.
        Intent capture = pictureFrom(screen, R.string.take_picture, MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the photo where the app asked, through the app's file provider.
        try (OutputStream out = screen.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class))) {
            // The PNG is written where a camera would put its photo.
            out.write(png());
        }
        // No data intent: the photo is only at the output URI.
        Shadows.shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(uploaded(screen).endsWith(";base64," + Base64.getEncoder().encodeToString(png())));
    }

    /**
     * Only package and activity names are filled in, enough for the intent to resolve.
     */
    private static ResolveInfo camera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        return camera;
    }

    @Test
    public void signOutClearsTheSessionAndOpensTheOnboarding() throws Exception {
        UserSettingsActivity screen = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        screen.findViewById(R.id.user_settings_signout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        // Confirming finishes the screen at once, without a wait.
        assertTrue(screen.isFinishing());
        Intent onboarding;
        // Reads started onboarding intents until one lacks CLEAR_CURRENT_USER.
        do onboarding = SettingsTestSupport.started(screen, AugustSetupOnboardingActivity.class);
        while (onboarding.hasExtra(AugustSetupOnboardingActivity.CLEAR_CURRENT_USER)); // the expiry check's
        // That one clears the task.
        assertTrue((onboarding.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(User.currentUser());
        LunaConfig.instance = null; // as the next start reads it back
        // The token, read back from a fresh config, is gone.
        assertNull(LunaConfig.getConfig().getAccessToken());
    }
}
