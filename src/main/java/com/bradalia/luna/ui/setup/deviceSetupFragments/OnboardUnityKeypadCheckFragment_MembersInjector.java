/*
 * Sets the setupStep field of OnboardUnityKeypadCheckFragment from a provider. injectMembers gets
 * one value per call and assigns it through the static injectSetupStep, which can also set the
 * field directly; create only wraps the provider.
 */
package com.bradalia.luna.ui.setup.deviceSetupFragments;

import com.bradalia.luna.ui.setup.SetupStep;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OnboardUnityKeypadCheckFragment_MembersInjector implements MembersInjector<OnboardUnityKeypadCheckFragment> {
  public final Provider<SetupStep> setupStepProvider;

  public OnboardUnityKeypadCheckFragment_MembersInjector(
      Provider<SetupStep> setupStepProvider) {
    this.setupStepProvider = setupStepProvider;
  }

  public static MembersInjector<OnboardUnityKeypadCheckFragment> create(
      Provider<SetupStep> setupStepProvider) {
    return new OnboardUnityKeypadCheckFragment_MembersInjector(setupStepProvider);
  }

  @Override
  public void injectMembers(OnboardUnityKeypadCheckFragment instance) {
    injectSetupStep(instance, setupStepProvider.get());
  }

  public static void injectSetupStep(OnboardUnityKeypadCheckFragment instance, SetupStep setupStep) {
    instance.setupStep = setupStep;
  }
}
