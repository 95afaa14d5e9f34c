/*
 * Builds RemoteLoggingApiClient instances: each get asks the provider for an api and constructs a
 * fresh client around it. create wraps a provider in a new factory, and newInstance builds a
 * client straight from an api without any provider.
 */
package com.bradalia.luna.scheduled;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoteLoggingApiClient_Factory implements Factory<RemoteLoggingApiClient> {
    private final Provider<RemoteLoggingApiClient.RemoteLoggingApi> apiProvider;

    public RemoteLoggingApiClient_Factory(Provider<RemoteLoggingApiClient.RemoteLoggingApi> apiProvider) {
        this.apiProvider = apiProvider;
    }

    @Override
    public RemoteLoggingApiClient get() {
        return newInstance(apiProvider.get());
    }

    public static RemoteLoggingApiClient_Factory create(
            Provider<RemoteLoggingApiClient.RemoteLoggingApi> apiProvider) {
        return new RemoteLoggingApiClient_Factory(apiProvider);
    }

    public static RemoteLoggingApiClient newInstance(RemoteLoggingApiClient.RemoteLoggingApi api) {
        return new RemoteLoggingApiClient(api);
    }
}
