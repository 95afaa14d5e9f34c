/*
 * Writes the house, guest list and lock repositories into a GuestListV2ViewModelFactory's fields,
 * with one static setter for each field, which is why those fields can't be private. None of the
 * setters checks its value, so a null is stored as it is given. A second call replaces the value
 * from the first.
 */
package com.bradalia.luna.ui.settings.accessManagement.guestlist.viewmodel;

import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.model.repository.LockRepository;

/**
 * Dagger's field injector of GuestListV2ViewModelFactory: DaggerForegroundComponent sets each @Inject field with
 * these methods when the factory calls Injector.get().inject(this).
 */
public final class GuestListV2ViewModelFactory_MembersInjector {
    private GuestListV2ViewModelFactory_MembersInjector() {
    }

    public static void injectMHouseRepository(GuestListV2ViewModelFactory instance, HouseRepository mHouseRepository) {
        instance.mHouseRepository = mHouseRepository;
    }

    public static void injectMGuestListRepository(GuestListV2ViewModelFactory instance, GuestListRepository mGuestListRepository) {
        instance.mGuestListRepository = mGuestListRepository;
    }

    public static void injectMLockRepository(GuestListV2ViewModelFactory instance, LockRepository mLockRepository) {
        instance.mLockRepository = mLockRepository;
    }
}
