/*
 * Builds navigation requests for the access-control screen: each static factory returns an object
 * that pairs one R.id action id with the arguments its destination reads. Two factories return
 * ActionOnlyNavDirections, which carry only an action id and an empty arguments Bundle. The other
 * six return nested NavDirections classes that keep their arguments in a HashMap keyed by the same
 * strings later written into the Bundle. A caller gets an object from a factory, may change values
 * through chained setters, and passes it on, where getActionId and getArguments are read. No
 * argument may be null: constructors and setters throw IllegalArgumentException first.
 */
package com.bradalia.luna.ui.settings.accessManagement;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.accessManagement.model.PinCodeType;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Holds only static factories and nested types with no shared state, so each factory call returns
 * a new, independent directions object.
 */
public class AccessControlFragmentV2Directions {
  /**
   * Null checks happen in the ActionAccessDoorbell constructor, so a null id throws
   * IllegalArgumentException here instead of yielding a Bundle with a missing value.
   */
  @NonNull
  public static ActionAccessDoorbell actionAccessDoorbell(@NonNull String doorbellId,
      @NonNull String userId) {
    return new ActionAccessDoorbell(doorbellId, userId);
  }

  /**
   * Takes no arguments, so the destination receives nothing but the action id; the same holds for
   * actionAccessFingerprint.
   */
  @NonNull
  public static NavDirections actionAccessContactLessKey() {
    return new ActionOnlyNavDirections(R.id.action_access_contact_less_key);
  }

  /**
   * Takes the same lockId/userId pair as actionAccessSchedule but returns a different class with a
   * different action id; the two results never compare equal, because equals checks the concrete
   * class.
   */
  @NonNull
  public static ActionAccessLevel actionAccessLevel(@NonNull String lockId,
      @NonNull String userId) {
    return new ActionAccessLevel(lockId, userId);
  }

  /**
   * Carries a PinCodeType with the two key strings; how that value lands in the Bundle depends on
   * whether PinCodeType is Parcelable or Serializable, as decided in
   * ActionAccessDistressCode.getArguments.
   */
  @NonNull
  public static ActionAccessDistressCode actionAccessDistressCode(
      @NonNull String lockExtrasKey, @NonNull String userExtrasKey,
          @NonNull PinCodeType pinCodeType) {
    return new ActionAccessDistressCode(lockExtrasKey, userExtrasKey, pinCodeType);
  }

  /**
   * Has the same argument set as actionAccessDistressCode, so the target screen is chosen only by
   * which of the two factories is called, not by the argument values.
   */
  @NonNull
  public static ActionAccessEntryCode actionAccessEntryCode(@NonNull String lockExtrasKey,
      @NonNull String userExtrasKey, @NonNull PinCodeType pinCodeType) {
    return new ActionAccessEntryCode(lockExtrasKey, userExtrasKey, pinCodeType);
  }

  @NonNull
  public static NavDirections actionAccessFingerprint() {
    return new ActionOnlyNavDirections(R.id.action_access_fingerprint);
  }

  /**
   * Builds an ActionAccessSchedule whose arguments use the keys "lockId" and "userId", the same
   * keys ActionAccessLevel uses.
   */
  @NonNull
  public static ActionAccessSchedule actionAccessSchedule(@NonNull String lockId,
      @NonNull String userId) {
    return new ActionAccessSchedule(lockId, userId);
  }

  /**
   * Sends the two key strings without any PinCodeType, so this destination gets only
   * lock_extras_key and user_extras_key.
   */
  @NonNull
  public static ActionAccessEditUserName actionAccessEditUserName(
      @NonNull String lockExtrasKey, @NonNull String userExtrasKey) {
    return new ActionAccessEditUserName(lockExtrasKey, userExtrasKey);
  }

  /**
   * Directions with two required String arguments, doorbellId and userId; its constructor,
   * setters, getters, Bundle building, equality and hashing all read and write argumentValues.
   */
  public static class ActionAccessDoorbell implements NavDirections {
    /**
     * Raw map from Bundle key to value and the single store for this object's arguments. The field
     * is final, so the map reference never changes, but it is public and its contents can change;
     * getters cast whatever sits under a key.
     */
    public final HashMap argumentValues = new HashMap();

