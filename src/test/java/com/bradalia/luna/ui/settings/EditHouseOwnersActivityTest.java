/*
 * Robolectric test for the house owners screen. It opens the screen for house h-home, waits for
 * the member list, checks that a member's picture, name and check mark are laid out apart, then
 * taps that member. It waits until the server's lock data lists u-gary as a superuser. rowOf finds
 * a member's row by the text it shows.
 */
package com.bradalia.luna.ui.settings;


import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class EditHouseOwnersActivityTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own support object,
     * closed in close().
     */
    private final SettingsTestSupport app = new SettingsTestSupport("u-olivia");

    @After
    public void close() {
        app.close();
    }

    /** The list row that shows the name. */
    static View rowOf(View v, String name) {
        // Searches depth-first for a TextView whose text equals the name exactly. From there it
        // climbs parents up to the view directly under the RecyclerView, which is the row. It
        // returns the first match in child order, or null if none is found.
        if (v instanceof TextView && name.contentEquals(((TextView) v).getText())) {
            while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
            return v;
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = rowOf(((ViewGroup) v).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void tappingAMemberMakesThemAnOwner() throws Exception {
        EditHouseOwnersActivity screen = Robolectric.buildActivity(EditHouseOwnersActivity.class,
                new Intent().putExtra("com.bradalia.house_extras_key", "h-home")).setup().visible().get();
        View root = screen.getWindow().getDecorView();
        // The member list fills in asynchronously, so the test polls until Gary's row exists.
        SettingsTestSupport.waitFor(() -> rowOf(root, "Gary Guest") != null);
        SettingsTestSupport.assertShows(root, R.string.edit_owners_action_bar_title);
        View gary = rowOf(root, "Gary Guest");
        SettingsTestSupport.assertApart(gary.findViewById(R.id.cell_edit_house_user_pic), gary.findViewById(R.id.cell_edit_house_user_name), gary.findViewById(R.id.cell_edit_house_check));
        gary.performClick();
        // The tap reaches the server, so the test polls the lock's users map until u-gary's
        // UserType becomes "superuser".
        SettingsTestSupport.waitFor(() -> "superuser".equals(app.data("locks", "l-front").getAsJsonObject("users")
                .getAsJsonObject("u-gary").get("UserType").getAsString()));
    }
}
