/*
 * Lets the user choose an existing lock or doorbell to pair a new accessory with. init maps the
 * accessory type to the kind of host device and calls startPairing. startPairing builds a
 * house-to-devices map through the static lookup methods, shows it in the list and feeds the
 * list's selections into a replaying subject. Callers read selections through signal(), which
 * stays null until init runs and again after the view is detached. Detaching unbinds the views,
 * disposes the list subscription and drops the subject, so init must run again before the next
 * use.
 */
package com.bradalia.luna.ui.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.ui.setup.common.HouseAndDeviceAdapter;
import com.bradalia.luna.utils.AugustUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.Functions;
import io.reactivex.subjects.ReplaySubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Use this to transition the user to pick from a list
 * of lock or doorbells that are owned by them or their house.
 * You have to call {@link #init(AugDeviceType)} which can be called again
 * if your signal was unsubscribed.
 */
public class ChooseFlagshipDeviceView extends RelativeLayout {
    public static final Logger logger = LoggerFactory.getLogger(ChooseFlagshipDeviceView.class);

    @Inject
    public DeviceCapabilityDao deviceCapabilityDao;

    @BindView(R.id.choose_device_list)
    public RecyclerView recycler;
    @BindView(R.id.choose_device_message)
    public TextView messageText;
    public Unbinder unbinder;

    /**
     * Replays up to the last three non-null selections to late subscribers. It completes at once
     * when no host device qualifies.
     */
    public ReplaySubject<Pair<House, ? extends AugDevice>> signalSubject;
    /**
     * Subscription to the adapter's selection stream, captured in doOnSubscribe so
     * onDetachedFromWindow can dispose it.
     */
    public Disposable disposable;

    public ChooseFlagshipDeviceView(Context context) {
        super(context);
        initView();
    }

    public ChooseFlagshipDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChooseFlagshipDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout into this view, binds the message and list views, then injects
     * deviceCapabilityDao. Each of the three constructors runs it.
     */
    public final void initView() {
        inflate(getContext(), R.layout.layout_choose_device, this);
        unbinder = ButterKnife.bind(this);
        Injector.get().inject(this);
    }

    /**
     * This decides which device types it can be paired to based on if user
     * is house owner and of locks that support that type
     *
     * @param deviceType --- the device type we are trying to init.
     * @return whether {@link AugDevice}s are present for that device type.
     */
    public boolean init(AugDeviceType deviceType) {
        return init(deviceType, Functions.alwaysTrue());
    }

    /**
     * Doorbell, keypad and bridge install on a lock; a chime installs on a doorbell. Any other
     * type returns false without touching the views or the subject.
     */
    public boolean init(AugDeviceType type, Predicate<AugDevice> augDevicePredicate) {
        final Resources resources = getResources();
        switch (type) {
            case DOORBELL:
                return startPairing(resources.getString(R.string.product_doorbell_cam), type, AugDeviceType.LOCK, augDevicePredicate);
            case KEYPAD:
                return startPairing(resources.getString(R.string.product_keypad), type, AugDeviceType.LOCK, augDevicePredicate);
            case BRIDGE:
                return startPairing(resources.getString(R.string.product_connect), type, AugDeviceType.LOCK, augDevicePredicate);
            case CHIME:
                return startPairing(resources.getString(R.string.product_chime), type, AugDeviceType.DOORBELL, augDevicePredicate);
            default:
                return false;
        }
    }

    /**
     * Returns true only when at least one host device qualifies. An exception while building the
     * map returns false before the views or the subject are touched.
     */
    public final boolean startPairing(String productName, final AugDeviceType deviceToPair, AugDeviceType installationDeviceType, Predicate<AugDevice> augDevicePredicate) {

        Map<House, ? extends List<? extends AugDevice>> deviceMap;
        try {
            if (installationDeviceType == AugDeviceType.LOCK) {
                deviceMap = getLocksForDevice(deviceToPair, augDevicePredicate);
            } else {
                deviceMap = getDoorbellsByHouse(augDevicePredicate);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        final HouseAndDeviceAdapter adapter = new HouseAndDeviceAdapter(deviceMap);

        // Picks the host device name for the message; it matches the branch used for the lookup
        // above.
        String smartLockName = getResources().getString(installationDeviceType == AugDeviceType.LOCK ? R.string.product_smart_lock : R.string.product_doorbell_cam);
        if (messageText == null) {
            // Views were unbound on detach; bind them again before use.
            unbinder = ButterKnife.bind(this);
        }
        messageText.setText(getContext().getString(R.string.setup_pair_lock, productName, smartLockName));

        signalSubject = ReplaySubject.createWithSize(3);
        // An empty map completes the subject with no items, so subscribers end at once and the
        // list is left without an adapter.
        if (deviceMap.isEmpty()) {
            signalSubject.onComplete();
            return false;
        } else {
            recycler.setAdapter(adapter);
            recycler.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            // Selections from the adapter pass through hasSelection, so only pairs carrying a
            // device reach signalSubject.
            adapter.getSignal()
                    .doOnSubscribe(disposable1 -> {
                        disposable = (Disposable) disposable1;
                    })
                    .filter(houseAndDevice -> hasSelection((Pair) houseAndDevice))
                    .subscribe(signalSubject);
            return !deviceMap.isEmpty();
        }

    }


    /**
     * A house needs at least one lock. Keypad and bridge need the user to be the calculated owner
     * of the house. Doorbell additionally needs defined ownership and the house to agree that the
     * user is its owner. Every other type returns false.
     */
    public static boolean isUserEligible(AugDeviceType deviceType, House house, User user) {
        boolean hasLocks = house.hasLocks();

        switch (deviceType) {
            case KEYPAD:
            case BRIDGE:
                return hasLocks && user.isCalculatedOwnerOf(house);
            case DOORBELL:
                return hasLocks && user.isDefinedOwnerOf(house) && house.isCalculatedOwner(user);
            default:
                return false;
        }
    }

    public final Map<House, List<Doorbell>> getDoorbellsByHouse(Predicate<AugDevice> constraint
    ) throws Exception {

        // A TreeMap keyed by the standard house comparator keeps houses in a fixed order for the
        // list. Houses without a matching doorbell are left out.
        TreeMap<House, List<Doorbell>> deviceMap = new TreeMap<>(House.STANDARD_HOUSE_COMPARATOR);
        User user = User.currentUser();

        for (House house : user.getHouses()) {
            List<Doorbell> doorbells = new ArrayList<>();
            for (Doorbell doorbell : house.houseDoorbells()) {
                // A doorbell is kept only if it passes the caller's predicate and the current user
                // is among its owners.
                if (constraint.test(doorbell) && doorbell.getAllOwners().contains(user)) {
                    doorbells.add(doorbell);
                }
            }

            if (!doorbells.isEmpty()) {
                deviceMap.put(house, doorbells);
            }
        }

        return deviceMap;
    }

    /**
     * Maps each house where the current user may install the given device type
     * to the locks the user owns that match the predicate.
     *
     * @param deviceType --- the device type that will be installed on the locks.
     * @param predicate  --- extra filter applied to every lock.
     * @return a map with {@link House} as key and its matching {@link Lock}s as value.
     */
    public static Map<House, List<Lock>> getLocksForDevice(AugDeviceType deviceType, Predicate<AugDevice> predicate)
            throws Exception {


        // Used by startPairing. A house is skipped when isUserEligible fails, and a lock is kept
        // only when the user owns it and it passes the predicate.
        User user = User.currentUser();
        TreeMap<House, List<Lock>> deviceMap = new TreeMap<>(House.STANDARD_HOUSE_COMPARATOR);

        for (House house : user.getHouses()) {
            boolean isUserEligible = isUserEligible(deviceType, house, user);
            if (isUserEligible) {
                List<Lock> locks = new ArrayList<>();
                for (Lock lock : house.houseLocks()) {
                    if (
                            lock.getOwners().contains(user)
                                    && predicate.test(lock)
                                    && (deviceType != AugDeviceType.KEYPAD || !lock.getCapabilities().isIntegratedKeypad())) {
                        locks.add(lock);
                    }
                }

                if (!locks.isEmpty()) {
                    deviceMap.put(house, locks);
                }

            }

        }
        return deviceMap;
    }

    /**
     * Returns false when either argument is null. Otherwise it returns true at the first owned
     * lock with no keypad attached whose capabilities are known and show no integrated keypad.
     */
    public static boolean ifUserCanInstallKeypad(LockRepository lockRepository, User user) {
        if (lockRepository == null || user == null) {
            return false;
        }

        for (House house : user.getHouses()) {
            for (Lock lock : house.houseLocks()) {
                if (lock.getOwners().contains(user)
                        && !lock.hasKeypad()
                        && lock.getCapabilities() != null
                        && !lock.getCapabilities().isIntegratedKeypad()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same filtering as the two-argument version, except that for keypads a lock qualifies only
     * when the capability record from the DAO marks it standalone.
     */
    public static Map<House, List<Lock>> getLocksForDevice(AugDeviceType deviceType, Predicate<AugDevice> predicate, DeviceCapabilityDao deviceCapabilityDao)
            throws Exception {


        User user = User.currentUser();
        TreeMap<House, List<Lock>> deviceMap = new TreeMap<>(House.STANDARD_HOUSE_COMPARATOR);

        for (House house : user.getHouses()) {
            boolean isUserEligible = isUserEligible(deviceType, house, user);
            if (isUserEligible) {
                List<Lock> locks = new ArrayList<>();
                for (Lock lock : house.houseLocks()) {
                    if (
                            lock.getOwners().contains(user)
                                    && predicate.test(lock)
                                    && (deviceType != AugDeviceType.KEYPAD || deviceCapabilityDao.get(lock).getLockCapability().isStandalone())) {
                        locks.add(lock);
                    }
                }

                if (!locks.isEmpty()) {
                    deviceMap.put(house, locks);
                }

            }

        }
        return deviceMap;
    }

    /**
     * Returns true at the first owned lock with no keypad attached whose host capability, read
     * through the DAO, reports no keypad. A null DAO or user gives false.
     */
    public static boolean ifUserCanInstallKeypad(DeviceCapabilityDao deviceCapabilityDao, User user) {
        if (deviceCapabilityDao == null || user == null) {
            return false;
        }

        for (House house : user.getHouses()) {
            for (Lock lock : house.houseLocks()) {
                if (lock.getOwners().contains(user)
                        && !lock.hasKeypad()
                        && !deviceCapabilityDao.get(lock).getLockCapability().getHostLockCapability().hasKeypad()) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onDetachedFromWindow() {
        AugustUtils.safeUnbind(unbinder);
        AugustUtils.safeUnsubscribe(disposable);
        // After this, signal() returns null until init is called again.
        this.signalSubject = null;
        super.onDetachedFromWindow();
    }

    public Observable<Pair<House, ? extends AugDevice>> signal() {
        return signalSubject;
    }

    /**
     * Logs each selection and passes only pairs whose device part is non-null; a pair with only a
     * house is dropped.
     */
    public static boolean hasSelection(Pair housePredicatePair) throws Exception {
        logger.debug("Selected {} in {}", housePredicatePair.second, housePredicatePair.first);
        return housePredicatePair.second != null;
    }
}
