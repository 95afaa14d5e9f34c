package com.bradalia.luna.dagger;

import android.app.Application;

import com.bradalia.luna.utils.UjetHelper;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the support SDK's helper, built on the application.
 */
@Module
public class UjetModule {

    @Provides
    @Singleton
    public UjetHelper provideUjet(Application application) {
        return new UjetHelper(application);
    }
}
