/*
 * Binds one SetupStep, built with its no-argument constructor, in the @Singleton scope.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.ui.setup.SetupStep;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class SetupModule {

    @Provides
    @Singleton
    public static SetupStep setupStep() {
        return new SetupStep();
    }
}
