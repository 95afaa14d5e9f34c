/*
 * Fills the apiClient field of an already constructed ScheduleCredentialExecutorManager from a
 * Provider, so the field is set after construction and not through a constructor.
 */
package com.bradalia.luna.system.credential;

import com.bradalia.luna.network.http.AugustAPIClientWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ScheduleCredentialExecutorManager_MembersInjector implements MembersInjector<ScheduleCredentialExecutorManager> {
    public final Provider<AugustAPIClientWrapper> apiClientProvider;

    public ScheduleCredentialExecutorManager_MembersInjector(Provider<AugustAPIClientWrapper> apiClientProvider) {
        this.apiClientProvider = apiClientProvider;
    }

    public static MembersInjector<ScheduleCredentialExecutorManager> create(Provider<AugustAPIClientWrapper> apiClientProvider) {
        return new ScheduleCredentialExecutorManager_MembersInjector(apiClientProvider);
    }

    // Writes the field directly, so apiClient must not be private; a caller already holding a
    // client can set it without any Provider.
    public static void injectApiClient(ScheduleCredentialExecutorManager instance, AugustAPIClientWrapper apiClient) {
        instance.apiClient = apiClient;
    }

    @Override
    public void injectMembers(ScheduleCredentialExecutorManager instance) {
        // Calls get() once per injection, so each instance receives whatever the Provider returns
        // at that moment.
        injectApiClient(instance, apiClientProvider.get());
    }
}
