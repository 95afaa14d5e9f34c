/*
 * Fills KibanaWorker's injected apiClient field from a Provider, asking the provider for a value
 * on every injectMembers call.
 */
package com.bradalia.luna.scheduled;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class KibanaWorker_MembersInjector implements MembersInjector<KibanaWorker> {
  public final Provider<RemoteLoggingApiClient> apiClientProvider;

  public KibanaWorker_MembersInjector(Provider<RemoteLoggingApiClient> apiClientProvider) {
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<KibanaWorker> create(
      Provider<RemoteLoggingApiClient> apiClientProvider) {
    return new KibanaWorker_MembersInjector(apiClientProvider);
  }

  @Override
  public void injectMembers(KibanaWorker instance) {
    // Whether each call gets the same client depends on the provider's scope;
    // RemoteLoggingApiClient is annotated @Singleton.
    injectApiClient(instance, apiClientProvider.get());
  }

  public static void injectApiClient(KibanaWorker instance, RemoteLoggingApiClient apiClient) {
    instance.apiClient = apiClient;
  }
}
