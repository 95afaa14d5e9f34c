/*
 * Shows and edits one user's access to every lock and doorbell in a house, as one list cell per
 * device plus an optional trailing cell for removing yourself. onCreate reads the user from the
 * arguments (a parceled invitee in invite mode, otherwise the database), and onViewCreated
 * subscribes to the house LiveData. Each house emission runs loadUserRules, buildDeviceLists,
 * initAccessLevels, loadPhoneNumber and setupDeviceList in that order, then registers the
 * entry-code observers once. The fragment and its inner view holders share the maps accessLevels,
 * pendingRules, ruleMap, entryCodes and distressCodes. Edits to those maps, and requests to open
 * child screens, go out through PublishProcessors exposed as Flowables for a host to collect, and
 * are never applied or shown here.
 */
package com.bradalia.luna.ui.settings;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biweekly.util.DayOfWeek;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ble2.ManagedLockConnection;
import com.bradalia.luna.commons.ResOrString;
import com.bradalia.luna.commons.libextensions.CheckedLiveResult;
import com.bradalia.luna.constants.UserAccessLevel;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.credential.CreateUnverifiedUsersResponse;
import com.bradalia.luna.model.credential.Credential;
import com.bradalia.luna.model.credential.CredentialType;
import com.bradalia.luna.model.credential.TransportMode;
import com.bradalia.luna.model.entrycode.EntryCodeState;
import com.bradalia.luna.model.entrycode.EntryCodeUser;
import com.bradalia.luna.model.entrycode.UnverifiedEntryCodeUser;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.livedata.Resource;
import com.bradalia.luna.model.livedata.Status;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.schedule.EntryCodeSchedule;
import com.bradalia.luna.model.schedule.Rule;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.credential.entrycode.EntryCodeSequenceDriverV2;
import com.bradalia.luna.system.credential.entrycode.EntryCodeSyncException;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.main.house.HouseViewModel;
import com.bradalia.luna.ui.settings.credentials.RegisterCredentialForUserActivity;
import com.bradalia.luna.ui.settings.credentials.UnregisterCredentialActivity;
import com.bradalia.luna.ui.settings.entrycode.ManagePinCodeFragment;
import com.bradalia.luna.utils.AuResult;
import com.bradalia.luna.utils.AugustDateFormat;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.LocaleUtils;
import com.bradalia.luna.utils.accessManagement.AccessManagementHelper;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.utils.rx.rxmaterialdialog.RxMaterialDialogBuilder;
import com.bradalia.luna.viewmodel.ManageEntryCodeViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.joda.time.DateTimeZone;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx_activity_result2.RxActivityResult;

/**
 * Inner view holder classes and the adapter are non-static, so they read and write the enclosing
 * fragment's maps and user directly. Any state change made by a cell is visible to every other
 * cell and to the signal subscribers without copying.
 */
public class AccessControlFragment extends BaseFragment {

    private static final Logger LOG = LoggerFactory.getLogger(AccessControlFragment.class);

    /**
     * The user whose access is shown. This is not necessarily the signed-in user, which is always
     * read through User.currentUser(). It is replaced in onCreate and onCreateView, and
     * loadUserRules later merges server rules and identity into this same instance.
     */
    private User user;
    private String houseId;
    /**
     * Set only from the "extra.invitemode" argument. It decides how the user is built, which locks
     * are listed, the default level for locks the user has no role on, and which cell rows are
     * visible.
     */
    private boolean inviteMode;
    /**
     * Both lists come from the same helper call. masterList drives level initialisation, the
     * name-edit check, state saving and removal. displayList is what the adapter indexes by
     * position, so positions must be looked up in displayList and not in masterList.
     */
    private List<AugDevice> masterList;
    private List<AugDevice> displayList;
    /**
     * Keyed by lock ID and holding the doorbell paired with that lock. getDoorbell returns null
     * for a lock without a pair, and hasDoorbell decides whether the lock cell shows a doorbell
     * switch.
     */
    private Map<String, Doorbell> doorbellMap;
    private DeviceAccessAdapter adapter;
    private CoordinatorLayout coordinatorLayout;
    @Inject
    LockRepository lockRepository;
    @Inject
    DeviceCapabilityDao deviceCapabilityDao;

    /**
     * A PublishProcessor buffers nothing. A fragment posted while no one is subscribed to
     * displayFragmentSignal is dropped, and postFragment only guards against the field being null.
     */
    private PublishProcessor<Fragment> displayFragmentSubject = PublishProcessor.create();
    /**
     * Emits true when the user picks "save changes" in the unsaved-schedule dialog shown before
     * registering a fingerprint or RFID credential. Saving itself is left to whoever subscribes to
     * saveChanges.
     */
    private PublishProcessor<Boolean> saveSubject = PublishProcessor.create();

    /**
     * Each of these four processors emits the fragment's own map instance rather than a copy. A
     * subscriber therefore sees later mutations to the map, and every emission carries the full
     * current state, not just the changed entry.
     */
    private PublishProcessor<Map<AugDevice, AccessLevelFragment.AccessLevel>> accessLevelSubject = PublishProcessor.create();
    private PublishProcessor<Map<AugDevice, Rule>> accessRuleSubject = PublishProcessor.create();
    private PublishProcessor<Map<Lock, Credential>> pinChangeSubject = PublishProcessor.create();
    private PublishProcessor<Map<Lock, Credential>> distressChangeSubject = PublishProcessor.create();
    /**
     * Created once in buildDeviceLists, only while it is still null, and filled by
     * initAccessLevels only while it is empty. This lets selections made in the cells survive
     * later house emissions. Doorbells are stored here too, under their own device keys.
     */
    private Map<AugDevice, AccessLevelFragment.AccessLevel> accessLevels;
    /**
     * ruleMap holds the schedule as loaded and pendingRules holds it as edited. Both start equal
     * in initAccessLevels, and Rule.rulesEqual on the two tells the credential click handlers
     * whether an unsaved schedule change exists.
     */
    private Map<AugDevice, Rule> ruleMap;
    private Map<AugDevice, Rule> pendingRules;
    /**
     * Keyed by lock. Filled from each lock's own credentials in initAccessLevels and then merged
     * with the view model's results, so the map holds the union of both sources.
     */
    private Map<Lock, Credential> entryCodes = new HashMap<>();
    private Map<Lock, Credential> distressCodes = new HashMap<>();

    /**
     * Used as the transport for the entry-code driver during self-removal. It is shut down in
     * onDestroy before the subscriptions are disposed.
     */
    private ManagedLockConnection lockConnection = new ManagedLockConnection();

    @BindView(R.id.access_control_user_icon)
    ImageView userIcon;
    @BindView(R.id.access_control_user_name)
    TextView userName;
    @BindView(R.id.access_control_user_phone)
    TextView userPhone;
    @BindView(R.id.access_control_lock_list)
    RecyclerView deviceList;
    private House house;

    /**
     * Holds the phone-number lookup and the credential register and unregister activity
     * subscriptions. Other chains use autoDispose instead, and all of this is disposed in
     * onDestroy.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();
    private HouseViewModel houseViewModel;

    private ManageEntryCodeViewModel manageEntryCodeViewModel;

    /**
     * Convenience overload for the non-invite case. In that case the user is reloaded from the
     * database by ID in onCreate.
     */
    public static AccessControlFragment newInstance(final User user, final String houseId) {
        return newInstance(user, houseId, false);
    }

    /**
     * The bundle always carries the user ID, house ID and invite flag, and the parceled UserInfo
     * only in invite mode, giving at most four entries. The direct assignment to frag.user is
     * replaced in onCreate whenever arguments are present.
     */
    public static AccessControlFragment newInstance(final User user, final String houseId, boolean inviteMode) {
        AccessControlFragment frag = new AccessControlFragment();
        Bundle extras = new Bundle(4);
        if (inviteMode) {
            // only save off the user info if we are in invite mode; otherwise the user
            // is loaded from the db in onCreate.
            extras.putParcelable("extra.userinfo", user.toUserInfo());
        }
        extras.putString("com.bradalia.user_extras_key", user.getUserID());
        extras.putString("com.bradalia.house_extras_key", houseId);
        extras.putBoolean("extra.invitemode", inviteMode);
        frag.setArguments(extras);
        frag.user = user;
        return frag;
    }

    /**
     * Produces the uppercase schedule text used in cells. A null rule yields the uppercased
     * "always" string rather than a resource id. A recurring rule uses only the two short times,
     * and a one-off rule uses short date plus time for each end, joined by " – ". For example, a
     * recurring rule from 09:00 to 17:00 gives the two formatted short times around the dash,
     * which getAccessString combines with the day abbreviations using '/' as separator.
     */
    public static ResOrString buildScheduleText(Lock lock, @Nullable Rule rule, LocaleUtils.AugLocale locale) {
        String dailyText = Luna.getApp().getString(R.string.access_daily).toUpperCase();
        DateTimeZone timeZone;
        // A null lock falls back to the device's default zone. When a lock is present, its zone
        // and the rule are both handed to resolveTimezones.
        if (lock != null) {
            timeZone = AugustUtils.resolveTimezones(lock, rule);
        } else {
            timeZone = DateTimeZone.getDefault();
        }
        AugustDateFormat dateFormat = Injector.getBackground().provideDateFormat();
        if (rule == null) {
            // The daily text and date format are already fetched by the time this early return
            // runs. Only the return value depends on the rule being null.
            return new ResOrString(Luna.getApp().getString(R.string.access_schedule_always).toUpperCase());
        }
        String timeText = rule.getType() == Rule.Type.RECURRING
                ? dateFormat.getShortTime(rule.getStartTime(), timeZone, false) + " \u2013 "
                + dateFormat.getShortTime(rule.getEndTime(), timeZone, false)
                : dateFormat.getShortDateShortTime(rule.getStartTime(), timeZone, false) + " \u2013 "
                + dateFormat.getShortDateShortTime(rule.getEndTime(), timeZone, false);
        return new ResOrString(rule.getAccessString(LocaleUtils.getDayAbbrevMap(locale), dailyText, '/', timeText,
                rule.getType() == Rule.Type.RECURRING));
    }

    /**
     * Variant that returns a resource id for a null rule and appends a zone suffix to times when
     * LocaleUtils.shouldShowTimeZone says so. Unlike buildScheduleText, the lock goes to
     * resolveTimezones without a null check.
     */
    public static ResOrString buildScheduleLabel(Lock lock, @Nullable Rule rule, LocaleUtils.AugLocale locale) {
        if (rule == null) {
            return new ResOrString(R.string.access_schedule_always);
        }
        AugustDateFormat dateFormat = Injector.getBackground().provideDateFormat();
        DateTimeZone timeZone = AugustUtils.resolveTimezones(lock, rule);
        if (rule.getType() == Rule.Type.RECURRING) {
            String timeText = dateFormat.getShortTime(rule.getStartTime(), timeZone, LocaleUtils.shouldShowTimeZone(timeZone)) + " - "
                    + dateFormat.getShortTime(rule.getEndTime(), timeZone, LocaleUtils.shouldShowTimeZone(timeZone));
            // For recurring rules, the daily text is all seven localized day names, Monday first,
            // each followed by a space. getAccessString receives it with ' ' as the separator,
            // instead of the "daily" string used by buildScheduleText.
            String dailyText = MessageFormat.format("{0} {1} {2} {3} {4} {5} {6} ", LocaleUtils.getDayOfWeek(DayOfWeek.MONDAY),
                    LocaleUtils.getDayOfWeek(DayOfWeek.TUESDAY), LocaleUtils.getDayOfWeek(DayOfWeek.WEDNESDAY),
                    LocaleUtils.getDayOfWeek(DayOfWeek.THURSDAY), LocaleUtils.getDayOfWeek(DayOfWeek.FRIDAY),
                    LocaleUtils.getDayOfWeek(DayOfWeek.SATURDAY), LocaleUtils.getDayOfWeek(DayOfWeek.SUNDAY));
            return new ResOrString(rule.getAccessString(LocaleUtils.getDayAbbrevMap(locale), dailyText, ' ',
                    timeText, true));
        }
        // A one-off rule is formatted as a single interval, and getAccessString receives null
        // daily text and separator with the recurring flag false.
        String interval = dateFormat.getInterval(rule.getStartTime(), rule.getEndTime(), timeZone,
                LocaleUtils.shouldShowTimeZone(timeZone));
        return new ResOrString(rule.getAccessString(LocaleUtils.getDayAbbrevMap(locale), null, null, interval, false));
    }

