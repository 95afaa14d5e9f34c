/*
 * Keeps a storable copy of a keypad's details, filled from a Keypad model. Static queries read a
 * row back by keypad ID or list the rows that hold a reset code. The Keypad constructor does not
 * set the reset code; only setResetCode does, and save runs asynchronously.
 */
package com.bradalia.luna.model.intermediary;

import androidx.annotation.Nullable;

import com.bradalia.luna.Luna;
import com.bradalia.luna.model.Keypad;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

public class KeypadData extends BaseModel {

  public String keypadID;

  public String firmwareVersion;
  public String serialNumber;
  public String macAddress;
  public String batteryLevel;
  public long createdAt;
  public String resetCode;
  public String lockID;

  public KeypadData() {}

  public static List<KeypadData> getKeypadsWithResetCode() {
    // Selects only serialNumber and resetCode, so the other fields of each result keep their
    // defaults; rows whose reset code is NULL or empty are left out.
    return SQLite.select(KeypadData_Table.serialNumber, KeypadData_Table.resetCode)
      .from(KeypadData.class)
      .where(KeypadData_Table.resetCode.isNotNull())
      .and(KeypadData_Table.resetCode.isNot(""))
      .queryList();
  }

  public KeypadData(Keypad keypad) {
    keypadID = keypad.getID();
    lockID = keypad.lockID;
    firmwareVersion = keypad.getCurrentFirmwareVersion();
    serialNumber = keypad.getSerial();
    macAddress = keypad.getMAC();
    // The battery value is resolved to a String against the app instance when the object is built,
    // and that string is what gets stored.
    batteryLevel = keypad.getBattery().resolve(Luna.getApp());
    createdAt = keypad.getCreatedAt();
  }

  @Nullable
  public static KeypadData fromDB(String keypadID) {
    // Returns null when no row has this keypadID.
    return SQLite.select()
      .from(KeypadData.class)
      .where(KeypadData_Table.keypadID.eq(keypadID))
      .querySingle();
  }

  public String getKeypadID() {
    return keypadID;
  }

  public String getFirmwareVersion() {
    return firmwareVersion;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public String getMacAddress() {
    return macAddress;
  }

  public String getBatteryLevel() {
    return batteryLevel;
  }

  public long getCreatedAt() {
    return createdAt;
  }

  public String getResetCode() {
    return resetCode;
  }

  public void setResetCode(String resetCode) {
    this.resetCode = resetCode;
  }

  public String getLockID() {
    return lockID;
  }

  /** Runs on a separate thread */
  @Override
  public boolean save() {
    return ((async()).save());
  }
}
