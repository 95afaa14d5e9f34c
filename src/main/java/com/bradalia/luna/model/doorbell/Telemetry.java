/*
 * Holds a doorbell's reported health readings as parsed by Gson. Numeric fields start at a
 * MIN_VALUE sentinel so that readings missing from the JSON can be told apart. getPowerState
 * derives one power state by checking, in order: empty telemetry, critical battery, Mars2 docked,
 * unplugged, and otherwise ALL_OK. The first matching check wins, so earlier states mask later
 * ones.
 */
package com.bradalia.luna.model.doorbell;

import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.bradalia.luna.model.Doorbell;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class Telemetry {

    @SerializedName("updated_at")
    public String updatedAt;

    @SerializedName("signal_level")
    public int wifiSignal = Integer.MIN_VALUE;

    @SerializedName("ac_in")
    public float instantVoltage = Float.MIN_VALUE;

    @SerializedName("steady_ac_in")
    public float averageVoltage = Float.MIN_VALUE;

    public  float battery        = Float.MIN_VALUE;

    @SerializedName("wifi_freq")
    public int wifiFrequency = Integer.MIN_VALUE;

    @SerializedName("link_quality")
    public int linkQuality   = Integer.MIN_VALUE;

    // Mars 2 variables
    @SerializedName("mcu_dc_in")
    public float mars2PlateVoltage = Float.MIN_VALUE;

    public String BSSID = "";
    public String SSID  = "";

    // Hydra variables
    @SerializedName("battery_soc")
    public float hydraBatteryLevel = Float.MIN_VALUE;

    public DateTime getUpdatedDateTime() {
        DateTime dateTime;
        DateTimeFormatter format = ISODateTimeFormat.dateTime();
        try {
            // Expects an ISO date-time. Any exception from parsing yields null, so callers must
            // handle a null result.
            dateTime = DateTime.parse(updatedAt, format);
        } catch (Exception e) {
            e.printStackTrace();
            dateTime = null;
        }
        return dateTime;
    }

    public Float getVoltage() {
        // Prefers the steady average. When the average is the sentinel it returns the instant
        // reading, which may itself be the sentinel.
        return averageVoltage == Float.MIN_VALUE ? instantVoltage : averageVoltage;
    }

    @PowerState
    public int getPowerState(Doorbell.DoorbellType doorbellType) {

        if (isEmpty()) {
            return PowerState.EMPTY;
        }

        // For example, a battery of 3.1 returns CRITICAL_BATTERY even on a docked Mars2, because
        // this check comes first.
        if (battery != Float.MIN_VALUE && battery <= 3.1333) return PowerState.CRITICAL_BATTERY;

        if (doorbellType == Doorbell.DoorbellType.Mars2 && isDocked()) {
            return PowerState.MARS2_DOCKED;
        }

        if (isDoorbellUnlugged()) {
            return PowerState.UNPLUGGED;
        }

        return PowerState.ALL_OK;
    }

    /**
     * Docked: the average AC input is below 1 volt while the plate supplies more than 4 volts.
     */
    public boolean isDocked() {
        // No sentinel check here. A missing average equals Float.MIN_VALUE, which is below 1, so
        // the result then rests on the plate voltage alone.
        return averageVoltage < 1 && mars2PlateVoltage > 4;
    }

    /**
     * True when an instant AC input is reported and it is 5 volts or less.
     */
    public boolean isDoorbellUnlugged() {
        // For example, an instant reading of 4.8 counts as unplugged, while 12.0 or a missing
        // reading does not.
        return instantVoltage != Float.MIN_VALUE && instantVoltage <= 5;
    }

    public boolean isEmpty() {
        // True when the three voltage fields are equal, as they are when all still hold the
        // sentinel, frequency equals signal, SSID is empty and BSSID matches it.
        return averageVoltage == instantVoltage && averageVoltage == battery
               && wifiFrequency == wifiSignal && TextUtils.isEmpty(SSID) && SSID.equals(BSSID);
    }

    public boolean isWifiSignalUnAcceptable() {
        // For example, -70 is unacceptable and -60 is acceptable. The sentinel is excluded so a
        // missing reading never triggers this.
        return wifiSignal != Integer.MIN_VALUE && wifiSignal <= WIFI_SIGNAL_UNACCEPTABLE_THRESHOLD;
    }

    @IntDef ({PowerState.ALL_OK, PowerState.EMPTY, PowerState.BAD_TRANSFORMER, PowerState.MARS2_DOCKED,
            PowerState.UNPLUGGED, PowerState.CRITICAL_BATTERY})
    public @interface PowerState {
        int ALL_OK           = -1;
        int EMPTY            = 0;
        int BAD_TRANSFORMER  = 1;
        int CRITICAL_BATTERY = 2;
        int UNPLUGGED        = 3;
        int MARS2_DOCKED     = 4;
    }

    private static final int WIFI_SIGNAL_UNACCEPTABLE_THRESHOLD = -65;
}
