/*
 * Hosts the navigation flow for creating an entry code in one house. The house id from the start
 * intent is loaded from the repository and handed, together with the owned locks that support
 * entry codes, to an activity-scoped view model. Back and up are intercepted: leaving from the
 * user-selection step asks for confirmation, and up at the graph's start closes the activity.
 * Background sync is switched off in onCreate and back on in onDestroy.
 */
package com.bradalia.luna.ui.settings.entrycode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.ble2.BackgroundSyncTask;
import com.bradalia.luna.commons.libextensions.ActionBarOnNavigatedListener;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.credential.Credential;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.viewmodel.ManageEntryCodeViewModel;
import com.google.android.material.appbar.AppBarLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class CreatePinUserActivity extends BaseActivity {
    @BindView(R.id.header_toolbar)
    public Toolbar toolbar;
    public NavController navController;

    @Inject
    public HouseRepository houseRepository;

    /** Returns correctly formatted start {@link Intent} for this activity. */
    public static Intent getIntent(Context context, String houseId) {
        // The extra key must match the one onCreate reads back.
        return new Intent(context, CreatePinUserActivity.class)
                .putExtra("com.bradalia.house_extras_key", houseId);
    }

    @Override
    public void onBackPressed() {
        // Only the user-selection step is guarded; any other destination goes straight back.
        if (navController.getCurrentDestination().getId() == R.id.createPin_selectUser) {
            // we're trying to leave adding a entry code to a lock, warn the user
            new MaterialDialog.Builder(this)
                    .title(R.string.noentry_code_created)
                    .content(R.string.not_created_entry_code_leave)
                    .positiveText(R.string.leave_text)
                    .negativeText(R.string.all_cancel)
                    .onPositive(this::onLeaveConfirmed)
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    private void onLeaveConfirmed(MaterialDialog dialog, DialogAction action) {
        // Calls the base implementation directly, skipping this class's override so the dialog
        // isn't shown a second time.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first because ButterKnife.bind and findNavController both look up
        // views in it, and injection must come before the repository is used below.
        setContentView(R.layout.activity_create_pin);
        Injector.get().inject(this);
        ButterKnife.bind(this);

        navController = Navigation.findNavController(this, R.id.create_pin_host_fragment);

        setSupportActionBar(toolbar);
        // Relies on the toolbar installed as the action bar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        navController.addOnDestinationChangedListener(
                new ActionBarOnNavigatedListener(this, (AppBarLayout) findViewById(R.id.actionbar)));

        String houseId = getIntent().getStringExtra("com.bradalia.house_extras_key");
        House selectedHouse = houseRepository.houseFromDB(houseId);
        ManageEntryCodeViewModel viewModel =
                ViewModelProviders.of(this).get(ManageEntryCodeViewModel.class);
        viewModel.setHouse(selectedHouse);

        List<Lock> locks = selectedHouse.ownedLocks();
        // Each supporting lock starts with a null credential. For example, three owned locks of
        // which two support codes give a two-entry map; the capacity is the full lock count.
        Map<Lock, Credential> entryCodes = new HashMap<>(locks.size());
        for (Lock l : locks) {
            if (l.supportsEntryCodes()) {
                entryCodes.put(l, null);
            }
        }

        viewModel.setEntryCodes(entryCodes);

        // Paired with re-enabling in onDestroy, so sync stays off for the activity's whole
        // lifetime.
        BackgroundSyncTask.setEnabled(false);
    }

    @Override
    public void onDestroy() {
        BackgroundSyncTask.setEnabled(true);

        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // At the start destination there is nothing to pop, so up finishes the activity with any
        // return transition. Elsewhere the nav stack is popped, falling back to the default up
        // behaviour.
        if (navController.getGraph().getStartDestination() == navController.getCurrentDestination().getId()) {
            supportFinishAfterTransition();
            return true;
        }

        return navController.navigateUp() || super.onSupportNavigateUp();
    }
}
