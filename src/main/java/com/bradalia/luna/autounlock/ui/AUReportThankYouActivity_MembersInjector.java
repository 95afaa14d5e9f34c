/*
 * Dagger members injector that sets AUReportThankYouActivity's brandedUrlCreator field from the
 * provider it is built with.
 */
package com.bradalia.luna.autounlock.ui;

import com.bradalia.luna.dagger.BrandedUrlCreator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AUReportThankYouActivity_MembersInjector implements MembersInjector<AUReportThankYouActivity> {
    public final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

    public AUReportThankYouActivity_MembersInjector(Provider<BrandedUrlCreator> brandedUrlCreatorProvider) {
        this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
    }

    /**
     * Static factory that wraps the constructor; both only store the provider.
     */
    public static MembersInjector<AUReportThankYouActivity> create(Provider<BrandedUrlCreator> provider) {
        return new AUReportThankYouActivity_MembersInjector(provider);
    }

    @Override
    public void injectMembers(AUReportThankYouActivity instance) {
        // Asks the provider for a value on each injection, so whether activities share one
        // instance depends on the provider.
        injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
    }

    /**
     * Static, so the field can also be set with an already obtained value, without going through
     * the provider.
     */
    public static void injectBrandedUrlCreator(AUReportThankYouActivity instance,
                                               BrandedUrlCreator brandedUrlCreator) {
        instance.brandedUrlCreator = brandedUrlCreator;
    }
}
