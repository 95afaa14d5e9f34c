/*
 * Supplies AugustAPIClientWrapper to the dependency graph through one shared, stateless factory
 * instance: get() and the static helper both call APIClientModule's static provider and reject a
 * null result.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.network.http.AugustAPIClientWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class APIClientModule_ProvidesAugustAPIClientWrapperFactory implements Factory<AugustAPIClientWrapper> {
    public static final APIClientModule_ProvidesAugustAPIClientWrapperFactory INSTANCE = new APIClientModule_ProvidesAugustAPIClientWrapperFactory();

    @Override
    public AugustAPIClientWrapper get() {
        return providesAugustAPIClientWrapper();
    }

    public static APIClientModule_ProvidesAugustAPIClientWrapperFactory create() {
        return INSTANCE;
    }

    public static AugustAPIClientWrapper providesAugustAPIClientWrapper() {
        // A null result from the module throws NullPointerException with this message, so callers
        // never receive null.
        return Preconditions.checkNotNull(APIClientModule.providesAugustAPIClientWrapper(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
