/*
 * Dagger factory that turns the DeviceCapabilityDatabase from its provider into the DAO through
 * DatabaseModule's static method, doing so again on each get().
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.database.DeviceCapabilityDatabase;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory for the DeviceCapabilityDao binding of {@link DatabaseModule}.
 */
public final class DatabaseModule_ProvideDeviceCapabilityDaoFactory implements Factory<DeviceCapabilityDao> {
  public final Provider<DeviceCapabilityDatabase> databaseProvider;

  public DatabaseModule_ProvideDeviceCapabilityDaoFactory(Provider<DeviceCapabilityDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public DeviceCapabilityDao get() {
    // The database provider is consulted on every call, so the DAO wraps whichever database
    // instance that provider hands out.
    return provideDeviceCapabilityDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideDeviceCapabilityDaoFactory create(Provider<DeviceCapabilityDatabase> databaseProvider) {
    return new DatabaseModule_ProvideDeviceCapabilityDaoFactory(databaseProvider);
  }

  public static DeviceCapabilityDao provideDeviceCapabilityDao(DeviceCapabilityDatabase database) {
    // Throws a NullPointerException with this message when the module returns null, so injection
    // sites never receive a null DAO.
    return Preconditions.checkNotNull(DatabaseModule.provideDeviceCapabilityDao(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
