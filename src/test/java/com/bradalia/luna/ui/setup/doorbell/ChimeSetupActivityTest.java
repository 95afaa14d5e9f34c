package com.bradalia.luna.ui.setup.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.model.Chime;
import com.bradalia.luna.model.repository.ChimeRepository;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.setup.barcode.ScanBarcodeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import rx_activity_result2.HolderActivity;

/** The chime's setup: the chime's serial is scanned, the user names it, and it is added to the doorbell at the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class ChimeSetupActivityTest {
    private final SettingsTestSupport app = new SettingsTestSupport("u-olivia");

    @After
    public void close() {
        app.close();
    }

    /** Opens the setup as the doorbell setup flow does, scans the serial and names the chime "Hall"; gives the screen. */
    private Activity nameChime(String serial) throws Exception {
        // A doorbell that takes a chime.
        app.data("doorbells", "d-front").getAsJsonObject("capabilities").addProperty("supportsAugustChime", true);
        app.sync();
        // As the doorbell setup flow opens it, with the doorbell and no serial yet.
        Activity screen = Robolectric.buildActivity(ChimeSetupActivity.class,
                ChimeSetupActivity.createIntent(Luna.getApp(), "d-front", null)).setup().get();
        screen.findViewById(R.id.chime_setup_positive).performClick();

        // The serial comes from the barcode scanner (its own test covers it), through the result holder.
        Intent held = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(HolderActivity.class.getName(), held.getComponent().getClassName());
        Activity holder = Robolectric.buildActivity(HolderActivity.class, held).setup().get();
        Intent scan = Shadows.shadowOf(holder).getNextStartedActivity();
        assertEquals(ScanBarcodeActivity.class.getName(), scan.getComponent().getClassName());
        Shadows.shadowOf(holder).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("com.bradalia.luna.ui.setup.barcode::result", serial));

        // The plug-in instructions, then the name.
        TextView button = screen.findViewById(R.id.chime_setup_positive);
        SettingsTestSupport.waitFor(() -> button.getText().toString().equals(screen.getString(R.string.chime_setup_intro_positive)));
        screen.findViewById(R.id.chime_setup_positive).performClick();
        SettingsTestSupport.waitFor(() -> screen.findViewById(R.id.chime_name_input_inner) != null);
        SettingsTestSupport.assertShows(screen.findViewById(android.R.id.content), R.string.chimeName, R.string.chime_name_positive);
        ((TextView) screen.findViewById(R.id.chime_name_input_inner)).setText("Hall");
        screen.findViewById(R.id.chime_name_positive).performClick();
        return screen;
    }

    @Test
    public void namedChimeIsAddedToTheDoorbell() throws Exception {
        Activity screen = nameChime("W1HALL0001");
        TextView button = screen.findViewById(R.id.chime_setup_positive);
        SettingsTestSupport.waitFor(() -> button.getText().toString().equals(screen.getString(R.string.chime_setup_pairing_success_positive)));
        // The progress message went with its progress.
        assertFalse(SettingsTestSupport.texts(screen.findViewById(android.R.id.content)).contains(screen.getString(R.string.progress_verifying_install)));
        JsonArray chimes = app.data("doorbells", "d-front").getAsJsonArray("chimes");
        assertEquals(1, chimes.size());
        JsonObject chime = chimes.get(0).getAsJsonObject();
        assertEquals("Hall", chime.get("name").getAsString());
        assertTrue(chime.toString().contains("W1HALL0001"));
        // The house sync after the add stores it in the app, of the model the server knows for its serial.
        assertEquals(Chime.ChimeType.NIX_1, new ChimeRepository().chimeFromDB(chime.get("chimeID").getAsString()).getChimeType());
    }

    /** The server refuses the chime, also when asked again from the prompt: the setup ends as failed for its caller. */
    @Test
    public void refusedChimeEndsTheSetup() throws Exception {
        Activity screen = nameChime("Z1HALL0001"); // a serial of a model the server does not know
        TextView button = screen.findViewById(R.id.chime_setup_positive);
        SettingsTestSupport.waitFor(() -> button.getText().toString().equals(screen.getString(R.string.chime_setup_steal_positive)));
        button.performClick();

        SettingsTestSupport.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(screen).getResultCode());
        assertEquals(0, app.data("doorbells", "d-front").getAsJsonArray("chimes").size());
    }
}
