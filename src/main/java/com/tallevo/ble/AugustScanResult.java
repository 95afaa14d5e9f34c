/*
 * Puts a BLE scan result from either the platform scanner or the compat library into one common
 * form. At construction it copies the device, RSSI, manufacturer data and raw advertisement bytes,
 * then splits the raw bytes into length-type-data structures. Identity is the BluetoothDevice:
 * equals and hashCode use only the device, and compareTo sorts stronger signals first, then by
 * address. getLockId reads 16 bytes of manufacturer data, trying manufacturer ids 22, 76 and then
 * 465, and returns them as hex. getKeypadSerialNumber extracts a serial from the device name with
 * a regex.
 */
package com.tallevo.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.util.SparseArray;

import com.tallevo.Logger;
import com.tallevo.LoggerFactory;
import com.tallevo.util.Data;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AugustScanResult implements Comparable<AugustScanResult> {

    public static final Logger LOG = LoggerFactory.getLogger(AugustScanResult.class);
    /**
     * The whole name must match; for example, "August K12GABC1234" gives group 1 as "K12GABC1234",
     * which is K, digits, G and then exactly seven letters or digits.
     */
    public final static Pattern KEYPAD_NAME_PATTERN = Pattern.compile("^August (K\\d+G[a-zA-Z0-9]{7})$");

    public BluetoothDevice device;
    public int rssi;
    public byte[] scanRecord;

    public final SparseArray<byte[]> manufacturerData;
    public ArrayList<AdStructure> adStructures;

    /**
     * Only one of these two fields is set, depending on which constructor ran; the other stays
     * null.
     */
    public ScanResult scanResult;
    public no.nordicsemi.android.support.v18.scanner.ScanResult compatScanResult;

    public AugustScanResult(ScanResult result) {
        this.scanResult = result;
        this.device = result.getDevice();
        this.rssi = result.getRssi();
        // getScanRecord() is dereferenced directly, so the result passed in must carry a scan
        // record.
        this.manufacturerData = result.getScanRecord().getManufacturerSpecificData();
        this.scanRecord = result.getScanRecord().getBytes();
        parseEirData();
    }

    public AugustScanResult(no.nordicsemi.android.support.v18.scanner.ScanResult result) {
        this.compatScanResult = result;
        this.device = result.getDevice();
        this.rssi = result.getRssi();
        this.manufacturerData = result.getScanRecord().getManufacturerSpecificData();
        this.scanRecord = result.getScanRecord().getBytes();
        parseEirData();
    }

    /**
     * Returns null when the record has no entry for that manufacturer id.
     */
    public final byte[] getManufacturerData(final int manufacturerId) {
        return manufacturerData.get(manufacturerId);
    }

    public final void parseEirData() {
        try {
            adStructures = new ArrayList<>();
            int offset = 0;
            // Each structure is a length byte, a type byte and length-1 data bytes; for example,
            // bytes 02 01 06 give type 0x01 with data {06}, and offset moves from 0 to 3.
            while (offset < scanRecord.length) {
                // & 0xFF reads the byte as 0 to 255 instead of a negative Java byte.
                final int length = scanRecord[offset++] & 0xFF;

                if (length == 0) { // end of significant data
                    break;
                }

                final AdStructure ad = new AdStructure();
                ad.type = scanRecord[offset++] & 0xFF;
                // Reading past the array end throws and is caught below; structures parsed before
                // that point stay in adStructures.
                ad.data = Data.extractBytes(scanRecord, offset, length - 1);

                adStructures.add(ad);
                offset += length - 1;
            }
        } catch (Exception exception) {
            LOG.error("Unable to parseEirData out of Bluetooth scanRecord.  On Android 4.4, this means that you won't be able to identify a lock", exception);
        }
    }

    @Override
    public int hashCode() {
        // Uses the device only, matching equals, so results for the same device fall into one
        // bucket in a hash set.
        return device.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AugustScanResult)) {
            return false;
        }

        final AugustScanResult other = (AugustScanResult) obj;
        return device.equals(other.device);
    }

    // True if any byte of the scan record after the first 32 is non-zero
    public boolean isConnectable() {
        // sum stays true only while every byte from index 32 on is zero; for example, a 62-byte
        // record with a non-zero byte at index 40 returns true.
        boolean sum = true;
        // A record of 32 bytes or fewer always returns false.
        if (scanRecord.length <= 32) { // sanity check
            return false;
        }
        for (int i=32; i<scanRecord.length; i++) {
            sum = sum && scanRecord[i] == 0;
        }
        return !sum;
    }

    public String getKeypadSerialNumber() {
        String deviceName = null;
        try {
            deviceName = device.getName();
            // A null name makes matcher throw a NullPointerException, which is caught, and the
            // method returns null.
            Matcher matcher = KEYPAD_NAME_PATTERN.matcher(deviceName);
            if (matcher.find()) {
                return matcher.group(1);
            }
            LOG.warn("Could not extract keypad serial number from device name '{}'. Maybe this is not a production Mercury keypad?", deviceName);
            return null;
        } catch (Exception e) {
            LOG.error("Failed to extract keypad serial number from deviceName `{}`", deviceName, e);
            return null;
        }
    }

    public String getLockId() {
        String lockId;

        // Manufacturer ids are tried in the order 22, 76, 465, and the first one present wins.
        byte[] data = getManufacturerData(22);

        if (data == null) {
            data = getManufacturerData(76);
        }

        // with manufacturer id 465 the lock id is taken from the end of the data
        boolean shortFormat = false;
        if (data == null) {
            data = getManufacturerData(465);
            shortFormat = true;
        }

        if (data != null) {
            if (data.length < 18) {
                LOG.error("Manufacturer data is too short.  Only {} bytes, expected at least {}", data.length, 18);
                return null;
            }
            // For ids 22 and 76 the id is bytes 2 to 17, so a 20-byte payload ignores its last two
            // bytes. For 465 it is the last 16 bytes, for example bytes 4 to 19 of 20.
            byte[] rc = shortFormat ? Data.extractBytes(data, data.length - 16,16) : Data.extractBytes(data, 2, 16);
            lockId = Data.bytesToHex(rc);
            LOG.debug("ScanRecord={}\n ManufacturerData={}\n LockId={}",
                    Data.bytesToHex(scanRecord),
                    Data.bytesToHex(data),
                    lockId);
        } else {
            LOG.debug("Could not find manufacturer data in scan record {}. This usually means that the peripheral is use",
                    Data.bytesToHex(this.scanRecord));
            lockId = null;
        }

        return lockId;
    }

    @Override
    public String toString() {
        String name = null;
        if (device != null) {
            try {
                name = device.getName();
            } catch (NullPointerException e) {
                LOG.debug("BluetoothDevice.getName() threw a NullPointerException. We think this is just a bug in the Android SDK, so we're ignoring it");
            }
            // Calls getLockId each time, so toString also writes getLockId's debug logging.
            return String.format("AugustScanResult name='%s' lockId=%s address=%s rssi=%d", name, getLockId(), device.getAddress(), rssi);
        } else {
            return "AugustScanResult with device=null";
        }
    }

    @Override
    public int compareTo(final AugustScanResult other) {
        // The same device compares as 0 whatever the rssi, which keeps compareTo consistent with
        // equals.
        if (equals(other)) {
            return 0;
        }

        // Different devices with equal rssi are ordered by address.
        if (rssi > other.rssi) {
            return -1;
        } else if (rssi < other.rssi) {
            return 1;
        } else {
            return device.getAddress().compareTo(other.device.getAddress());
        }
    }

    /**
     * Inner non-static class, so each instance belongs to an AugustScanResult. type holds the AD
     * type byte as 0 to 255, and data holds the bytes after it.
     */
    public class AdStructure {
        public int type;
        public byte[] data;
    }
}
