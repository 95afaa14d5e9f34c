/*
 * Sets the houseRepository field of an existing SelectLockForCredentialViewModel from a Provider
 * supplied at creation. Each injectMembers call asks that Provider once and passes the result to
 * the static setter. The setter assigns the value as it is, null included, and can also be used
 * alone to set the field directly.
 */
package com.bradalia.luna.ui.settings.credentials.chooser;

import com.bradalia.luna.model.repository.HouseRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectLockForCredentialViewModel_MembersInjector implements MembersInjector<SelectLockForCredentialViewModel> {
  public final Provider<HouseRepository> houseRepositoryProvider;

  public SelectLockForCredentialViewModel_MembersInjector(
      Provider<HouseRepository> houseRepositoryProvider) {
    this.houseRepositoryProvider = houseRepositoryProvider;
  }

  public static MembersInjector<SelectLockForCredentialViewModel> create(
      Provider<HouseRepository> houseRepositoryProvider) {
    return new SelectLockForCredentialViewModel_MembersInjector(houseRepositoryProvider);
  }

  @Override
  public void injectMembers(SelectLockForCredentialViewModel instance) {
    injectHouseRepository(instance, houseRepositoryProvider.get());
  }

  public static void injectHouseRepository(SelectLockForCredentialViewModel instance,
      HouseRepository houseRepository) {
    instance.houseRepository = houseRepository;
  }
}
