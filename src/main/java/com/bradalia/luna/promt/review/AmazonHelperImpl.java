/*
 * Decides whether a device review prompt is due. Every device type first needs the seven-day gap
 * since the last rating request and the stored ask-for-feedback flag. Each type then has its own
 * threshold, built from successful operation counts in Prefs and from install dates taken either
 * from Prefs or from the newest local database record.
 */
package com.bradalia.luna.promt.review;

import androidx.annotation.Nullable;

import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.intermediary.BridgeData;
import com.bradalia.luna.model.intermediary.BridgeData_Table;
import com.bradalia.luna.model.intermediary.KeypadData;
import com.bradalia.luna.model.intermediary.KeypadData_Table;
import com.bradalia.luna.promt.UserPromptManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmazonHelperImpl extends AmazonHelper {
    public static final Logger logger = LoggerFactory.getLogger(UserPromptManager.class);

    @Override
    public boolean shouldShowAmazonDialogRequest(AugDeviceType deviceType, @Nullable AugDevice configuredDevice) {
        if (!isReadyForReview()) {
            return false;
        }

        if (!Prefs.shouldAskForDeviceFeedback(deviceType)) {
            return false;
        }
        logger.debug("Ratings popup, shouldShowAmazonDialogRequest for device {}", deviceType);

        switch (deviceType) {
            case DOORBELL:
                // The doorbell check needs the device itself; null means no prompt.
                if (configuredDevice == null) {
                    return false;
                }

                int totalCalls = Prefs.getTotalDoorbellCalls(configuredDevice.getAsDoorbell());
                int successfulCalls = Prefs.getSuccessfulDeviceOperations(deviceType, configuredDevice);
                // totalCalls >= 5 is checked first, so the division never runs with zero calls.
                // Example: 4 successful of 5 gives 0.8 and shows; 3 of 5 gives 0.6 and does not.
                boolean showDoorbellRequest = totalCalls >= 5 && (float) successfulCalls / totalCalls >= 0.8f;
                logger.debug("Doorbell : totalCall {}, SuccessfulCalls {}", totalCalls, successfulCalls);

                return showDoorbellRequest;
            case BRIDGE:
                // Sorted newest first by createdAt and filtered to one device model, so get(0) is
                // the most recent matching bridge record.
                List<BridgeData> bd = SQLite.select()
                        .from(BridgeData.class)
                        .where(BridgeData_Table.createdAt.greaterThanOrEq(0L))
                        .and(BridgeData_Table.deviceModel.eq("august-connect"))
                        .orderBy(BridgeData_Table.createdAt, false /*ascending = false*/)
                        .queryList();
                if (bd.isEmpty()) {
                    return false;
                }
                LocalDate bridgeInstallDate = new LocalDate(bd.get(0).getCreatedAt());
                int deviceOperations = Prefs.getSuccessfulDeviceOperations(deviceType, configuredDevice);
                int bridgeInstallNumDays = Days.daysBetween(bridgeInstallDate, LocalDate.now()).getDays();
                // Example: 10 operations and a bridge record created 7 whole days ago shows; 9
                // operations, or 6 days, does not.
                boolean showConnectRequest = deviceOperations >= 10 && bridgeInstallNumDays >= 7;
                logger.debug("Show Connect popup : device operation {}, install date {}", deviceOperations, bridgeInstallDate);
                return showConnectRequest;
            case KEYPAD:
                List<KeypadData> keypadDataList = SQLite.select()
                        .from(KeypadData.class)
                        .where(KeypadData_Table.createdAt.greaterThanOrEq(0L))
                        .orderBy(KeypadData_Table.createdAt, false /*ascending = false*/)
                        .queryList();
                if (keypadDataList.isEmpty()) {
                    return false;
                }
                LocalDate keypadInstallDate = new LocalDate(keypadDataList.get(0).getCreatedAt());
                // Counts lock operations without passing a specific device, unlike the other
                // branches.
                int lockOperations = Prefs.getSuccessfulDeviceOperations(AugDeviceType.LOCK);
                int keypadInstallNumDays = Days.daysBetween(keypadInstallDate, LocalDate.now()).getDays();

                // Both thresholds must hold. Example: 8 days since install with 4 lock operations
                // does not show.
                boolean showKeypadRequest = keypadInstallNumDays >= 7 && lockOperations >= 5;
                logger.debug("Show Keypad popup : install date {}, deviceOperation {}", keypadInstallDate, lockOperations);
                return showKeypadRequest;
            case LOCK:
                int lockopCount = Prefs.getSuccessfulDeviceOperations(AugDeviceType.LOCK, configuredDevice);
                // The install date comes from Prefs, not the database; daysBetween counts whole
                // calendar days.
                LocalDate lockInstallDate = new LocalDate(Prefs.getLockInstallDate());
                logger.debug("Show Lock popup : install date {}, deviceOperation {}", lockInstallDate, lockopCount);
                int numOfDaysSinceInstall = Days.daysBetween(lockInstallDate, LocalDate.now()).getDays();
                return (lockopCount >= 10 && numOfDaysSinceInstall >= 7);
            default:
                return false;
        }
    }
}
