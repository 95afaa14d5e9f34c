/*
 * Dagger module that tells the graph how to build each repository the app injects, mostly as one
 * shared instance per singleton component. Providers with parameters get them from the graph. So
 * LockRepository receives the same BridgeRepository, LockCapabilitiesRepository and
 * CredentialRepository instances other classes see, and CredentialRepository gets that same
 * LockCapabilitiesRepository. Several providers build their own AugustAPIClientWrapper from
 * AugustUtils.getAugustAPI(), so those repositories each hold a wrapper separate from the injected
 * one. Dagger orders construction by these dependencies, so no call order needs keeping by hand.
 */
package com.bradalia.luna.dagger

import android.app.Application

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

import com.bradalia.luna.Luna
import com.bradalia.luna.model.repository.BridgeRepository
import com.bradalia.luna.model.repository.ChimeRepository
import com.bradalia.luna.model.repository.CredentialRepository
import com.bradalia.luna.model.repository.DeviceResourceRepository
import com.bradalia.luna.model.repository.DoorbellRepository
import com.bradalia.luna.model.repository.HouseRepository
import com.bradalia.luna.model.repository.LockPolicyRepository
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.system.datastore.DataStoreRepository
import com.bradalia.luna.system.datastore.DataStoreUtil
import com.bradalia.luna.ui.firstRun.dialogorder.repository.CheckBaseWarningDialogRepository
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.repository.ForgotPasswordRepository
import com.bradalia.luna.ui.firstRun.onboarding.repository.AugustSetUpBoardingRepository
import com.bradalia.luna.ui.firstRun.signUpFlow.repository.SignUpAndLoginRepository
import com.bradalia.luna.ui.main.cooperation.repository.CooperationPlatformRepository
import com.bradalia.luna.ui.main.house.activityFeed.ActivityFeedRepository
import com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetailLocalDataSource
import com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetailRemoteDataSource
import com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetailRepository
import com.bradalia.luna.ui.main.messagebox.repository.MessageBoxRepository
import com.bradalia.luna.ui.settings.accessManagement.guestlist.viewmodel.GuestListRepository
import com.bradalia.luna.ui.settings.accessManagement.repo.AccessControlRepository
import com.bradalia.luna.ui.settings.calibration.LockCalibrationRepository
import com.bradalia.luna.ui.settings.locksetting.LockSettingRepository
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.repository.ThirdPartyRepository
import com.bradalia.luna.ui.setup.PartnersRepository
import com.bradalia.luna.ui.setup.policy.PolicyRepository
import com.bradalia.luna.ui.setupv2.repository.LockSetupV2Repository
import com.bradalia.luna.utils.AugustUtils
import com.tallevo.August
import com.tallevo.data.HouseRepo

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import kotlin.jvm.JvmStatic

@Module
object RepositoryModule {
    @Provides
    @Singleton
    @JvmStatic
    fun provideBridgeRepository(augustAPIClientWrapper: AugustAPIClientWrapper) = BridgeRepository(augustAPIClientWrapper)

    @Provides
    @Singleton
    @JvmStatic
    fun provideChimeRepository() = ChimeRepository()


    @Provides
    @Singleton
    @JvmStatic
    fun provideDoorbellEventDetailRepository(context: Application) =
        DoorbellEventDetailRepository.getInstance(
            DoorbellEventDetailLocalDataSource.instance,
            DoorbellEventDetailRemoteDataSource.instance
        )

    @Provides
    @Singleton
    @JvmStatic
    fun provideDoorbellRepository() = DoorbellRepository()

    @Provides
    @Singleton
    @JvmStatic
    fun provideHouseRepository() = HouseRepository()

    @Provides
    @Singleton
    @JvmStatic
    fun provideLockCapabilitiesRepository() = LockCapabilitiesRepository()

    @Provides
    @Singleton
    @JvmStatic
    fun provideLockRepository(bridgeRepository: BridgeRepository, lockCapabilitiesRepository: LockCapabilitiesRepository, credentialRepository: CredentialRepository) = LockRepository(bridgeRepository, lockCapabilitiesRepository, credentialRepository)

    @Provides
    @Singleton
    @JvmStatic
    fun providesAccessControlRepository(augustAPIClientWrapper: AugustAPIClientWrapper) = AccessControlRepository(augustAPIClientWrapper)

    @Provides
    @Singleton
    @JvmStatic
    fun providesActivityFeedRepository(augustAPIClientWrapper: AugustAPIClientWrapper) = ActivityFeedRepository(augustAPIClientWrapper)

