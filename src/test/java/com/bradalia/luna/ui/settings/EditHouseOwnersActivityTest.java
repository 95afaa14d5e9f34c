package com.bradalia.luna.ui.settings;


import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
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
    private final SettingsTestSupport app = new SettingsTestSupport("u-olivia");

    @After
    public void close() {
        app.close();
    }

    static View rowOf(View v, String name) {
        if (v instanceof TextView && name.contentEquals(((TextView) v).getText())) return (View) v.getParent();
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
        SettingsTestSupport.waitFor(() -> rowOf(root, "Gary Guest") != null);
        SettingsTestSupport.assertShows(root, R.string.edit_owners_action_bar_title);
        rowOf(root, "Gary Guest").performClick();
        SettingsTestSupport.waitFor(() -> "superuser".equals(app.data("locks", "l-front").getAsJsonObject("users")
                .getAsJsonObject("u-gary").get("UserType").getAsString()));
    }
}
