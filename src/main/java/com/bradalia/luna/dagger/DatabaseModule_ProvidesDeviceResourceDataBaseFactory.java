/*
 * Wraps DatabaseModule.providesDeviceResourceDataBase in a Dagger Factory so the graph can supply
 * a DeviceResourceDataBase. get() reads the Application from the stored provider and hands it to
 * the static method, which rejects a null result.
 */
package com.bradalia.luna.dagger;

import android.app.Application;

import com.bradalia.luna.database.deviceResources.DeviceResourceDataBase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvidesDeviceResourceDataBaseFactory implements Factory<DeviceResourceDataBase> {
  /**
   * Read on every get() call rather than once at construction.
   */
  public final Provider<Application> applicationProvider;

  public DatabaseModule_ProvidesDeviceResourceDataBaseFactory(
      Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  /**
   * Keeps no cached value, so each call reaches the module method again.
   */
  @Override
  public DeviceResourceDataBase get() {
    return providesDeviceResourceDataBase(applicationProvider.get());
  }

  public static DatabaseModule_ProvidesDeviceResourceDataBaseFactory create(
      Provider<Application> applicationProvider) {
    return new DatabaseModule_ProvidesDeviceResourceDataBaseFactory(applicationProvider);
  }

  /**
   * A null return from the module throws NullPointerException here instead of reaching the caller.
   */
  public static DeviceResourceDataBase providesDeviceResourceDataBase(Application application) {
    return Preconditions.checkNotNull(DatabaseModule.providesDeviceResourceDataBase(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
