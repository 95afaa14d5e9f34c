/*
 * Tests the Nest settings that WorksWithIntegrationActivity shows for the Nest partner. Before
 * each test u-olivia gets a nest token and the server gets one Nest structure, ns-1; sync is then
 * called. The first test picks the first house in the dialog list. It checks that house h-home on
 * the server gets nestEnabled with StructureID ns-1 and that the screen shows Home. The second
 * test adds a second structure ns-2, already linked to h-home, and checks that the linked
 * structure fills the first field.
 */
package com.bradalia.luna.ui.setup.augustWorksWith;

import static com.bradalia.luna.ui.settings.SettingsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.model.augustaccess.AugustAccessPartner;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** An owner connected to Nest links the Nest home to an August house. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class NestSettingsFragmentTest {
    private final SettingsTestSupport olivia = SettingsTestSupport.beforeExpiry("u-olivia");

    @Before
    public void connectedToNest() {
        // With the nest token present, the screen is expected to open on the structure settings,
        // which the tests wait for directly.
        olivia.data("users", "u-olivia").add("tokens", JsonParser.parseString("[{\"type\": \"nest\", \"token\": \"nest-olivia\"}]"));
        // The structure's hostID ties it to u-olivia, and its name is what the single-house field
        // must show.
        olivia.server.getData().add("nestStructures", JsonParser.parseString(
                "{\"ns-1\": {\"hostID\": \"u-olivia\", \"structure_id\": \"ns-1\", \"name\": \"Olivia's Nest\", \"away\": \"home\"}}"));
        olivia.sync();
    }

    @After
    public void close() {
        olivia.close();
    }

    @Test
    public void ownerLinksTheNestHomeToAHouse() throws Exception {
        AugustAccessPartner nest = new Gson().fromJson("{\"_id\": \"579a5dfaf1a1227b4049a2b1\", \"name\": \"Nest\"}", AugustAccessPartner.class);
        WorksWithIntegrationActivity screen = Robolectric.buildActivity(WorksWithIntegrationActivity.class,
                WorksWithIntegrationActivity.createIntent(Luna.getApp(), nest, false)).setup().visible().get();
        // With one structure the screen fills the single-house name field, and the wait ends once
        // it shows the seeded structure name.
        waitFor(() -> screen.findViewById(R.id.nest_settings_single_house_name) != null
                && "Olivia's Nest".equals(((TextView) screen.findViewById(R.id.nest_settings_single_house_name)).getText().toString()));

        screen.findViewById(R.id.nest_settings_august_house_container).performClick();
        // The list of the owner's houses to link.
        RecyclerView houses = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MaterialDialog && ((MaterialDialog) d).getRecyclerView() != null)
                .map(d -> ((MaterialDialog) d).getRecyclerView()).reduce((a, b) -> b).get();
        waitFor(() -> houses.getChildCount() > 0);
        // Taps the first house, which must be h-home for the checks below to pass.
        houses.getChildAt(0).performClick();

        // Polls the server's house record until the link is stored; its StructureID must be the
        // only structure's id, ns-1.
        waitFor(() -> olivia.data("houses", "h-home").has("nestEnabled"));
        assertEquals("ns-1", olivia.data("houses", "h-home").getAsJsonObject("nestEnabled").get("StructureID").getAsString());
        TextView linked = screen.findViewById(R.id.nest_settings_august_house_field);
        // The field then shows the linked house's name.
        waitFor(() -> "Home".equals(linked.getText().toString()));
    }

    @Test
    public void ofTwoNestHomesTheLinkedOneComesFirst() throws Exception {
        // The cabin, linked to the house, comes first of the two in the order the app loads them.
        olivia.server.getData().getAsJsonObject("nestStructures").add("ns-2", JsonParser.parseString(
                "{\"hostID\": \"u-olivia\", \"structure_id\": \"ns-2\", \"name\": \"Cabin\", \"away\": \"home\"}"));
        // h-home is linked to ns-2 before the screen loads, so the screen starts with the cabin
        // already linked.
        olivia.data("houses", "h-home").add("nestEnabled", JsonParser.parseString("{\"StructureID\": \"ns-2\", \"StructureName\": \"Cabin\"}"));
        olivia.sync();
        AugustAccessPartner nest = new Gson().fromJson("{\"_id\": \"579a5dfaf1a1227b4049a2b1\", \"name\": \"Nest\"}", AugustAccessPartner.class);
        WorksWithIntegrationActivity screen = Robolectric.buildActivity(WorksWithIntegrationActivity.class,
                WorksWithIntegrationActivity.createIntent(Luna.getApp(), nest, false)).setup().visible().get();
        // With two structures the screen uses a first and a second field; waiting until the second
        // has text means both are filled.
        waitFor(() -> screen.findViewById(R.id.nest_settings_second_house_field) != null
                && !((TextView) screen.findViewById(R.id.nest_settings_second_house_field)).getText().toString().isEmpty());

        // Cabin, the linked structure, is in the first field even though ns-1 was seeded first,
        // and the August house field shows Home.
        assertEquals("Cabin", ((TextView) screen.findViewById(R.id.nest_settings_first_house_field)).getText().toString());
        assertEquals("Olivia's Nest", ((TextView) screen.findViewById(R.id.nest_settings_second_house_field)).getText().toString());
        assertEquals("Home", ((TextView) screen.findViewById(R.id.nest_settings_august_house_field)).getText().toString());
    }
}
