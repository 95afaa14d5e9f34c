/*
 * Supplies a MessageBoxDetailViewModelFactory with its message box repository. The provider passed
 * to create or to the constructor is kept, and injectMembers pulls one value from it and writes it
 * through the static setter.
 */
package com.bradalia.luna.ui.main.messagebox.viewmodel;

import com.bradalia.luna.ui.main.messagebox.repository.MessageBoxRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageBoxDetailViewModelFactory_MembersInjector implements MembersInjector<MessageBoxDetailViewModelFactory> {
  public final Provider<MessageBoxRepository> messageBoxRepositoryProvider;

  public MessageBoxDetailViewModelFactory_MembersInjector(
      Provider<MessageBoxRepository> messageBoxRepositoryProvider) {
    this.messageBoxRepositoryProvider = messageBoxRepositoryProvider;
  }

  public static MembersInjector<MessageBoxDetailViewModelFactory> create(
      Provider<MessageBoxRepository> messageBoxRepositoryProvider) {
    return new MessageBoxDetailViewModelFactory_MembersInjector(messageBoxRepositoryProvider);
  }

  @Override
  public void injectMembers(MessageBoxDetailViewModelFactory instance) {
    injectMessageBoxRepository(instance, messageBoxRepositoryProvider.get());
  }

  /**
   * The field is written directly, so it must stay visible to this package for the assignment to
   * compile.
   */
  public static void injectMessageBoxRepository(MessageBoxDetailViewModelFactory instance,
      MessageBoxRepository messageBoxRepository) {
    instance.messageBoxRepository = messageBoxRepository;
  }
}