    /**
     * Checks and stores one argument at a time; if userId is null, doorbellId has already been
     * stored, but the throw means the half-filled object is never returned.
     */
    public ActionAccessDoorbell(@NonNull String doorbellId, @NonNull String userId) {
      if (doorbellId == null) {
        throw new IllegalArgumentException("Argument \"doorbellId\" is marked as non-null but was passed a null value.");
      }
      argumentValues.put("doorbellId", doorbellId);
      if (userId == null) {
        throw new IllegalArgumentException("Argument \"userId\" is marked as non-null but was passed a null value.");
      }
      argumentValues.put("userId", userId);
    }

    /**
     * Replaces the stored value in place and returns this for chaining. Calling it after the
     * object has been put in a hash-based collection changes hashCode, so the object should not be
     * mutated while stored as a key.
     */
    @NonNull
    public ActionAccessDoorbell setDoorbellId(@NonNull String doorbellId) {
      if (doorbellId == null) {
        throw new IllegalArgumentException("Argument \"doorbellId\" is marked as non-null but was passed a null value.");
      }
      argumentValues.put("doorbellId", doorbellId);
      return this;
    }

    @NonNull
    public ActionAccessDoorbell setUserId(@NonNull String userId) {
      if (userId == null) {
        throw new IllegalArgumentException("Argument \"userId\" is marked as non-null but was passed a null value.");
      }
      argumentValues.put("userId", userId);
      return this;
    }

    /**
     * Builds a new Bundle on every call, so setter changes made later appear only in Bundles built
     * afterwards. Each key is copied only if present in the map; the constructor stores both, so
     * in normal use both keys always appear.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (argumentValues.containsKey("doorbellId")) {
        String doorbellId = (String) argumentValues.get("doorbellId");
        __result.putString("doorbellId", doorbellId);
      }
      if (argumentValues.containsKey("userId")) {
        String userId = (String) argumentValues.get("userId");
        __result.putString("userId", userId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_access_doorbell;
    }

    /**
     * Casts the stored value to String; the result is null only if the "doorbellId" entry was
     * removed from the public map or replaced with null.
     */
    @NonNull
    public String getDoorbellId() {
      return (String) argumentValues.get("doorbellId");
    }

    @NonNull
    public String getUserId() {
      return (String) argumentValues.get("userId");
    }

    /**
     * Two objects are equal when they are the same class, agree on which keys are present, hold
     * equal values under each key, and report the same action id.
     */
    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      @SuppressWarnings("unchecked")
      ActionAccessDoorbell that = (ActionAccessDoorbell) object;
      // Key presence is compared before the value because get returns null for both a missing key
      // and a stored null; without this check those two states would compare equal.
      if (argumentValues.containsKey("doorbellId") != that.argumentValues.containsKey("doorbellId")) {
        return false;
      }
      if (getDoorbellId() != null ? !getDoorbellId().equals(that.getDoorbellId()) : that.getDoorbellId() != null) {
        return false;
      }
      if (argumentValues.containsKey("userId") != that.argumentValues.containsKey("userId")) {
        return false;
      }
      if (getUserId() != null ? !getUserId().equals(that.getUserId()) : that.getUserId() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Combines the fields in a fixed order with multiplier 31. Example: doorbellId "a" (hash 97)
     * and userId "b" (hash 98) give 31*1+97=128, then 31*128+98=4066, then 31*4066=126046 plus the
     * action id; int overflow wraps silently.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getDoorbellId() != null ? getDoorbellId().hashCode() : 0);
      result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    /**
     * Produces text such as ActionAccessDoorbell(actionId=<id>){doorbellId=d1, userId=u1}; a null
     * value prints as "null" rather than throwing.
     */
    @Override
    public String toString() {
      return "ActionAccessDoorbell(actionId=" + getActionId() + "){"
          + "doorbellId=" + getDoorbellId()
          + ", userId=" + getUserId()
          + "}";
    }
  }

  /**
   * Same shape as ActionAccessDoorbell but with keys "lockId" and "userId" and the
   * action_access_level action id.
   */
  public static class ActionAccessLevel implements NavDirections {
    public final HashMap argumentValues = new HashMap();

    /**
     * Stores lockId before checking userId, so the order of the IllegalArgumentException messages
     * follows parameter order.
     */
    public ActionAccessLevel(@NonNull String lockId, @NonNull String userId) {
      if (lockId == null) {
        throw new IllegalArgumentException("Argument \"lockId\" is marked as non-null but was passed a null value.");
      }
      argumentValues.put("lockId", lockId);
      if (userId == null) {
        throw new IllegalArgumentException("Argument \"userId\" is marked as non-null but was passed a null value.");
      }
      argumentValues.put("userId", userId);
    }

