package com.bradalia.luna.ui.settings.accessManagement.fingerprint.viewmodel;

import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.ui.settings.accessManagement.repo.AccessControlRepository;

/**
 * Dagger's field injector of FingerprintListViewModelFactory: DaggerForegroundComponent sets each @Inject field with
 * these methods when the factory calls Injector.get().inject(this).
 */
public final class FingerprintListViewModelFactory_MembersInjector {
    private FingerprintListViewModelFactory_MembersInjector() {
    }

    public static void injectAccessControlRepository(FingerprintListViewModelFactory instance, AccessControlRepository accessControlRepository) {
        instance.accessControlRepository = accessControlRepository;
    }

    public static void injectLockRepository(FingerprintListViewModelFactory instance, LockRepository lockRepository) {
        instance.lockRepository = lockRepository;
    }
}
