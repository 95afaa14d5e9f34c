/*
 * Writes the house repository, the lock repository and the API client wrapper into a
 * LockAccessLevelViewModelFactory's fields, with one static setter for each field, so those fields
 * can't be private. Each setter stores its argument as it is given, null included, and a later
 * call overwrites an earlier one.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.viewmodel;

import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.network.http.AugustAPIClientWrapper;

/**
 * Dagger's field injector of LockAccessLevelViewModelFactory: DaggerForegroundComponent sets each @Inject field with
 * these methods when the factory calls Injector.get().inject(this).
 */
public final class LockAccessLevelViewModelFactory_MembersInjector {
    /**
     * The class holds only static setters, so the private constructor keeps anyone from creating
     * an instance.
     */
    private LockAccessLevelViewModelFactory_MembersInjector() {
    }

    public static void injectMHouseRepository(LockAccessLevelViewModelFactory instance, HouseRepository mHouseRepository) {
        instance.mHouseRepository = mHouseRepository;
    }

    public static void injectMLockRepository(LockAccessLevelViewModelFactory instance, LockRepository mLockRepository) {
        instance.mLockRepository = mLockRepository;
    }

    public static void injectMAugustAPIClient(LockAccessLevelViewModelFactory instance, AugustAPIClientWrapper mAugustAPIClient) {
        instance.mAugustAPIClient = mAugustAPIClient;
    }
}
