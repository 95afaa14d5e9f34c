/*
 * A fragment screen that links the user's Nest structures to August houses and pairs Nest cameras
 * with the locks and doorbells of the linked house. refreshData checks that the user owns a house
 * and loads the structures. The house tabs and selectStructure then focus one structure, and
 * loadNestCameras fetches cameras, keeps those of that structure and passes them to the adapter.
 * The adapter lists each lock or doorbell as a header with camera rows beneath it. Tapping a row
 * pairs or unpairs through AugustAPIClient, and most outcomes end in loadNestCameras(true) to
 * redraw from the server. structureIndex, nestStructures and nestCams are shared state read by
 * most callbacks.
 */
package com.bradalia.luna.ui.setup.augustWorksWith;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.ViewCollections;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.model.utility.Door;
import com.bradalia.luna.model.workswith.NestCam;
import com.bradalia.luna.model.workswith.NestStructure;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.adapters.StringListAdapter;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.Rx;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.HttpException;

public class NestSettingsFragment extends AbstractLockPairFragment {
    public static final Logger logger = LoggerFactory.getLogger(NestSettingsFragment.class);

    @BindView(R.id.nest_settings_house_picker_single_house_container)
    public RelativeLayout singleHouseContainer;
    @BindView(R.id.nest_settings_house_picker_double_house_container)
    public RelativeLayout doubleHouseContainer;
    @BindView(R.id.nest_settings_house_picker_button_container)
    public RelativeLayout houseTab;
    @BindView(R.id.nest_settings_august_house_title)
    public TextView augustHouseTitle;
    @BindView(R.id.nest_settings_august_house_field)
    public TextView augustHouseName;

    @BindView(R.id.nest_settings_single_house_name)
    public TextView singleHouseNameField;
    @BindView(R.id.nest_settings_first_house_button)
    public FrameLayout firstHouseButton;
    @BindView(R.id.nest_settings_first_house_field)
    public TextView firstHouseField;
    @BindView(R.id.nest_settings_second_house_button)
    public FrameLayout secondHouseButton;
    @BindView(R.id.nest_settings_second_house_field)
    public TextView secondHouseField;

    @Inject
    public HouseRepository houseRepository;

    public NestLockPairListAdapter pairListAdapter;
    /**
     * Replaced as a whole in onStructuresLoaded. The tabs and structureIndex index into it, and
     * updateHouseTabs may swap its entries.
     */
    public List<NestStructure> nestStructures = new ArrayList<>(0);
    /**
     * Camera set from the last server load. loadNestCameras(false) reuses it instead of fetching.
     * It is null until the first load.
     */
    public Set<NestCam> nestCams;

    /**
     * Set only through selectStructure or updateHouseTabs. The tab colours handle only 0 and 1.
     */
    public int structureIndex = 0;
    /**
     * Count from the last structure load. updateHouseTabs draws one tab for 1 and two tabs for 2,
     * and only logs for any other count.
     */
    public int structureCount = 1;

    /**
     * Recomputed by refreshData. Structures are fetched only while this is true.
     */
    public boolean ownsAnyHouse = false;

    public NestSettingsFragment() {
        // Empty constructor for fragment restore
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Injection happens here so houseRepository is set before any click handler uses it.
        Injector.get().inject(this);

        // Inflate this fragment's house picker into the stub
        ViewStub stub = v.findViewById(R.id.pairlock_select_house_stub);
        // Inflating replaces the stub with the house picker layout, which holds the views the
        // picker @BindView fields refer to.
        stub.inflate();

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listviewTopMessage.setText(R.string.show_related_motion_events);
        // A new adapter for each view. It stays empty until loadNestCameras delivers cameras.
        pairListAdapter = new NestLockPairListAdapter();
        listview.setAdapter(pairListAdapter);
    }

