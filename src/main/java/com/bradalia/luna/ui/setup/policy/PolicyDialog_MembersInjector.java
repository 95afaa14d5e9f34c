/*
 * Fills a PolicyDialog's policyRepository field from a Provider, either through an instance built
 * by create or directly through the static injectPolicyRepository.
 */
package com.bradalia.luna.ui.setup.policy;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PolicyDialog_MembersInjector implements MembersInjector<PolicyDialog> {
    public final Provider<PolicyRepository> policyRepositoryProvider;

    public PolicyDialog_MembersInjector(Provider<PolicyRepository> provider) {
        this.policyRepositoryProvider = provider;
    }

    public static MembersInjector<PolicyDialog> create(Provider<PolicyRepository> provider) {
        return new PolicyDialog_MembersInjector(provider);
    }

    @Override // dagger.MembersInjector
    public void injectMembers(PolicyDialog policyDialog) {
        // Calls get on each injection, so the provider's binding decides whether dialogs share one
        // repository.
        injectPolicyRepository(policyDialog, this.policyRepositoryProvider.get());
    }

    public static void injectPolicyRepository(PolicyDialog policyDialog, PolicyRepository policyRepository) {
        // Assigns the field directly, so it must stay visible within this package.
        policyDialog.policyRepository = policyRepository;
    }
}