    /**
     * Overwrites "lockId" and returns this, so calls can be chained before the object is navigated
     * with.
     */
    @NonNull
    public ActionAccessLevel setLockId(@NonNull String lockId) {
      if (lockId == null) {
        throw new IllegalArgumentException("Argument \"lockId\" is marked as non-null but was passed a null value.");
      }
      argumentValues.put("lockId", lockId);
      return this;
    }

    @NonNull
    public ActionAccessLevel setUserId(@NonNull String userId) {
      if (userId == null) {
        throw new IllegalArgumentException("Argument \"userId\" is marked as non-null but was passed a null value.");
      }
      argumentValues.put("userId", userId);
      return this;
    }

    /**
     * Copies each present key into a fresh Bundle with putString; the receiving side must read the
     * exact keys "lockId" and "userId".
     */
    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (argumentValues.containsKey("lockId")) {
        String lockId = (String) argumentValues.get("lockId");
        __result.putString("lockId", lockId);
      }
      if (argumentValues.containsKey("userId")) {
        String userId = (String) argumentValues.get("userId");
        __result.putString("userId", userId);
      }
      return __result;
    }

    /**
     * Constant for every instance of this class, so two ActionAccessLevel objects differ only by
     * their argument values.
     */
    @Override
    public int getActionId() {
      return R.id.action_access_level;
    }

    @NonNull
    public String getLockId() {
      return (String) argumentValues.get("lockId");
    }

    @NonNull
    public String getUserId() {
      return (String) argumentValues.get("userId");
    }

