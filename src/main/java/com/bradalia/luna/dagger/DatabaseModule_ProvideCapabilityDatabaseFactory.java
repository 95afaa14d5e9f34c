/*
 * Dagger factory that builds the device capability database from the application each time get()
 * is called, going through DatabaseModule's static provider method.
 */
package com.bradalia.luna.dagger;

import android.app.Application;
import com.bradalia.luna.database.DeviceCapabilityDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory for the DeviceCapabilityDatabase binding of {@link DatabaseModule}.
 */
public final class DatabaseModule_ProvideCapabilityDatabaseFactory implements Factory<DeviceCapabilityDatabase> {
  public final Provider<Application> applicationProvider;

  public DatabaseModule_ProvideCapabilityDatabaseFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public DeviceCapabilityDatabase get() {
    // Asks the provider for the application on every call. This class keeps no instance, so it
    // caches no result of its own.
    return provideCapabilityDatabase(applicationProvider.get());
  }

  public static DatabaseModule_ProvideCapabilityDatabaseFactory create(Provider<Application> applicationProvider) {
    return new DatabaseModule_ProvideCapabilityDatabaseFactory(applicationProvider);
  }

  public static DeviceCapabilityDatabase provideCapabilityDatabase(Application application) {
    // A null from the module fails here with a NullPointerException carrying this message, instead
    // of being injected.
    return Preconditions.checkNotNull(DatabaseModule.provideCapabilityDatabase(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
