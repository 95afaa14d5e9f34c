/*
 * Screen where the current user chooses which people of a house are owners. It reads a house ID
 * from the intent, fetches the house from the API and builds a sorted list of its users. A
 * RecyclerView shows each user with a checkbox. Toggling a row sends an ownership change to the
 * API while a progress dialog is shown. On failure it logs the error, reloads the house into the
 * list and offers a retry that repeats the same change. The house field is shared by the fetch
 * callbacks and the adapter's checkbox state.
 */
package com.bradalia.luna.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.User;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.Rx;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EditHouseOwnersActivity extends BaseActivity {

    public static final Logger logger = LoggerFactory.getLogger(EditHouseOwnersActivity.class);

    @BindView(R.id.coordinatorLayout_a)
    public CoordinatorLayout coordinatorLayout;
    @BindView(R.id.edit_owners_recycler)
    public RecyclerView recycleView;

    /**
     * Created at the end of onCreate; its list stays empty until a house fetch completes.
     */
    public OwnerAdapter ownerAdapter;

    /**
     * Starts as the locally cached house and is replaced when the first fetch succeeds; checkbox
     * state and ownership requests read from it.
     */
    public House house;

    /**
     * Only the house ID is put in the extra; onCreate reads it back with the same key and looks
     * the house up again.
     */
    public static Intent createIntent(@NonNull Context context, @NonNull House house) {
        return new Intent(context, EditHouseOwnersActivity.class)
                .putExtra("com.bradalia.house_extras_key", house.getHouseID());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit_house_owners);
        ButterKnife.bind(this);
        String houseID = getIntent().getStringExtra("com.bradalia.house_extras_key");
        // TextUtils.isEmpty is true for both a missing extra (null) and an empty string, and
        // either one closes the screen at once.
        if (TextUtils.isEmpty(houseID)) {
            finish();
            return;
        }
        house= User.currentUser().getHouse(houseID);

        MaterialDialog progress = new MaterialDialog.Builder(this)
                .title(R.string.fetching_loading)
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .build();
        progress.show();

        // doOnSuccess comes before observeOn, so the new house is stored before onHouseUpdated is
        // posted to the main thread and before any row reads hasOwner from it.
        AugustAPIClient.getHouseInfo(houseID)
                .doOnSuccess(this::setHouse)
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this))
                .subscribe(e -> onHouseUpdated(progress, e), e -> onHouseUpdateError(houseID, progress, e));

        // Setting the adapter after subscribing is safe: results are delivered through the main
        // thread, which is busy running onCreate, so onHouseUpdated cannot run before ownerAdapter
        // is assigned.
        recycleView.setHasFixedSize(true);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        ownerAdapter = new OwnerAdapter();
        recycleView.setAdapter(ownerAdapter);
    }

    @OnClick(R.id.edit_owners_back_button_ripple)
    public void onBackClicked() {
        onBackPressed();
    }

    private void setHouse(House house) throws Exception {
        this.house = house;
    }

    private void onHouseUpdated(MaterialDialog materialDialog, House house) throws Exception {
        logger.debug("Updated house {}", house);
        buildOwnerList(house.getAllUsers());
        materialDialog.dismiss();
    }

    private void onHouseUpdateError(String id, MaterialDialog materialDialog, Throwable throwable) throws Exception {
        logger.error("Error updating house {}", id, throwable);
        // runOnUiThread runs the dismiss at once when called on the main thread, and posts it
        // otherwise.
        runOnUiThread(materialDialog::dismiss);
    }

    /**
     * Has no observeOn, so buildOwnerList may run off the main thread; that is why it hands the
     * result to runOnUiThread. This path rebuilds the list but leaves the house field unchanged.
     */
    public final void fetchHouseInfo() {
        AugustAPIClient.getHouseInfo(house.getHouseID())
                .as(Rx.autoDispose(this))
                .subscribe(house -> onHouseInfoLoaded(house), e -> onHouseInfoError(e));
    }

    private void onHouseInfoLoaded(House house) throws Exception {
        buildOwnerList(house.getAllUsers());
    }

    /**
     * Errors from the reload are dropped without logging.
     */
    public static void onHouseInfoError(Throwable e) throws Exception {
    }


    /*
      Additional processing of the owners list: the current user first, then everyone with a name, sorted by name.
     */
    public final void buildOwnerList(Map<String, User> users) {
        User mainUser = User.currentUser();
        // Changes the caller's map. Removing the current user's entry stops them from appearing
        // twice, since they are added below on their own.
        users.remove(mainUser.getUserID());
        // Room for every remaining user plus the current user.
        ArrayList<User> owners = new ArrayList<>(users.size() + 1);
        // The current user skips the empty-name check. Where they end up after the sort depends on
        // NAME_COMPARATOR.
        owners.add(mainUser);
        for (Map.Entry<String, User> entry : users.entrySet()) {
            User user = entry.getValue();

            // Don't allow users with no first or last name
            // to appear in the list.
            if (TextUtils.isEmpty(user.firstName) && TextUtils.isEmpty(user.lastName)) {
                continue;
            }
            // Copies the map key into the user, so ownership calls send the ID the house response
            // used.
            user.setUserID(entry.getKey());
            owners.add(user);
        }
        // Example: a map with the current user, one named user and one user with no names gives a
        // two-entry list, sorted by NAME_COMPARATOR.
        Collections.sort(owners, User.NAME_COMPARATOR);
        runOnUiThread(() -> updateOwnerList(owners));
    }

    private void updateOwnerList(ArrayList<User> owners) {
        // Replaces the whole list and redraws every row, so each checkbox is set again from the
        // house field.
        this.ownerAdapter.owners = owners;
        this.ownerAdapter.notifyDataSetChanged();
    }

    public class OwnerAdapter extends RecyclerView.Adapter<OwnerHolder> {

        /**
         * Starts as an empty immutable list, so getItemCount returns 0 before the first fetch.
         */
        public List<User> owners = Collections.emptyList();

        @Override
        public OwnerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = getLayoutInflater().inflate(R.layout.cell_edit_house_owner, parent, false);
            return new OwnerHolder(itemView);
        }

        @Override
        public void onBindViewHolder(OwnerHolder holder, int position) {
            final User user = owners.get(position);

            if (User.currentUser().equals(user)) {
                // The current user's row has no checkbox and no click listener, so they cannot
                // change their own ownership here.
                holder.check.setVisibility(View.GONE);
                holder.check.setEnabled(false);
            } else {
                // The checked state is set before the new listener is attached, so showing the
                // current ownership does not send a change request for this user.
                holder.check.setChecked(house.hasOwner(user));
                holder.check.setOnCheckedChangeListener((buttonView, checked) -> onOwnerCheckChanged(user, buttonView, checked));
                // A tap anywhere on the row is routed through the checkbox, so both paths end in
                // onOwnerCheckChanged.
                holder.itemView.setOnClickListener(view -> onRowClicked(holder, view));
            }

            Glide.with(EditHouseOwnersActivity.this)
                    .load(user.getThumbnailUrl())
                    .transition(new DrawableTransitionOptions().crossFade())
                    .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.ic_blank_profile))
                    .into(holder.userPic);
            holder.userName.setText(user.fullName());
        }

        public static void onRowClicked(OwnerHolder holder, View view) {
            // performClick toggles the checkbox, which fires its change listener.
            holder.check.performClick();

        }

        private void onOwnerCheckChanged(User user, CompoundButton buttonView, boolean checked) {
            changeOwnership(user, checked);

        }

        private void retryOwnershipChange(User user, boolean isOwner, View view) {
            changeOwnership(user, isOwner);
        }

        /**
         * Each call shows its own indeterminate dialog, which the success or error callback
         * dismisses.
         */
        public void changeOwnership(User user, boolean isOwner) {
            MaterialDialog progress = new MaterialDialog.Builder(EditHouseOwnersActivity.this)
                    .progressIndeterminateStyle(true)
                    .progress(true, 0)
                    .build();
            progress.show();
            AugustAPIClient.changeHouseOwnershipForUser(house, user.getUserID(), isOwner)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(Rx.autoDispose(EditHouseOwnersActivity.this))
                    .subscribe(e -> dismissDialog(progress, e), e -> onOwnershipChangeError(user, isOwner, progress, e));
        }

        public static void dismissDialog(MaterialDialog progress, Boolean e) throws Exception {
            progress.dismiss();
        }

        private void onOwnershipChangeError(User user, boolean isOwner, MaterialDialog progress, Throwable throwable) throws Exception {
            logger.error("Error updating user {} for house {} isOwner {}", user, house, isOwner, throwable);
            progress.dismiss();
            // Reloads the house into the list before offering a retry. The retry repeats the same
            // user and target state that just failed.
            fetchHouseInfo();
            Lunabar.with(coordinatorLayout)
                    .message(R.string.generic_error_message2)
                    .action(getString(R.string.all_retry), v -> retryOwnershipChange(user, isOwner, v))
                    .show();
        }


        @Override
        public int getItemCount() {
            return owners.size();
        }

        @Override
        public void onViewRecycled(OwnerHolder holder) {
            super.onViewRecycled(holder);
            // Removing the listener keeps a later setChecked on this reused holder from sending a
            // change request for the previous user.
            holder.check.setOnCheckedChangeListener(null);
        }
    }

    public static class OwnerHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cell_edit_house_user_pic)
        public ImageView userPic;
        @BindView(R.id.cell_edit_house_user_name)
        public TextView userName;
        @BindView(R.id.cell_edit_house_check)
        public CheckBox check;

        public OwnerHolder(View itemView) {
            super(itemView);
            // Fills the three fields using the generated
            // EditHouseOwnersActivity$OwnerHolder_ViewBinding; this holder never calls unbind.
            ButterKnife.bind(this, itemView);
        }
    }

}
