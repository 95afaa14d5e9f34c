/*
 * Decides whether promotional prompts should be shown for a lock, and passes operation-success and
 * doorbell events on to the promo helper and the preference counters. The eligibility checks read
 * the lock's capabilities, and fall back to the locally stored capabilities when the lock carries
 * none. The helpers are created in the constructor, but the repositories are set by field
 * injection after construction. So the capability fallbacks must not run before injection has
 * finished. Whether a promo is shown also depends on PromoHelper's per-key readiness.
 */
package com.bradalia.luna.promt;

import androidx.fragment.app.FragmentActivity;

import com.bradalia.luna.commons.annotation.ForegroundScope;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;
import com.bradalia.luna.promt.promo.PromoHelper;
import com.bradalia.luna.promt.promo.PromoHelperImpl;
import com.bradalia.luna.promt.promo.PromoKey;
import com.bradalia.luna.promt.review.AmazonHelper;
import com.bradalia.luna.promt.review.AmazonHelperImpl;
import com.bradalia.luna.promt.review.LunaHelper;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ForegroundScope
public class UserPromptManager {

    public static final Logger logger = LoggerFactory.getLogger(UserPromptManager.class);
    /**
     * These helpers are built by the constructor itself rather than injected, so every instance
     * gets its own.
     */
    public LunaHelper lunaHelper;
    public AmazonHelper amazonHelper;
    public PromoHelper promoHelper;
    public DeviceCapabilityDao deviceCapabilityDao;

    @Inject
    public LockRepository lockRepository;
    @Inject
    public LockCapabilitiesRepository lockCapabilitiesRepository;

    @Inject
    public UserPromptManager(DeviceCapabilityDao deviceCapabilityDao) {
        this.lunaHelper = new LunaHelper();
        this.amazonHelper = new AmazonHelperImpl();
        this.promoHelper = new PromoHelperImpl();
        this.deviceCapabilityDao = deviceCapabilityDao;
    }

    /**
     * The result is exactly the helper's readiness for the special-promo key; the activity
     * argument is not used.
     */
    public boolean airBnbConnectPromo(FragmentActivity parentActivity) {
        if (promoHelper.isReadyForSpecialPromo(PromoKey.AIRBNB_CONNECT)) {
            return true;
        }
        return false;
    }

    /**
     * Never reports a lock as eligible; the capability checks are made but their results are not used.
     */
    public boolean isEligibleForConnect(Lock lock) {
        LockCapabilities capabilities = lock.getCapabilities();
        if (capabilities == null) {
            //Fall back to the capability values stored locally
            capabilities = lockCapabilitiesRepository.getLocal().getDeviceCapabilities(lock.getID());
            if (capabilities != null) {
                // Stores the fetched capabilities on the lock, so later calls find them there and
                // skip the local lookup.
                lock.setCapabilities(capabilities);
                capabilities.canPairMultipleBleConnections();
                capabilities.hasWiFi();
                return false;
            }

            // Reached only when neither the lock nor the local store has capabilities for this
            // lock id.
            logger.error("Need to know if the capabilities says if the lock can handle multiple Ble connections");
            return false;
        }

        capabilities.hasWiFi();
        capabilities.canPairMultipleBleConnections();
        return false;
    }

    /**
     * Whether the Connect bridge promo should be shown for the lock
     */
    public boolean noBridgeConnectPromo(FragmentActivity parentActivity, Lock lock) {
        // && short-circuits, so the promo's readiness is only queried when isEligibleForConnect
        // returns true.
        return isEligibleForConnect(lock) && promoHelper.isReadyForSpecialPromo(PromoKey.CONNECT_20);
    }

    /**
     * Whether the Connect bridge promo should be shown for a lock that can pair
     * multiple BLE connections and has no bridge
     */
    public boolean notNearLockconnectPromo(FragmentActivity parentActivity, Lock lock) {
        PromoKey key = PromoKey.NOT_NEAR_LOCK;
        LockCapabilities capabilities = lock.getCapabilities();
        if (capabilities == null) {
            //Fall back to the capability values stored locally
            capabilities = lockCapabilitiesRepository.getLocal().getDeviceCapabilities(lock.getID());
            if (capabilities == null) {
                return false;
            }
        }
        // All three must hold, and they are checked in this order. For example, a lock that has a
        // bridge returns false without consulting promo readiness.
        return capabilities.canPairMultipleBleConnections()
                && !lock.hasBridge()
                && promoHelper.isReadyForPromo(key);
    }

    public void onBridgeOperationSuccess(FragmentActivity parentActivity) {
        // Bridge successes are counted with no lock attached.
        Prefs.incrementSuccessfulDeviceOperations(AugDeviceType.BRIDGE, null);
    }

    public void onLockOperationSuccess(FragmentActivity parentActivity, Lock lock) {
        // The success counter is incremented before the promo helper is told, so the helper sees
        // the updated count.
        Prefs.incrementSuccessfulDeviceOperations(AugDeviceType.LOCK, lock);
        promoHelper.onLockOperationSuccess(parentActivity, lock);
    }

    /**
     * Shows doorbell promo pops when user has no lock to sync doorbell with
     */
    public void showNoLockForDoorbell(FragmentActivity parentActivity) {
        promoHelper.showNoLockForDoorbell(parentActivity, PromoKey.NO_LOCK_FOR_DB);
    }

    public void onDoorbellsPage(FragmentActivity parentActivity, Doorbell doorbell) {
    }
}
