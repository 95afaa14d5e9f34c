/*
 * Hosts a schedule time picker fragment under a themed toolbar, and is started in its own task by
 * launch. onCreate colors the toolbar and status bar from the theme style config. It adds the
 * picker fragment only when no fragment with that tag exists yet, so a re-created activity reuses
 * the restored one. From onCreate to onDestroy the activity listens for back stack changes to show
 * the up arrow only while entries are stacked. Both the exit menu item and any call to finish end
 * the whole task through ActivityHelper instead of closing just this activity.
 */
package co.lorbemex.android.activity.incomingcall;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.lorbemex.android.R;
import co.lorbemex.android.app.ActivityHelper;
import co.lorbemex.android.app.call.scheduled.timepicker.ScheduleTimePickerFragment;
import co.lorbemex.android.clean.presentation.BaseActivity2;
import co.lorbemex.android.internal.ComponentProvider;

public class SupportScheduleActivity extends BaseActivity2 implements FragmentManager.OnBackStackChangedListener {

    /**
     * NEW_TASK lets a non-activity context start this screen; REORDER_TO_FRONT brings an instance
     * already in the task to the front instead of adding a second one.
     */
    public static void launch(@NonNull Context context) {
        Intent intent = new Intent(context, SupportScheduleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ujet_activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ComponentProvider.getThemeStyleConfig(this).primaryColor);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            String schedule = getString(R.string.ujet_common_support).toUpperCase();
            supportActionBar.setTitle(schedule);
        }

        // setStatusBarColor exists only from API 21, so older versions keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(
                    ComponentProvider.getThemeStyleConfig(SupportScheduleActivity.this).primaryDarkColor);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The tag lookup finds the fragment the manager restored after a configuration change,
        // which prevents a second picker being stacked on top of it.
        Fragment fragment = fragmentManager.findFragmentByTag("ScheduleTimePickerFragment");
        if (fragment == null) {
            fragment = ScheduleTimePickerFragment.newInstance();

            // Show the time picker
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container,
                            fragment,
                            "ScheduleTimePickerFragment")
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        }

        // Removed again in onDestroy so the fragment manager does not keep calling into a
        // destroyed activity.
        fragmentManager.addOnBackStackChangedListener(this);
    }

    @Override
    public void onDestroy() {
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ujet_menu_item_exit) {
            ActivityHelper.finishTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackStackChanged() {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // For example, one pushed entry gives a count of 1 and shows the arrow; popping back
            // to the root picker gives 0 and hides it.
            supportActionBar.setDisplayHomeAsUpEnabled(
                    getSupportFragmentManager().getBackStackEntryCount() > 0);
        }
    }

    /**
     * Any call to finish, whether from this class or the framework, closes the whole task rather
     * than only this screen.
     */
    @Override
    public void finish() {
        ActivityHelper.finishTask(this);
    }

}
