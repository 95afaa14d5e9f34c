/*
 * Keeps the data for managing entry codes as separate LiveData streams: the user, the house, a
 * lock paired with its rule, and per-lock entry and distress credentials. Setters go through the
 * inherited setValue helper; getters hand them out as read-only LiveData.
 */
package com.bradalia.luna.viewmodel;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bradalia.luna.commons.libextensions.CheckedLiveResult;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.credential.Credential;
import com.bradalia.luna.model.schedule.Rule;

import java.util.Map;

public class ManageEntryCodeViewModel extends BaseViewModel {

    public MutableLiveData<User> user = new MutableLiveData<>();
    public MutableLiveData<House> house = new MutableLiveData<>();
    /**
     * The lock and its rule travel together in one Pair, so observers get both in a single update.
     */
    public MutableLiveData<Pair<Lock, Rule>> lockRule = new MutableLiveData<>();
    /**
     * Entry and distress codes map each lock to its credential, wrapped in LiveResult.
     */
    public MutableLiveData<CheckedLiveResult.LiveResult<Map<Lock, Credential>>> entryCodes = new MutableLiveData<>();
    public MutableLiveData<CheckedLiveResult.LiveResult<Map<Lock, Credential>>> distressCodes = new MutableLiveData<>();

    public LiveData<CheckedLiveResult.LiveResult<Map<Lock, Credential>>> getDistressCodes() {
        return distressCodes;
    }

    public LiveData<CheckedLiveResult.LiveResult<Map<Lock, Credential>>> getEntryCodes() {
        return entryCodes;
    }

    public LiveData<House> getHouse() {
        return house;
    }

    public LiveData<Pair<Lock, Rule>> getLockRule() {
        return lockRule;
    }

    public LiveData<User> getUser() {
        return user;
    }

    /**
     * Each call wraps the map in a new LiveResult before publishing, so even the same map arrives
     * as a new value.
     */
    public void setDistressCodes(Map<Lock, Credential> distressCodes) {
        setValue(this.distressCodes, new CheckedLiveResult.LiveResult<>(distressCodes));
    }

    public void setEntryCodes(Map<Lock, Credential> entryCodes) {
        setValue(this.entryCodes, new CheckedLiveResult.LiveResult<>(entryCodes));
    }

    public void setHouse(House house) {
        setValue(this.house, house);
    }

    public void setLockRule(Pair<Lock, Rule> lockRule) {
        setValue(this.lockRule, lockRule);
    }

    public void setUser(User user) {
        setValue(this.user, user);
    }
}
