/*
 * Assigns each dependency to its matching field of an AugustPremiumActivity instance, with one
 * static method per field, after the activity exists. The methods only store references and check
 * nothing. A field is set only if the component calls its method, and the branded URL creator goes
 * into the field named brandedUrlCreator2.
 */
package com.bradalia.luna.ui.premium;

import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.model.repository.LockRepository;

/**
 * Dagger members injector: sets the fields of AugustPremiumActivity that the component fills.
 */
public final class AugustPremiumActivity_MembersInjector {
  /**
   * No instances: the class only holds static setters.
   */
  private AugustPremiumActivity_MembersInjector() {
  }

  public static void injectBrandedUrlCreator(AugustPremiumActivity instance,
      BrandedUrlCreator brandedUrlCreator) {
    instance.brandedUrlCreator2 = brandedUrlCreator;
  }

  public static void injectDoorbellRepository(AugustPremiumActivity instance,
      DoorbellRepository doorbellRepository) {
    instance.doorbellRepository = doorbellRepository;
  }

  public static void injectHouseRepository(AugustPremiumActivity instance,
      HouseRepository houseRepository) {
    instance.houseRepository = houseRepository;
  }

  public static void injectLockRepository(AugustPremiumActivity instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