    /**
     * Requires house and user to be set, since it reads house.isCalculatedOwner. It runs on every
     * house emission, building a fresh adapter each time and adding another divider decoration to
     * the RecyclerView on each call.
     */
    private void setupDeviceList() {
        // the remove row is only shown when the current user is viewing themselves outside of invite
        // mode and isn't a calculated owner of the house.
        boolean showRemoveCell = !inviteMode
                && user.equals(User.currentUser())
                && !house.isCalculatedOwner(User.currentUser());
        // showRemoveCell is fixed for the life of this adapter. getItemCount and getItemViewType
        // both depend on it to place the extra row at the end.
        adapter = new DeviceAccessAdapter(showRemoveCell);
        deviceList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        deviceList.setLayoutManager(new LinearLayoutManager(getActivity()));
        deviceList.setAdapter(adapter);
    }

    /**
     * Builds the lists from the current house. A null house, or a null list from it, becomes an
     * empty list so the helper always receives non-null input. The doorbell fallback is a mutable
     * ArrayList, while the lock fallback is the immutable empty list.
     */
    private void buildDeviceLists() {
        List<Lock> locks = null;
        List<Doorbell> doorbells = null;
        if (house != null) {
            // in invite mode doorbells are listed regardless of whether the user is a credential user,
            // and only the locks the current user owns are listed.
            if (user != null && (inviteMode || !user.isCredentialOnlyForHouse(house))) {
                doorbells = house.houseDoorbells();
            }
            locks = inviteMode ? house.ownedLocks() : house.houseLocks();
        }

        if (locks == null) {
            locks = Collections.emptyList();
        }

        if (doorbells == null) {
            doorbells = new ArrayList<>();
        }

        // The helper returns the device list, the display order and the lock-to-doorbell pairing
        // together. All three fields are replaced on every call, so getDoorbell and the adapter
        // always read the latest house.
        AccessManagementHelper amh = AugustUtils.createPermissionsManagementLists(locks, doorbells, true);

        masterList = amh.getMasterList();
        displayList = amh.getDisplayList();
        doorbellMap = amh.getPairedDoorbellMap();

        // The three maps are allocated together the first time only. After that, accessLevels
        // keeps its identity and contents across house updates, which the debug logs track through
        // System.identityHashCode.
        if (this.accessLevels == null) {
            this.accessLevels = new HashMap<>(masterList.size());
            this.pendingRules = new HashMap<>(locks.size());
            this.ruleMap = new HashMap<>(locks.size());
        }
        LOG.debug("editAccessLevel create: {}; {}", System.identityHashCode(this.accessLevels), accessLevels.entrySet());
    }

    /**
     * Sends a child screen request to displayFragmentSignal subscribers. Nothing is shown if no
     * one is subscribed at that moment.
     */
    private void postFragment(Fragment fragment) {
        if (displayFragmentSubject == null) {
            return;
        }
        displayFragmentSubject.onNext(fragment);
    }

    /**
     * Returns null when the lock has no paired doorbell. Callers in the lock cell still use the
     * result as a key in accessLevels.
     */
    public Doorbell getDoorbell(String lockId) {
        return doorbellMap.get(lockId);
    }

    /**
     * Runs once per fragment, while accessLevels is empty, and derives a starting level and
     * schedule for each device in masterList. For locks the checks run in a fixed order and the
     * first match wins: owner, guest, PIN-only, RFID-only, fingerprint-only, then the invite-mode
     * default, then a pending invitation, otherwise NONE.
     */
    private void initAccessLevels() {
        if (!accessLevels.isEmpty()) {
            return;
        }
        int len = masterList.size();
        for (int i = 0; i < len; i++) {
            AugDevice device = masterList.get(i);
            if (device.isLock()) {
                Lock lock = device.getAsLock();
                if (user.isOwnerForLock(lock)) {
                    accessLevels.put(device, AccessLevelFragment.AccessLevel.OWNER);
                } else if (user.isGuestForLock(lock)) {
                    accessLevels.put(device, AccessLevelFragment.AccessLevel.GUEST);
                } else if (user.isPinOnlyForLock(lock)) {
                    accessLevels.put(device, AccessLevelFragment.AccessLevel.PIN_ONLY);
                } else if (user.isRFIDOnlyForLock(lock)) {
                    accessLevels.put(device, AccessLevelFragment.AccessLevel.RFID_ONLY);
                } else if (user.isFingerprintOnlyForLock(lock)) {
                    accessLevels.put(device, AccessLevelFragment.AccessLevel.FINGERPRINT_ONLY);
                } else if (inviteMode) {
                    // in invite mode the invitee starts out as a guest.
                    accessLevels.put(device, AccessLevelFragment.AccessLevel.GUEST);
                } else if (user.isInvitedToLock(lock)) {
                    // A pending invitation counts as GUEST only when its type equals the GUEST
                    // level string. Any other type is treated as OWNER.
                    if (lock.getInvitation(user).type.equals(UserAccessLevel.GUEST.getLevel())) {
                        accessLevels.put(device, AccessLevelFragment.AccessLevel.GUEST);
                    } else {
                        accessLevels.put(device, AccessLevelFragment.AccessLevel.OWNER);
                    }
                } else {
                    accessLevels.put(device, AccessLevelFragment.AccessLevel.NONE);
                }

                if (device.isLock()) {
                    // Keep the pin and distress codes for that lock (if they exist)
                    Credential pinCode = lock.getEntryCode(user, CredentialType.PIN);
                    Credential distressCode = lock.getEntryCode(user, CredentialType.PIN_DISTRESS);
                    if (pinCode != null) {
                        entryCodes.put(lock, pinCode);
                    }
                    if (distressCode != null) {
                        distressCodes.put(lock, distressCode);
                    }

                    // For a PIN-only user the PIN's schedule, converted in the lock's own time
                    // zone, seeds both maps with the same rule, so rulesEqual starts out true and
                    // no change is reported as unsaved.
                    if (accessLevels.get(device) == AccessLevelFragment.AccessLevel.PIN_ONLY && pinCode != null) {
                        Rule rule = pinCode.getSchedule().toRule(lock.getLockTimezone());
                        pendingRules.put(lock, rule);
                        ruleMap.put(lock, rule);
                    } else if (accessLevels.get(device) == AccessLevelFragment.AccessLevel.RFID_ONLY) {
                        Credential rfid = lock.getRFIDByUser(user);
                        // A credential without a schedule is stored as an explicit null entry,
                        // which the schedule builders render as "always".
                        if (rfid.getSchedule() != null) {
                            Rule rule = rfid.getSchedule().toRule(lock.getLockTimezone());
                            pendingRules.put(lock, rule);
                            ruleMap.put(lock, rule);
                        } else {
                            pendingRules.put(device, null);
                            ruleMap.put(device, null);
                        }
                    } else if (accessLevels.get(device) == AccessLevelFragment.AccessLevel.FINGERPRINT_ONLY) {
                        Credential finger = lock.getFingerPrintByUser(user);
                        if (finger.getSchedule() != null) {
                            Rule rule = finger.getSchedule().toRule(lock.getLockTimezone());
                            pendingRules.put(lock, rule);
                            ruleMap.put(lock, rule);
                        } else {
                            pendingRules.put(device, null);
                            ruleMap.put(device, null);
                        }
                    } else {
                        // Guests, owners and NONE take the first server rule for this user on the
                        // lock. Any further rules in the list are not represented in either map.
                        List<Rule> rules = lock.getRulesForUser(user);
                        if (rules != null && !rules.isEmpty()) {
                            pendingRules.put(device, rules.get(0));
                            ruleMap.put(device, rules.get(0));
                        } else {
                            pendingRules.put(device, null);
                            ruleMap.put(device, null);
                        }
                    }
                }
            } else {
                // for doorbells, we only care if they are invited or an owner
                Doorbell doorbell = device.getAsDoorbell();
                // Doorbells have no guest or schedule concept here, so they only ever get OWNER or
                // NONE.
                if (doorbell.isOwnerOrInvited(user)) {
                    accessLevels.put(device, AccessLevelFragment.AccessLevel.OWNER);
                } else {
                    accessLevels.put(device, AccessLevelFragment.AccessLevel.NONE);
                }
            }
        }
        LOG.debug("editAccessLevel - init: {}; {}", System.identityHashCode(accessLevels), accessLevels.entrySet());
    }

    /**
     * True only for locks with a paired doorbell in the latest buildDeviceLists result.
     */
    public boolean hasDoorbell(String lockId) {
        return doorbellMap.containsKey(lockId);
    }

