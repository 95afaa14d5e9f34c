/*
 * Keeps a repository provider for MessageBoxViewModelFactory. On each injectMembers call it
 * fetches one repository and assigns it to the factory's field.
 */
package com.bradalia.luna.ui.main.messagebox.viewmodel;

import com.bradalia.luna.ui.main.messagebox.repository.MessageBoxRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageBoxViewModelFactory_MembersInjector implements MembersInjector<MessageBoxViewModelFactory> {
  public final Provider<MessageBoxRepository> messageBoxRepositoryProvider;

  public MessageBoxViewModelFactory_MembersInjector(
      Provider<MessageBoxRepository> messageBoxRepositoryProvider) {
    this.messageBoxRepositoryProvider = messageBoxRepositoryProvider;
  }

  public static MembersInjector<MessageBoxViewModelFactory> create(
      Provider<MessageBoxRepository> messageBoxRepositoryProvider) {
    return new MessageBoxViewModelFactory_MembersInjector(messageBoxRepositoryProvider);
  }

  @Override
  public void injectMembers(MessageBoxViewModelFactory instance) {
    // A fresh get() per call means that two injected factories share a repository only if the
    // provider is bound to return the same instance.
    injectMessageBoxRepository(instance, messageBoxRepositoryProvider.get());
  }

  public static void injectMessageBoxRepository(MessageBoxViewModelFactory instance,
      MessageBoxRepository messageBoxRepository) {
    instance.messageBoxRepository = messageBoxRepository;
  }
}
