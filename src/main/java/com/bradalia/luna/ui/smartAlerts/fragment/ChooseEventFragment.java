/*
 * Lets the user pick the lock event a new smart alert should fire on, then hands the resulting
 * SmartAlert to whoever subscribed through getSignal(). onCreateView loads the lock named in the
 * arguments, hides the event rows that lock cannot support, and fills the user list adapter on a
 * single worker thread. Tapping a fixed event builds an alert and enables Done, which emits it.
 * Tapping the user event opens a dialog instead, and picking a user there builds a user alert and
 * emits it straight away. Because alertSubject is a SingleSubject, only the first emission reaches
 * subscribers.
 */
package com.bradalia.luna.ui.smartAlerts.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import butterknife.ViewCollections;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.schedule.SmartAlert;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.main.house.GuestListInterface;
import com.bradalia.luna.ui.widgets.CustomImageTextView;
import com.bradalia.luna.ui.widgets.UserRecyclerAdapter;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.rx.Rx;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.SingleSubject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.joda.time.DateTimeZone;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChooseEventFragment extends BaseFragment implements GuestListInterface {
    public static final Logger logger = LoggerFactory.getLogger(ChooseEventFragment.class);

    /**
     * Last user picked in the dialog, set in onUser.
     */
    public String userId;

    public MaterialDialog userDialog;
    public UserRecyclerAdapter userAdapter;

    /**
     * Read from the arguments in onCreateView and copied into every alert built here.
     */
    public String lockId;

    @BindView(R.id.choose_smartalert_done)
    public Button doneButton;

    @BindView(R.id.choose_smartalert_user_operation)
    public CustomImageTextView userLockEvent;
    @BindView(R.id.choose_smartalert_onetouch_lock)
    public CustomImageTextView oneTouchEvent;
    /**
     * Rows that are all hidden when the lock has no bridge; door ajar and one-touch also have
     * their own fields, which hide them for other reasons.
     */
    @BindViews({
            R.id.choose_smartalert_manual_lock,
            R.id.choose_smartalert_door_ajar,
            R.id.choose_smartalert_auto_lock,
            R.id.choose_smartalert_onetouch_lock
    })
    public List<View> bridgeEvents;
    @BindView(R.id.choose_smartalert_door_ajar)
    public CustomImageTextView doorAjarEvent;

    @BindView(R.id.header_action_bar_title)
    public TextView headerTitle;

    @BindView(R.id.header_action_bar_button)
    public ImageView actionBarLeftButton;

    /**
     * Background colours that setEventSelected applies to the highlighted and the cleared row.
     */
    @BindColor(R.color.transparent)
    public int unselectedColor;
    @BindColor(R.color.aug_form_field)
    public int selectedColor;
    /**
     * The currently highlighted row, or null; setEventSelected(false) resets it to null.
     */
    public View selectedView = null;

    public Lock lock;
    public SmartAlert smartAlert;
    public DateTimeZone timeZone;
    public Unbinder unbinder;

    /**
     * Created with the fragment rather than its view, so a subscriber keeps the same subject while
     * the view is rebuilt.
     */
    public SingleSubject<SmartAlert> alertSubject = SingleSubject.create();

    @Inject
    public LockRepository lockRepository;

    /**
     * Created in onCreate and shut down in onDestroy; the scheduler runs applyLockUsers.
     */
    public ExecutorService executor;
    public Scheduler scheduler;

    /**
     * The lock id goes into the arguments under the key that onCreateView reads back.
     */
    public static ChooseEventFragment getInstance(String lockId) {
        ChooseEventFragment fragment = new ChooseEventFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("com.bradalia.lock_extras_key", lockId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen before onCreateView, which reads lockRepository.
        Injector.get().inject(this);
        // A single thread runs the submitted work in order; newUpdateThread gives it a fixed name.
        executor = Executors.newSingleThreadExecutor(ChooseEventFragment::newUpdateThread);
        scheduler = Schedulers.from(executor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_choose_event, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        actionBarLeftButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_backspace_black_24dp));
        // The back button is resized to a 25dp square, converted to pixels for the current
        // display.
        int size = AugustUtils.dpToPx(25, getResources().getDisplayMetrics());
        ViewGroup.LayoutParams params = actionBarLeftButton.getLayoutParams();
        params.width = size;
        params.height = size;

        headerTitle.setText(R.string.smartalert_choose_an_event);
        lockId = getArguments().getString("com.bradalia.lock_extras_key");
        lock = lockRepository.lockFromDB(lockId);
        // Falls back to the device's zone when the lock has none; every alert built here carries
        // this zone.
        timeZone = (lock.getLockTimezone() != null) ? lock.getLockTimezone() : DateTimeZone.getDefault();

        // With no users on the lock, the user event has nothing to offer, so its row is hidden.
        if(lock.getAllUsers().size() == 0) {
            userLockEvent.setVisibility(View.GONE);
        }
        // One-touch is hidden unconditionally, whether or not the lock has a bridge.
        oneTouchEvent.setVisibility(View.GONE);
        if(!lock.hasBridge()) {
            // hideView matches the (view, index) action shape that ViewCollections.run expects.
            ViewCollections.run(bridgeEvents, ChooseEventFragment::hideView);
        }
        if(!lock.getCapabilities().doorSense()) {
            doorAjarEvent.setVisibility(View.GONE);
        }

        // Its rows are filled later by applyLockUsers on the worker thread.
        userAdapter = new UserRecyclerAdapter(this, User.currentUser().getAugLocale(), false, false, true, true);

        // Apply the lock's users to the adapter off the main thread.
        Completable.fromAction(this::applyLockUsers)
                   .subscribeOn(scheduler)
                   .observeOn(AndroidSchedulers.mainThread())
                   .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                   .subscribe(Functions.EMPTY_ACTION, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
        return rootView;
    }

    /**
     * Thread factory for the executor, so the worker thread can be recognised by name.
     */
    public static Thread newUpdateThread(Runnable updateFn) {
        return new Thread(updateFn, "usr-cef-update");
    }

    /**
     * The index is part of the action signature and is not used.
     */
    public static void hideView(View view, int index) {
        view.setVisibility(View.GONE);
    }

    /**
     * Runs on the worker thread and passes only this fragment's lock, an empty second list and an
     * empty string.
     */
    private void applyLockUsers() throws Exception {
        UserRecyclerAdapter.Util.applyUserData(
            getResources(),
            userAdapter,
                Collections.singletonList(lock),
                Collections.emptyList(),
                ""
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupts the user-list work if it is still running when the fragment goes away.
        executor.shutdownNow();
        // Released with the fragment, not its view: a view rebuilt from the back stack still
        // delivers the choice through it.
        alertSubject = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view bindings are released here; the selection state and alertSubject survive.
        AugustUtils.safeUnbind(unbinder);
    }

    @OnClick({R.id.choose_smartalert_manual_lock,
            R.id.choose_smartalert_door_ajar,
            R.id.choose_smartalert_auto_lock,
            R.id.choose_smartalert_onetouch_lock})
    public void chooseEventClick(View view) {
        // The old highlight is cleared first; setEventSelected(false) also forgets the row, and
        // the next line replaces it.
        if (selectedView != null) {
            setEventSelected(false);
        }
        selectedView = view;
        setEventSelected(true);

        // Kept as the value if the clicked id matches none of the cases below.
        String event = "manuallock";

        switch (selectedView.getId()) {
            case R.id.choose_smartalert_manual_lock:
                event = "manuallock";
                break;
            case R.id.choose_smartalert_door_ajar:
                event = "door_open";
                break;
            case R.id.choose_smartalert_auto_lock:
                event = "autorelock";
                break;
            case R.id.choose_smartalert_onetouch_lock:
                event = "onetouchlock";
                break;
        }

        // The alert is only built here; it is not emitted until Done is pressed.
        smartAlert = SmartAlert.create(null, event, lockId,
                AugDeviceType.LOCK, timeZone);
        doneButton.setEnabled(true);
    }

    /** Called when the user event is selected. Set the item selected and disable Done. Show Dialog. */
    @OnClick(R.id.choose_smartalert_user_operation)
    public void userOperationClick(View view) {
        if (selectedView != null) {
            setEventSelected(false);
        }
        selectedView = view;
        setEventSelected(true);
        // Done is disabled because a user alert is emitted from onUser, not through Done.
        doneButton.setEnabled(false);
        showUserDialog();
    }

    /** Emits the chosen alert to subscribers of the signal */
    @OnClick(R.id.choose_smartalert_done)
    public void onDoneClick() {
        // Emits whatever alert was built last; once the subject has emitted, later calls do not
        // reach subscribers.
        alertSubject.onSuccess(smartAlert);
    }

    @OnClick(R.id.header_action_bar_button)
    public void backPressed() {
        getActivity().onBackPressed();
    }

    /**
     * Used by the dialog's cancel and negative paths so an abandoned user choice leaves no
     * highlight.
     */
    public final void clearSelection() {
        setEventSelected(false);
    }

    /**
     * Does nothing when no row is highlighted; deselecting also drops the reference, so a repeated
     * call is harmless.
     */
    public void setEventSelected(boolean isSelected) {
        if (selectedView == null) {
            return;
        }
        selectedView.setBackgroundColor(isSelected ? selectedColor : unselectedColor);
        selectedView.setSelected(isSelected);
        if(!isSelected) {
            selectedView = null;
        }
    }

    /** Shows the list of users */
    public void showUserDialog() {
        // Cancel or a back dismissal clears the highlight; picking a user goes through onUser
        // instead.
        userDialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.smartalert_choose_a_user)
                .adapter(userAdapter, null)
                .negativeText(R.string.all_cancel)
                .onNegative(this::onDialogNegative)
                .cancelListener(this::onDialogCancel)
                .show();
    }

    private void onDialogNegative(MaterialDialog dialog, DialogAction which) {
        clearSelection();
    }

    private void onDialogCancel(DialogInterface dialog) {
        clearSelection();
    }

    public Single<SmartAlert> getSignal() {
        // hide() gives callers a plain Single, so they cannot emit into the subject themselves.
        return alertSubject.hide();
    }

    @Override
    public void onUser(String userId) {
        this.userId = userId;
        // User alerts use the create overload that also takes the picked user's id.
        smartAlert = SmartAlert.create(null, "user", userId, lockId, AugDeviceType.LOCK, timeZone);
        // dismiss() does not trigger the cancel listener, so the user event row stays highlighted.
        userDialog.dismiss();
        onDoneClick();
    }

    @Override
    public void invite(UserRecyclerAdapter.GuestItem item) {

    }
}
