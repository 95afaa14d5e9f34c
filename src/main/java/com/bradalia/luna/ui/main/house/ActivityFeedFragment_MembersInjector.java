/*
 * Fills the three @Inject fields of ActivityFeedFragment, dataStream, dateFormat and
 * houseRepository, from Dagger providers. injectMembers calls get on each provider and hands the
 * result to a static inject method that assigns the field directly, so those fields must be
 * visible from this package.
 */
package com.bradalia.luna.ui.main.house;

import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.utils.AugustDateFormat;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityFeedFragment_MembersInjector implements MembersInjector<ActivityFeedFragment> {
    private final Provider<RxDataStreamMediator> dataStreamProvider;

    private final Provider<AugustDateFormat> dateFormatProvider;

    private final Provider<HouseRepository> houseRepositoryProvider;

    /**
     * Only stores the providers; nothing is obtained from them until injectMembers runs.
     */
    public ActivityFeedFragment_MembersInjector(Provider<RxDataStreamMediator> dataStreamProvider,
                                                Provider<AugustDateFormat> dateFormatProvider, Provider<HouseRepository> houseRepositoryProvider) {
        this.dataStreamProvider = dataStreamProvider;
        this.dateFormatProvider = dateFormatProvider;
        this.houseRepositoryProvider = houseRepositoryProvider;
    }

    public static MembersInjector<ActivityFeedFragment> create(
            Provider<RxDataStreamMediator> dataStreamProvider, Provider<AugustDateFormat> dateFormatProvider, Provider<HouseRepository> houseRepositoryProvider) {
        return new ActivityFeedFragment_MembersInjector(dataStreamProvider, dateFormatProvider, houseRepositoryProvider);
    }

    @Override
    public void injectMembers(ActivityFeedFragment instance) {
        // Each call asks every provider again; whether that yields a new object depends on how the
        // provider is bound.
        injectDataStream(instance, dataStreamProvider.get());
        injectAugustDateFormat(instance, dateFormatProvider.get());
        injectHouseRepository(instance, houseRepositoryProvider.get());
    }

    public static void injectDataStream(ActivityFeedFragment instance, RxDataStreamMediator dataStream) {
        instance.dataStream = dataStream;
    }

    public static void injectAugustDateFormat(ActivityFeedFragment instance, AugustDateFormat dateFormat) {
        instance.dateFormat = dateFormat;
    }

    public static void injectHouseRepository(ActivityFeedFragment instance, HouseRepository houseRepository) {
        instance.houseRepository = houseRepository;
    }
}
