/*
 * Builds LockRepository instances from three Providers: bridge, lock capabilities and credential
 * repositories. The constructor and create only store them. get resolves all three on each call
 * and passes them to newInstance, which calls the LockRepository constructor with arguments in
 * that same fixed order.
 */
package com.bradalia.luna.model.repository;

import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LockRepository_Factory implements Factory<LockRepository> {
    private final Provider<BridgeRepository> bridgeRepositoryProvider;
    private final Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider;
    private final Provider<CredentialRepository> credentialRepositoryProvider;

    public LockRepository_Factory(
            Provider<BridgeRepository> bridgeRepositoryProvider,
            Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider,
            Provider<CredentialRepository> credentialRepositoryProvider) {
        this.bridgeRepositoryProvider = bridgeRepositoryProvider;
        this.lockCapabilitiesRepositoryProvider = lockCapabilitiesRepositoryProvider;
        this.credentialRepositoryProvider = credentialRepositoryProvider;
    }

    @Override
    public LockRepository get() {
        // Java evaluates these arguments left to right, so the bridge Provider is queried first
        // and the credential Provider last. Each get therefore triggers three lookups and returns
        // a new LockRepository.
        return newInstance(
                bridgeRepositoryProvider.get(),
                lockCapabilitiesRepositoryProvider.get(),
                credentialRepositoryProvider.get());
    }

    public static LockRepository_Factory create(
            Provider<BridgeRepository> bridgeRepositoryProvider,
            Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider,
            Provider<CredentialRepository> credentialRepositoryProvider) {
        return new LockRepository_Factory(
                bridgeRepositoryProvider, lockCapabilitiesRepositoryProvider, credentialRepositoryProvider);
    }

    /**
     * The parameter order must match the LockRepository constructor exactly. Two of the three
     * types differ, so a mismatch in order would fail to compile rather than silently swap values.
     */
    public static LockRepository newInstance(
            BridgeRepository bridgeRepository,
            LockCapabilitiesRepository lockCapabilitiesRepository,
            CredentialRepository credentialRepository) {
        return new LockRepository(bridgeRepository, lockCapabilitiesRepository, credentialRepository);
    }
}