    /**
     * Builds a new AugustAPIClientWrapper from AugustUtils.getAugustAPI() instead of taking the
     * injected one, so this repository holds its own wrapper; the parameterless providers below
     * that wrap getAugustAPI() follow the same pattern.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun providesAugustSetUpBoardingRepository() =
        AugustSetUpBoardingRepository(AugustAPIClientWrapper(AugustUtils.getAugustAPI()))

    @Provides
    @Singleton
    @JvmStatic
    fun providesCooperationPlatformRepository() = CooperationPlatformRepository(AugustAPIClientWrapper(
        AugustUtils.getAugustAPI()
    ))

    /**
     * The explicit return type fixes the binding as CredentialRepository; it depends only on
     * LockCapabilitiesRepository, so no cycle with LockRepository arises.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun providesCredentialRepository(lockCapabilitiesRepository: LockCapabilitiesRepository): CredentialRepository =
        CredentialRepository(
            lockCapabilitiesRepository
        )

    /**
     * with(DataStoreUtil) brings DataStoreUtil's members into scope so dataStore can be read on
     * the object returned by Luna.getApp(); that object must exist when this is first injected.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun providesDataStoreRepository(): DataStoreRepository = DataStoreRepository(with(DataStoreUtil) { Luna.getApp().dataStore })

    @Provides
    @Singleton
    @JvmStatic
    fun providesDeviceResourcesRepository(): DeviceResourceRepository = DeviceResourceRepository()


    @Provides
    @Singleton
    @JvmStatic
    fun providesForgotPasswordRepository(): ForgotPasswordRepository {
        return ForgotPasswordRepository(
            AugustAPIClientWrapper(AugustUtils.getAugustAPI())
        )
    }

    @Provides
    @Singleton
    @JvmStatic
    fun providesGuestListRepository(augustAPIClientWrapper: AugustAPIClientWrapper): GuestListRepository =
        GuestListRepository(
            augustAPIClientWrapper
        )
    @Provides
    @Singleton
    @JvmStatic
    fun providesLockCalibrationRepository() = LockCalibrationRepository()

    @Provides
    @Singleton
    @JvmStatic
    fun providesLockPolicyRepository() = LockPolicyRepository(AugustAPIClientWrapper(AugustUtils.getAugustAPI()))

    @Provides
    @Singleton
    @JvmStatic
    fun providesLockSettingRepository(augustAPIClientWrapper: AugustAPIClientWrapper): LockSettingRepository =
        LockSettingRepository(
            augustAPIClientWrapper
        )

    @Provides
    @Singleton
    @JvmStatic
    fun providesLockSetupV2Repository(): LockSetupV2Repository =
        LockSetupV2Repository(
            AugustAPIClientWrapper(
                AugustUtils.getAugustAPI()
            )
        )

    @Provides
    @Singleton
    @JvmStatic
    fun providesMessageBoxRepository() =
        MessageBoxRepository(
            AugustAPIClientWrapper(
                AugustUtils.getAugustAPI()
            )
        )

    @Provides
    @JvmStatic
    fun providesPartnersRepository(): PartnersRepository {
        return PartnersRepository(
            AugustAPIClientWrapper(
                AugustUtils.getAugustAPI()
            )
        )
    }

    @Provides
    @Singleton
    @JvmStatic
    fun providesPolicyRepository(): PolicyRepository {
        return PolicyRepository()
    }

    /**
     * Unscoped, so August.getHouseRepo() is called again for each injection and Dagger caches
     * nothing it returns.
     */
    @Provides
    @JvmStatic
    fun providesSdkHouseRepo(): HouseRepo {
        return August.getHouseRepo()
    }

    @Provides
    @Singleton
    @JvmStatic
    fun providesSignUpAndLoginRepository(): SignUpAndLoginRepository {
        return SignUpAndLoginRepository(
            AugustAPIClientWrapper(AugustUtils.getAugustAPI())
        )
    }

    @Provides
    @Singleton
    @JvmStatic
    fun providesThirdPartyRepository(): ThirdPartyRepository {
        return ThirdPartyRepository(AugustAPIClientWrapper(AugustUtils.getAugustAPI()))
    }

    /**
     * Bound as CheckBaseWarningDialogRepository, so injection sites request that type; the method
     * name plays no part in matching.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun providesUpgradeAppRepository(): CheckBaseWarningDialogRepository =
        CheckBaseWarningDialogRepository(
            AugustAPIClientWrapper(
                AugustUtils.getAugustAPI()
            )
        )
}
