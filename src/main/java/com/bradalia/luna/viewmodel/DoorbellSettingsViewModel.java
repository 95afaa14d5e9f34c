/*
 * Turns one Doorbell into separate LiveData streams (the doorbell, its settings and its user
 * settings), plus streams for its capability and a message string. Setters write through the
 * inherited setValue helper, and getters expose the same objects typed as read-only LiveData.
 */
package com.bradalia.luna.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.capability.DoorbellCapability;
import com.bradalia.luna.model.doorbell.DoorbellUserSettings;
import com.bradalia.luna.model.doorbell.settings.CommonDoorbellSettings;

/**
 * ViewModel for the Doorbell.
 * Contains all the data related to a Doorbell
 */
public class DoorbellSettingsViewModel extends BaseViewModel {

    public MutableLiveData<Doorbell> doorbell = new MutableLiveData<>();
    /**
     * The `? super` bound accepts CommonDoorbellSettings values, but readers of
     * getDoorbellSettings only see Object.
     */
    public MutableLiveData<? super CommonDoorbellSettings> doorbellSettings = new MutableLiveData<>();
    public MutableLiveData<DoorbellUserSettings> doorbellUserSettings = new MutableLiveData<>();
    public MutableLiveData<DoorbellCapability> doorbellCapability = new MutableLiveData<>();
    public MutableLiveData<String> message = new MutableLiveData<>();

    public LiveData<Doorbell> getDoorbell() { return doorbell; }

    public LiveData<DoorbellCapability> getDoorbellCapability() { return doorbellCapability; }

    public LiveData<? super CommonDoorbellSettings> getDoorbellSettings() { return doorbellSettings; }

    public LiveData<DoorbellUserSettings> getDoorbellUserSettings() { return doorbellUserSettings; }

    public LiveData<String> getMessage() { return message; }

    /**
     * Fans one doorbell out to three streams in order: the doorbell first, then its settings and
     * user settings. doorbell must not be null, because its getters are called.
     */
    public void setDoorbell(Doorbell doorbell) {
        setValue(this.doorbell, doorbell);
        setValue(doorbellSettings, doorbell.getDoorbellSettings());
        setValue(doorbellUserSettings, doorbell.getDoorbellUserSettings());
    }

    public void setDoorbellCapability(DoorbellCapability doorbellCapability) { setValue(this.doorbellCapability, doorbellCapability); }

    /**
     * Replaces only the settings stream; the doorbell stream keeps its earlier value.
     */
    public void setDoorbellSettings(CommonDoorbellSettings doorbellSettings) { setValue(this.doorbellSettings, doorbellSettings); }

    public void setDoorbellUserSettings(DoorbellUserSettings doorbellUserSettings) { setValue(this.doorbellUserSettings, doorbellUserSettings); }

    public void setMessage(String message) { setValue(this.message, message); }
}
