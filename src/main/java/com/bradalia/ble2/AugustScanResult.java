/*
 * Wraps a BLE scan result from either the platform scanner or the Nordic support scanner, keeping
 * the device, signal strength, raw advertisement bytes and manufacturer data, and splits the raw
 * bytes into length-type-data entries at construction. Later lookups read a lock id out of
 * manufacturer data, a keypad serial out of the device name, and a connectable flag out of the
 * record's tail. Identity is the BluetoothDevice alone, and ordering puts stronger signals first.
 */
package com.bradalia.ble2;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.util.SparseArray;

import com.bradalia.util.Data;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AugustScanResult implements Comparable<AugustScanResult> {
    public static final Logger logger = LoggerFactory.getLogger(AugustBluetoothManager.class);
    /**
     * Group 1 captures the serial after the "August " prefix: a K, digits, a G and seven letters
     * or digits; the anchors require the whole name to match.
     */
    public static final Pattern keypadNamePattern = Pattern.compile("^August (K\\d+G[a-zA-Z0-9]{7})$");
    public BluetoothDevice device;
    public int rssi;
    public byte[] scanRecord;
    public ScanResult scanResult;
    public final SparseArray<byte[]> manufacturerData;
    public ArrayList<EirDataEntry> eirDataEntries;
    /**
     * Each constructor sets one of scanResult and nordicScanResult and leaves the other null.
     */
    public no.nordicsemi.android.support.v18.scanner.ScanResult nordicScanResult;

    /**
     * One advertisement structure: type is the AD type byte and data holds the remaining length
     * minus one bytes.
     */
    public class EirDataEntry {
        public int type;
        public byte[] data;
    }

    public AugustScanResult(ScanResult result) {
        this.scanResult = result;
        device = result.getDevice();
        rssi = result.getRssi();
        manufacturerData = result.getScanRecord().getManufacturerSpecificData();
        scanRecord = result.getScanRecord().getBytes();
        parseScanRecord();
    }

    public AugustScanResult(no.nordicsemi.android.support.v18.scanner.ScanResult result) {
        this.nordicScanResult = result;
        device = result.getDevice();
        rssi = result.getRssi();
        manufacturerData = result.getScanRecord().getManufacturerSpecificData();
        scanRecord = result.getScanRecord().getBytes();
        parseScanRecord();
    }

    public final byte[] getManufacturerData(int manufacturerId) {
        // if you look closely at the SparseArray.get
        // method, you will see that it returns a byte[]
        // Not just a single byte.
        return manufacturerData.get(manufacturerId);
    }

    public final void parseScanRecord() {
        try {
            eirDataEntries = new ArrayList<EirDataEntry>();
            int i = 0;
            while(i < scanRecord.length) {
                // The length byte counts the type byte plus the data, e.g. 02 01 06 gives type
                // 0x01 with one data byte 0x06, and the next entry starts at index 3; a zero
                // length marks trailing padding and ends parsing.
                int length = scanRecord[i++] & 0xFF;
                if(length == 0)
                    break;

                EirDataEntry entry = new EirDataEntry();
                entry.type = scanRecord[i++] & 0xFF;
                entry.data = Data.extractBytes(scanRecord, i, length - 1);
                eirDataEntries.add(entry);
                i += length - 1;
            }
        } catch (Exception ex) {
            // The list is created before the loop, so on any exception the entries already added
            // stay in eirDataEntries.
            logger.error("Unable to parseEirData out of Bluetooth scanRecord.  On Android 4.4, this means that you won't be able to identify a lock", ex);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode use only the BluetoothDevice, so repeated results for one
        // peripheral with different RSSI or records collapse to one entry in sets and maps.
        if( obj instanceof AugustScanResult) {
            AugustScanResult testObj = (AugustScanResult) obj;
            return(this.device.equals(testObj.device));
        } else {
            return(false);
        }
    }

    @Override
    public int hashCode() {
        return this.device.hashCode();
    }

    public String getKeypadSerialNumber() {
        String deviceName = null;
        try {
            // A null name makes Pattern.matcher throw a NullPointerException, which the catch
            // below turns into a null return.
            deviceName = this.device.getName();
            Matcher matcher = keypadNamePattern.matcher(deviceName);
            if (matcher.find()) {
                return matcher.group(1);
            } else {
                logger.warn("Could not extract keypad serial number from device name '{}'. Maybe this is not a production Mercury keypad?",
                        deviceName);
                return null;
            }
        } catch (Exception ex) {
            logger.error("Failed to extract keypad serial number from deviceName `{}`", deviceName, ex);
            return null;
        }
    }
    /**
     * @return The lockId in hex string format, or null, if it couldn't be found.
     */
    public String getLockId() {
        byte[] bytes  = getManufacturerData(22);
        byte[] bytes2 = getManufacturerData(76);
        byte[] bytes3 = getManufacturerData(465);
        byte[] bytes4 = getManufacturerData(302);
        // For manufacturer ids 465 and 302 the lockId is at the end of the data
        boolean apple = false;
        // Id 22 wins; otherwise 76, then 465, then 302 are tried in that order, and only the last
        // two set apple.
        if (bytes == null) {
            if (bytes2 != null) {
                bytes = bytes2;
            } else if (bytes3 != null) {
                bytes = bytes3;
                apple = true;
            } else if (bytes4 != null) {
                bytes = bytes4;
                apple = true;
            }
        }
        if (bytes == null) {
            logger.debug("Could not find manufacturer data in scan record {}. This usually means that the peripheral is use", Data.bytesToHex(scanRecord));
            return null;
        }

        if (bytes.length < 18) {
            logger.error("Manufacturer data is too short.  Only {} bytes, expected at least {}", bytes.length, 18);
            return null;
        }

        // Both paths take 16 bytes, giving a 32-character hex lockId: from offset 2, or from the
        // end, e.g. offset 4 when the data is 20 bytes.
        byte[] lockIdBytes = apple ? Data.extractBytes(bytes, bytes.length - 16, 16) : Data.extractBytes(bytes, 2, 16);
        String lockId = Data.bytesToHex(lockIdBytes);

        logger.debug("ScanRecord={}\n ManufacturerData={}\n LockId={}", Data.bytesToHex(scanRecord), Data.bytesToHex(bytes), lockId);

        return lockId;
    }

    /**
     * Ask the ScanResult whether it is connectable.
     * The result is true when the scan record is longer than 32 bytes and any byte from offset 32 on is non-zero.
     * @return true if connectable, false if not
     */
    public boolean isConnectable() {
        if (scanRecord.length <= 32) {
            return(false);
        }
        // Stays true only while every byte from offset 32 on is zero, so its negation is returned.
        boolean connectable = true;
        for(int i = 32; i < scanRecord.length; i++) {
            connectable &= (scanRecord[i] == 0);
        }

        return(!connectable);
    }

    @Override
    public String toString() {
        if (device != null) {
            String name = null;
            try {
                name = device.getName();
            } catch (NullPointerException ex) {
                logger.debug("BluetoothDevice.getName() threw a NullPointerException. We think this is just a bug in the Android SDK, so we're ignoring it");
            }
            return String.format("AugustScanResult name='%s' lockId=%s address=%s rssi=%d",
                    name,
                    getLockId(), device.getAddress(), rssi);
        } else {
            return "AugustScanResult with device=null";
        }
    }

    @Override
    public int compareTo(AugustScanResult another) {
        // Checking equals first makes the same device compare as 0 whatever its rssi, matching
        // equals; otherwise higher rssi sorts first and ties fall back to the address string.
        if(this.equals(another))
            return 0;

        if (this.rssi > another.rssi)
            return(-1);
        else if (this.rssi < another.rssi)
            return(1);
        else
            return(this.device.getAddress().compareTo(another.device.getAddress()));
    }
}
