/*
 * Shows the guest list for one house, whose ID comes from the fragment arguments. onViewCreated
 * creates a single-thread executor and scheduler, gets an activity-scoped HouseViewModel and
 * observes its house LiveData. Each house emission that carries data stores the house, sets up
 * pull-to-refresh and rebuilds the adapter's user data on that scheduler. Pull-to-refresh runs a
 * house sync and then a view model resync. Every invite or user screen is started with request
 * code 1001, so returning from any of them also triggers a resync.
 */
package com.bradalia.luna.ui.main.house;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradalia.luna.R;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.credential.CredentialType;
import com.bradalia.luna.model.livedata.Resource;
import com.bradalia.luna.model.livedata.Status;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.settings.InvitePersonToLockActivity;
import com.bradalia.luna.ui.settings.accessManagement.AccessManagementActivityV2;
import com.bradalia.luna.ui.settings.credentials.RegisterCredentialForUserActivity;
import com.bradalia.luna.ui.settings.entrycode.CreatePinUserActivity;
import com.bradalia.luna.ui.widgets.UserRecyclerAdapter;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.rx.Rx;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GuestListFragment extends BaseFragment implements GuestListInterface {

    public final Observer<Resource<House>> houseObserver = this::onHouseChanged;
    public static final Logger logger = LoggerFactory.getLogger(GuestListFragment.class);

    /**
     * Header text, switched to the doorbell-users label when the house has doorbells but no locks.
     */
    @BindView(R.id.cell_title_textview)
    public TextView cellTitle;

    @BindView(R.id.guest_list_recycler)
    public RecyclerView guestRecyclerView;
    @BindView(R.id.guest_list_swipe_refresh_layout)
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Latest house from the view model, null until the first emission with data; refreshHouse,
     * updateUserList and onUser read it without a check.
     */
    public House house;
    /**
     * Read in onCreate and left null when the arguments or the key are missing; it is then handed
     * to the view model factory as is.
     */
    public String houseId;
    public UserRecyclerAdapter adapter;
    /**
     * Created in onViewCreated and shut down in onDestroyView; scheduler wraps it, so list
     * rebuilds run one at a time off the main thread, in submission order.
     */
    public ExecutorService executor;
    public Scheduler scheduler;
    public HouseViewModel viewModel;

    public GuestListFragment() {
        super();
    }

    /**
     * Stores the ID under the same key that onCreate reads back; the bundle is sized for that
     * single entry.
     */
    public static GuestListFragment newInstance(@NonNull String houseId) {
        GuestListFragment fragment = new GuestListFragment();
        Bundle argz = new Bundle(1);
        argz.putString("com.bradalia.house_extras_key", houseId);
        fragment.setArguments(argz);
        return fragment;
    }


    /**
     * Success path of refreshHouse: the Boolean sync result is ignored, and any successful sync is
     * followed by a view model resync.
     */
    private void resyncHouseAfterSync(Boolean result) throws Exception {
        viewModel.resyncHouse();
    }

    public static void onUserCellClick(User user) throws Exception {
        // Do Nothing
    }

    private void showError() {
        Toast.makeText(getActivity(), R.string.error_something_went_wrong, Toast.LENGTH_SHORT).show();
    }


    /**
     * Error path of refreshHouse: the spinner is stopped here because no house emission follows a
     * failed sync, and the toast is posted through the activity's UI thread.
     */
    private void onSyncFailed(Throwable ex) throws Exception {
        logger.debug("Failed to update the guest list.");
        swipeRefreshLayout.setRefreshing(false);
        AugustUtils.runOnUiThread(getActivity(), () -> this.showError());
    }

    /**
     * Each dialog option starts its screen with request code 1001, which onActivityResult turns
     * into a resync, and then dismisses the chooser; the clicked view is not used.
     */
    private void startRfidRegistration(UserRecyclerAdapter.GuestItem item, AlertDialog dialog, View v) {
        startActivityForResult(RegisterCredentialForUserActivity.Companion.getIntent(getContext(), item.houseID, CredentialType.RF), 1001);
        dialog.dismiss();
    }

    public static void cancelDialog(DialogInterface d, int w) {
        d.cancel();
    }

    /**
     * Same screen and extra as the no-options branch of invite, reached here from the dialog's
     * full-access button.
     */
    private void startFullAccessInvite(UserRecyclerAdapter.GuestItem item, AlertDialog dialog, View button) {
        Intent intent = new Intent(getContext(), InvitePersonToLockActivity.class);
        intent.putExtra("com.bradalia.house_extras_key", item.houseID);
        startActivityForResult(intent, 1001);
        dialog.dismiss();
    }

    private void startEntryCodeInvite(UserRecyclerAdapter.GuestItem item, AlertDialog dialog, View btn) {
        startActivityForResult(CreatePinUserActivity.getIntent(getContext(), item.houseID), 1001);
        dialog.dismiss();
    }

    private void startFingerprintRegistration(UserRecyclerAdapter.GuestItem item, AlertDialog dialog, View btn) {
        startActivityForResult(RegisterCredentialForUserActivity.Companion.getIntent(getContext(), item.houseID, CredentialType.FINGER), 1001);
        dialog.dismiss();
    }

    /**
     * Runs on each LiveData emission. The spinner is stopped for every status, only a resource
     * carrying data replaces house and rebuilds the list, and an error status is logged even when
     * stale data came with it.
     */
    private void onHouseChanged(Resource<House> resource) {
        swipeRefreshLayout.setRefreshing(false);
        if (resource.data != null) {
            house = resource.data;
            if (house.hasDoorbells() && !house.hasLocks()) {
                cellTitle.setText(R.string.doorbell_users);
            }
            swipeRefreshLayout.setOnRefreshListener(this::refreshHouse);
            // The click subscription lasts until ON_DESTROY, longer than the ON_STOP and ON_PAUSE
            // scopes used for list rebuilds and syncs.
            adapter.observeUserCellClick()
                    .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                    .subscribe(GuestListFragment::onUserCellClick);
            updateUserListAsync();
        }

        if (resource.status == Status.ERROR) {
            logger.error(resource.message);
        }
    }

    /**
     * Thread factory for the executor; the fixed name marks its single worker thread.
     */
    public static Thread newUpdateThread(Runnable r) {
        return new Thread(r, "usr-glf-update");
    }

    /**
     * Runs on the executor thread and reads house, so it must not be scheduled before
     * onHouseChanged has set it.
     */
    private void updateUserList() throws Exception {
        UserRecyclerAdapter.Util.applyUserData(getResources(), adapter, house.houseLocks(), house.houseDoorbells(), house.getHouseID());
    }

    /**
     * Builds the list off the main thread and ignores completion; errors go to the shared default
     * handler, and the work is disposed at ON_STOP.
     */
    public final void updateUserListAsync() {
        Completable.fromAction(this::updateUserList)
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_STOP))
                .subscribe(Functions.EMPTY_ACTION, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
    }

    /**
     * The spinner is shown before syncing; failure clears it in onSyncFailed, while success leaves
     * it to the next house emission. The subscription is disposed at ON_PAUSE, so leaving mid-sync
     * drops the result.
     */
    public final void refreshHouse() {
        swipeRefreshLayout.setRefreshing(true);
        DatabaseSyncService.performHouseSync(getActivity(), house.getHouseID())
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_PAUSE))
                .subscribe(this::resyncHouseAfterSync, this::onSyncFailed);
    }

    /**
     * If any of PIN, RFID or fingerprint is allowed, a chooser shows full access plus only the
     * allowed options; if none is, the full-access invite screen opens directly. Example:
     * canInvitePIN true and the other two false shows full access and entry code, with RFID and
     * fingerprint set to GONE.
     */
    @Override
    public void invite(UserRecyclerAdapter.GuestItem item) {
        if (item.canInvitePIN || item.canInviteRFID || item.canInviteFingerprint) {
            // Inflated without a parent because the dialog supplies the container through setView.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_invite, null);
            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setView(view)
                    .setNeutralButton(R.string.all_cancel, GuestListFragment::cancelDialog)
                    .create();

            // Full access gets no visibility change in this branch; only the three buttons below
            // follow the item's flags.
            view.findViewById(R.id.full_access_material_button).setOnClickListener(v -> startFullAccessInvite(item, dialog, v));

            View entCode = view.findViewById(R.id.entry_code_material_button);
            entCode.setVisibility(item.canInvitePIN ? View.VISIBLE : View.GONE);
            entCode.setOnClickListener(v -> startEntryCodeInvite(item, dialog, v));

            View rfid = view.findViewById(R.id.rfid_material_button);
            rfid.setVisibility(item.canInviteRFID ? View.VISIBLE : View.GONE);
            rfid.setOnClickListener(v -> startRfidRegistration(item, dialog, v));

            View fingerprint = view.findViewById(R.id.fingerprint_material_button);
            fingerprint.setVisibility(item.canInviteFingerprint ? View.VISIBLE : View.GONE);
            fingerprint.setOnClickListener(v -> startFingerprintRegistration(item, dialog, v));

            dialog.show();
        } else {
            Intent intent = new Intent(getContext(), InvitePersonToLockActivity.class);
            intent.putExtra("com.bradalia.house_extras_key", item.houseID);
            startActivityForResult(intent, 1001);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every screen this fragment starts uses 1001, so any return, whatever resultCode is,
        // shows the spinner and resyncs the house.
        if (requestCode == 1001) {
            swipeRefreshLayout.setRefreshing(true);
            viewModel.resyncHouse();
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments or ID are only logged; creation goes on with houseId null.
        Bundle argz = getArguments();
        if (argz == null) {
            logger.error("Missing arguments for Guest List fragment");
            return;
        }
        houseId = argz.getString("com.bradalia.house_extras_key", null);
        if (houseId == null) {
            logger.error("Missing house ID for Guest List fragment");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The bound fields are set from this root before it is returned, so they are ready by
        // onViewCreated.
        View root = inflater.inflate(R.layout.fragment_guest_list, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        // shutdownNow interrupts a running list rebuild before the views it writes to go away; the
        // next onViewCreated makes a fresh executor.
        executor.shutdownNow();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // adapter stays null if the view was never created.
        if (adapter != null) {
            adapter.dismissDialog();
        }
        super.onPause();
    }

    @Override
    public void onUser(String uuid) {
        // Opens access management for the chosen user in the loaded house, so house must already
        // be set.
        startActivityForResult(AccessManagementActivityV2.createIntent(requireContext(), house.getHouseID(), uuid), 1001);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created per view lifetime to pair with the shutdown in onDestroyView.
        executor = Executors.newSingleThreadExecutor(GuestListFragment::newUpdateThread);
        scheduler = Schedulers.from(executor);

        // Scoped to the activity, so other fragments of that activity share this view model and
        // its house data.
        viewModel = new ViewModelProvider(requireActivity(), new HouseViewModel.HouseFactory(houseId)).get(HouseViewModel.class);
        // Delivery follows the view lifecycle, so onHouseChanged runs only while the bound views
        // exist and not before the view is STARTED, by which time adapter below is set.
        viewModel.getHouseLiveData().observe(getViewLifecycleOwner(), houseObserver);

        adapter = new UserRecyclerAdapter(this, User.currentUser().getAugLocale(), true, true, true, false);
        guestRecyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen rows bound, so scrolling back does not rebind them.
        guestRecyclerView.setItemViewCacheSize(20);
        guestRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        guestRecyclerView.setAdapter(adapter);
    }
}
