/*
 * Puts an IncomingSMSRetriever into the smsRetriever field of IdentifierValidationFragment for
 * Dagger. injectMembers asks the provider for an instance on every call and passes it to
 * injectSmsRetriever, which can also be called directly with a ready instance. create is a factory
 * that only wraps the provider.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow;

import com.bradalia.luna.system.IncomingSMSRetriever;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IdentifierValidationFragment_MembersInjector implements MembersInjector<IdentifierValidationFragment> {
  public final Provider<IncomingSMSRetriever> smsRetrieverProvider;

  public IdentifierValidationFragment_MembersInjector(
      Provider<IncomingSMSRetriever> smsRetrieverProvider) {
    this.smsRetrieverProvider = smsRetrieverProvider;
  }

  public static MembersInjector<IdentifierValidationFragment> create(
      Provider<IncomingSMSRetriever> smsRetrieverProvider) {
    return new IdentifierValidationFragment_MembersInjector(smsRetrieverProvider);
  }

  @Override
  public void injectMembers(IdentifierValidationFragment instance) {
    injectSmsRetriever(instance, smsRetrieverProvider.get());
  }

  public static void injectSmsRetriever(IdentifierValidationFragment instance,
      IncomingSMSRetriever smsRetriever) {
    instance.smsRetriever = smsRetriever;
  }
}
