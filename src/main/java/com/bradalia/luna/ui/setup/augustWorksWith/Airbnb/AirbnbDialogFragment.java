/*
 * Shows a full-screen dialog of the locks and keypads eligible for the listing held by the
 * activity's AirbnbListingViewModel, and saves which of them get access. ChooseLockAdapter and its
 * row holders write each bound checkbox state into accessMap, keyed by lock ID, so a lock and its
 * keypad share one AirBnbListing.Access. The save button sends one pairAirbnbWithLock request per
 * entry behind a progress dialog. Success emits true on dismissSignal and closes the dialog;
 * failure shows a message and keeps it open. getObservableSignal completes empty when the dialog
 * is dismissed without a successful save.
 */
package com.bradalia.luna.ui.setup.augustWorksWith.Airbnb;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.model.workswith.AirBnbListing;
import com.bradalia.luna.model.workswith.AirbnbListingViewModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.promt.UserPromptManager;
import com.bradalia.luna.ui.BaseDialogFragment;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.Rx;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.MaybeSubject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AirbnbDialogFragment extends BaseDialogFragment {
    public static final Logger logger = LoggerFactory.getLogger(AirbnbDialogFragment.class);

    /**
     * Read once in onCreateView; its ID goes into every pairing request and its device list feeds
     * the adapter.
     */
    public AirBnbListing listing;
    /**
     * Pending access per lock ID, filled by the adapter as rows bind and checkboxes change; only
     * rows that have been bound get an entry, and save sends every entry as it stands.
     */
    public Map<String, AirBnbListing.Access> accessMap = new HashMap<>();
    /**
     * Built in onCreateView, so onClick and dismissProgress need the view to exist first.
     */
    public MaterialDialog progressDialog;

    @Inject public UserPromptManager userPromptManager;
    @Inject public BrandedUrlCreator brandedUrlCreator;

    @BindView(R.id.choose_lock_header_text)      public TextView headerTextView;
    @BindView(R.id.house_recycler_view)          public RecyclerView houseRecyclerView;
    @BindView(R.id.save_listing_button)          public Button saveButton;
    @BindView(R.id.keypad_instruction_popup)     public TextView keypadInstructionPopup;
    @BindView(R.id.airbnb_coordinator_layout)        public CoordinatorLayout coordinatorLayout;
    @BindView(R.id.toolbar)                      public Toolbar toolbar;

    public Unbinder unbinder;
    /**
     * Terminates at most once: onSuccess(true) after a save, onComplete on dismissal. A
     * MaybeSubject ignores signals after its first terminal one, so the onComplete from the
     * dismiss that follows a success is dropped.
     */
    public MaybeSubject<Boolean> dismissSignal = MaybeSubject.create();

    public Maybe<Boolean> getObservableSignal() {
        // hide() keeps callers from casting back to the subject and emitting on it.
        return dismissSignal.hide();
    }

    @OnClick(R.id.save_listing_button)
    public void onClick() {
        // Blocks the screen while the save runs; doFinally below hides it whether the save
        // succeeds or fails.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        logger.debug("AccessList hashmap size :{}",accessMap.size());
        // Each map entry becomes one request. flatMapSingle subscribes to them without waiting on
        // one another, and toList emits only after all have succeeded, so a single failed request
        // sends the whole save to onPairingError. With an empty map, as when the device list is
        // empty, toList emits an empty list at once and the dialog closes as a success. observeOn
        // moves the callbacks and doFinally onto the main thread, where views may be touched.
        Observable.fromIterable(accessMap.entrySet())
            .flatMapSingle(this::pairEntry)
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(this::dismissProgress)
            .as(Rx.autoDispose(this))
            .subscribe(this::onPairingSucceeded, this::onPairingError);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.get().inject(this);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_DialogWhenLarge_NoActionBar);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialogfragment_airbnb, container, false);
        // Must come before the toolbar and other view calls below, since this fills those fields;
        // the Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        toolbar.setTitle(R.string.airbnb_choose_lock_header);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
        toolbar.setNavigationOnClickListener(this::onCloseClick);

        // The listing is dereferenced just below, so the activity's view model must already hold a
        // selected listing; the value is read once and not observed.
        listing = ViewModelProviders.of(getActivity())
            .get(AirbnbListingViewModel.class)
            .getSelectedListing()
            .getValue();

        houseRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        ChooseLockAdapter adapter = new ChooseLockAdapter(listing.getEligibleDevicesForListing());
        houseRecyclerView.setAdapter(adapter);

        if (listing.isKeypadRequired()) {
            keypadInstructionPopup.setVisibility(View.VISIBLE);
        }

        headerTextView.setText(getResources()
            .getString(R.string.airbnb_choose_lock_header_text, listing.getName()));

        progressDialog = new MaterialDialog.Builder(getContext())
            .progress(true, 100).content(R.string.saving)
            .cancelable(false).build();

        return view;
    }

    @Override
    public void onDestroyView() {
        AugustUtils.safeUnbind(unbinder);
        // Once the view is gone, a later onDismiss finds null and skips completion.
        dismissSignal = null;
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissSignal != null) {
            dismissSignal.onComplete();
        }
    }

    @OnClick(R.id.keypad_instruction_popup)
    public void onKeypadInstructionPopupClick() {
        // A true result from the prompt manager ends the click here; only otherwise is the
        // requirements dialog shown.
        if (userPromptManager.airBnbConnectPromo(getActivity())) {
            return;
        }

        // The positive button opens the keypad requirements page and the negative one the FAQ; the
        // neutral button has no handler and only closes the dialog.
        new MaterialDialog.Builder(getContext())
            .title(R.string.keypad_requirements)
            .content(R.string.keypad_airbnb_info_message)
            .positiveText(R.string.shop_august_connect)
            .negativeText(R.string.get_more_help)
            .neutralText(R.string.dismiss)
            .onPositive(this::openKeypadRequirements)
            .onNegative(this::openAirbnbFaq)
            .show();
    }

    private void openKeypadRequirements(MaterialDialog dialog, DialogAction which) {
        startActivity(brandedUrlCreator.getBrandedIntent(Urls.AIRBNB_KEYPAD_REQUIREMENTS));
    }

    private void openAirbnbFaq(MaterialDialog dialog, DialogAction which) {
        startActivity(brandedUrlCreator.getBrandedIntent(Urls.AIRBNB_FAQ));
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * The listing ID and the entry's lock ID address the request; the Access value is sent as JSON
     * and carries both the app and keypad flags for that lock.
     */
    private SingleSource<?> pairEntry(Map.Entry<String, AirBnbListing.Access> pair) {
        return AugustAPIClient.pairAirbnbWithLock(listing.getId(),
            pair.getKey(), pair.getValue().toJson());
    }

    private void onPairingSucceeded(List<?> accessList) {
        dismissSignal.onSuccess(true);
        dismiss();
    }

    private void dismissProgress() {
        progressDialog.dismiss();
    }

    /**
     * The dialog stays open with accessMap unchanged, so tapping save again resends every entry.
     */
    private void onPairingError(Throwable throwable) {
        logger.debug("Error pairing Airbnb Lock");
        Lunabar.with(coordinatorLayout)
            .message(R.string.error_airbnb_pairing_message)
            .duration(0)
            .show();
    }

    /**
     * Renders the eligible devices as header, lock and keypad rows; as an inner class it writes
     * straight into the fragment's accessMap.
     */
    public class ChooseLockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        public List<AirBnbListing.AirbnbDeviceItem> devices;

        public ChooseLockAdapter(List<AirBnbListing.AirbnbDeviceItem> devices) {
            this.devices = devices;
        }

        /**
         * Creates an entry with the app flag from add and the keypad flag false, or changes only
         * the app flag on an existing entry. Example: a lock row bound with access true stores
         * Access(id, true, false); when its keypad row then binds with true, updateKeypadAccess
         * finds that entry and sets its keypad flag, so one entry carries both.
         */
        public void updateAppAccess(String id, boolean add) {
            if (accessMap.containsKey(id)) {
                AirBnbListing.Access access = accessMap.get(id);
                access.setAppAccess(add);
                accessMap.put(id, access);
            } else {
                accessMap.put(id, new AirBnbListing.Access(id, add, false));
            }
        }

        /**
         * Same as updateAppAccess for the keypad flag; a new entry starts with app access false.
         */
        public void updateKeypadAccess(String id, boolean add) {
            if (accessMap.containsKey(id)) {
                AirBnbListing.Access access = accessMap.get(id);
                access.setKeypadAccess(add);
                accessMap.put(id, access);
            } else {
                accessMap.put(id, new AirBnbListing.Access(id, false, add));
            }
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Uses the row's layout resource as the view type, so onCreateViewHolder can inflate
            // it directly; any type other than HEADER or KEYPAD is drawn as a lock row.
            AirBnbListing.AirbnbDeviceItem device = devices.get(position);
            switch (device.getType()) {
                case HEADER: return R.layout.airbnb_header;
                case KEYPAD: return R.layout.cell_airbnb_select_keypad_holder;
                default: return R.layout.cell_airbnb_select_lock_holder;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The casts hold only because onCreateViewHolder picks the holder class from the same
            // view type; changing one switch without the other throws ClassCastException here.
            switch (getItemViewType(position)) {
                case R.layout.airbnb_header:
                    ((HeaderViewHolder)holder).bind(devices.get(position));
                    break;
                case R.layout.cell_airbnb_select_keypad_holder:
                    ((ChooseKeypadViewHolder)holder).bind(devices.get(position));
                    break;
                default:
                    ((ChooseLockViewHolder)holder).bind(devices.get(position));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
            switch (viewType) {
                case R.layout.airbnb_header:
                    return new HeaderViewHolder(view);
                case R.layout.cell_airbnb_select_keypad_holder:
                    return new ChooseKeypadViewHolder(view);
                default:
                    return new ChooseLockViewHolder(view);
            }
        }

        public class ChooseLockViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.airbnb_select_lock_name)   public TextView lockName;
            @BindView(R.id.airbnb_lock_checkbox)      public CheckBox checkBox ;

            public ChooseLockViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void bind(AirBnbListing.AirbnbDeviceItem device) {
                lockName.setText(device.getTitle());
                // A recycled checkbox may still carry the previous row's listener; clearing it
                // first stops setChecked from firing that listener, which on an uncheck would open
                // the remove dialog for the wrong lock ID.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(device.getAccess());
                String id = device.getLock().getID();
                // Seeds accessMap with the device's access as soon as the row binds, so rows the
                // user never touches are saved too.
                updateAppAccess(id, device.getAccess());
                checkBox.setOnCheckedChangeListener(((buttonView, isChecked) ->
                    onLockCheckedChanged(id, buttonView, isChecked)));
            }

            private void onLockCheckedChanged(String id,
                                              CompoundButton buttonView,
                                              boolean isChecked) {
                // The box is already unchecked, but the map keeps true until Remove is chosen.
                // Cancel re-checks the box, which fires this listener again with isChecked true
                // and writes true. The dialog is non-cancelable, so it cannot close without one of
                // the two choices and leave box and map disagreeing.
                if (!isChecked) {
                    new MaterialDialog.Builder(getContext())
                    .title(R.string.remove_airbnb_access_title)
                    .content(R.string.remove_airbnb_access_content)
                    .positiveText(R.string.au_networks_remove)
                    .positiveColorRes(R.color.aug_red)
                    .negativeText(R.string.all_cancel)
                    .onPositive((dialog, which) -> removeLockAccess(id, dialog, which))
                    .onNegative((dialog, which) -> resetCheckBox(buttonView, dialog, which))
                    .cancelable(false)
                    .show();
                } else {
                    updateAppAccess(id, true);
                }
            }

            private void removeLockAccess(String id, MaterialDialog dialog, DialogAction which) {
                updateAppAccess(id, false);
            }

            private void resetCheckBox(CompoundButton buttonView, MaterialDialog dialog, DialogAction which) {
                buttonView.setChecked(true);
            }

        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {

            public TextView headerText;
            public HeaderViewHolder(View itemView) {
                super(itemView);
                // Looks its text view up directly instead of through ButterKnife, so the holder
                // has nothing to unbind.
                headerText = itemView.findViewById(R.id.airbnb_header_text);
            }

            public void bind(AirBnbListing.AirbnbDeviceItem header) {
                headerText.setText(header.getTitle());
            }
        }

        public class ChooseKeypadViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.airbnb_select_keypad_name)      public TextView keypadName;
            @BindView(R.id.airbnb_keypad_checkbox)         public CheckBox checkBox;

            public ChooseKeypadViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void bind(AirBnbListing.AirbnbDeviceItem device) {
                // Keyed by the lock's ID, so this row updates the same entry as its lock row.
                String id = device.getLock().getID();
                keypadName.setText(device.getTitle());
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(device.getAccess());
                updateKeypadAccess(id, device.getAccess());
                checkBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                    onKeypadCheckedChanged(id,buttonView, isChecked));
            }

            private void onKeypadCheckedChanged(String id, CompoundButton buttonView,
                                                boolean isChecked) {
                // Same confirmation flow as the lock row, but a confirmed removal clears only the
                // keypad flag.
                if (!isChecked) {
                    new MaterialDialog.Builder(getContext())
                    .title(R.string.remove_airbnb_access_title)
                    .content(R.string.remove_airbnb_access_content)
                    .positiveText(R.string.au_networks_remove)
                    .positiveColorRes(R.color.aug_red)
                    .negativeText(R.string.all_cancel)
                    .onPositive((dialog, which) -> removeKeypadAccess(id, dialog, which))
                    .onNegative((dialog, which) -> resetCheckBox(buttonView, dialog, which))
                    .cancelable(false)
                    .show();
                } else {
                    updateKeypadAccess(id, true);
                }
            }

            private void removeKeypadAccess(String id, MaterialDialog dialog, DialogAction which) {
                updateKeypadAccess(id, false);
            }



            private void resetCheckBox(CompoundButton buttonView, MaterialDialog dialog, DialogAction which) {
                buttonView.setChecked(true);
            }

            /**
             * Reached through the keypad_requirements click listener set by the row's view
             * binding; the positive button opens the FAQ and the negative one has no handler.
             */
            @OnClick(R.id.keypad_requirements)
            public void onClickKeypadRequirements() {
                new MaterialDialog.Builder(getContext())
                    .title(R.string.keypad_entry_codes)
                    .content(R.string.onclick_keypad_requirements_content_message)
                    .positiveText(R.string.learn_more)
                    .negativeText(R.string.dismiss)
                    .onPositive(this::openFaq)
                    .show();
            }

            private void openFaq(MaterialDialog dialog, DialogAction which) {
                startActivity(brandedUrlCreator.getBrandedIntent(Urls.AIRBNB_FAQ));
            }
        }
    }
}
