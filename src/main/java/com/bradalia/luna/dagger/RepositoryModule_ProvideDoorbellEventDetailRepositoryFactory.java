/*
 * Dagger factory for DoorbellEventDetailRepository, which needs the Android Application. get
 * resolves the Application from applicationProvider and forwards it to
 * RepositoryModule.provideDoorbellEventDetailRepository, and checkNotNull throws with a fixed
 * message if the module returns null.
 */
package com.bradalia.luna.dagger;

import android.app.Application;

import com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideDoorbellEventDetailRepositoryFactory implements Factory<DoorbellEventDetailRepository> {
  public final Provider<Application> applicationProvider;

  public RepositoryModule_ProvideDoorbellEventDetailRepositoryFactory(
      Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public DoorbellEventDetailRepository get() {
    // Nothing is cached here, so each get resolves the Application again and calls the module
    // method again, producing whatever that method returns for this call.
    return provideDoorbellEventDetailRepository(applicationProvider.get());
  }

  public static RepositoryModule_ProvideDoorbellEventDetailRepositoryFactory create(
      Provider<Application> applicationProvider) {
    return new RepositoryModule_ProvideDoorbellEventDetailRepositoryFactory(applicationProvider);
  }

  public static DoorbellEventDetailRepository provideDoorbellEventDetailRepository(
      Application application) {
    return Preconditions.checkNotNull(RepositoryModule.provideDoorbellEventDetailRepository(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
