/*
 * Copies an ActivityFeedRepository from a Dagger Provider into the activityFeedRepository field of
 * an ActivityFeedViewModelFactory. injectMembers fetches one value from the provider on each call
 * and passes it to the static setter. Callers that already hold a repository can call the setter
 * directly.
 */
package com.bradalia.luna.ui.main.house.activityFeed;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityFeedViewModelFactory_MembersInjector
    implements MembersInjector<ActivityFeedViewModelFactory> {
  public final Provider<ActivityFeedRepository> activityFeedRepositoryProvider;

  public ActivityFeedViewModelFactory_MembersInjector(
      Provider<ActivityFeedRepository> activityFeedRepositoryProvider) {
    this.activityFeedRepositoryProvider = activityFeedRepositoryProvider;
  }

  public static MembersInjector<ActivityFeedViewModelFactory> create(
      Provider<ActivityFeedRepository> activityFeedRepositoryProvider) {
    return new ActivityFeedViewModelFactory_MembersInjector(activityFeedRepositoryProvider);
  }

  @Override
  public void injectMembers(ActivityFeedViewModelFactory instance) {
    // get() runs once per injection, so whether instances are shared depends on the provider's
    // scope.
    injectActivityFeedRepository(instance, activityFeedRepositoryProvider.get());
  }

  public static void injectActivityFeedRepository(ActivityFeedViewModelFactory instance,
      ActivityFeedRepository activityFeedRepository) {
    instance.activityFeedRepository = activityFeedRepository;
  }
}
