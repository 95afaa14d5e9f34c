/*
 * Holds the state of a barcode scan screen: it checks scanned text against the serial regex,
 * strips the signature prefix and trailing suffix, and posts accepted serials to an observable
 * LiveData. It also remembers which lock or doorbell serial the scan was started for, and uses
 * that to decide which kinds of device may be set up next.
 */
package com.bradalia.luna.viewmodel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.bradalia.luna.commons.barcode.BarcodeScanningProcessor;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.DeviceSerialNumIdentifiers;

import java.util.regex.Pattern;

public class BarcodeScanViewModel extends BaseViewModel {
    /**
     * Compiled once and shared by every instance; isAValidBarcode needs the whole string to match,
     * not just a part of it.
     */
    public static final Pattern serialPattern = Pattern.compile(BarcodeScanningProcessor.SERIAL_REGEX);
    public MutableLiveData<String> serialLiveData;

    public String lockDoorbellSerNum;
    public boolean entryFromDevicePicker;
    public AugDeviceType deviceType;

    public BarcodeScanViewModel() {
        serialLiveData = new MutableLiveData<>();
    }

    /**
     * Prefix test against five device families; serialNumber must not be null, or startsWith
     * throws.
     */
    public static boolean isEntryFromLockSetup(String serialNumber) {
        return serialNumber.startsWith(DeviceSerialNumIdentifiers.LOCK_IDENTIFIER.getSerialNum())
                || serialNumber.startsWith(DeviceSerialNumIdentifiers.CABINATE_LOCK_IDENTIFIER.getSerialNum())
                || serialNumber.startsWith(DeviceSerialNumIdentifiers.DELIVERY_BOX_IDENTIFIER.getSerialNum())
                || serialNumber.startsWith(DeviceSerialNumIdentifiers.SUPPORTEDMODULE_IDENTIFIER.getSerialNum())
                || (serialNumber.startsWith(DeviceSerialNumIdentifiers.SMART_SAFE_IDENTIFIER.getSerialNum()));
    }

    /**
     * signatureIndex is taken from the untrimmed input, so cutting at '$' first does not move it;
     * for example "XYZAUG:ABC123$x" is cut to "XYZAUG:ABC123", then substring(7) returns "ABC123".
     */
    public String decodeBarcodeValue(String value) {
        int signatureIndex = value.indexOf("AUG:");
        int valueInd = value.indexOf("$");

        if (valueInd != -1) {
            value = value.substring(0, valueInd);
        }

        // The emptiness check makes an input that begins with '$' come back as an empty string.
        if (!TextUtils.isEmpty(value) && signatureIndex > -1) {
            int substIndex = signatureIndex + 4; /* omit 'AUG:' */
            value = value.substring(substIndex);
        }

        return value;
    }

    public String getLockDoorbellSerNum() {
        return lockDoorbellSerNum;
    }

    public MutableLiveData<String> getSerialLiveData() {
        return serialLiveData;
    }

    public boolean isAValidBarcode(String value) {
        return !TextUtils.isEmpty(value) && serialPattern.matcher(value).matches();
    }

    public boolean isEntryFromDevicePicker() {
        return entryFromDevicePicker;
    }

    public void setEntryFromDevicePicker(boolean entryFromDevicePicker) {
        this.entryFromDevicePicker = entryFromDevicePicker;
    }

    public void setLockDoorbellSerNum(String lockDoorbellSerNum) {
        this.lockDoorbellSerNum = lockDoorbellSerNum;
    }

    /**
     * postValue lets this run off the main thread; if several posts land before the main thread
     * handles them, observers see only the last one.
     */
    public void setSerial(@NonNull String serial) {
        serialLiveData.postValue(serial);
    }

    /**
     * With no parent serial, any device is allowed; a lock-family parent allows only bridge
     * serials; a doorbell parent allows only chime serials; any other parent allows nothing.
     */
    public boolean shouldEnableDeviceSetup(String serialNumber) {
        if(lockDoorbellSerNum == null) {
            return true;
        }
        if(isEntryFromLockSetup(lockDoorbellSerNum)) {
            return serialNumber.startsWith(DeviceSerialNumIdentifiers.BRIDGE_IDENTIFIER.getSerialNum());
        } else if(lockDoorbellSerNum.startsWith(DeviceSerialNumIdentifiers.DOORBELL_IDENTIFIER.getSerialNum())){
            return serialNumber.startsWith(DeviceSerialNumIdentifiers.CHIME_IDENTIFIER.getSerialNum());
        }
        return false;
    }
}
