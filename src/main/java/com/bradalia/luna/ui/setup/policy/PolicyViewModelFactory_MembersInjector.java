/*
 * Sets a PolicyViewModelFactory's policy and data store repositories from Dagger providers. create
 * only stores the two providers. injectMembers later takes one value from each and writes it
 * straight into the factory's fields through the static setters, which can also be used alone.
 */
package com.bradalia.luna.ui.setup.policy;

import com.bradalia.luna.system.datastore.DataStoreRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("RedundantModifier")
public final class PolicyViewModelFactory_MembersInjector implements MembersInjector<PolicyViewModelFactory> {
  public final Provider<PolicyRepository> policyRepositoryProvider;

  public final Provider<DataStoreRepository> dataStoreRepositoryProvider;

  public PolicyViewModelFactory_MembersInjector(
      Provider<PolicyRepository> policyRepositoryProvider,
      Provider<DataStoreRepository> dataStoreRepositoryProvider) {
    this.policyRepositoryProvider = policyRepositoryProvider;
    this.dataStoreRepositoryProvider = dataStoreRepositoryProvider;
  }

  public static MembersInjector<PolicyViewModelFactory> create(
      Provider<PolicyRepository> policyRepositoryProvider,
      Provider<DataStoreRepository> dataStoreRepositoryProvider) {
    return new PolicyViewModelFactory_MembersInjector(
        policyRepositoryProvider,
        dataStoreRepositoryProvider);
  }

  @Override
  public void injectMembers(PolicyViewModelFactory instance) {
    // The policy repository is set first; if its provider throws, dataStoreRepository is never
    // assigned.
    injectPolicyRepository(instance, policyRepositoryProvider.get());
    injectDataStoreRepository(instance, dataStoreRepositoryProvider.get());
  }

  public static void injectPolicyRepository(PolicyViewModelFactory instance,
      PolicyRepository policyRepository) {
    // These are direct field writes, so both fields must remain non-private in the factory; a null
    // value is stored as given.
    instance.policyRepository = policyRepository;
  }

  public static void injectDataStoreRepository(PolicyViewModelFactory instance,
      DataStoreRepository dataStoreRepository) {
    instance.dataStoreRepository = dataStoreRepository;
  }
}
