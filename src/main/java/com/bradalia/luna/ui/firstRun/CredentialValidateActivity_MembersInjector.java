/*
 * Supplies CredentialValidateActivity with its IncomingSMSRetriever. The constructor and create
 * only store the provider, and nothing is fetched until injectMembers runs. injectMembers asks the
 * provider for an instance on every call and assigns it to the activity's public smsRetriever
 * field through injectSmsRetriever.
 */
package com.bradalia.luna.ui.firstRun;

import com.bradalia.luna.system.IncomingSMSRetriever;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CredentialValidateActivity_MembersInjector
    implements MembersInjector<CredentialValidateActivity> {
  public final Provider<IncomingSMSRetriever> smsRetrieverProvider;

  public CredentialValidateActivity_MembersInjector(
      Provider<IncomingSMSRetriever> smsRetrieverProvider) {
    this.smsRetrieverProvider = smsRetrieverProvider;
  }

  public static MembersInjector<CredentialValidateActivity> create(
      Provider<IncomingSMSRetriever> smsRetrieverProvider) {
    return new CredentialValidateActivity_MembersInjector(smsRetrieverProvider);
  }

  @Override
  public void injectMembers(CredentialValidateActivity instance) {
    injectSmsRetriever(instance, smsRetrieverProvider.get());
  }

  /**
   * Static and instance-free, so the field can be assigned directly with a retriever obtained
   * elsewhere.
   */
  public static void injectSmsRetriever(CredentialValidateActivity instance,
      IncomingSMSRetriever smsRetriever) {
    instance.smsRetriever = smsRetriever;
  }
}
