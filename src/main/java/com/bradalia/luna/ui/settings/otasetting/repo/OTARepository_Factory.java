/*
 * Builds OTARepository objects for Dagger from a single Provider of the API client wrapper. get()
 * resolves the Provider and passes the client to newInstance, which calls the constructor.
 */
package com.bradalia.luna.ui.settings.otasetting.repo;

import com.bradalia.luna.network.http.AugustAPIClientWrapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OTARepository_Factory implements Factory<OTARepository> {
  public final Provider<AugustAPIClientWrapper> augustAPIClientWrapperProvider;

  public OTARepository_Factory(
      Provider<AugustAPIClientWrapper> augustAPIClientWrapperProvider) {
    this.augustAPIClientWrapperProvider = augustAPIClientWrapperProvider;
  }

  @Override
  public OTARepository get() {
    // Nothing is cached here, so every get() builds a new OTARepository.
    return newInstance(augustAPIClientWrapperProvider.get());
  }

  public static OTARepository_Factory create(
      Provider<AugustAPIClientWrapper> augustAPIClientWrapperProvider) {
    return new OTARepository_Factory(augustAPIClientWrapperProvider);
  }

  public static OTARepository newInstance(AugustAPIClientWrapper augustAPIClientWrapper) {
    return new OTARepository(augustAPIClientWrapper);
  }
}
