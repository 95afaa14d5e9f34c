/*
 * Assigns the repository straight into the factory's field, so that field must not be private.
 */
package com.bradalia.luna.ui.handbook;

/**
 * Dagger members injector: sets the repository of UserHandbookViewModelFactory.
 */
public final class UserHandbookViewModelFactory_MembersInjector {
  /**
   * Private, so the class is never instantiated.
   */
  private UserHandbookViewModelFactory_MembersInjector() {
  }

  public static void injectWebResourceRepository(UserHandbookViewModelFactory instance,
      WebResourceRepository webResourceRepository) {
    instance.webResourceRepository = webResourceRepository;
  }
}