    @Override
    public void refreshData() {
        List<House> houses = User.currentUser().getHouses();
        // The Nest-required message appears when the user has no houses or owns none of them. Only
        // an owner continues to the structure fetch.
        if (houses == null || houses.isEmpty()) {
            showNestRequiredMessage();
        } else {
            User user = User.currentUser();
            ownsAnyHouse = false;
            for (int i = 0, length = houses.size(); i < length; i++) {
                // OR-accumulates ownership, so one owned house is enough. For example, houses
                // [guest, owner] give false, then true.
                ownsAnyHouse |= houses.get(i).isCalculatedOwner(user);
            }

            if (!ownsAnyHouse) { showNestRequiredMessage(); }
        }

        if (ownsAnyHouse) {
            super.showProgressDialog();
            // retry(2) resubscribes up to two more times, three attempts in all, before
            // onStructuresError runs.
            User.currentUser().getNestStructures()
                    .retry(2)
                    .as(Rx.autoDispose(this))
                    .subscribe(this::onStructuresLoaded, this::onStructuresError);
        }
    }

    @OnClick(R.id.nest_settings_august_house_field)
    public void augustHouseClicked() {
        // Two parallel lists, so the tapped position which picks the same house in both.
        final ArrayList<House> houses = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        List<House> allHouses = User.currentUser().getHouses();

        for (House house : allHouses) {
            // Offers only houses that the user owns and that do not yet have Nest enabled.
            if (!house.hasNestEnabled() && User.currentUser().isCalculatedOwnerOf(house)) {
                houses.add(house);
                labels.add(house.getName());
            }
        }

        // The none entry is appended last, so picking the final row unlinks the structure.
        final House none = House.noneHouse();
        houses.add(none);
        labels.add(none.getName());

        // The title names the focused structure, so nestStructures must not be empty when this is
        // tapped.
        MaterialDialog.Builder choices = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.select_august_house_for_nest_name, nestStructures.get(structureIndex).name))
                .adapter(new StringListAdapter(labels, (dialog, itemView, which, text) ->
                    onHouseChosen(houses, dialog, itemView, which, text)), null);
        choices.show();
    }

    private void onHouseChosen(ArrayList houses, MaterialDialog dialog, View itemView, int which, CharSequence text) {
        logger.debug("User selected to move {} to {}", nestStructures.get(structureIndex), houses.get(which));
        dialog.dismiss();

        // Indeterminate spinner shown during the move. Both the success handler and the error
        // handler dismiss it.
        MaterialDialog progressDialog = new MaterialDialog.Builder(getActivity())
                .content(R.string.moving_around)
                .progress(true, 100)
                .progressIndeterminateStyle(true)
                .show();

        // retry(2) re-runs the whole chain, including any dissociation, up to two more times.
        // Results are delivered on the main thread because the handlers touch views.
        associateStructureWithHouse(nestStructures.get(structureIndex), (House) houses.get(which))
                .retry(2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> onAssociationSuccess(progressDialog), error -> onAssociationError(progressDialog, error));
    }

    private void onAssociationSuccess(MaterialDialog progressDialog) throws Exception {
        // Re-select the current structure
        selectStructure(structureIndex, false);
        progressDialog.dismiss();

        loadNestCameras(true);
    }

    private void onAssociationError(MaterialDialog progressDialog, Throwable error) throws Exception {
        // Returns quietly once the fragment is detached, since the snackbar needs
        // coordinatorLayout.
        if (AugustUtils.isFragmentDetached(this)) { return; }

        logger.error("Error occurred associating Nest Structure", error);

        progressDialog.dismiss();
        Lunabar.with(coordinatorLayout)
                .message(R.string.generic_error_message2)
                .duration(0)
                .show();
    }

    /**
     * Builds the server call chain that moves a structure. If the structure had no house (ID
     * "none"), it is associated directly. Otherwise the old house is dissociated first, and the
     * structure is then associated with the target unless the target's ID is "none". Each path
     * ends by reloading the target house's info through fetchHouseInfo.
     */
    public final Completable associateStructureWithHouse(NestStructure structure, House house) {

        House currentHouse = structure.getAugustHouse();
        Single<Boolean> first;
        if (currentHouse.getHouseID().equals("none")) {
            logger.debug("This nest structure did not previously have an August House associated to it");
            first = houseRepository.associateNestStructure(house, structure);
        } else {
            first = houseRepository.dissociateNestStructure(currentHouse);

            // Only associate the structure if its not the "None" house.
            if (!house.getHouseID().equals("none")) {
                // flatMap starts the association only after the dissociation emits. The emitted
                // Boolean is ignored.
                first = first.flatMap(success -> associateStructure(house, structure, success));
            }
        }

        return first.flatMapCompletable(success -> fetchHouseInfo(house, success));
    }

    /**
     * Adapter for the flatMap above. The dissociation result is ignored, and the association alone
     * decides what is emitted.
     */
    private SingleSource<? extends Boolean> associateStructure(House house, NestStructure structure, Boolean ignored) throws Exception {
        return houseRepository.associateNestStructure(house, structure);
    }

    /**
     * Refreshes a house from the server after its link changes. For an ID of "none" there is
     * nothing to fetch, so it completes at once. toCompletable drops the fetched value.
     */
    public static CompletableSource fetchHouseInfo(House currentHouse, Boolean success) throws Exception {
        if (!currentHouse.getHouseID().equals("none")) {
            // Reload the house info after changing the association
            return AugustAPIClient.getHouseInfo(currentHouse.getHouseID()).toCompletable();
        }

        return Completable.complete();
    }

    @OnItemClick(R.id.cell_lock_pair_list)
    public void lockPairListItemClick(View v, int position) {
        HeaderRowItem<PairTarget, NestCam> selectedItem = pairListAdapter.getItem(position);

        // if this is just a header. ignore tapping on it
        if (selectedItem.isHeader) {
            return;
        }

        // There are three paths. A checked row is unpaired. A camera that already has a house is
        // paired directly. A camera without a house is first added to one, then paired.
        showProgressDialog();
        if (selectedItem.checked) {
            logger.debug("Camera {} is already paired to {}. Removing pairing.", selectedItem.row.device_id, selectedItem.header);

            removePairing(v, selectedItem);
        } else {
            logger.debug("Camera {} is not paired to any lock. Checking if it is paired to a house.", selectedItem.row.device_id);

            // Check if its associated with a house.
            if (selectedItem.row.hasHouse()) {
                // Lets just pair it.
                logger.debug("Camera {} is already associated with a house, pairing with {}", selectedItem.row, selectedItem.header);
                pairCamera(selectedItem, v);
            } else {
                // the camera is not associated, lets try to join it to the current house.
                final House currentHouse = nestStructures.get(structureIndex).getAugustHouse();
                logger.debug("Camera {} is not associated with a house, adding it to {}", selectedItem.row, currentHouse);
                AugustAPIClient.addNestCamToHouse(selectedItem.row)
                        .retry(2)
                        .as(Rx.autoDispose(this))
                        .subscribe((cam) -> onCamAddedToHouse(selectedItem, v, cam),
                                (error) -> onAddCamToHouseError(selectedItem, currentHouse, error));

            }
        }
    }

    private void onCamAddedToHouse(HeaderRowItem<PairTarget, NestCam> selectedItem, View v, NestCam cam) throws Exception {
        // Continues the add-then-pair path once the server has accepted the camera into the house.
        logger.debug("Added camera {} to house successfully. Proceeding to pair with {}", cam, selectedItem.header);

        // grab the cameraId because the current selectedItem.row does not have it
        selectedItem.row.cameraId = cam.cameraId;
        pairCamera(selectedItem, v);
    }

    private void onAddCamToHouseError(HeaderRowItem<PairTarget, NestCam> selectedItem, House currentHouse, Throwable error) throws Exception {
        // Whatever the status, the list is refreshed so the row switch matches the server. A 409
        // only adds a warning log.
        logger.error("Error adding Nest Cam {} to House {}", selectedItem.row, currentHouse, error);

        // 409 means that there's another house already associated with the camera
        if (error instanceof HttpException && ((HttpException) error).code() == 409) {
            logger.warn("There is another house associated with {}", selectedItem.row);
        }
        loadNestCameras(true);
    }

    public final void removePairing(View v, HeaderRowItem<PairTarget, NestCam> selectedItem) {
        final PairTarget target = selectedItem.header;
        final NestCam nestCam = selectedItem.row;
        logger.debug("Removing NestCam {} pairing from {}. It has associations to {} locks and {} doorbells",
                nestCam, target, nestCam.associatedLocks.size(), nestCam.associatedDoorbells.size());

        // Counts links across both maps. With exactly one link, a single call clears every
        // association of the camera. With more, only the link to the tapped header's lock or
        // doorbell is removed. For example, 1 lock plus 1 doorbell gives 2, so only the tapped
        // target is unpaired. With 0, nothing is sent.
        int pairingCount = nestCam.associatedLocks.size() + nestCam.associatedDoorbells.size();
        if (pairingCount > 0) {
            if (pairingCount == 1) {
                AugustAPIClient.removeAllNestCamAssociations(nestCam)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(Rx.autoDispose(this))
                        .subscribe((ignored) -> onAssociationsRemoved(v, selectedItem, nestCam, ignored),
                                (error) -> onAssociationsRemoveError(target, error));
            } else {
                // Multiple pairings could exist. Remove the pairing between the specified target.
                Single<Boolean> single;
                // The header type chooses between the lock and the doorbell overload.
                if (target.isLock()) {
                    single = AugustAPIClient.removeNestCamPairing(nestCam, target.lock);
                } else {
                    single = AugustAPIClient.removeNestCamPairing(nestCam, target.doorbell);
                }
                // There is no observeOn here, so the success handler moves its view work to the UI
                // thread itself.
                single.as(Rx.autoDispose(this))
                        .subscribe((success) -> unpairOnUiThread(v, selectedItem, target, nestCam, success),
                        (error) -> showRemovePairingError(target, error));
            }
        } // else there are no associations to remove
    }

    private void unpairOnUiThread(View v, HeaderRowItem<PairTarget, NestCam> selectedItem, PairTarget target, NestCam nestCam, Boolean success) throws Exception {
        // A false result means the server did not unpair. Only the spinner is closed, and the
        // switch stays on.
        if (success) {
            // The row view's tag is the NestLockPairHolder stored by getRowView.
            final NestLockPairListAdapter.NestLockPairHolder tag = (NestLockPairListAdapter.NestLockPairHolder) v.getTag();
            AugustUtils.runOnUiThread(getActivity(), () -> unpairCamera(tag, selectedItem, target, nestCam));
        } else {
            hideProgressDialog();
        }
    }

    private void unpairCamera(NestLockPairListAdapter.NestLockPairHolder tag, HeaderRowItem<PairTarget, NestCam> selectedItem, PairTarget target, NestCam nestCam) {
        // The switch, the item and the local maps are updated together, so the row shows as
        // unpaired before the forced reload returns.
        tag.pairSwitch.setChecked(false);
        selectedItem.checked = false;

        if (target.isLock()) {
            // The association maps are keyed by device ID, so the entry is removed by the target's
            // ID.
            nestCam.associatedLocks.remove(target.lock.getID());
        } else {
            nestCam.associatedDoorbells.remove(target.doorbell.getID());
        }

        loadNestCameras(true);
    }

    private void onAssociationsRemoved(View v, HeaderRowItem<PairTarget, NestCam> selectedItem, NestCam nestCam, Boolean success) throws Exception {
        // Mirrors a full removal locally: the camera loses its house and all of its lock and
        // doorbell links, then the list reloads from the server.
        final NestLockPairListAdapter.NestLockPairHolder tag = (NestLockPairListAdapter.NestLockPairHolder) v.getTag();
        tag.pairSwitch.setChecked(false);
        selectedItem.checked = false;
        nestCam.associatedHouse = null;
        nestCam.associatedLocks.clear();
        nestCam.associatedDoorbells.clear();
        loadNestCameras(true);
    }

    private void onAssociationsRemoveError(PairTarget target, Throwable error) throws Exception {
        logger.error("Error removing nest cam associations", error);
        // Reloading restores the switch to the server's state. The message names a lock or a
        // doorbell according to the target.
        loadNestCameras(true);
        showErrorDialog(getString(R.string.association_removal_failed),
                getString(R.string.unable_to_pair_august_device_with_nest,
                        getString(target.isLock()? R.string.lock : R.string.doorbell_cam)), null);
    }

    private void showRemovePairingError(PairTarget target, Throwable error) throws Exception  {
        logger.error("Error removing nest cam pairing", error);
        // This path does not reload. It closes the spinner and shows the error.
        hideProgressDialog();
        showErrorDialog(getString(R.string.association_removal_failed),
                getString(R.string.unable_to_unpair_august_device_with_nest,
                        getString(target.isLock()? R.string.lock : R.string.doorbell_cam)), null);
    }

    /**
     * Picks the lock or doorbell pairing call from the header type. retry(2) allows up to three
     * attempts. With no observeOn, onPairingSuccess posts its view work to the UI thread.
     */
    public final void pairCamera(HeaderRowItem<PairTarget, NestCam> selectedItem, View v) {
        logger.debug("Pairing Nest Camera {} with August Lock {}", selectedItem.row, selectedItem.header);
        Single<Boolean> single;
        if (selectedItem.header.isLock()) {
            single = AugustAPIClient.pairLockAndCamera(selectedItem.header.lock, selectedItem.row);
        } else {
            single = AugustAPIClient.pairDoorbellAndCamera(selectedItem.header.doorbell, selectedItem.row);
        }

        single.retry(2)
                .as(Rx.autoDispose(this))
                .subscribe((success) -> onPairingSuccess(v, selectedItem, success), (error) -> onPairingError(selectedItem, error));
    }

    private void onPairingSuccess(View v, HeaderRowItem<PairTarget, NestCam> selectedItem, Boolean success) throws Exception {
        final NestLockPairListAdapter.NestLockPairHolder tag = (NestLockPairListAdapter.NestLockPairHolder) v.getTag();

        // The holder is read on the calling thread, and the switch change is posted to the UI
        // thread.
        AugustUtils.runOnUiThread(getActivity(), () -> markPaired(tag, selectedItem));
    }

    private void markPaired(NestLockPairListAdapter.NestLockPairHolder tag, HeaderRowItem<PairTarget, NestCam> selectedItem) {
        // Sets the switch and the item's checked flag, then reloads so the camera's link maps
        // catch up with the server.
        tag.pairSwitch.setChecked(true);
        selectedItem.checked = true;

        loadNestCameras(true);
    }

    private void onPairingError(HeaderRowItem<PairTarget, NestCam> selectedItem, Throwable error) throws Exception {
        logger.error("Error pairing lock {} and camera {}, ", selectedItem.header, selectedItem.row, error);
        // The forced reload waits until the user dismisses this dialog, through onPairingDismiss.
        showErrorDialog(getString(R.string.pairing_failed),
                getString(R.string.unable_to_pair_august_lock_nest_cam_try_again), this::onPairingDismiss);
    }

    private void onPairingDismiss(DialogInterface dialog) {
        loadNestCameras(true);
    }

    private void onStructuresLoaded(List<NestStructure> structures) throws Exception {
        logger.debug("The current user has {} nest structures available", structures.size());
        // Copied, so swaps in updateHouseTabs reorder the fragment's list and not the emitted one.
        // With structures present, the focused one is reselected on the UI thread. With none, the
        // activity is closed.
        nestStructures = new ArrayList<>(structures);

        hideProgressDialog();
        if (!nestStructures.isEmpty()) {
            AugustUtils.runOnUiThread(getActivity(), this::refreshStructureView);
        } else {
            logger.warn("No nest structures found for this user. Error.");
            getActivity().finish();
        }

        // updateHouseTabs reads this count to choose its layout.
        structureCount = nestStructures.size();

        if (getActivity() == null) { return; }

        // Tabs are redrawn only for users who own a house.
        if (!ownsAnyHouse) {
            return;
        }

        AugustUtils.runOnUiThread(getActivity(), () -> updateHouseTabs(structures));
    }

    private void onStructuresError(Throwable error) throws Exception  {
        // Only logs and closes the spinner, so the screen stays as it was.
        logger.error("Error fetching user nest structures", error);
        hideProgressDialog();
    }

    private void refreshStructureView() {
        // Reselects the current index with loading on, so cameras load for it.
        selectStructure(structureIndex, true);
    }

    private void updateHouseTabs(List<NestStructure> structures) {
        hideProgressDialog();

        // One structure fills the single-name layout. Two use the pair of buttons. Any other count
        // only logs.
        if (structureCount == 1) {
            // Only show one structure.
            singleHouseNameField.setText(nestStructures.get(structureIndex).name);
            singleHouseContainer.setVisibility(View.VISIBLE);
            doubleHouseContainer.setVisibility(View.INVISIBLE);
        } else if (structureCount == 2) {
            singleHouseContainer.setVisibility(View.INVISIBLE);
            doubleHouseContainer.setVisibility(View.VISIBLE);

            boolean swapped = false;

            // Walks the load order. The first structure linked to a real house trades places with
            // the entry at index 0, so it ends up on the first tab.
            for (int i = 0, length = structures.size(); i < length; i++) {
                NestStructure structure = structures.get(i);
                if (!structure.getAugustHouse().getHouseID().equals("none")) {
                    Collections.swap(nestStructures, 0, i);
                    swapped = true;
                    break;
                }
            }

            // For example, loaded [A(none), B(linked)]: at i=1 B matches, the list becomes [B, A],
            // and index 0 (B) is selected and loaded. When nothing matches, the current selection
            // stays.
            if (swapped) {
                structureIndex = 0;
                selectStructure(0, true);
            }

            // Labels follow the possibly swapped order, so the first tab and nestStructures[0]
            // stay in step.
            firstHouseField.setText(nestStructures.get(0).name);
            secondHouseField.setText(nestStructures.get(1).name);
        } else {
            logger.error("More than 2 Nest structures found. ");
        }
    }

    @OnClick(R.id.nest_settings_first_house_button)
    public void firstHouseChosen() {
        logger.debug("User selected first house");
        selectStructure(0, true);
    }

    @OnClick(R.id.nest_settings_second_house_button)
    public void secondHouseChosen() {
        logger.debug("User selected second house");
        selectStructure(1, true);
    }

    /**
     * Focuses the structure at index. It highlights that structure's tab, shows the name of its
     * linked house, and hides the camera list until new data arrives. Cameras load from the cache
     * only when load is true and the house ID is not "none". With an unlinked house, the list
     * stays hidden.
     */
    public final void selectStructure(int index, boolean load) {
        structureIndex = index;

        NestStructure structure = nestStructures.get(index);

        // Only indices 0 and 1 have tab colours. Any other value leaves both buttons unchanged.
        switch(structureIndex) {
            case 0:
                firstHouseButton.setBackgroundColor(Color.WHITE);
                secondHouseButton.setBackgroundColor(getResources().getColor(R.color.aug_navigation_b_g));
                break;
            case 1:
                firstHouseButton.setBackgroundColor(getResources().getColor(R.color.aug_navigation_b_g));
                secondHouseButton.setBackgroundColor(Color.WHITE);
                break;
        }

        House currentHouse = structure.getAugustHouse();
        augustHouseName.setText(currentHouse.getName());

        logger.debug("User is focusing on Nest Structure {}, which is associated with the August House {}", structure, currentHouse);

        // don't show previous cameras
        listview.setVisibility(View.GONE);
        listviewBottomLine.setVisibility(View.GONE);
        listviewTopMessage.setVisibility(View.INVISIBLE);

        // Passing load as false lets callers that reload on their own avoid a second fetch.
        if (load && !currentHouse.getHouseID().equals("none")) {
            loadNestCameras(false);
        }
    }

    /**
     * Uses the cached set when not forced and a cache exists, and fetches from the server
     * otherwise. In both cases the result is handled on the main thread, which closes the spinner.
     */
    public final void loadNestCameras(boolean forceRefresh) {
        Single<Set<NestCam>> single;
        if (!forceRefresh && nestCams != null) {
            // Use local list
            single = Single.just(nestCams);
        } else {
            single = User.currentUser().fetchNestCameras();
        }

        showProgressDialog();

        single.observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this))
                .subscribe(this::onNestCamsLoaded, this::onNestCamsError);
    }

    private void onNestCamsLoaded(Set<NestCam> nestCams) throws Exception {
        hideProgressDialog();

        // Returns before caching, so for an unlinked structure nestCams keeps its previous value.
        if (nestStructures.get(structureIndex).getAugustHouse().getHouseID().equals("none")) {
            logger.debug("This nest structure is not associated with any August House. Not drawing any Nest Cam UI.");
            return;
        }

        this.nestCams = nestCams;

        final List<NestCam> cameraList = new ArrayList<>();
        String currentStructureId = nestStructures.get(structureIndex).structure_id;

        // Keeps only cameras whose structure_id matches the focused structure. For example, with
        // cameras in S1 and S2 and S1 focused, only S1's cameras reach the adapter.
        for (NestCam nestCam : nestCams) {
            if (!nestCam.structure_id.equals(currentStructureId)) {
                logger.debug("NestCam {} filtered because it has structure_id: {}", nestCam, nestCam.structure_id);
                continue;
            }

            cameraList.add(nestCam);
        }

        pairListAdapter.updateCameraList(cameraList);
    }

    private void onNestCamsError(Throwable error) throws Exception {
        logger.error("Error loading Nest Cameras", error);
        hideProgressDialog();
        showErrorDialog(getString(R.string.error_loading_nest_cams),
                getString(R.string.error_loading_nest_cams_list), this::refreshAfterDismiss);
    }

    private void refreshAfterDismiss(DialogInterface dialog) {
        loadNestCameras(true);
    }

    /**
     * Captures the activity now and shows the dialog on the UI thread, so background callbacks can
     * call it.
     */
    public final void showErrorDialog(String title, String message, @Nullable DialogInterface.OnDismissListener dismissListener) {
        FragmentActivity activity = getActivity();

        AugustUtils.runOnUiThread(getActivity(), () -> showMessageDialog(activity, title, message, dismissListener));
    }

    public final void showNestRequiredMessage() {
        // Hides the picker, the house name and the camera list, and shows only the explanation in
        // messageField.
        List<View> views = Arrays.asList(augustHouseName, augustHouseTitle, houseTab, singleHouseContainer,
                doubleHouseContainer, listviewTopMessage, listview);

        // Hide all the other views.
        ViewCollections.set(views, NestSettingsFragment::setVisibilityOf, View.GONE);
        messageField.setText(R.string.nest_required_august_smart_lock);
    }

    /**
     * Has the view, value and position shape that ViewCollections.set expects of a setter.
     */
    public static void setVisibilityOf(View view, Integer visibility, int index) {
        view.setVisibility(visibility);
    }

    public static void showMessageDialog(FragmentActivity activity, String title, String message, DialogInterface.OnDismissListener dismissListener) {
        // A single OK button. The dismiss listener lets callers chain a reload once the user
        // closes the dialog.
        new MaterialDialog.Builder(activity)
                .title(title)
                .content(message)
                .positiveText(R.string.all_ok)
                .dismissListener(dismissListener)
                .show();
    }

    /**
     * Holds either a lock or a doorbell: each constructor sets one and nulls the other, and isLock
     * tells them apart. It serves as the header key in the pair list.
     */
    public static class PairTarget {
        public Lock lock;
        public Doorbell doorbell;

        public PairTarget(Lock lock) {
            this.lock = lock;
            this.doorbell = null;
        }

        public PairTarget(Doorbell doorbell) {
            this.doorbell = doorbell;
            this.lock = null;
        }

        public String displayName() {
            if (isLock()) {
                return lock.getName();
            }
            // A target built from a doorbell answers with the doorbell's name.
            return doorbell.getName();
        }

        public boolean isLock() {
            return lock != null;
        }

        @Override
        public String toString() {
            return "Lock: " + lock + "; Doorbell: " + doorbell;
        }
    }

    /**
     * Builds the sectioned pair list: one header per lock or doorbell of the focused house, with a
     * row for each camera under every header. Each row's switch shows whether that camera is
     * linked to that header.
     */
    public class NestLockPairListAdapter extends HeaderRowAdapter<PairTarget, NestCam> {
        /**
         * House of the last drawn structure. shouldShowRow hides cameras that are linked to any
         * other house.
         */
        public House augustHouse;

        @Override
        public View getHeaderView(HeaderRowItem<PairTarget, NestCam> item, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.cell_lock_pair_header, parent, false);
            }

            // The header layout's root view is a TextView, which this cast relies on.
            TextView headerLabel = (TextView) convertView;
            headerLabel.setText(item.header.displayName());
            convertView.setFocusable(false);
            return convertView;
        }

        @Override
        public View getRowView(HeaderRowItem<PairTarget, NestCam> item, View convertView, ViewGroup parent) {
            final NestLockPairHolder holder;
            // Recycles rows. A new view gets a holder stored as its tag, and a reused view returns
            // its holder. The click handlers read this tag to flip the switch.
            if (convertView == null) {
                holder = new NestLockPairHolder(convertView = getActivity().getLayoutInflater().
                        inflate(R.layout.cell_lock_pair_row, parent, false));
                convertView.setTag(holder);
            } else {
                holder = (NestLockPairHolder) convertView.getTag();
            }

            holder.cameraName.setText(item.row.name);
            // The switch is set from the item's checked flag on every bind, so recycled views do
            // not carry a stale state.
            holder.pairSwitch.setChecked(item.checked);
            return convertView;
        }

        @Override
        public boolean shouldShowRow(PairTarget header, NestCam nestCam) {
            // A camera with no house shows under every target so it can be added. A camera linked
            // to another house is hidden.
            if (nestCam.hasHouse()) {
                if (!nestCam.associatedHouse.equals(augustHouse)) {
                    logger.debug("Camera {} is already associated with {}, not displaying as eligible for {}", nestCam,
                            nestCam.associatedHouse, augustHouse);
                    return false;
                }
            }

            return true;
        }

        private int compareDoorsByName(Door door1, Door door2) {
            return door1.getName().compareTo(door2.getName());
        }

        private int compareCamsByName(NestCam cam1, NestCam cam2) {
            return cam1.name.compareTo(cam2.name);
        }

        /**
         * Returns early and leaves the old items when the list is empty or the focused structure's
         * house ID is "none". Otherwise it collects targets from the house's doors sorted by name,
         * each door adding its lock, then its doorbell. For example, doors [Back(lock, doorbell),
         * Front(lock)] give the headers Back lock, Back doorbell, Front lock. It then sorts the
         * cameras by name and passes both lists to setItems.
         */
        public void updateCameraList(List<NestCam> nestCamList) {
            if (nestCamList.isEmpty()) {
                logger.debug("camera list is empty. Not drawing camera UI");
                return;
            }

            if (!(nestStructures != null && nestStructures.get(structureIndex) != null)) {
                logger.debug("camera list is empty. Not drawing camera UI");
                return;
            }

            House currentHouse = nestStructures.get(structureIndex).getAugustHouse();
            if (currentHouse.getHouseID().equals("none")) {
                logger.debug("This nest structure is not associated with any August House. Not drawing any Nest Cam UI.");
                return;
            }

            this.augustHouse = currentHouse;

            // HOUSE
            final List<Door> currentDoors = new ArrayList<>(currentHouse.getDoors());
            if (currentDoors.size() > 1) {
                // sort the list
                Collections.sort(currentDoors, (door1, door2) -> compareDoorsByName(door1, door2));
            }

            List<PairTarget> targetList = new ArrayList<>(currentDoors.size());
            for (int i = 0, length = currentDoors.size(); i < length; i++) {
                Door door = currentDoors.get(i);
                if (door.hasLock()) {
                    targetList.add(new PairTarget(door.getLock()));
                }
                if (door.hasDoorbell()) {
                    targetList.add(new PairTarget(door.getDoorbell()));
                }
            }

            // CAMERA
            Collections.sort(nestCamList, (cam1, cam2) -> compareCamsByName(cam1, cam2));
            setItems(targetList, nestCamList);
        }

        @Override
        public boolean isRowChecked(PairTarget header, NestCam row) {
            // A row is checked when the camera's lock or doorbell map has the header's ID as a
            // key.
            return (header.isLock()) ? row.associatedLocks.containsKey(header.lock.getID())
                    : row.associatedDoorbells.containsKey(header.doorbell.getID());
        }

        /**
         * Views of one camera row. The generated binding fills the fields and later clears them.
         */
        public class NestLockPairHolder {
            @BindView(R.id.cell_lock_pair_name)
            public TextView cameraName;
            @BindView(R.id.cell_lock_pair_switch)
            public Switch pairSwitch;

            public NestLockPairHolder(View v) {
                ButterKnife.bind(this, v);
            }
        }
    }
}
