/*
 * Connects a Unity device's settings screen to its data. Capabilities and settings are published
 * as LiveData, and the settings are wrapped so observers can tell which parameter changed.
 * Requests for particular settings go out through an RxJava BehaviorSubject that another component
 * observes; that subject is completed and released when the ViewModel is cleared.
 */
package com.bradalia.luna.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.bradalia.ble2.proto.UnityParameterIndex;
import com.bradalia.ble2.proto.UnitySettings;
import com.bradalia.luna.framework.Capabilities;
import com.bradalia.luna.model.capability.DeviceCapability;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Set;

public class UnitySettingsViewModel extends BaseViewModel {

    public MutableLiveData<DeviceCapability> capabilityData = new MutableLiveData<>();
    public MutableLiveData<UnitySettingsWrapper> settingsWrapperData = new MutableLiveData<>();
    public MutableLiveData<Capabilities> capabilitiesData = new MutableLiveData<>();
    /**
     * A BehaviorSubject replays the latest request set to each new subscriber, so a late observer
     * still sees the pending request.
     */
    public BehaviorSubject<Set<UnityParameterIndex>> requestedSettings = BehaviorSubject.create();

    public LiveData<Capabilities> getCapabilities() {
        return capabilitiesData;
    }

    public LiveData<DeviceCapability> getCapability() {
        return capabilityData;
    }

    /**
     * Each call builds a new mapped LiveData, so callers should keep and reuse the result instead
     * of calling this again.
     */
    public LiveData<UnitySettings> getSettings() {
        return Transformations.map(settingsWrapperData,UnitySettingsViewModel::extractSettings);
    }

    public static UnitySettings extractSettings(UnitySettingsWrapper wrapper) {
        return wrapper.settings;
    }

    public LiveData<UnitySettingsWrapper> getSettingsWrapper() {
        return settingsWrapperData;
    }

    public Observable<Set<UnityParameterIndex>> observeRequestedSettings() {
        return requestedSettings;
    }

    /**
     * After this completes, requestSettings and observeRequestedSettings must not be called, since
     * the subject field is null.
     */
    @Override
    public void onCleared() {
        super.onCleared();
        this.requestedSettings.onComplete();
        this.requestedSettings = null;
    }

    /**
     * Emits the request set to current subscribers and keeps it as the value that later
     * subscribers receive.
     */
    public void requestSettings(Set<UnityParameterIndex> requests) {
        this.requestedSettings.onNext(requests);
    }

    public void setCapabilities(Capabilities capabilities) {
        setValue(capabilitiesData, capabilities);
    }

    public void setCapability(DeviceCapability capability) {
        setValue(capabilityData, capability);
    }

    /**
     * A null index marks an update that is not tied to one parameter; observers of getSettings see
     * only the settings part.
     */
    public void setSettings(@Nullable UnityParameterIndex index, UnitySettings settings) {
        UnitySettingsWrapper wrapper = new UnitySettingsWrapper(index, settings);
        setValue(settingsWrapperData,wrapper);
    }

    /**
     * Pairs a settings snapshot with the index that caused it, so one LiveData can carry both.
     */
    public static class UnitySettingsWrapper {

        @Nullable
        public UnityParameterIndex updatedIndex;
        @NonNull
        public UnitySettings settings;
        public UnitySettingsWrapper(UnityParameterIndex updatedIndex, UnitySettings settings) {
            this.updatedIndex = updatedIndex;
            this.settings = settings;
        }
    }
}
