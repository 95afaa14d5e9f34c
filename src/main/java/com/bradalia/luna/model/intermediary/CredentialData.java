/*
 * Holds one lock credential as a DBFlow row model by flattening a Credential's user, schedule and
 * state into plain fields. The two-argument constructor copies from a Credential and a lock id.
 * The getters read the stored fields back and substitute defaults when type, state or access type
 * is empty. Enum values are kept as uppercase strings and turned back into enums on read.
 */
package com.bradalia.luna.model.intermediary;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.bradalia.luna.model.credential.Credential;
import com.bradalia.luna.model.credential.CredentialType;
import com.bradalia.luna.model.entrycode.EntryCodeState;
import com.bradalia.luna.model.entrycode.EntryCodeUser;
import com.bradalia.luna.model.schedule.EntryCodeSchedule;
import com.raizlabs.android.dbflow.structure.BaseModel;

import org.joda.time.DateTime;

public class CredentialData extends BaseModel {

    public String id;
    public String userID;
    public String type;
    public boolean hasRFID2FACode;
    public String callingUserID;
    public Integer slot;
    public String lockID;
    public String pin;
    public String state;
    public String phone;
    public String firstName;
    public String lastName;
    public String accessType;
    public DateTime start;
    public DateTime end;
    public String accessRecurrence;
    public boolean unverified;

    public CredentialData() {
    }

    @VisibleForTesting
    public void setLockID(String lockID) {
        this.lockID = lockID;
    }

    @Override
    public boolean save() {
        // Hands the write to the model's async wrapper instead of saving directly, and returns
        // whatever that wrapper's save returns.
        return async().save();
    }

    public String getLockID() {
        return lockID;
    }

    public DateTime getStart() {
        return start;
    }

    public DateTime getEnd() {
        return end;
    }

    public String getAccessRecurrence() {
        return accessRecurrence;
    }

    public EntryCodeSchedule.ScheduleType getAccessType() {
        // Empty or null falls back to ALWAYS. Any other value is uppercased before valueOf, so
        // "always" also maps to ALWAYS, while a string that matches no constant throws
        // IllegalArgumentException.
        if (TextUtils.isEmpty(accessType)) {
            return EntryCodeSchedule.ScheduleType.ALWAYS;
        }
        return EntryCodeSchedule.ScheduleType.valueOf(accessType.toUpperCase());
    }

    public String getUserID() {
        return userID;
    }

    public String getCallingUserID() {
        return this.callingUserID;
    }

    public boolean isHasRFID2FACode() {
        return hasRFID2FACode;
    }

    public String getState() {
        // An empty or null state reads as the string form of NONE.
        if (TextUtils.isEmpty(state)) {
            return EntryCodeState.NONE.toString();
        }
        return state;
    }

    public Integer getSlot() {
        return slot;
    }

    public String getPin() {
        return pin;
    }

    public String getPhone() {
        return phone;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public boolean isUnverified() {
        return unverified;
    }

    public String getId() {
        return id;
    }

    public CredentialType getCredentialType() {
        // Unlike getAccessType, an unknown name does not throw: the exception is caught and mapped
        // to RF, as is an empty or null type. No uppercasing is done here, so the stored string
        // must match the constant's case.
        if (TextUtils.isEmpty(type)) {
            return CredentialType.RF;
        }
        try {
            return CredentialType.valueOf(type);
        } catch (Exception e) {
            return CredentialType.RF;
        }
    }

    public CredentialData(final String lockId, final Credential entryCode) {
        // The credential's user, state and schedule, and the schedule's type, are dereferenced
        // without null checks, so each must be present.
        EntryCodeUser user = entryCode.getUser();

        id = entryCode.getId();
        userID = user.getUserId();
        if (entryCode.getType() != null) {
            // A missing credential type is saved as RF, the same default that getCredentialType
            // returns.
            type = entryCode.getType().name().toUpperCase();
        } else {
            type = CredentialType.RF.name();
        }
        // Nullable flags, here and for unverified below, are copied only when set; otherwise the
        // boolean field keeps its default of false.
        if (entryCode.getHasRFID2FACode() != null) {
            hasRFID2FACode = entryCode.getHasRFID2FACode();
        }
        callingUserID = entryCode.getCallingUserID();
        slot = entryCode.getSlot();
        pin = entryCode.getPin();
        lockID = lockId;
        state = entryCode.getState().name().toUpperCase();
        phone = user.getPhone();
        firstName = user.getFirstName();
        lastName = user.getLastName();

        EntryCodeSchedule schedule = entryCode.getSchedule();
        accessType = schedule.getType().name().toUpperCase();
        // Joda object we don't need to go back to strings
        start = schedule.getStartTime();
        end = schedule.getEndTime();

        // for the recurrence, all this data needs to be saved in the DB
        accessRecurrence = RuleData.RRuleToString(schedule.getRecurrenceDays());
        if (entryCode.getUnverified() != null) {
            unverified = entryCode.getUnverified();
        }
    }
}