    /**
     * The number is fetched only when the user has no formatted one. It is read from the raw info
     * of the first device in masterList, and only when that device is a lock.
     */
    private void loadPhoneNumber() {
        if (TextUtils.isEmpty(user.getFormattedPhoneNumber())) {
            if (masterList.isEmpty() || !masterList.get(0).isLock()) {
                return;
            }
            // The lookup uses the raw info of the first device's lock, runs on a new thread and
            // delivers on the main thread. A failure is only logged, leaving the text that
            // onViewCreated already put in userPhone.
            compositeDisposable.add(AugustAPIClient.getRawLockInfo(masterList.get(0).getAsLock().getID())
                            .flatMap(this::fetchPhoneNumber)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::showPhoneNumber, e -> LOG.error("Error loading phone number", e)));
        } else {
            userPhone.setText(user.getFormattedPhoneNumber());
        }
    }

    /**
     * Scans every lock's user list for the first entry with the same user ID, copies its identity
     * and rules into the given user, and returns. Because the return leaves both loops, only the
     * first matching lock contributes rules even when the user appears on several locks.
     */
    private void loadUserRules(User user, House house) {
        for (Lock lock : house.houseLocks()) {
            for (User user2lock: lock.getAllUsers()) {
                if (TextUtils.equals(user.getUserID(), user2lock.getUserID())) {
                    user.updateIdentityInfo(user2lock);
                    user.addRules(user2lock.getRules());
                    LOG.debug ("User Rules Updated: {}", Arrays.toString(user2lock.getRules().keySet().toArray()));
                    return;
                }
            }
        }
    }

    /**
     * hide() gives callers a Flowable they cannot cast back to push values. Every signal emits on
     * whichever thread called onNext, here the main thread.
     */
    public Flowable<Map<AugDevice, AccessLevelFragment.AccessLevel>> accessLevelTypeSignal() {
        return accessLevelSubject.hide();
    }

    public Flowable<Map<AugDevice, Rule>> accessRuleSignal() {
        return accessRuleSubject.hide();
    }

    public Flowable<Fragment> displayFragmentSignal() {
        return displayFragmentSubject.hide();
    }

    public Flowable<Map<Lock, Credential>> distressChangeSignal() {
        return distressChangeSubject.hide();
    }

    /**
     * Kept in a field so the house LiveData is always observed with the same observer instance.
     */
    private final Observer<Resource<House>> houseObserver = this::onHouseResource;
    /**
     * Guards the three entry-code observers, which use the fragment as lifecycle owner and would
     * be added again on every house emission without it.
     */
    private boolean entryCodeObserversAdded;
    /**
     * Injection runs first so the injected repository and DAO exist before any later lifecycle
     * step. Missing arguments only log and return, leaving user and houseId unset.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.get().inject(this);
        Bundle extras = getArguments();
        if (extras == null) {
            LOG.error("Missing arguments for Access Control fragment");
            return;
        }

        inviteMode = extras.getBoolean("extra.invitemode");
        // An invitee is rebuilt from the parceled UserInfo because newInstance stored it only in
        // invite mode. Other users are read from the database by ID.
        if(inviteMode) {
            user = new User((User.UserInfo) extras.getParcelable("extra.userinfo"));
        }else {
            user = User.getFromDB(extras.getString("com.bradalia.user_extras_key"));
        }
        // A null house ID is only logged. The house view model is still created with it in
        // onViewCreated.
        houseId = extras.getString("com.bradalia.house_extras_key", null);
        if (houseId == null) {
            LOG.error("Missing house ID for Guest List fragment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Outside invite mode, a saved user ID takes precedence over the arguments, and that user
        // is reloaded from the database.
        if (!inviteMode && savedInstanceState != null && savedInstanceState.containsKey("com.bradalia.user_extras_key")) {
            user = User.getFromDB(savedInstanceState.getString("com.bradalia.user_extras_key"));
        }
        View view = inflater.inflate(R.layout.fragment_access_control, container, false);
        // The ButterKnife binding fills the four @BindView fields. Those fields are used in
        // onViewCreated and whenever a house arrives.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        lockConnection.shutdownNow();
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (masterList != null && !masterList.isEmpty()) {
            final int len = masterList.size();
            for (int i = 0; i < len; i++) {
                AugDevice device = masterList.get(i);
                if (device.isLock()) {
                    outState.putString("com.bradalia.house_extras_key", device.getAsLock().getHouseID());
                    break;
                } else if (device.isDoorbell()) {
                    outState.putString("com.bradalia.house_extras_key", device.getAsDoorbell().getHouseID());
                    break;
                }
            }
        }

        outState.putString("com.bradalia.user_extras_key", user.getUserID());
        super.onSaveInstanceState(outState);
    }

    /**
     * The name may be edited only for a user with no real account role. Every lock must be NONE,
     * PIN-only, RFID-only or fingerprint-only, and no doorbell may list the user as owner or
     * invited. For example, with two locks where the first is PIN_ONLY and the second GUEST, the
     * scan returns at the second and no dialog opens. Otherwise the first qualifying lock is
     * passed on, or null when there are no locks.
     */
    @OnClick(com.bradalia.luna.R.id.user_name)
    public void onUserNameClicked() {
        if (masterList == null || masterList.isEmpty()) {
            // if we are currently loading data, this shouldn't be able to be clicked.
            LOG.error("we are loading data, can not click");
            return;
        }
        Lock lockToChangeUserName = null;
        for (int i = 0, len = masterList.size(); i < len; i++) {
            AugDevice device = masterList.get(i);

            if (device.isLock()) {
                AccessLevelFragment.AccessLevel level = accessLevels.get(device);
                if (level == AccessLevelFragment.AccessLevel.NONE ||
                        level == AccessLevelFragment.AccessLevel.PIN_ONLY ||
                        level == AccessLevelFragment.AccessLevel.RFID_ONLY ||
                        level == AccessLevelFragment.AccessLevel.FINGERPRINT_ONLY) {
                    if (lockToChangeUserName == null) {
                        lockToChangeUserName = device.getAsLock();
                    }
                } else {
                    LOG.debug("User is not pin-only for {}, cannot change their name", device);
                    return;
                }
            } else if (device.isDoorbell()) {
                Doorbell doorbell = device.getAsDoorbell();
                if (doorbell.isOwnerOrInvited(user)) {
                    LOG.debug("User has non-PIN devices - cannot change their name - {}", device);
                    return;
                }
            }
        }
        final Lock finalLockToChangeUserName = lockToChangeUserName;

        new MaterialDialog.Builder(getActivity())
                .title(R.string.name)
                .customView(R.layout.user_name_popup, false)
                .positiveText(R.string.all_save)
                .backgroundColor(Color.WHITE)
                .negativeText(R.string.all_cancel)
                .onPositive((dialog, which) -> onNameDialogPositive(finalLockToChangeUserName, dialog, which))
                .build().show();

    }

    /**
     * Both name fields must be non-empty, otherwise a snackbar asks for them when the fragment is
     * attached. On success the local user and label are updated from the typed values, not from
     * the response. Errors are only logged.
     */
    private void onNameDialogPositive(Lock lock, MaterialDialog dialog, DialogAction which) {
        View dialogContentView = dialog.getCustomView();
        EditText firstNameField = dialogContentView.findViewById(R.id.user_name_first_name_field);
        EditText lastNameField = dialogContentView.findViewById(R.id.user_name_last_name_field);
        final String newFirstName = firstNameField.getText().toString();
        final String newLastName = lastNameField.getText().toString();
        LOG.debug("User wants to change the name from {} to {}", user.fullName(), newFirstName + " " + newLastName);
        if (TextUtils.isEmpty(newFirstName) || TextUtils.isEmpty(newLastName)) {
            if ( !AugustUtils.isFragmentDetached(this) ) Lunabar.with(coordinatorLayout).message(R.string.enter_firstname_lastname).duration(0).show();
        } else {
            AugustAPIClient.setUnverifiedUserName(user, newFirstName, newLastName, lock)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(Rx.autoDispose(AccessControlFragment.this))
                    .subscribe(json -> {
                        // The update name worked.
                        user.setFirstName(newFirstName);
                        user.setLastName(newLastName);
                        userName.setText(user.fullName());
                    }, e -> {
                        AccessControlFragment.LOG.error("Error changing user name", e);
                    });
        }
    }

    /**
     * Finds this user's entry in the "users" object of the raw lock JSON by matching the entry key
     * to the user ID. The first identifier containing "phone:" is taken with that prefix removed.
     * The number is then parsed with "US" as the default region and formatted in international
     * style. If parsing fails, the unformatted text is returned, which is an empty string when no
     * phone identifier was found.
     */
    private SingleSource<String> fetchPhoneNumber(JsonObject jsonObject) throws Exception{
        final JsonObject usersJson = jsonObject.get("users").getAsJsonObject();
        String phoneNumber = "";
        for (Map.Entry<String, JsonElement> entryInfo : usersJson.entrySet()) {
            JsonElement curElement = entryInfo.getValue();
            if (curElement.isJsonObject()) {
                final User.UserInfo userInfo = new User.UserInfo((JsonObject) curElement);
                    userInfo.UserID = entryInfo.getKey();

                    if(userInfo.UserID.equals(user.getUserID())) {
                        for (int i = 0; i < userInfo.identifiers.size(); i++) {
                            if(userInfo.identifiers.get(i).contains("phone:")) {
                                phoneNumber = userInfo.identifiers.get(i).replace("phone:", "");
                                break;
                            }
                        }
                    }

            }
        }

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber parsedNumber = phoneUtil.parse(phoneNumber, "US");
            phoneNumber = phoneUtil.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return Single.just(phoneNumber);
    }

    private void showPhoneNumber(String phone) throws Exception {
        userPhone.setText(phone);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout_a);

        houseViewModel = new ViewModelProvider(requireActivity(),
                new HouseViewModel.HouseFactory(houseId)).get(HouseViewModel.class);
        houseViewModel.getHouseLiveData().observe(getViewLifecycleOwner(), houseObserver);

        manageEntryCodeViewModel = ViewModelProviders.of(getActivity()).get(ManageEntryCodeViewModel.class);

        // The presence check uses the picture URL, but the thumbnail URL is what gets loaded,
        // cropped to a circle with a cross-fade.
        if(user.getPictureUrl() != null) {
            Glide.with(this)
                    .load(user.getThumbnailUrl())
                    .apply(RequestOptions.circleCropTransform())
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(userIcon);
        }

        // The phone text set here stays unless loadPhoneNumber later replaces it with the stored
        // formatted number or the fetched one.
        userPhone.setText(user.getInternationalFormattedPhoneNumber());
        userName.setText(user.fullName());

    }

    /**
     * Every emission with data rebuilds the whole list, in this order. loadUserRules must precede
     * initAccessLevels so rule lookups see merged rules, and setupDeviceList needs the lists and
     * levels ready. An error status is logged separately, so a stale house delivered together with
     * an error still refreshes the screen.
     */
    private void onHouseResource(Resource<House> resource) {
        if (resource.data != null) {
            house = resource.data;
            LOG.debug("HouseResourceData={}", house.getHouseID());
            loadUserRules(user, house);
            buildDeviceLists();
            initAccessLevels();
            loadPhoneNumber();
            setupDeviceList();
            adapter.notifyDataSetChanged();

            // These observers are registered once, and only after the adapter exists, because their
            // callbacks call notifyDataSetChanged on it.
            if (!entryCodeObserversAdded) {
                entryCodeObserversAdded = true;
                manageEntryCodeViewModel.getEntryCodes().observe(this, new CheckedLiveResult.LiveResultObserver<Map<Lock, Credential>>(this::onEntryCodesLoaded));
                manageEntryCodeViewModel.getDistressCodes().observe(this, new CheckedLiveResult.LiveResultObserver<Map<Lock, Credential>>(this::onDistressCodesLoaded));
                manageEntryCodeViewModel.getLockRule().observe(this, this::onLockRuleSelected);
            }
        }
        if (resource.status == Status.ERROR) {
            LOG.error(resource.message);
        }

    }

    /**
     * putAll merges, so codes absent from a later result stay in the map. The full map is then
     * re-emitted and every row rebound.
     */
    private void onEntryCodesLoaded(Map<Lock, Credential> locks) {
        entryCodes.putAll(locks);
        pinChangeSubject.onNext(entryCodes);
        adapter.notifyDataSetChanged();
    }

    /**
     * Same merge, emit and rebind sequence as the entry codes, but for distress codes and
     * distressChangeSignal.
     */
    private void onDistressCodesLoaded(Map<Lock, Credential> locks) {
        distressCodes.putAll(locks);
        distressChangeSubject.onNext(distressCodes);
        adapter.notifyDataSetChanged();
    }

    /**
     * The pending rule is stored before emitting, so subscribers get the updated map. A lock with
     * a real-time clock also puts the schedule on its PIN and distress code; otherwise the codes
     * keep theirs and confirmGuestScheduleChange may ask the user. A null pair is the cleared
     * choice that a new invitee starts from.
     */
    private void onLockRuleSelected(Pair<Lock, Rule> selected) {
        if (selected == null) {
            return;
        }
        Lock lock = selected.first;
        Rule rule = selected.second;
        pendingRules.put(lock, rule);
        LOG.debug("User has selected to give access to {} with rule {}", user, rule);
        accessRuleSubject.onNext(pendingRules);

        if (lock.getCapabilities().realTimeClock() && entryCodes.containsKey(lock)) {
            entryCodes.get(lock).setSchedule(new EntryCodeSchedule(rule));
            pinChangeSubject.onNext(entryCodes);
        }
        if (lock.getCapabilities().realTimeClock() && distressCodes.containsKey(lock)) {
            distressCodes.get(lock).setSchedule(new EntryCodeSchedule(rule));
            distressChangeSubject.onNext(distressCodes);
        }

        // Rebinds only the changed lock's row, then lets the adapter decide whether to ask about
        // keeping a guest schedule on a lock without a real-time clock.
        adapter.notifyItemChanged(displayList.indexOf(lock));
        adapter.confirmGuestScheduleChange(lock);
    }

    public Flowable<Map<Lock, Credential>> pinChangeSignal() {
        return pinChangeSubject.hide();
    }

    /**
     * Emits only from the unsaved-changes dialogs in the lock cell's credential handlers.
     */
    public Flowable<Boolean> saveChanges() {
        return saveSubject.hide();
    }

    // View holders
    public abstract class DeviceAccessViewHolder extends RecyclerView.ViewHolder {

        public DeviceAccessViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(AugDevice device);
    }

    /**
     * One lock row. The lock field is reassigned on every bind, so each click handler acts on the
     * lock most recently bound to this holder.
     */
    public class DeviceAccessVH_Lock extends DeviceAccessViewHolder {

        Lock lock;

        @BindView(R.id.cell_access_control_lock_name)
        TextView lockNameField;
        @BindView(R.id.cell_access_control_access_level_title)
        TextView levelTitle;
        @BindView(R.id.cell_access_control_access_level_level_textview)
        TextView levelValue;
        @BindView(R.id.cell_access_control_access_level_layout)
        LinearLayout levelContainer;
        @BindView(R.id.cell_access_control_access_schedule_layout)
        LinearLayout scheduleContainer;
        @BindView(R.id.cell_access_control_doorbell_access)
        Switch doorbellSwitch;
        @BindView(R.id.cell_access_control_access_schedule_title)
        TextView scheduleTitle;
        @BindView(R.id.cell_access_control_access_schedule_value)
        TextView scheduleValue;
        @BindView(R.id.cell_access_control_pin_code_container)
        LinearLayout pinCodeContainer;
        @BindView(R.id.cell_access_control_pin_code_value)
        TextView pinCodeValue;
        @BindView(R.id.notification_text)
        TextView notificationText;
        @BindView(R.id.cell_access_control_distress_code_value)
        TextView distressCodeValue;
        @BindView(R.id.cell_access_control_distress_code_container)
        LinearLayout distressCodeContainer;
        @BindView(R.id.cell_access_control_finger_print_container)
        LinearLayout fingerPrintContainer;
        @BindView(R.id.cell_access_control_finger_print_value)
        TextView fingerPrintValue;
        @BindView(R.id.cell_access_control_rfid_container)
        LinearLayout rfidContainer;
        @BindView(R.id.cell_access_control_rfid_value)
        TextView rfidValue;

        public DeviceAccessVH_Lock(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.cell_access_control_access_level_layout)
        public void onAccessLevelContainerClicked() {
            if (accessLevels.get(lock) == AccessLevelFragment.AccessLevel.OWNER &&
                TextUtils.equals(User.currentUser().getUserID(), user.getUserID())  ) {
                if ( !AugustUtils.isFragmentDetached(AccessControlFragment.this) ) Lunabar.with(coordinatorLayout).message(R.string.owner_can_not_changed_self_level).show();
            } else {
                final Fragment fragment = AccessLevelFragment.newInstance(user, lock, accessLevels.get(lock));
                postFragment(fragment);
                ((AccessLevelFragment) fragment).accessLevelTypeSignal()
                        .doOnComplete(this::refreshDevice)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(Rx.autoDispose(AccessControlFragment.this, Lifecycle.Event.ON_DESTROY))
                        .subscribe(this::onAccessLevelSelected, Throwable::printStackTrace);
            }
        }

        /**
         * Reused as the completion action of the level-picker signal. The adapter then decides
         * whether a schedule dialog is needed.
         */
        private void refreshDevice() throws Exception {
            adapter.confirmGuestScheduleChange(lock);
        }

        /**
         * The credential is captured in the listener, so a click opens the PIN screen in create
         * mode when it is null and in edit mode otherwise.
         */
        private void setPinClickListener(Credential code) {
            pinCodeContainer.setOnClickListener(view -> onPinCodeClicked(code, view));
        }

        /**
         * Updates the shared map and edits this row's views directly, without a rebind. Only
         * OWNER, GUEST and NONE have cases, so any other level is stored and emitted with no view
         * change. OWNER drops the pending rule, hands the view model a (lock, null) rule and
         * grants the paired doorbell. GUEST and NONE revoke the doorbell, and NONE hides the
         * schedule row. The map is emitted after the switch in every case.
         */
        private void onAccessLevelSelected(final AccessLevelFragment.AccessLevel level) throws Exception {
            LOG.debug("editAccessLevel - top: {}; {}", System.identityHashCode(accessLevels), accessLevels.entrySet());
            accessLevels.put(lock, level);
            switch (level) {
                case OWNER:
                    pendingRules.remove(lock);
                    manageEntryCodeViewModel.setLockRule(Pair.create(lock, null));
                    levelValue.setText(AccessControlFragment.this.getString(R.string.access_level_owner).toUpperCase());
                    scheduleValue.setText(R.string.access_schedule_value_always);
                    scheduleTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.aug_lightish_gray));
                    scheduleContainer.setVisibility(View.VISIBLE);
                    doorbellSwitch.setClickable(true);
                    doorbellSwitch.setChecked(true);
                    accessLevels.put(getDoorbell(lock.getID()), AccessLevelFragment.AccessLevel.OWNER);
                    break;
                case GUEST:
                    levelValue.setText(AccessControlFragment.this.getString(R.string.access_level_guest_value).toUpperCase());
                    scheduleTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.mineShaft));
                    scheduleContainer.setVisibility(View.VISIBLE);
                    doorbellSwitch.setClickable(false);
                    doorbellSwitch.setChecked(false);
                    accessLevels.put(getDoorbell(lock.getID()), AccessLevelFragment.AccessLevel.NONE);
                    break;
                case NONE:
                    levelValue.setText(R.string.access_level_none);
                    scheduleContainer.setVisibility(View.GONE);
                    doorbellSwitch.setClickable(false);
                    doorbellSwitch.setChecked(false);
                    accessLevels.put(getDoorbell(lock.getID()), AccessLevelFragment.AccessLevel.NONE);
                    break;
            }
            accessLevelSubject.onNext(accessLevels);
            LOG.debug("editAccessLevel: - bottom {}; {}", System.identityHashCode(accessLevels), accessLevels.entrySet());
        }

        /**
         * assumedUser may be swapped for the owner of the existing credential. For an invitation,
         * that credential came from a PIN-only user with the same phone number, so that user's
         * code is edited instead of a new one.
         */
        private void onPinCodeClicked(Credential credential, View v) {
            User assumedUser = user;
            // if this was an invited pin-only user, special care must be taken to handle this workflow
            // as besides an invitation, a pin-only user might already exist in the system for the
            // given phone number.
            if (entryCodes.get(lock) != null && user.isInvitation() && credential != null) {
                LOG.debug("{} is an invited user, but they have a pin from a pin-only user that has the same phone number. Modifying that user.", user.fullName());
                assumedUser = new User(credential.getUser());
            }

            if (assumedUser.getUserID() == null || assumedUser.isInvitation()) {
                // if the userId is null, then they HAVE to be an invitation and thus, we need to create
                // a pin-only user so they can be associated with the pin code.
                LOG.debug("This is an invited user without a code, creating a pin only user for this guy.");

                // we need to display a progress dialog so the user knows what's up.
                final MaterialDialog progress = new MaterialDialog.Builder(getActivity())
                        .progress(true, 100)
                        .content(R.string.loading)
                        .cancelable(false)
                        .build();
                // The progress dialog cannot be cancelled, so both the success and error callbacks
                // must dismiss it.
                progress.show();
                AugustAPIClient.createUnverifiedEntryCodeUser(UnverifiedEntryCodeUser.from(user), lock)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(Rx.autoDispose(AccessControlFragment.this, Lifecycle.Event.ON_DESTROY))
                        .subscribe(response -> onPinUserCreated(progress, response),
                                e -> onPinUserCreateError(progress, e));
            } else {
                LOG.debug("This is a regular user, move on.");
                manageEntryCodeViewModel.setUser(assumedUser);
                final Fragment fragment = ManagePinCodeFragment.newInstance(lock, (credential == null), false, CredentialType.PIN);
                postFragment(fragment);
            }
        }

        /**
         * The view model gets a minimal user holding only the name and ID from the response. The
         * PIN screen always opens in create mode, since the new user cannot have a code yet.
         */
        private void onPinUserCreated(MaterialDialog progress, CreateUnverifiedUsersResponse response) throws Exception {
            progress.dismiss();
            LOG.debug("Created PIN User {} for invited user {}", response, user);

            final User assumedUser = new User();
            assumedUser.setFirstName(response.getFirstName());
            assumedUser.setLastName(response.getLastName());
            assumedUser.setUserID(response.getUserId());
            manageEntryCodeViewModel.setUser(assumedUser);
            final Fragment fragment = ManagePinCodeFragment.newInstance(lock, true, false, CredentialType.PIN);
            postFragment(fragment);
        }

        /**
         * Both the message and the throwable are logged before the dialog is dismissed and an
         * indefinite snackbar is shown.
         */
        private void onPinUserCreateError(MaterialDialog progress, Throwable throwable) throws Exception {
            LOG.error("Error creating a PIN User for {}", user);
            LOG.error("Error", throwable);
            progress.dismiss();
            Lunabar.with(coordinatorLayout).message(R.string.error_pin_user_creating).duration(0).show();
        }

        private void setDistressClickListener(Credential credential) {
            distressCodeContainer.setOnClickListener(view -> onDistressCodeClicked(credential, view));
        }

        /**
         * Unlike the PIN path, no PIN-only user is created for invitations or users without an ID.
         * The click is only logged.
         */
        private void onDistressCodeClicked(Credential credential, View v) {
            if (user.getUserID() == null || user.isInvitation()) {
                LOG.debug("pin only user cannot get distress code");
            } else {
                // if the user and therefore the model has a defined userID, go directly to the pin vc
                LOG.debug("This is a regular user, move on.");
                manageEntryCodeViewModel.setUser(user);
                Fragment fragment = ManagePinCodeFragment.newInstance(lock, (credential == null), false, CredentialType.PIN_DISTRESS);
                postFragment(fragment);
            }
        }

        /**
         * Used when the viewer is a guest on the lock and the user has no code, so the "off" row
         * does nothing when tapped.
         */
        private void clearPinClick() {
            pinCodeContainer.setOnClickListener(null);
        }

        private void clearDistressClick() {
            distressCodeContainer.setOnClickListener(null);
        }


        /**
         * Acts only when the switch is clickable, which bind allows only when the lock level is
         * OWNER. The level is then written for the paired doorbell and the map emitted. A
         * non-clickable switch logs and shows a snackbar instead.
         */
        private final void onDoorbellSwitchChanged(CompoundButton buttonView, boolean isClicked) {
            if ( doorbellSwitch.isClickable() ) {
                AccessLevelFragment.AccessLevel level = isClicked ? AccessLevelFragment.AccessLevel.OWNER : AccessLevelFragment.AccessLevel.NONE;
                accessLevels.put(getDoorbell(lock.getID()), level);
                LOG.debug("editAccessLevel - doorbell: {}; {}", accessLevels.hashCode(), accessLevels.entrySet());
                if(accessLevelSubject != null) accessLevelSubject.onNext(accessLevels);
            } else {
                LOG.warn("Clicked doorbell switch, but button has been disabled; assuming invitee is guest");
                LOG.warn("Guest is a: {}", accessLevels.get(getDoorbell(lock.getID())));
                if ( !AugustUtils.isFragmentDetached(AccessControlFragment.this) ) Lunabar.with(coordinatorLayout).message(R.string.guest_cannot_have_doorbell_access).duration(0).show();
            }
        }

        @Override
        public void bind(AugDevice device) {
            lock = device.getAsLock();
            if (adapter.getItemCount() == 1) {
                // a single cell doesn't need the lock name.
                lockNameField.setVisibility(View.GONE);
            } else {
                lockNameField.setVisibility(View.VISIBLE);
                lockNameField.setText(lock.getName());
            }

            // Read once per bind and used by the credential-only branch, the GUEST schedule
            // enablement and the RFID section. Either value may be null.
            Credential rfidCredential = lock.getRFIDByUser(user);
            Credential fingerPrintCredential = lock.getFingerPrintByUser(user);

            notificationText.setVisibility(View.GONE);
            // A lock with a real-time clock keeps a schedule per user and per credential. That is
            // why onLockRuleSelected copies the rule onto codes only for such locks.
            boolean schedulePerUser = device.getAsLock().getCapabilities().realTimeClock();

            // Reset on every bind because the RFID-only and fingerprint-only branches disable it,
            // and recycled holders would keep that otherwise.
            levelContainer.setEnabled(true);

            if (accessLevels.get(lock) == AccessLevelFragment.AccessLevel.NONE) {
                // no access: only the access level is shown.
                levelContainer.setVisibility(View.VISIBLE);
                distressCodeContainer.setVisibility(View.GONE);
                rfidContainer.setVisibility(View.GONE);
                fingerPrintContainer.setVisibility(View.GONE);
                pinCodeContainer.setVisibility(View.GONE);
                scheduleContainer.setVisibility(View.GONE);
                doorbellSwitch.setVisibility(View.GONE);
            } else if (inviteMode) {
                // invite flow: only level, schedule and doorbell access are shown
                LOG.debug("This is an invite flow, showing the normal UI.");
                levelContainer.setVisibility(View.VISIBLE);
                scheduleContainer.setVisibility(View.VISIBLE);
                pinCodeContainer.setVisibility(View.GONE);
                distressCodeContainer.setVisibility(View.GONE);
                rfidContainer.setVisibility(View.GONE);
                fingerPrintContainer.setVisibility(View.GONE);
                if (hasDoorbell(lock.getID())) {
                    doorbellSwitch.setVisibility(View.VISIBLE);
                } else {
                    doorbellSwitch.setVisibility(View.GONE);
                }
            } else if (user.isPinOnlyForLock(lock)) {
                // this user is pin-only for this lock - we need to show the pin-only UI.
                LOG.debug("User {} is a pin-only user for {}, showing the PIN only UI for this cell.", user, lock);
                levelContainer.setVisibility(View.GONE);
                scheduleContainer.setVisibility(schedulePerUser ? View.VISIBLE : View.GONE);
                pinCodeContainer.setVisibility(View.VISIBLE);
                distressCodeContainer.setVisibility(View.GONE);
                rfidContainer.setVisibility(View.GONE);
                fingerPrintContainer.setVisibility(View.GONE);
                doorbellSwitch.setVisibility(View.GONE);
            } else if (user.isRFIDOnlyForLock(lock)) {
                // this user is rfid-only for this lock - we need to show the rfid-only UI.
                LOG.debug("User {} is a rfid-only user for {}, showing the rfid only UI for this cell.", user, lock);
                levelContainer.setVisibility(View.VISIBLE);
                // The level row stays visible but disabled, so an RFID-only or fingerprint-only
                // user's level cannot be changed from here.
                levelContainer.setEnabled(false);
                scheduleContainer.setVisibility(schedulePerUser ? View.VISIBLE : View.GONE);
                pinCodeContainer.setVisibility(View.GONE);
                distressCodeContainer.setVisibility(View.GONE);
                rfidContainer.setVisibility(View.VISIBLE);
                fingerPrintContainer.setVisibility(View.VISIBLE);
                doorbellSwitch.setVisibility(View.GONE);
            } else if (user.isFingerprintOnlyForLock(lock)) {
                // this user is fingerprint-only for this lock - we need to show the fingerprint-only UI.
                LOG.debug("User {} is a fingerprint-only user for {}, showing the fingerprint only UI for this cell.", user, lock);
                levelContainer.setVisibility(View.VISIBLE);
                levelContainer.setEnabled(false);
                scheduleContainer.setVisibility(schedulePerUser ? View.VISIBLE : View.GONE);
                pinCodeContainer.setVisibility(View.GONE);
                distressCodeContainer.setVisibility(View.GONE);
                fingerPrintContainer.setVisibility(View.VISIBLE);
                doorbellSwitch.setVisibility(View.GONE);
            } else if (user.isCredentialOnlyForHouse(User.currentUser().getHouse(lock.getHouseID()))) {
                // this user is credential-only, so we only need to show the credential UI if the lock
                // supports any credential.
                LOG.debug("User {} is a credential-only user for this house, only showing the credential field", user);
                // if the lock supports a credential, we should show its cells - otherwise just
                // hide it all together.
                levelContainer.setVisibility(View.GONE);
                doorbellSwitch.setVisibility(View.GONE);
                if (lock.supportsEntryCodes() || lock.supportsDistressPin() || lock.supportsRFID() || lock.supportsFingerPrint()) {
                    scheduleContainer.setVisibility(schedulePerUser ? View.VISIBLE : View.GONE);

                    // Several credential types can each write scheduleValue here, so the last
                    // applicable one wins: a distress code over an entry code, over a fingerprint,
                    // over an RFID credential. For every level except NONE, the level switch below
                    // writes scheduleValue again.
                    if (lock.supportsRFID() && rfidCredential != null) {
                        scheduleValue.setText(buildScheduleLabel(lock,
                                rfidCredential.getSchedule() != null ? rfidCredential.getSchedule().toRule(DateTimeZone.getDefault()) : null,
                                User.currentUser().getAugLocale())
                                .resolve(getResources()));
                        rfidContainer.setVisibility(View.VISIBLE);
                    } else {
                        rfidContainer.setVisibility(View.GONE);
                    }

                    if (lock.supportsFingerPrint() && fingerPrintCredential != null) {
                        scheduleValue.setText(buildScheduleText(lock,
                                fingerPrintCredential.getSchedule() != null ? fingerPrintCredential.getSchedule().toRule(DateTimeZone.getDefault()) : null,
                                User.currentUser().getAugLocale())
                                .resolve(getResources()));
                        fingerPrintContainer.setVisibility(View.VISIBLE);
                    } else {
                        fingerPrintContainer.setVisibility(View.GONE);
                    }

                    if (lock.supportsEntryCodes()) {
                        if (schedulePerUser) {
                            Credential entryCode = entryCodes.get(lock);
                            if (entryCode != null) {
                                scheduleValue.setText(buildScheduleText(lock,
                                        entryCode.getSchedule().toRule(DateTimeZone.getDefault()),
                                        User.currentUser().getAugLocale())
                                        .resolve(getResources()));
                            }
                        }
                        pinCodeContainer.setVisibility(View.VISIBLE);
                    } else {
                        pinCodeContainer.setVisibility(View.GONE);
                    }

                    if (lock.supportsDistressPin()) {
                        if (schedulePerUser) {
                            Credential entryCode = distressCodes.get(lock);
                            if (entryCode != null) {
                                scheduleValue.setText(buildScheduleText(lock,
                                        entryCode.getSchedule().toRule(DateTimeZone.getDefault()),
                                        User.currentUser().getAugLocale())
                                        .resolve(getResources()));
                            }
                        }
                        distressCodeContainer.setVisibility(View.VISIBLE);
                    } else {
                        distressCodeContainer.setVisibility(View.GONE);
                    }
                } else {
                    // The lock name is hidden as well, leaving the cell almost empty for a lock
                    // that supports no credential.
                    LOG.debug("This lock has no keypad, though. Not showing anything.");
                    scheduleContainer.setVisibility(View.GONE);
                    lockNameField.setVisibility(View.GONE);
                    pinCodeContainer.setVisibility(View.GONE);
                    rfidContainer.setVisibility(View.GONE);
                    fingerPrintContainer.setVisibility(View.GONE);
                }
            } else {
                LOG.debug("User {} is a normal user for {}, showing the normal UI", user, lock);
                levelContainer.setVisibility(View.VISIBLE);
                scheduleContainer.setVisibility(View.VISIBLE);
                // The notification text is shown only when viewing someone other than the
                // signed-in user.
                if (!user.isCurrentUser()) {
                    notificationText.setVisibility(View.VISIBLE);
                }

                // if the lock supports entry codes, they aren't inviting a user, and they aren't an invited user,
                // show the pin code container.
                if (lock.supportsEntryCodes() && !inviteMode && !user.isInvitedToLock(lock)) {
                    pinCodeContainer.setVisibility(View.VISIBLE);
                } else {
                    pinCodeContainer.setVisibility(View.GONE);
                }

                if (lock.supportsDistressPin() && !inviteMode && !user.isInvitedToLock(lock)) {
                    distressCodeContainer.setVisibility(View.VISIBLE);
                } else {
                    distressCodeContainer.setVisibility(View.GONE);
                }
                if (lock.supportsRFID() && !inviteMode && !user.isInvitation()) {
                    rfidContainer.setVisibility(View.VISIBLE);
                } else {
                    rfidContainer.setVisibility(View.GONE);
                }
                if (lock.supportsFingerPrint() && !inviteMode && !user.isInvitation()) {
                    fingerPrintContainer.setVisibility(View.VISIBLE);
                } else {
                    fingerPrintContainer.setVisibility(View.GONE);
                }

                if (hasDoorbell(lock.getID())) {
                    doorbellSwitch.setVisibility(View.VISIBLE);
                } else {
                    doorbellSwitch.setVisibility(View.GONE);
                }

                if (user.isInvitation()) {
                    distressCodeContainer.setVisibility(View.GONE);
                }
            }

            // update the access level field
            final int darkColor = ContextCompat.getColor(AccessControlFragment.this.requireActivity(), R.color.mineShaft);
            final int lightColor = ContextCompat.getColor(AccessControlFragment.this.requireActivity(), R.color.aug_lightish_gray);

            // OWNER always shows "always" with a disabled, light schedule row. The credential-only
            // levels show the pending rule only when the lock supports per-user schedules.
            switch (accessLevels.get(lock)) {
                case OWNER:
                    levelValue.setText(AccessControlFragment.this.getString(R.string.access_level_owner).toUpperCase());
                    scheduleTitle.setText(AccessControlFragment.this.getString(R.string.access_schedule));
                    scheduleValue.setText(AccessControlFragment.this.getString(R.string.access_schedule_value_always));
                    scheduleTitle.setTextColor(lightColor);
                    scheduleContainer.setEnabled(false);
                    break;
                case GUEST:
                    levelValue.setText(R.string.access_level_guest);
                    scheduleTitle.setText(AccessControlFragment.this.getString(R.string.access_schedule));
                    List<Rule> rules = lock.getRulesForUser(user);
                    Rule rule = pendingRules.get(lock);
                    // The label falls back to the first server rule for this user only when the
                    // viewer does not own the lock and nothing is pending. A null list from
                    // getRulesForUser leaves the rule null.
                    if (!User.currentUser().isOwnerForLock(lock) && rule == null) {
                        if (rules != null && !rules.isEmpty()) rule = rules.get(0);
                        else rule = null;
                    }
                    scheduleValue.setText(buildScheduleText(lock, rule, User.currentUser().getAugLocale()).resolve(getResources()));

                    // A guest's schedule row is editable when the lock supports per-user
                    // schedules, or when the user has no RFID credential on it. A guest with RFID
                    // on a lock without that support gets a disabled row.
                    if(lock.supportsSchedulePerUser()) {
                        scheduleTitle.setTextColor(darkColor);
                        scheduleContainer.setEnabled(true);
                    } else if(rfidCredential == null) {
                        scheduleTitle.setTextColor(darkColor);
                        scheduleContainer.setEnabled(true);
                    } else {
                        scheduleTitle.setTextColor(lightColor);
                        scheduleContainer.setEnabled(false);
                    }
                    break;
                case PIN_ONLY:
                    levelValue.setText(R.string.access_level_pin_only);
                    scheduleTitle.setText(AccessControlFragment.this.getString(R.string.access_schedule));
                    // PIN-only always shows the pending rule, seeded from the PIN's schedule in
                    // initAccessLevels, and can always be edited.
                    scheduleValue.setText(buildScheduleText(lock, pendingRules.get(lock), User.currentUser().getAugLocale()).resolve(getResources()));
                    scheduleTitle.setTextColor(darkColor);
                    scheduleContainer.setEnabled(true);
                    break;
                case RFID_ONLY:
                    levelValue.setText(R.string.user_type_RFID);
                    scheduleTitle.setText(AccessControlFragment.this.getString(R.string.contactless_access));
                    if(lock.supportsSchedulePerUser()) {
                        scheduleValue.setText(buildScheduleText(lock, pendingRules.get(lock), User.currentUser().getAugLocale()).resolve(getResources()));
                        scheduleTitle.setTextColor(darkColor);
                        scheduleContainer.setEnabled(true);
                    } else {
                        scheduleValue.setText(AccessControlFragment.this.getString(R.string.access_schedule_value_always));
                        scheduleTitle.setTextColor(lightColor);
                        scheduleContainer.setEnabled(false);
                    }
                    fingerPrintContainer.setVisibility(View.GONE);
                    break;
                case FINGERPRINT_ONLY:
                    levelValue.setText(R.string.access_level_finger_print_access);
                    scheduleTitle.setText(AccessControlFragment.this.getString(R.string.fingerprint_access));
                    if(lock.supportsSchedulePerUser()) {
                        scheduleValue.setText(buildScheduleText(lock, pendingRules.get(lock), User.currentUser().getAugLocale()).resolve(getResources()));
                        scheduleTitle.setTextColor(darkColor);
                        scheduleContainer.setEnabled(true);
                    } else {
                        scheduleValue.setText(AccessControlFragment.this.getString(R.string.access_schedule_value_always));
                        scheduleTitle.setTextColor(lightColor);
                        scheduleContainer.setEnabled(false);
                    }
                    rfidContainer.setVisibility(View.GONE);
                    break;
                case NONE:
                    levelValue.setText(R.string.access_level_none);
                    scheduleTitle.setText(AccessControlFragment.this.getString(R.string.access_schedule).toUpperCase());
                    scheduleTitle.setTextColor(lightColor);
                    scheduleContainer.setEnabled(false);
                    break;
            }

            // Each code state adds a suffix to the PIN, for example a code being created shows the
            // PIN followed by the pending label in brackets. DISABLED and DELETED show only the
            // bracketed label. enabled starts true and becomes false only for those two states
            // when the level is PIN_ONLY.
            if (lock.supportsEntryCodes()) {
                Credential code = entryCodes.get(lock);
                boolean enabled = true;
                if (code != null) {
                    String text;
                    switch (code.getState()) {
                        case CREATED:
                        case UPDATING:
                            text = code.getPin() + " (" + AccessControlFragment.this.getString(R.string.access_control_state_pending) + ")";
                            enabled = true;
                            break;
                        case ENABLING:
                            text = code.getPin() + " (" + AccessControlFragment.this.getString(R.string.access_control_state_enabling) + ")";
                            enabled = true;
                            break;
                        case DELETING:
                            text = code.getPin() + " (" + AccessControlFragment.this.getString(R.string.access_control_state_pending_delete) + ")";
                            enabled = true;
                            break;
                        case DISABLING:
                            text = code.getPin() + " (" + AccessControlFragment.this.getString(R.string.access_control_state_disabling) + ")";
                            enabled = true;
                            break;
                        case DISABLED:
                            text = "(" + AccessControlFragment.this.getString(R.string.access_control_state_pending_disabled) + ")";
                            enabled = accessLevels.get(lock) != AccessLevelFragment.AccessLevel.PIN_ONLY;
                            break;
                        case DELETED:
                            text = "(" + AccessControlFragment.this.getString(R.string.access_control_state_pending_deleted) + ")";
                            enabled = accessLevels.get(lock) != AccessLevelFragment.AccessLevel.PIN_ONLY;
                            break;
                        case LOADED:
                        default:
                            enabled = true;
                            text = code.getPin();
                            break;
                    }
                    // When the security-settings flag is on, only a hidden placeholder is shown,
                    // but the row still opens the code for editing.
                    if ( AppFeaturesModel.isSecuritySettings() ) {
                        pinCodeValue.setText(AccessControlFragment.this.getString(R.string.access_control_pin_code_hidden));
                    } else {
                        pinCodeValue.setText(text);
                    }
                    setPinClickListener(code);
                } else {
                    // With no code, a viewer who is a guest on the lock sees "off" and cannot tap.
                    // Anyone else sees "tap to set", which opens the PIN screen in create mode.
                    if ( User.currentUser().isGuestForLock(lock) ) {
                        pinCodeValue.setText(R.string.access_control_pin_code_off);
                        clearPinClick();
                    } else {
                        pinCodeValue.setText(R.string.tap_to_set);
                        setPinClickListener(null);
                    }
                }

                // dim the schedule container when a pin-only user's code is disabled or deleted.
                scheduleContainer.setEnabled(enabled);
                scheduleTitle.setTextColor(getResources().getColor(enabled ? R.color.mineShaft : R.color.aug_lightish_gray));
            }

            // Uses the same state labels as the entry code but leaves the schedule row alone. The
            // row's click is wired or cleared by the same rules as the PIN row.
            if (lock.supportsDistressPin()) {
                Credential code = distressCodes.get(lock);
                if (code != null) {
                    String text;
                    switch(code.getState()) {
                        case CREATED:
                        case UPDATING:
                            text = code.getPin() + " (" + AccessControlFragment.this.getString(R.string.access_control_state_pending) + ")";
                            break;
                        case ENABLING:
                            text = code.getPin() + " (" + AccessControlFragment.this.getString(R.string.access_control_state_enabling) + ")";
                            break;
                        case DELETING:
                            text = code.getPin() + " (" + AccessControlFragment.this.getString(R.string.access_control_state_pending_delete) + ")";
                            break;
                        case DISABLING:
                            text = code.getPin() + " (" + AccessControlFragment.this.getString(R.string.access_control_state_disabling) + ")";
                            break;
                        case DISABLED:
                            text = "(" + AccessControlFragment.this.getString(R.string.access_control_state_pending_disabled) + ")";
                            break;
                        case DELETED:
                            text = "(" + AccessControlFragment.this.getString(R.string.access_control_state_pending_deleted) + ")";
                            break;
                        case LOADED:
                        default:
                            text = code.getPin();
                    }

                    if ( AppFeaturesModel.isSecuritySettings() ) {
                        distressCodeValue.setText(AccessControlFragment.this.getString(R.string.access_control_pin_code_hidden));
                    } else {
                        distressCodeValue.setText(text);
                    }

                    setDistressClickListener(code);
                } else {
                    if ( User.currentUser().isGuestForLock(lock) ) {
                        distressCodeValue.setText(R.string.access_control_pin_code_off);
                        clearDistressClick();
                    } else {
                        distressCodeValue.setText(R.string.tap_to_set);
                        setDistressClickListener(null);
                    }
                }

            }

            // The tag records whether an RFID credential counts as registered, meaning LOADED or
            // DELETING. onCreateRfidClicked reads it to choose between register and unregister. It
            // is set to FALSE even on locks without RFID, so the tag always holds a value after a
            // bind.
            if (lock.supportsRFID()) {

                if (rfidCredential == null) {
                    rfidValue.setText(R.string.state_not_registered);
                    rfidValue.setTag(R.id.cell_access_control_rfid_value, Boolean.FALSE);
                } else {
                    if (rfidCredential.getState() == EntryCodeState.LOADED ||
                            rfidCredential.getState() == EntryCodeState.DELETING) {
                        rfidValue.setText(R.string.state_registered);
                        rfidValue.setTag(R.id.cell_access_control_rfid_value, Boolean.TRUE);
                    } else {
                        rfidValue.setText(R.string.state_not_registered);
                        rfidValue.setTag(R.id.cell_access_control_rfid_value, Boolean.FALSE);
                    }
                }

            } else {
                rfidValue.setTag(R.id.cell_access_control_rfid_value, Boolean.FALSE);
            }

            if (lock.supportsFingerPrint()) {
                if (hasFingerPrint()) {
                    fingerPrintValue.setText(R.string.state_registered);
                } else {
                    fingerPrintValue.setText(R.string.state_not_registered);
                }
            }


            // The checked state is set before the new listener is attached, so binding fires no
            // handler unless a listener is still attached from an earlier bind. onViewRecycled
            // removes it when a holder is recycled.
            doorbellSwitch.setChecked(accessLevels.get(getDoorbell(lock.getID())) == AccessLevelFragment.AccessLevel.OWNER);
            // The switch is clickable only for owners, because onAccessLevelSelected grants the
            // doorbell only with OWNER.
            doorbellSwitch.setClickable(accessLevels.get(lock) == AccessLevelFragment.AccessLevel.OWNER);
            doorbellSwitch.setOnCheckedChangeListener(this::onDoorbellSwitchChanged);

            // A user viewing their own access sees the level, schedule and doorbell rows in the
            // light colour, replacing the colours set above.
            if ( User.currentUser().equals(user) ) {
                levelTitle.setTextColor(lightColor);
                levelValue.setTextColor(lightColor);
                scheduleTitle.setTextColor(lightColor);
                scheduleValue.setTextColor(lightColor);
                doorbellSwitch.setTextColor(lightColor);
            }
        }

        /**
         * A fingerprint counts as present while LOADED or DELETING, the same rule the RFID tag
         * uses.
         */
        private boolean hasFingerPrint() {
            Credential finger = lock.getFingerPrintByUser(user);
            return finger != null && (finger.getState() == EntryCodeState.LOADED || finger.getState() == EntryCodeState.DELETING);
        }

        @OnTouch(R.id.cell_access_control_doorbell_access)
        public boolean onDoorbellAccessTouch(Switch doorbell) {
            if (!doorbell.isClickable()) {
                // a disabled switch keeps its current state
                doorbell.setChecked(doorbell.isChecked());
                return true;
            }
            return false;
        }

        @OnClick(R.id.cell_access_control_access_schedule_layout)
        public void onScheduleClicked() {
            AccessLevelFragment.AccessLevel level = accessLevels.get(lock);

            if (level == AccessLevelFragment.AccessLevel.GUEST
                    || level == AccessLevelFragment.AccessLevel.PIN_ONLY
                    || level == AccessLevelFragment.AccessLevel.RFID_ONLY
                    || level == AccessLevelFragment.AccessLevel.FINGERPRINT_ONLY) {

                if(level == AccessLevelFragment.AccessLevel.RFID_ONLY
                    || level == AccessLevelFragment.AccessLevel.FINGERPRINT_ONLY) {
                    if(!lock.supportsSchedulePerUser()) {
                        return;
                    }
                }
                final Fragment fragment = new AccessScheduleFragment();
                manageEntryCodeViewModel.setLockRule(Pair.create(lock, pendingRules.get(lock)));
                postFragment(fragment);
            } else {
                if ( !AugustUtils.isFragmentDetached(AccessControlFragment.this) ) Lunabar.with(coordinatorLayout).message(R.string.owners_have_always_access).show();
            }
        }

        @OnClick(R.id.cell_access_control_finger_print_container)
        public void onCreateFingerPrintClicked() {
            if (!User.currentUser().isOwnerForLock(lock)) {
                return;
            }
            Rule currentRule = ruleMap.get(lock);
            if (!Rule.rulesEqual(currentRule, pendingRules.get(lock), true)) {
                new MaterialDialog.Builder(requireActivity())
                        .title(R.string.unsaved_changes)
                        .content(getString(R.string.access_schedule_note_for_fingerprint))
                        .negativeText(R.string.all_cancel)
                        .positiveText(R.string.save_changes)
                        .onPositive((dialog, which) -> {
                            saveSubject.onNext(true);
                        })
                        .build().show();
                return;
            }


            if (!lock.supportsSchedulePerUser()) {
                if (ruleMap.get(lock) != null) {
                    new MaterialDialog.Builder(requireActivity())
                            .title(R.string.lock_not_support_schedule_per_user_title)
                            .content(R.string.lock_not_support_schedule_per_user_need_change_fingerprint)
                            .positiveText(R.string.all_ok)
                            .onPositive((dialog, which) -> {
                            })
                            .show();
                    return;
                }
            } else {
                EntryCodeSchedule ruleAsSchedule = new EntryCodeSchedule(currentRule);
                try {
                    EntryCodeSchedule.getJsonObjectString(ruleAsSchedule);
                } catch (IOException e) {
                    LOG.error(" EntryCodeSchedule turn to jsonObject {}", e.getMessage());
                    e.printStackTrace();
                }
            }

            // The credential activity is started through RxActivityResult, and its result code
            // becomes true only for RESULT_OK. That boolean is delivered on the main thread to the
            // removed or added handler.
            if (hasFingerPrint()) {
                compositeDisposable.add(
                        RxActivityResult.on(AccessControlFragment.this)
                                .startIntent(UnregisterCredentialActivity.Companion.getIntent(requireActivity(),
                                        lock.getID(),
                                        user.getUserID(),
                                        CredentialType.FINGER))

                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(Schedulers.io())
                                .map(result -> {
                                    if (result.resultCode() == Activity.RESULT_OK) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(this::onFingerPrintRemoved, this::onFingerPrintRemoveError)
                );
            } else {
                compositeDisposable.add(
                        RxActivityResult.on(AccessControlFragment.this)
                                .startIntent(RegisterCredentialForUserActivity.Companion.getIntent(requireActivity(),
                                        lock.getID(),
                                        user.getUserID(),
                                        CredentialType.FINGER, false))
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(Schedulers.io())
                                .map(result -> {
                                    if (result.resultCode() == Activity.RESULT_OK) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(this::onFingerPrintAdded, this::onFingerPrintAddError)
                );
            }
        }

        /**
         * Any other result code, such as a cancel, leaves the list as it is.
         */
        private void onFingerPrintAdded(boolean isResultOk) throws Exception{
            if (isResultOk) {
                adapter.notifyDataSetChanged();
            }
        }

        private void onFingerPrintAddError(Throwable t) throws Exception{
            LOG.error("error when try to create finger print to this user ");
        }

        /**
         * Removing the only credential of a fingerprint-only user leaves them with no access. The
         * user is deleted through the repository and the host activity finished, and the list is
         * still refreshed.
         */
        private void onFingerPrintRemoved(boolean isResultOk) throws Exception{
            if (isResultOk) {
                if (accessLevels.get(lock) == AccessLevelFragment.AccessLevel.FINGERPRINT_ONLY) {
                    lockRepository.deleteCredentialOnlyUser(user);
                    requireActivity().finish();
                }
                adapter.notifyDataSetChanged();
            }
        }

        private void onFingerPrintRemoveError(Throwable t) throws Exception{
            LOG.error("error when try to remove finger print to this user ");
        }

        @OnClick(R.id.cell_access_control_rfid_container)
        public void onCreateRfidClicked() {
            if (!User.currentUser().isOwnerForLock(lock)) {
                return;
            }

            // Cast from the tag written in bind. This relies on bind having run for this holder.
            boolean hasRfid = (Boolean)rfidValue.getTag(R.id.cell_access_control_rfid_value);

            Rule currentRule = ruleMap.get(lock);
            // The same unsaved-schedule and per-user-support checks as the fingerprint flow, with
            // RFID-specific dialog text.
            if (!Rule.rulesEqual(currentRule, pendingRules.get(lock), true)) {
                new MaterialDialog.Builder(requireActivity())
                        .title(R.string.unsaved_changes)
                        .content(getString(R.string.access_schedule_note_for_contactless_key))
                        .negativeText(R.string.all_cancel)
                        .positiveText(R.string.save_changes)
                        .onPositive((dialog, which) -> {
                            saveSubject.onNext(true);
                        })
                        .build().show();
                return;
            }

            if (!lock.supportsSchedulePerUser()) {
                if (ruleMap.get(lock) != null) {
                    new MaterialDialog.Builder(requireActivity())
                            .title(R.string.lock_not_support_schedule_per_user_title)
                            .content(R.string.lock_not_support_schedule_per_user_need_change)
                            .positiveText(R.string.all_ok)
                            .onPositive((dialog, which) -> {
                            })
                            .show();
                    return;
                }
            } else {
                EntryCodeSchedule ruleAsSchedule = new EntryCodeSchedule(currentRule);
                try {
                    EntryCodeSchedule.getJsonObjectString(ruleAsSchedule);
                } catch (IOException e) {
                    LOG.error(" EntryCodeSchedule turn to jsonObject {}", e.getMessage());
                    e.printStackTrace();
                }
            }

            // Registered or not decides whether the unregister or the register activity is
            // started. Both map RESULT_OK to true.
            if (hasRfid) {
                compositeDisposable.add(
                        RxActivityResult.on(AccessControlFragment.this)
                                .startIntent(UnregisterCredentialActivity.Companion.getIntent(requireActivity(),
                                        lock.getID(),
                                        user.getUserID(),
                                        CredentialType.RF))

                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(Schedulers.io())
                                .map(result -> {
                                    if (result.resultCode() == Activity.RESULT_OK) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(this::onRfidRemoved, this::onRfidRemoveError)
                );
            } else {

                compositeDisposable.add(
                        RxActivityResult.on(AccessControlFragment.this)
                                .startIntent(RegisterCredentialForUserActivity.Companion.getIntent(requireActivity(),
                                        lock.getID(),
                                        user.getUserID(),
                                        CredentialType.RF, false))
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(Schedulers.io())
                                .map(result -> {
                                    if (result.resultCode() == Activity.RESULT_OK) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(this::onRfidAdded, this::onRfidAddError)
                );
            }

        }

        private void onRfidAdded(boolean isResultOk) throws Exception{
            if (isResultOk) {
                adapter.notifyDataSetChanged();
            }
        }

        private void onRfidAddError(Throwable t) throws Exception{
            LOG.error("error when try to create rfid card to this user ");
        }

        /**
         * Mirrors the fingerprint removal. An RFID-only user loses all access, so their record is
         * deleted and the activity closed.
         */
        private void onRfidRemoved(boolean isResultOk) throws Exception{
            if (isResultOk) {
                if (accessLevels.get(lock) == AccessLevelFragment.AccessLevel.RFID_ONLY) {
                    lockRepository.deleteCredentialOnlyUser(user);
                    requireActivity().finish();
                }
                adapter.notifyDataSetChanged();
            }
        }

        private void onRfidRemoveError(Throwable t) throws Exception{
            LOG.error("error when try to remove rfid card to this user ");
        }

    }

    /**
     * One doorbell row, bound to a device from displayList. Its switch writes OWNER or NONE for
     * that doorbell.
     */
    public class DeviceAccessVH_Doorbell extends DeviceAccessViewHolder {

        private Doorbell doorbell;

        @BindView(R.id.cell_access_control_doorbell_name)
        TextView doorbellName;
        @BindView(R.id.cell_access_control_doorbell_switch)
        Switch doorbellSwitch;

        public DeviceAccessVH_Doorbell(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(AugDevice device) {
            this.doorbell = device.getAsDoorbell();
            // With a single item in the list, the name adds nothing and is hidden.
            if (adapter.getItemCount() == 1) {
                doorbellName.setVisibility(View.GONE);
            } else {
                doorbellName.setText(AccessControlFragment.this.getString(R.string.doorbell_postfix, doorbell.getName()));
            }
            LOG.debug("editAccessLevel doorbell: {}; {}", System.identityHashCode(accessLevels), accessLevels.entrySet());
            // Changing the checked state with a listener attached fires onDoorbellSwitched, which
            // writes the matching level back and emits accessLevels. The listener cleared on
            // recycling is attached again after the state is set.
            doorbellSwitch.setChecked(accessLevels.get(device) == AccessLevelFragment.AccessLevel.OWNER);
            doorbellSwitch.setOnCheckedChangeListener((buttonView, checked) -> onDoorbellSwitched(checked));
        }

        @OnCheckedChanged(R.id.cell_access_control_doorbell_switch)
        public void onDoorbellSwitched(boolean checked) {
            if (checked) {
                accessLevels.put(doorbell, AccessLevelFragment.AccessLevel.OWNER);
            } else {
                accessLevels.put(doorbell, AccessLevelFragment.AccessLevel.NONE);
            }
            if (accessLevelSubject != null) {
                accessLevelSubject.onNext(accessLevels);
            }
        }
    }

    /**
     * Trailing cell shown when the user views themselves outside invite mode and is not a
     * calculated owner. Removes the current user from the house.
     */
    public class RemoveUserViewHolder extends DeviceAccessViewHolder {

        View removeButton;

        public RemoveUserViewHolder(View itemView) {
            super(itemView);
            // When isChinaFlavorBranch is true, removeButton stays null and bind never touches it.
            if (!AugustUtils.isChinaFlavorBranch()) {
                removeButton = itemView.findViewById(R.id.cell_access_settings_remove);
            }
        }

        @Override
        public void bind(@Nullable AugDevice device) {
            final FragmentActivity activity = getActivity();
            if (!AugustUtils.isChinaFlavorBranch()) {
                removeButton.setOnClickListener(v -> onRemoveClicked(device, activity, v));
            }
        }

        /**
         * Before removal, every lock in masterList that supports RFID is checked for a
         * current-user RFID credential that is CREATED, LOADED or DELETING. One such credential is
         * enough to show the "remove RFID first" dialog instead of starting the removal.
         */
        private void onRemoveClicked(@Nullable AugDevice device, FragmentActivity activity, View v) {
            boolean showDialog = false;
            for (AugDevice eachDevice : masterList) {
                if (!eachDevice.isLock()) continue;
                Lock eachLock = eachDevice.getAsLock();
                if (eachLock.supportsRFID()) {
                    Credential rfid = eachLock.getRFIDByUser(User.currentUser());
                    showDialog |= rfid != null && (rfid.getState() == EntryCodeState.CREATED
                            || rfid.getState() == EntryCodeState.LOADED || rfid.getState() == EntryCodeState.DELETING);
                }
            }
            if (showDialog) {
                new MaterialDialog.Builder(requireContext())
                        .title(getString(R.string.need_remove_rfid_title))
                        .content(R.string.need_remove_rfid_first_gust)
                        .positiveText(getString(R.string.all_ok))
                        .onPositive((dialog, which) -> {
                            dialog.dismiss();
                        })
                        .build().show();
            } else {
                showRemoveDialog(device, activity);
            }

        }

        /**
         * The chain runs in this order. The confirmation dialog comes first, then removal from all
         * devices, which never completes on cancel. Next, each entry code of each lock that
         * supports them is marked DELETING and pushed into one sequence driver, which is then
         * executed. After that the house is synced and progress hidden, and finally the activity
         * finishes. Any error goes to onRemoveFailed.
         */
        private void showRemoveDialog(@Nullable AugDevice device, FragmentActivity activity) {
            final MaterialDialog progress = new MaterialDialog.Builder(requireContext())
                    .title(getString(R.string.removing_user_from, user.firstName, house.getName()))
                    .content(R.string.all_one_moment)
                    .progress(true, 100)
                    .progressIndeterminateStyle(true)
                    .build();
            if (!AugustUtils.isChinaFlavorBranch()) {
                Observable.just(true)
                        .flatMap(b -> confirmRemovalDialog(activity, b))
                        .map(this::extractAction)
                        .flatMapCompletable(action -> removeFromAllDevices(progress, activity, action))
                        .andThen(Observable.fromIterable(masterList))
                        .filter(this::supportsEntryCodes)
                        .cast(Lock.class)
                        .flatMapIterable(Lock::getAllEntryCodes, this::markDeleting)
                        .reduce(new EntryCodeSequenceDriverV2.Builder(), this::pushCredential)
                        .flatMapCompletable(this::executeToCompletable)
                        .andThen(Single.defer(() -> syncHouseFromServer(activity))
                                .doOnSuccess(b -> hideDialogOnUi(activity, progress, b)))
                        .as(Rx.autoDispose(AccessControlFragment.this, Lifecycle.Event.ON_DESTROY))
                        .subscribe(b -> onRemoveSucceeded(progress, b), e -> onRemoveFailed(progress, e));
            }
        }

        private boolean supportsEntryCodes(AugDevice device) throws Exception {
            return device.isLock() && device.getAsLock().supportsEntryCodes();
        }

        /**
         * Changes the credential's state in place before the driver runs, so the objects held by
         * the locks already read as DELETING.
         */
        private Pair<Lock, Credential> markDeleting(Lock lock, Credential credential) throws Exception {
            credential.updateState(EntryCodeState.DELETING);
            return Pair.create(lock, credential);
        }

        private EntryCodeSequenceDriverV2.Builder pushCredential(EntryCodeSequenceDriverV2.Builder builder, Pair<Lock, Credential> pair) throws Exception {
            // Each code is pushed with the viewed user wrapped as an EntryCodeUser, a transport
            // that chooses its mode over the shared lockConnection, and the PIN credential type.
            return builder.push(pair.second, pair.first, new EntryCodeUser(user), new TransportMode.AutoChoose(lockConnection), CredentialType.PIN);
        }

        /**
         * The incoming boolean only starts the chain. Each button press is emitted as a dialog and
         * action pair.
         */
        private Observable<Pair<MaterialDialog, DialogAction>> confirmRemovalDialog(FragmentActivity activity, Boolean bool) throws Exception {
            return new RxMaterialDialogBuilder(activity)
                    .title(R.string.remove_yourself)
                    .content(R.string.remove_yourself_content)
                    .positiveText(R.string.remove_me)
                    .negativeText(R.string.all_cancel)
                    .observeButtonAction();
        }

        private DialogAction extractAction(Pair<MaterialDialog, DialogAction> pair) throws Exception {
            return pair.second;
        }

        /**
         * Turns the driver's result into a Single: a failure becomes an error carrying its cause,
         * and a success becomes its value.
         */
        private SingleSource resultToSingle(AuResult result) throws Exception {
            if (result instanceof AuResult.Failure) {
                return Single.error(((AuResult.Failure) result).getError());
            } else {
                return Single.just(((AuResult.Success) result).getValue());
            }
        }

        /**
         * Only success or failure matters after execution, so the value is dropped by
         * toCompletable.
         */
        private CompletableSource executeToCompletable(EntryCodeSequenceDriverV2.Builder builder) throws Exception {
            return builder.executeRx()
                    .flatMap(this::resultToSingle)
                    .toCompletable();
        }

        /**
         * Dismissal is posted to the UI thread because the sync may finish on another thread.
         */
        private void hideDialogOnUi(FragmentActivity activity, MaterialDialog progress, Boolean bool) throws Exception {
            AugustUtils.runOnUiThread(activity, progress::dismiss);
        }

        /**
         * Progress is shown only after the removal is confirmed. A cancel never completes, so none
         * of the later steps run.
         */
        private CompletableSource removeFromAllDevices(MaterialDialog progress, FragmentActivity activity, DialogAction action) throws Exception {
            // Completable.never on cancel leaves the chain waiting without an error, so no
            // progress, no code deletion and no sync happen.
            if (action == DialogAction.POSITIVE) {
                progress.show();
                return AugustUtils.removeUserFromAllDevices(activity, User.currentUser(), house, masterList);
            } else {
                return Completable.never();
            }
        }

        private SingleSource<Boolean> syncHouseFromServer(FragmentActivity activity) throws Exception {
            return DatabaseSyncService.performHouseSync(activity, house.getHouseID());
        }

        /**
         * Success closes the host activity, since the user no longer belongs to the house.
         */
        private void onRemoveSucceeded(MaterialDialog progress, Boolean isSync) throws Exception {
            progress.dismiss();
            // Finish the activity
            getActivity().finish();
        }

        /**
         * Every failure dismisses progress, but only entry-code sync failures show a dialog. Other
         * errors are only logged.
         */
        private void onRemoveFailed(MaterialDialog progress, Throwable error) throws Exception {
            LOG.error("Error while removing user: {}", error);
            progress.dismiss();
            if (error instanceof EntryCodeSyncException) {
                EntryCodeSyncException.showErrorDialog(getActivity(), (EntryCodeSyncException) error);
            }
        }


    }

    /**
     * View types are layout resource ids, so onCreateViewHolder can inflate the type directly.
     */
    public class DeviceAccessAdapter extends RecyclerView.Adapter<DeviceAccessViewHolder> {

        private final boolean showRemoveCell;

        /**
         * Constructor
         *
         * @param showRemoveCell should we show the remove cell?
         */
        public DeviceAccessAdapter(final boolean showRemoveCell) {
            this.showRemoveCell = showRemoveCell;
        }

        /**
         * Removing the pending rule makes a guest's schedule "always" again. The list is then
         * rebound so the label updates.
         */
        private void removeGuestRule(AugDevice device, MaterialDialog dialog, DialogAction action){
            pendingRules.remove(device);
            notifyDataSetChanged();
        }

        /**
         * Prompts only for a guest on a lock without a real-time clock that has a pending rule and
         * a PIN for the user. On such a lock the PIN keeps its own schedule, so the user chooses
         * between switching to always-on guest access, keeping the schedule, or cancelling. For
         * example, a temporary rule puts the temporary label on the keep button. The dialog is
         * shown on the UI thread because this also runs as an Rx completion action.
         */
        public void confirmGuestScheduleChange(@NonNull final AugDevice device) {
            AccessLevelFragment.AccessLevel level = accessLevels.get(device);

            if (level != null
                    && device.isLock() && level == AccessLevelFragment.AccessLevel.GUEST
                    && !device.getAsLock().getCapabilities().realTimeClock()
                    && pendingRules.get(device) != null
                    && device.getAsLock().getEntryCode(user, CredentialType.PIN) != null) {

                boolean isRecurring = pendingRules.containsKey(device) && pendingRules.get(device).getType() == Rule.Type.RECURRING;
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                        .title(R.string.change_access_schedule)
                        .content(R.string.check_access_schedule_and_pin_content)
                        .stackingBehavior(StackingBehavior.ALWAYS)
                        .btnStackedGravity(GravityEnum.START)
                        .positiveText(R.string.change_to_always_guest)
                        .negativeText(getString(R.string.keep_access_schedule, isRecurring ? getString(R.string.access_schedule_recurring) : getString(R.string.access_schedule_temporary)))
                        .neutralText(R.string.all_cancel)
                        .onPositive((dialog, which) -> removeGuestRule(device, dialog, which));

                final MaterialDialog dialog = builder.build();
                AugustUtils.runOnUiThread(getActivity(), dialog::show);
            }
        }

        @Override
        public void onBindViewHolder(DeviceAccessViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == R.layout.cell_access_settings_remove && showRemoveCell) {
                holder.bind(null);
            } else {
                holder.bind(displayList.get(position));
            }
        }

        @Override
        public DeviceAccessViewHolder onCreateViewHolder(ViewGroup parent, @LayoutRes int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            if (viewType == R.layout.cell_access_settings_remove) {
                return new RemoveUserViewHolder(view);
            } else if (viewType == R.layout.cell_doorbell_access_settings) {
                return new DeviceAccessVH_Doorbell(view);
            } else if (viewType == R.layout.cell_lock_access_settings) {
                return new DeviceAccessVH_Lock(view);
            }
            return null;
        }

        @Override
        public void onViewRecycled(DeviceAccessViewHolder holder) {
            super.onViewRecycled(holder);
            if (holder instanceof DeviceAccessVH_Lock) {
                DeviceAccessVH_Lock lockVH = (DeviceAccessVH_Lock) holder;
                lockVH.doorbellSwitch.setOnCheckedChangeListener(null);
            } else if (holder instanceof DeviceAccessVH_Doorbell) {
                DeviceAccessVH_Doorbell doorbellVH = (DeviceAccessVH_Doorbell) holder;
                doorbellVH.doorbellSwitch.setOnCheckedChangeListener(null);
            }
        }

        @Override
        public int getItemCount() {
            // if we are showing the remove cell, we should increase the length by one
            return displayList.size() + (showRemoveCell ? 1 : 0);
        }

        @Override
        @LayoutRes
        public int getItemViewType(int position) {
            // if showing the remove cell and it's the position you are at, you are the end
            // of the list, return the remove cell type.
            if (showRemoveCell && position == displayList.size()) {
                return R.layout.cell_access_settings_remove;
            }

            AugDevice device = displayList.get(position);
            if (device.isLock()) return R.layout.cell_lock_access_settings;
            if (device.isDoorbell()) return R.layout.cell_doorbell_access_settings;

            return super.getItemViewType(position);
        }
    }


}
