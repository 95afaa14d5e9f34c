package com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/**
 * Navigation arguments of the lock access level screen: the user and the lock it edits, both required.
 * They are read from the bundle that the access control screen's action writes (userId, lockId).
 */
public class LockAccessLevelFragmentArgs implements NavArgs {
  private final String userId;
  private final String lockId;

  private LockAccessLevelFragmentArgs(String userId, String lockId) {
    this.userId = userId;
    this.lockId = lockId;
  }

  @NonNull
  public static LockAccessLevelFragmentArgs fromBundle(@NonNull Bundle bundle) {
    bundle.setClassLoader(LockAccessLevelFragmentArgs.class.getClassLoader());
    return new Builder(bundle.getString("userId"), bundle.getString("lockId")).build();
  }

  @NonNull
  public String getUserId() {
    return userId;
  }

  @NonNull
  public String getLockId() {
    return lockId;
  }

  @NonNull
  public Bundle toBundle() {
    Bundle result = new Bundle();
    result.putString("userId", userId);
    result.putString("lockId", lockId);
    return result;
  }

  public static class Builder {
    private final String userId;
    private final String lockId;

    public Builder(@NonNull String userId, @NonNull String lockId) {
      if (userId == null || lockId == null) {
        throw new IllegalArgumentException("Arguments \"userId\" and \"lockId\" are required and non-null.");
      }
      this.userId = userId;
      this.lockId = lockId;
    }

    @NonNull
    public LockAccessLevelFragmentArgs build() {
      return new LockAccessLevelFragmentArgs(userId, lockId);
    }
  }
}
