/*
 * Creates DoorbellStreamServices in two steps. get() constructs the instance with the mediator
 * from the first provider, then assigns doorbellRepository from the second provider, replacing
 * whatever the constructor's own injection stored. create only wraps the two providers.
 * newInstance performs the construction step alone and leaves the repository to the constructor's
 * injection.
 */
package com.bradalia.luna.system.videostream;

import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DoorbellStreamServices_Factory implements Factory<DoorbellStreamServices> {
  public final Provider<RxDataStreamMediator> mediatorProvider;

  public final Provider<DoorbellRepository> repositoryProvider;

  public DoorbellStreamServices_Factory(Provider<RxDataStreamMediator> mediatorProvider,
      Provider<DoorbellRepository> repositoryProvider) {
    this.mediatorProvider = mediatorProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DoorbellStreamServices get() {
    DoorbellStreamServices instance = newInstance(mediatorProvider.get());
    DoorbellStreamServices_MembersInjector.injectDoorbellRepository(instance, repositoryProvider.get());
    return instance;
  }

  public static DoorbellStreamServices_Factory create(
      Provider<RxDataStreamMediator> mediatorProvider,
      Provider<DoorbellRepository> repositoryProvider) {
    return new DoorbellStreamServices_Factory(mediatorProvider, repositoryProvider);
  }

  public static DoorbellStreamServices newInstance(RxDataStreamMediator mediator) {
    return new DoorbellStreamServices(mediator);
  }
}
