/*
 * Fills AirbnbDialogFragment's two @Inject fields from providers. injectMembers takes one get()
 * from each provider and passes the value to the matching static method, which assigns the field
 * directly. Each static method can also be called alone to set just one field.
 */
package com.bradalia.luna.ui.setup.augustWorksWith.Airbnb;

import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.promt.UserPromptManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AirbnbDialogFragment_MembersInjector implements MembersInjector<AirbnbDialogFragment> {
  public final Provider<UserPromptManager> userPromptManagerProvider;

  public final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  public AirbnbDialogFragment_MembersInjector(
      Provider<UserPromptManager> userPromptManagerProvider,
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider) {
    this.userPromptManagerProvider = userPromptManagerProvider;
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
  }

  public static MembersInjector<AirbnbDialogFragment> create(
      Provider<UserPromptManager> userPromptManagerProvider,
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider) {
    return new AirbnbDialogFragment_MembersInjector(userPromptManagerProvider, brandedUrlCreatorProvider);
  }

  @Override
  public void injectMembers(AirbnbDialogFragment instance) {
    // Each call asks the provider anew, so the fragment holds whatever instance the provider
    // yields at that moment.
    injectUserPromptManager(instance, userPromptManagerProvider.get());
    injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
  }

  public static void injectUserPromptManager(AirbnbDialogFragment instance,
      UserPromptManager userPromptManager) {
    instance.userPromptManager = userPromptManager;
  }

  public static void injectBrandedUrlCreator(AirbnbDialogFragment instance,
      BrandedUrlCreator brandedUrlCreator) {
    instance.brandedUrlCreator = brandedUrlCreator;
  }
}
