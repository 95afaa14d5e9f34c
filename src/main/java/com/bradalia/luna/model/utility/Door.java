/*
 * Groups the devices at one door (an optional lock, doorbell and keypad) and answers queries about
 * them, with the lock taking precedence. Identity, house ID and name come from the lock when
 * present, otherwise from the doorbell, and equals and hashCode follow that same order. Bridge and
 * keypad queries go through the lock only, and chime queries go through the doorbell.
 */
package com.bradalia.luna.model.utility;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.ResOrString;
import com.bradalia.luna.model.Bridge;
import com.bradalia.luna.model.Chime;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.Keypad;
import com.bradalia.luna.model.Lock;

import java.util.Collections;
import java.util.List;

public class Door {

    private Doorbell doorbell;
    private Keypad keypad;
    private Lock lock;

    public Door(Doorbell doorbell) {
        this.doorbell = doorbell;
    }

    public Door(Lock lock) {
        this.lock = lock;
        // The keypad is read from the lock, so lock must be non-null.
        this.keypad = lock.getKeypad();
    }

    public Door(Lock lock, Doorbell doorbell) {
        this.lock = lock;
        this.keypad = lock.getKeypad();
        this.doorbell = doorbell;
    }

    public Door(Lock lock, Doorbell doorbell, Keypad keypad) {
        this.lock = lock;
        this.doorbell = doorbell;
        // This keypad is stored as given, but getKeypad and hasKeypad read the lock's keypad, not
        // this field.
        this.keypad = keypad;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Door) {
            Door other = ((Door) o);
            // With a lock, doors are equal when their locks are equal, whatever their doorbells;
            // the same lock with two different doorbells gives equal doors.
            if (this.lock != null) {
                return this.lock.equals(other.lock);
            } else if (this.doorbell != null) {
                return other.lock == null && this.doorbell.equals(other.doorbell);
            } else {
                // Two doors with neither a lock nor a doorbell are equal.
                return other.lock == null && other.doorbell == null;
            }
        }
        return false;
    }

    @Nullable
    public Bridge getBridge() {
        return hasLock() ? lock.getBridge() : null;
    }

    @Nullable
    public Bridge.Model getBridgeModel() {
        // hasBridge checks the lock first, so both the lock and its bridge are present here.
        return hasBridge() ? lock.getBridge().getModel() : null;
    }

    @NonNull
    public List<Chime> getChimes() {
        // Returns an empty list instead of null when there is no doorbell.
        return hasDoorbell() ? doorbell.getChimes() : Collections.emptyList();
    }

    @Nullable
    public Doorbell getDoorbell() {
        return doorbell;
    }

    public String getHouseID() {
        if (this.lock != null) {
            return this.lock.getHouseID();
        } else if (this.doorbell != null) {
            return this.doorbell.getHouseID();
        } else {
            // Neither device is present, so there is no house to report.
            return null;
        }
    }

    @Nullable
    public Keypad getKeypad() {
        return hasLock() ? lock.getKeypad() : null;
    }

    @Nullable
    public Lock getLock() {
        return lock;
    }

    public ResOrString getName() {
        if (this.lock != null) {
            return new ResOrString(this.lock.getName());
        } else if (this.doorbell != null) {
            return new ResOrString(this.doorbell.getName());
        } else {
            // Falls back to a string resource when the door has neither device.
            return new ResOrString(R.string.settings_default_doorname);
        }
    }

    public boolean hasBridge() {
        return hasLock() && lock.hasBridge();
    }

    public boolean hasChimes() {
        return hasDoorbell() && !doorbell.getChimes().isEmpty();
    }

    public boolean hasDoorbell() {
        return doorbell != null;
    }

    public boolean hasKeypad() {
        return hasLock() && lock.hasKeypad();
    }

    public boolean hasLock() {
        return lock != null;
    }

    @Override
    public int hashCode() {
        // Follows equals: doors that compare by lock hash by lock, and all doors with neither
        // device share -1.
        if (this.lock != null) {
            return this.lock.hashCode();
        } else if (this.doorbell != null) {
            return this.doorbell.hashCode();
        } else {
            return -1;
        }
    }
}
