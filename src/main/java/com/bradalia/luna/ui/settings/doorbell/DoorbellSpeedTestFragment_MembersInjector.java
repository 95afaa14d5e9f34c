/*
 * Gives the speed test fragment its RxDataStreamMediator. injectMembers asks the stored provider
 * for an instance on each call and writes it straight into the fragment's public field through
 * injectDataStream.
 */
package com.bradalia.luna.ui.settings.doorbell;

import com.bradalia.luna.network.dataStream.RxDataStreamMediator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DoorbellSpeedTestFragment_MembersInjector
        implements MembersInjector<DoorbellSpeedTestFragment> {
    public final Provider<RxDataStreamMediator> dataStreamProvider;

    public DoorbellSpeedTestFragment_MembersInjector(
            Provider<RxDataStreamMediator> dataStreamProvider) {
        this.dataStreamProvider = dataStreamProvider;
    }

    public static MembersInjector<DoorbellSpeedTestFragment> create(
            Provider<RxDataStreamMediator> dataStreamProvider) {
        return new DoorbellSpeedTestFragment_MembersInjector(dataStreamProvider);
    }

    @Override
    public void injectMembers(DoorbellSpeedTestFragment instance) {
        injectDataStream(instance, dataStreamProvider.get());
    }

    /**
     * Overwrites any earlier value in the field without checks.
     */
    public static void injectDataStream(
            DoorbellSpeedTestFragment instance, RxDataStreamMediator dataStream) {
        instance.dataStreamMediator = dataStream;
    }
}
