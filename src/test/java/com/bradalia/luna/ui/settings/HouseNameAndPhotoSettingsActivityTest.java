/*
 * Robolectric tests for the house name and photo screen of house h-home. One renames the house
 * through the name dialog, saves, and waits until the server stores the new name and the screen
 * sets RESULT_OK. The other makes a small PNG, feeds it back as the result of the gallery pick,
 * and checks that the server's image URL ends with that file's exact bytes in Base64. Both tests
 * start from open(), which waits until the house name is loaded.
 */
package com.bradalia.luna.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class HouseNameAndPhotoSettingsActivityTest {
    /**
     * Each test instance gets its own support object, closed in close().
     */
    private final SettingsTestSupport app = new SettingsTestSupport("u-olivia");

    @After
    public void close() {
        app.close();
    }

    private HouseNameAndPhotoSettingsActivity open() throws Exception {
        // The screen reads the house id from this extra.
        Intent intent = new Intent().putExtra("com.bradalia.house_extras_key", "h-home");
        HouseNameAndPhotoSettingsActivity screen = Robolectric.buildActivity(HouseNameAndPhotoSettingsActivity.class, intent).setup().get();
        // The screen loads the house asynchronously; seeing "Home" shows the data has arrived.
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(screen.getWindow().getDecorView()).contains("Home"));
        SettingsTestSupport.assertShows(screen.findViewById(android.R.id.content), R.string.house_settings_action_bar_title);
        return screen;
    }

    @Test
    public void renameIsSavedOnTheServer() throws Exception {
        HouseNameAndPhotoSettingsActivity screen = open();
        View content = screen.findViewById(android.R.id.content);
        // Clicking the current name opens the rename dialog.
        SettingsTestSupport.click(content, "Home"); // the name's row
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.entry_field)).setText("Beach House");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper(); // ButterKnife takes one click per main-looper turn
        // The rename only reaches the server after Save is clicked.
        SettingsTestSupport.click(content, screen.getString(R.string.save));
        SettingsTestSupport.waitFor(() -> "Beach House".equals(app.data("houses", "h-home").get("houseName").getAsString()));
        // A successful save also sets the result code to RESULT_OK.
        SettingsTestSupport.waitFor(() -> Shadows.shadowOf(screen).getResultCode() == Activity.RESULT_OK);
    }

    @Test
    public void galleryPictureIsUploaded() throws Exception {
        HouseNameAndPhotoSettingsActivity screen = open();
        // Makes an 8 by 8 PNG in a temp file for the gallery to return.
        File picture = File.createTempFile("house", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Base64 of the exact file bytes, which the upload must carry unchanged.
        String sent = Base64.getEncoder().encodeToString(Files.readAllBytes(picture.toPath()));
        screen.pickImageFromGallery();
        // The pick goes through startActivityForResult with an ACTION_GET_CONTENT intent.
        Intent pick = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers the pick as the gallery would, with the temp file's URI as the chosen image.
        Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        SettingsTestSupport.waitFor(() -> app.data("houses", "h-home").has("imageInfo"));
        // The stored URL must end with ";base64," followed by the file's encoding, which shows the
        // bytes were sent as-is.
        assertTrue(app.data("houses", "h-home").getAsJsonObject("imageInfo").get("url").getAsString().endsWith(";base64," + sent));
    }
}
