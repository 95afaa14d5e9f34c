/*
 * Lists the locks that are keys of the entry code map in the activity-scoped
 * ManageEntryCodeViewModel and shows each lock's code. Tapping a row opens ManagePinCodeFragment
 * in invite mode for that lock. Save pushes every non-empty code to its lock in one
 * EntryCodeSequenceDriverV2 run, over a single shared ManagedLockConnection. On success it may
 * open an SMS draft with the PIN, then ends the activity with RESULT_OK. On failure it logs the
 * error and shows a dialog.
 */
package com.bradalia.luna.ui.settings.entrycode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.ble2.ManagedLockConnection;
import com.bradalia.luna.databinding.CellCreatePinBinding;
import com.bradalia.luna.databinding.FragmentCreatePinBinding;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.credential.Credential;
import com.bradalia.luna.model.credential.CredentialType;
import com.bradalia.luna.model.credential.TransportMode;
import com.bradalia.luna.system.credential.entrycode.EntryCodeSequenceDriverV2;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.AuResult;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.viewmodel.ManageEntryCodeViewModel;
import com.bumptech.glide.Glide;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The PIN list of the entry-code-only invite: one row per lock of the house that takes entry
 * codes. A row opens ManagePinCodeFragment, which creates the PIN-only user and its code; save
 * loads the codes on the locks.
 */
public class CreatePinFragment extends BaseFragment {
    public static final Logger LOG = LoggerFactory.getLogger(CreatePinFragment.class);

    /**
     * One connection shared by every lock pushed in save(); onDestroy shuts it down so it doesn't
     * outlive the fragment.
     */
    public final ManagedLockConnection lockConnection = new ManagedLockConnection();
    public ManageEntryCodeViewModel viewModel;
    public User user;
    public List<Lock> locks = new ArrayList<>();
    public boolean sendText;
    public String textedPin;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentCreatePinBinding binding = FragmentCreatePinBinding.inflate(inflater, container, false);
        // Scoped to the activity, so the user and the code map are the same objects other
        // fragments of this activity see.
        viewModel = ViewModelProviders.of(requireActivity()).get(ManageEntryCodeViewModel.class);
        user = viewModel.getUser().getValue();
        // The lock list is a snapshot of the map's keys, taken once in map order. Rows come from
        // this list, so a lock added to the map later gets no row until the view is created again.
        locks = new ArrayList<>(viewModel.getEntryCodes().getValue().get().keySet());

        binding.createPinUserNameContainer.setText(user.fullName());
        Glide.with(this).load(user.getThumbnailUrl()).circleCrop()
                .placeholder(R.drawable.ic_activity_blank).into(binding.createPinUserPicture);
        binding.createPinRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.createPinRecycler.setAdapter(new PinAdapter());
        binding.createPinSave.setText(R.string.save);
        binding.createPinSave.setOnClickListener(v -> save());
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // The connection is shut down before super.onDestroy, once the fragment no longer needs
        // it.
        lockConnection.shutdownNow();
        super.onDestroy();
    }

    /**
     * Looks the lock up in the current map on every call, so a code set on the next screen shows
     * when the row is bound again. Returns null when the lock has no credential.
     */
    public Credential codeFor(Lock lock) {
        return viewModel.getEntryCodes().getValue().get().get(lock);
    }

    public void openPin(View view, Lock lock) {
        // The enum name in lower case, "pin", is passed as the credential type, and isInviteFlow
        // marks this as the invite path.
        Bundle args = new ManagePinCodeFragmentArgs.Builder(lock.getID(), CredentialType.PIN.name().toLowerCase())
                .setIsInviteFlow(true)
                .build().toBundle();
        Navigation.findNavController(view).navigate(R.id.action_pinList_managePin, args);
    }

    /** Loads each created code on its lock, then offers the code by text where asked. */
    public void save() {
        EntryCodeSequenceDriverV2.Builder builder = new EntryCodeSequenceDriverV2.Builder();
        for (Map.Entry<Lock, Credential> entry : viewModel.getEntryCodes().getValue().get().entrySet()) {
            // Skips locks with no credential or an empty PIN, so a lock the user never opened is
            // left out; executeRx is still called even if nothing was pushed.
            if (entry.getValue() != null && !TextUtils.isEmpty(entry.getValue().getPin())) {
                builder.push(entry.getValue(), entry.getKey(), entry.getValue().getUser(),
                        new TransportMode.AutoChoose(lockConnection), CredentialType.PIN);
                // Overwritten for each pushed code, so with two locks the SMS carries the PIN of
                // whichever entry comes last in the map's order.
                textedPin = entry.getValue().getPin();
            }
        }
        // Results come back on the main thread, and the subscription is disposed at ON_DESTROY, so
        // the callbacks don't run after the fragment is destroyed.
        builder.executeRx()
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::onSaved, this::onSaveError);
    }

    private void onSaved(AuResult<Boolean> result) {
        // Every result other than Success is handled as a Failure, and its error goes down the
        // same path as a thrown one.
        if (!(result instanceof AuResult.Success)) {
            onSaveError(((AuResult.Failure) result).getError());
            return;
        }
        // The SMS draft opens only when the switch was turned on and at least one code was pushed.
        // The phone number goes into the smsto: URI and the PIN into sms_body. The activity is
        // finished either way.
        if (sendText && textedPin != null) {
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + user.getPhoneNumber()))
                    .putExtra("sms_body", textedPin));
        }
        requireActivity().setResult(Activity.RESULT_OK);
        requireActivity().finish();
    }

    private void onSaveError(Throwable e) {
        LOG.error("Error loading the entry codes", e);
        // The fragment may no longer be attached to an activity here, and without one there is
        // nothing to show the dialog in.
        if (getActivity() != null) {
            new MaterialDialog.Builder(requireActivity())
                    .title(R.string.entry_code_error_title)
                    .content(R.string.entry_code_generic_error)
                    .positiveText(R.string.all_ok)
                    .show();
        }
    }

    public class PinAdapter extends RecyclerView.Adapter<PinHolder> {
        @NonNull
        @Override
        public PinHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PinHolder(CellCreatePinBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PinHolder holder, int position) {
            Lock lock = locks.get(position);
            Credential code = codeFor(lock);
            holder.binding.createPinAccessScheduleContainer.setTitle(lock.getName());
            // Every row shows the "always" schedule; nothing on this screen sets any other.
            holder.binding.createPinAccessScheduleContainer.setValue(R.string.access_schedule_always);
            holder.binding.createPinEntryCodeContainer.setTitle(R.string.entry_code_title);
            // Shows an empty value while the lock has no credential.
            holder.binding.createPinEntryCodeContainer.setValue(code == null ? "" : code.getPin());
            holder.binding.createPinEntryCodeContainer.setOnClickListener(v -> openPin(v, lock));
            // The switch is hidden when the user has no phone number, which leaves sendText false.
            holder.binding.createPinUserSendTextSwitch.setVisibility(
                    TextUtils.isEmpty(user.getPhoneNumber()) ? View.GONE : View.VISIBLE);
            // Every row's switch writes the same sendText field, so the switch toggled last
            // decides for all locks.
            holder.binding.createPinUserSendTextSwitch.setOnCheckedChangeListener((b, checked) -> sendText = checked);
        }

        @Override
        public int getItemCount() {
            return locks.size();
        }
    }

    public static class PinHolder extends RecyclerView.ViewHolder {
        public final CellCreatePinBinding binding;

        public PinHolder(CellCreatePinBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