    /**
     * Compares presence and then value for lockId, then for userId, then the action id; any
     * mismatch returns false at once.
     */
    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      @SuppressWarnings("unchecked")
      ActionAccessLevel that = (ActionAccessLevel) object;
      if (argumentValues.containsKey("lockId") != that.argumentValues.containsKey("lockId")) {
        return false;
      }
      if (getLockId() != null ? !getLockId().equals(that.getLockId()) : that.getLockId() != null) {
        return false;
      }
      if (argumentValues.containsKey("userId") != that.argumentValues.containsKey("userId")) {
        return false;
      }
      if (getUserId() != null ? !getUserId().equals(that.getUserId()) : that.getUserId() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Uses the same two-field formula as ActionAccessDoorbell, so equal objects always give equal
     * hashes, as equals requires.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getLockId() != null ? getLockId().hashCode() : 0);
      result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionAccessLevel(actionId=" + getActionId() + "){"
          + "lockId=" + getLockId()
          + ", userId=" + getUserId()
          + "}";
    }
  }

  /**
   * Directions with two String keys and a PinCodeType; unlike the other classes, one argument is
   * not a String, so getArguments must choose how to store it.
   */
  public static class ActionAccessDistressCode implements NavDirections {
    public final HashMap argumentValues = new HashMap();

    /**
     * The error messages name the Bundle keys (lock_extras_key, user_extras_key) instead of the
     * Java parameter names, so a thrown message points at the stored key.
     */
    public ActionAccessDistressCode(@NonNull String lockExtrasKey,
        @NonNull String userExtrasKey, @NonNull PinCodeType pinCodeType) {
      if (lockExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"lock_extras_key\" is marked as non-null but was passed a null value.");
      }
      // Snake-case keys are used here, unlike the getter names; the receiving side must read
      // "lock_extras_key" and "user_extras_key" exactly.
      argumentValues.put("lock_extras_key", lockExtrasKey);
      if (userExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"user_extras_key\" is marked as non-null but was passed a null value.");
      }
      argumentValues.put("user_extras_key", userExtrasKey);
      if (pinCodeType == null) {
        throw new IllegalArgumentException("Argument \"pinCodeType\" is marked as non-null but was passed a null value.");
      }
      // The PinCodeType is stored as the object itself; conversion to a Bundle-compatible form
      // happens only when getArguments runs.
      argumentValues.put("pinCodeType", pinCodeType);
    }

    @NonNull
    public ActionAccessDistressCode setLockExtrasKey(@NonNull String lockExtrasKey) {
      if (lockExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"lock_extras_key\" is marked as non-null but was passed a null value.");
      }
      argumentValues.put("lock_extras_key", lockExtrasKey);
      return this;
    }

    @NonNull
    public ActionAccessDistressCode setUserExtrasKey(@NonNull String userExtrasKey) {
      if (userExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"user_extras_key\" is marked as non-null but was passed a null value.");
      }
      argumentValues.put("user_extras_key", userExtrasKey);
      return this;
    }

    /**
     * Replaces the stored PinCodeType and returns this; a null is rejected with
     * IllegalArgumentException, like the String setters.
     */
    @NonNull
    public ActionAccessDistressCode setPinCodeType(@NonNull PinCodeType pinCodeType) {
      if (pinCodeType == null) {
        throw new IllegalArgumentException("Argument \"pinCodeType\" is marked as non-null but was passed a null value.");
      }
      argumentValues.put("pinCodeType", pinCodeType);
      return this;
    }

    /**
     * Copies the two strings with putString, then stores pinCodeType with putParcelable or
     * putSerializable depending on how the PinCodeType class is declared.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (argumentValues.containsKey("lock_extras_key")) {
        String lockExtrasKey = (String) argumentValues.get("lock_extras_key");
        __result.putString("lock_extras_key", lockExtrasKey);
      }
      if (argumentValues.containsKey("user_extras_key")) {
        String userExtrasKey = (String) argumentValues.get("user_extras_key");
        __result.putString("user_extras_key", userExtrasKey);
      }
      if (argumentValues.containsKey("pinCodeType")) {
        PinCodeType pinCodeType = (PinCodeType) argumentValues.get("pinCodeType");
        // The test is on the class, not the value, so every non-null value takes the same branch.
        // A null value also goes here, because Parcelable.class.cast(null) returns null and
        // putParcelable then stores null.
        if (Parcelable.class.isAssignableFrom(PinCodeType.class) || pinCodeType == null) {
          __result.putParcelable("pinCodeType", (Parcelable) Parcelable.class.cast(pinCodeType));
        } else if (Serializable.class.isAssignableFrom(PinCodeType.class)) {
          __result.putSerializable("pinCodeType", (Serializable) Serializable.class.cast(pinCodeType));
        } else {
          // Reached only when PinCodeType is neither Parcelable nor Serializable and the value is
          // non-null; no Bundle is returned then.
          throw new UnsupportedOperationException(PinCodeType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_access_distress_code;
    }

    @NonNull
    public String getLockExtrasKey() {
      return (String) argumentValues.get("lock_extras_key");
    }

    @NonNull
    public String getUserExtrasKey() {
      return (String) argumentValues.get("user_extras_key");
    }

    /**
     * Casts the stored value to PinCodeType, so a value of another type put directly into the
     * public map would throw ClassCastException here.
     */
    @NonNull
    public PinCodeType getPinCodeType() {
      return (PinCodeType) argumentValues.get("pinCodeType");
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      @SuppressWarnings("unchecked")
      ActionAccessDistressCode that = (ActionAccessDistressCode) object;
      if (argumentValues.containsKey("lock_extras_key") != that.argumentValues.containsKey("lock_extras_key")) {
        return false;
      }
      if (getLockExtrasKey() != null ? !getLockExtrasKey().equals(that.getLockExtrasKey()) : that.getLockExtrasKey() != null) {
        return false;
      }
      if (argumentValues.containsKey("user_extras_key") != that.argumentValues.containsKey("user_extras_key")) {
        return false;
      }
      if (getUserExtrasKey() != null ? !getUserExtrasKey().equals(that.getUserExtrasKey()) : that.getUserExtrasKey() != null) {
        return false;
      }
      // The PinCodeType values are compared with their own equals after the presence check, in the
      // same way as the String keys.
      if (argumentValues.containsKey("pinCodeType") != that.argumentValues.containsKey("pinCodeType")) {
        return false;
      }
      if (getPinCodeType() != null ? !getPinCodeType().equals(that.getPinCodeType()) : that.getPinCodeType() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Adds a third 31-multiply step for pinCodeType, so the hash is
     * 31*(31*(31*(31+h1)+h2)+h3)+actionId, where h1, h2 and h3 are the three value hashes.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getLockExtrasKey() != null ? getLockExtrasKey().hashCode() : 0);
      result = 31 * result + (getUserExtrasKey() != null ? getUserExtrasKey().hashCode() : 0);
      result = 31 * result + (getPinCodeType() != null ? getPinCodeType().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    /**
     * Prints all three arguments; pinCodeType appears through its own toString.
     */
    @Override
    public String toString() {
      return "ActionAccessDistressCode(actionId=" + getActionId() + "){"
          + "lockExtrasKey=" + getLockExtrasKey()
          + ", userExtrasKey=" + getUserExtrasKey()
          + ", pinCodeType=" + getPinCodeType()
          + "}";
    }
  }

  /**
   * Holds the same three arguments as ActionAccessDistressCode and differs only in action id and
   * class, so the two never compare equal.
   */
  public static class ActionAccessEntryCode implements NavDirections {
    public final HashMap argumentValues = new HashMap();

    /**
     * Checks arguments in order: lock key, user key, then PinCodeType; the first null throws and
     * stops construction.
     */
    public ActionAccessEntryCode(@NonNull String lockExtrasKey,
        @NonNull String userExtrasKey, @NonNull PinCodeType pinCodeType) {
      if (lockExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"lock_extras_key\" is marked as non-null but was passed a null value.");
      }
      argumentValues.put("lock_extras_key", lockExtrasKey);
      if (userExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"user_extras_key\" is marked as non-null but was passed a null value.");
      }
      argumentValues.put("user_extras_key", userExtrasKey);
      if (pinCodeType == null) {
        throw new IllegalArgumentException("Argument \"pinCodeType\" is marked as non-null but was passed a null value.");
      }
      argumentValues.put("pinCodeType", pinCodeType);
    }

    @NonNull
    public ActionAccessEntryCode setLockExtrasKey(@NonNull String lockExtrasKey) {
      if (lockExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"lock_extras_key\" is marked as non-null but was passed a null value.");
      }
      argumentValues.put("lock_extras_key", lockExtrasKey);
      return this;
    }

    @NonNull
    public ActionAccessEntryCode setUserExtrasKey(@NonNull String userExtrasKey) {
      if (userExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"user_extras_key\" is marked as non-null but was passed a null value.");
      }
      argumentValues.put("user_extras_key", userExtrasKey);
      return this;
    }

    @NonNull
    public ActionAccessEntryCode setPinCodeType(@NonNull PinCodeType pinCodeType) {
      if (pinCodeType == null) {
        throw new IllegalArgumentException("Argument \"pinCodeType\" is marked as non-null but was passed a null value.");
      }
      argumentValues.put("pinCodeType", pinCodeType);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (argumentValues.containsKey("lock_extras_key")) {
        String lockExtrasKey = (String) argumentValues.get("lock_extras_key");
        __result.putString("lock_extras_key", lockExtrasKey);
      }
      if (argumentValues.containsKey("user_extras_key")) {
        String userExtrasKey = (String) argumentValues.get("user_extras_key");
        __result.putString("user_extras_key", userExtrasKey);
      }
      // Uses the same Parcelable-then-Serializable choice as ActionAccessDistressCode, so a change
      // to how PinCodeType is declared affects both Bundles the same way.
      if (argumentValues.containsKey("pinCodeType")) {
        PinCodeType pinCodeType = (PinCodeType) argumentValues.get("pinCodeType");
        if (Parcelable.class.isAssignableFrom(PinCodeType.class) || pinCodeType == null) {
          __result.putParcelable("pinCodeType", (Parcelable) Parcelable.class.cast(pinCodeType));
        } else if (Serializable.class.isAssignableFrom(PinCodeType.class)) {
          __result.putSerializable("pinCodeType", (Serializable) Serializable.class.cast(pinCodeType));
        } else {
          throw new UnsupportedOperationException(PinCodeType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // This action id is the only thing in the Bundle-building path that separates this
      // destination from the distress-code one.
      return R.id.action_access_entry_code;
    }

    @NonNull
    public String getLockExtrasKey() {
      return (String) argumentValues.get("lock_extras_key");
    }

    @NonNull
    public String getUserExtrasKey() {
      return (String) argumentValues.get("user_extras_key");
    }

    @NonNull
    public PinCodeType getPinCodeType() {
      return (PinCodeType) argumentValues.get("pinCodeType");
    }

    /**
     * The getClass check makes an ActionAccessEntryCode unequal to an ActionAccessDistressCode
     * even when all three arguments match.
     */
    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      @SuppressWarnings("unchecked")
      ActionAccessEntryCode that = (ActionAccessEntryCode) object;
      if (argumentValues.containsKey("lock_extras_key") != that.argumentValues.containsKey("lock_extras_key")) {
        return false;
      }
      if (getLockExtrasKey() != null ? !getLockExtrasKey().equals(that.getLockExtrasKey()) : that.getLockExtrasKey() != null) {
        return false;
      }
      if (argumentValues.containsKey("user_extras_key") != that.argumentValues.containsKey("user_extras_key")) {
        return false;
      }
      if (getUserExtrasKey() != null ? !getUserExtrasKey().equals(that.getUserExtrasKey()) : that.getUserExtrasKey() != null) {
        return false;
      }
      if (argumentValues.containsKey("pinCodeType") != that.argumentValues.containsKey("pinCodeType")) {
        return false;
      }
      if (getPinCodeType() != null ? !getPinCodeType().equals(that.getPinCodeType()) : that.getPinCodeType() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Uses the same formula as ActionAccessDistressCode, so with equal values the two hashes
     * differ only through the action id term.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getLockExtrasKey() != null ? getLockExtrasKey().hashCode() : 0);
      result = 31 * result + (getUserExtrasKey() != null ? getUserExtrasKey().hashCode() : 0);
      result = 31 * result + (getPinCodeType() != null ? getPinCodeType().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionAccessEntryCode(actionId=" + getActionId() + "){"
          + "lockExtrasKey=" + getLockExtrasKey()
          + ", userExtrasKey=" + getUserExtrasKey()
          + ", pinCodeType=" + getPinCodeType()
          + "}";
    }
  }

  /**
   * Same lockId/userId layout as ActionAccessLevel but sends the action_access_schedule action id.
   */
  public static class ActionAccessSchedule implements NavDirections {
    public final HashMap argumentValues = new HashMap();

    /**
     * Rejects a null lockId or userId before the object exists, so getters on a freshly built
     * instance never return null.
     */
    public ActionAccessSchedule(@NonNull String lockId, @NonNull String userId) {
      if (lockId == null) {
        throw new IllegalArgumentException("Argument \"lockId\" is marked as non-null but was passed a null value.");
      }
      argumentValues.put("lockId", lockId);
      if (userId == null) {
        throw new IllegalArgumentException("Argument \"userId\" is marked as non-null but was passed a null value.");
      }
      argumentValues.put("userId", userId);
    }

    @NonNull
    public ActionAccessSchedule setLockId(@NonNull String lockId) {
      if (lockId == null) {
        throw new IllegalArgumentException("Argument \"lockId\" is marked as non-null but was passed a null value.");
      }
      argumentValues.put("lockId", lockId);
      return this;
    }

    @NonNull
    public ActionAccessSchedule setUserId(@NonNull String userId) {
      if (userId == null) {
        throw new IllegalArgumentException("Argument \"userId\" is marked as non-null but was passed a null value.");
      }
      argumentValues.put("userId", userId);
      return this;
    }

    /**
     * Writes "lockId" and "userId" with putString into a new Bundle each time it is called.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (argumentValues.containsKey("lockId")) {
        String lockId = (String) argumentValues.get("lockId");
        __result.putString("lockId", lockId);
      }
      if (argumentValues.containsKey("userId")) {
        String userId = (String) argumentValues.get("userId");
        __result.putString("userId", userId);
      }
      return __result;
    }

    /**
     * Returns a fixed action id; no setter can change it.
     */
    @Override
    public int getActionId() {
      return R.id.action_access_schedule;
    }

    @NonNull
    public String getLockId() {
      return (String) argumentValues.get("lockId");
    }

    @NonNull
    public String getUserId() {
      return (String) argumentValues.get("userId");
    }

    /**
     * Follows the same presence-then-value order as the other classes; class identity keeps it
     * unequal to an ActionAccessLevel with the same ids.
     */
    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      @SuppressWarnings("unchecked")
      ActionAccessSchedule that = (ActionAccessSchedule) object;
      if (argumentValues.containsKey("lockId") != that.argumentValues.containsKey("lockId")) {
        return false;
      }
      if (getLockId() != null ? !getLockId().equals(that.getLockId()) : that.getLockId() != null) {
        return false;
      }
      if (argumentValues.containsKey("userId") != that.argumentValues.containsKey("userId")) {
        return false;
      }
      if (getUserId() != null ? !getUserId().equals(that.getUserId()) : that.getUserId() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Two-field 31-based hash; equal lockId, userId and action id always give the same result.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getLockId() != null ? getLockId().hashCode() : 0);
      result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionAccessSchedule(actionId=" + getActionId() + "){"
          + "lockId=" + getLockId()
          + ", userId=" + getUserId()
          + "}";
    }
  }

  /**
   * Directions with two String keys and no PinCodeType; it is the smallest of the keyed argument
   * sets.
   */
  public static class ActionAccessEditUserName implements NavDirections {
    public final HashMap argumentValues = new HashMap();

    /**
     * Stores lock_extras_key and then user_extras_key, throwing IllegalArgumentException on the
     * first null.
     */
    public ActionAccessEditUserName(@NonNull String lockExtrasKey, @NonNull String userExtrasKey) {
      if (lockExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"lock_extras_key\" is marked as non-null but was passed a null value.");
      }
      argumentValues.put("lock_extras_key", lockExtrasKey);
      if (userExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"user_extras_key\" is marked as non-null but was passed a null value.");
      }
      argumentValues.put("user_extras_key", userExtrasKey);
    }

    @NonNull
    public ActionAccessEditUserName setLockExtrasKey(@NonNull String lockExtrasKey) {
      if (lockExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"lock_extras_key\" is marked as non-null but was passed a null value.");
      }
      argumentValues.put("lock_extras_key", lockExtrasKey);
      return this;
    }

    @NonNull
    public ActionAccessEditUserName setUserExtrasKey(@NonNull String userExtrasKey) {
      if (userExtrasKey == null) {
        throw new IllegalArgumentException("Argument \"user_extras_key\" is marked as non-null but was passed a null value.");
      }
      argumentValues.put("user_extras_key", userExtrasKey);
      return this;
    }

    /**
     * Copies only the two strings, so a destination reading pinCodeType from this Bundle finds
     * nothing.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (argumentValues.containsKey("lock_extras_key")) {
        String lockExtrasKey = (String) argumentValues.get("lock_extras_key");
        __result.putString("lock_extras_key", lockExtrasKey);
      }
      if (argumentValues.containsKey("user_extras_key")) {
        String userExtrasKey = (String) argumentValues.get("user_extras_key");
        __result.putString("user_extras_key", userExtrasKey);
      }
      return __result;
    }

    /**
     * Identifies this destination; no argument value changes it.
     */
    @Override
    public int getActionId() {
      return R.id.action_access_edit_user_name;
    }

    @NonNull
    public String getLockExtrasKey() {
      return (String) argumentValues.get("lock_extras_key");
    }

    @NonNull
    public String getUserExtrasKey() {
      return (String) argumentValues.get("user_extras_key");
    }

    /**
     * Compares key presence and values for the two strings, then the action id.
     */
    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      @SuppressWarnings("unchecked")
      ActionAccessEditUserName that = (ActionAccessEditUserName) object;
      if (argumentValues.containsKey("lock_extras_key") != that.argumentValues.containsKey("lock_extras_key")) {
        return false;
      }
      if (getLockExtrasKey() != null ? !getLockExtrasKey().equals(that.getLockExtrasKey()) : that.getLockExtrasKey() != null) {
        return false;
      }
      if (argumentValues.containsKey("user_extras_key") != that.argumentValues.containsKey("user_extras_key")) {
        return false;
      }
      if (getUserExtrasKey() != null ? !getUserExtrasKey().equals(that.getUserExtrasKey()) : that.getUserExtrasKey() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Example: keys "a" (97) and "b" (98) give 128, then 4066, then 126046 plus the action id, the
     * same steps as ActionAccessDoorbell.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getLockExtrasKey() != null ? getLockExtrasKey().hashCode() : 0);
      result = 31 * result + (getUserExtrasKey() != null ? getUserExtrasKey().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    /**
     * Lists both key strings under their getter names, for example lockExtrasKey=k1,
     * userExtrasKey=k2.
     */
    @Override
    public String toString() {
      return "ActionAccessEditUserName(actionId=" + getActionId() + "){"
          + "lockExtrasKey=" + getLockExtrasKey()
          + ", userExtrasKey=" + getUserExtrasKey()
          + "}";
    }
  }
}
