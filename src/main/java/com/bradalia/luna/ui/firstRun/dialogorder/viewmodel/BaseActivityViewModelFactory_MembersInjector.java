/*
 * Fills the two repository fields of a BaseActivityViewModelFactory through Dagger member
 * injection. The providers are captured once, through the constructor or create. Each
 * injectMembers call then takes one value from each provider in a fixed order: the warning-dialog
 * repository first, then the data store repository. The static inject methods each assign one
 * field and can also be called on their own. They write the factory's fields directly, so those
 * fields cannot be made private without breaking this class.
 */
package com.bradalia.luna.ui.firstRun.dialogorder.viewmodel;

import com.bradalia.luna.system.datastore.DataStoreRepository;
import com.bradalia.luna.ui.firstRun.dialogorder.repository.CheckBaseWarningDialogRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivityViewModelFactory_MembersInjector implements MembersInjector<BaseActivityViewModelFactory> {
  public final Provider<CheckBaseWarningDialogRepository> checkBaseWarningDialogRepositoryProvider;

  public final Provider<DataStoreRepository> dataStoreRepositoryProvider;

  public BaseActivityViewModelFactory_MembersInjector(
      Provider<CheckBaseWarningDialogRepository> checkBaseWarningDialogRepositoryProvider,
      Provider<DataStoreRepository> dataStoreRepositoryProvider) {
    this.checkBaseWarningDialogRepositoryProvider = checkBaseWarningDialogRepositoryProvider;
    this.dataStoreRepositoryProvider = dataStoreRepositoryProvider;
  }

  public static MembersInjector<BaseActivityViewModelFactory> create(
      Provider<CheckBaseWarningDialogRepository> checkBaseWarningDialogRepositoryProvider,
      Provider<DataStoreRepository> dataStoreRepositoryProvider) {
    return new BaseActivityViewModelFactory_MembersInjector(checkBaseWarningDialogRepositoryProvider, dataStoreRepositoryProvider);
  }

  /**
   * Asks both providers again on every call, so whether the factory receives a shared or a new
   * repository depends on each provider's scope, not on this class.
   */
  @Override
  public void injectMembers(BaseActivityViewModelFactory instance) {
    injectCheckBaseWarningDialogRepository(instance, checkBaseWarningDialogRepositoryProvider.get());
    injectDataStoreRepository(instance, dataStoreRepositoryProvider.get());
  }

  public static void injectCheckBaseWarningDialogRepository(BaseActivityViewModelFactory instance,
      CheckBaseWarningDialogRepository checkBaseWarningDialogRepository) {
    instance.checkBaseWarningDialogRepository = checkBaseWarningDialogRepository;
  }

  public static void injectDataStoreRepository(BaseActivityViewModelFactory instance,
      DataStoreRepository dataStoreRepository) {
    instance.dataStoreRepository = dataStoreRepository;
  }
}
