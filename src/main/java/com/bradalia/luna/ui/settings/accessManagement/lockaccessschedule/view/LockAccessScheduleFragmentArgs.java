package com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/**
 * Navigation arguments of the lock access schedule screen: the user and the lock it edits, both required.
 * They are read from the bundle that the access control screen's action writes (userId, lockId).
 */
public class LockAccessScheduleFragmentArgs implements NavArgs {
  private final String userId;
  private final String lockId;

  private LockAccessScheduleFragmentArgs(String userId, String lockId) {
    this.userId = userId;
    this.lockId = lockId;
  }

  @NonNull
  public static LockAccessScheduleFragmentArgs fromBundle(@NonNull Bundle bundle) {
    bundle.setClassLoader(LockAccessScheduleFragmentArgs.class.getClassLoader());
    String userId = bundle.getString("userId");
    String lockId = bundle.getString("lockId");
    if (userId == null || lockId == null) {
      throw new IllegalArgumentException("Arguments \"userId\" and \"lockId\" are required and non-null.");
    }
    return new LockAccessScheduleFragmentArgs(userId, lockId);
  }

  @NonNull
  public String getUserId() {
    return userId;
  }

  @NonNull
  public String getLockId() {
    return lockId;
  }
}
