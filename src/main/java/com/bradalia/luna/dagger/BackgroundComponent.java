/*
 * Declares a singleton-scoped Dagger component that builds its graph from seven modules and
 * exposes it in two ways. Provision methods return ready-built repositories, helpers, the date
 * format and the API client wrapper. Inject methods fill the injectable members of objects created
 * elsewhere, such as services, workers, activities, model objects and some repositories. A caller
 * must build the component through its Builder, binding the Application first, and then keep that
 * one instance so that singleton-scoped bindings are shared by every object it serves.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.ui.setup.policy.PolicyDialog;
import android.app.Application;

import com.bradalia.luna.Luna;
import com.bradalia.luna.autounlock.AutoUnlockForegroundService;
import com.bradalia.luna.autounlock.LockOperationService;
import com.bradalia.luna.autounlock.ui.AuLocationHistoryActivity;
import com.bradalia.luna.ble2.CheckAndInstallFirmwareUpdates;
import com.bradalia.luna.ble2.OnlineHandshakeCallbacks;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.intermediary.DoorbellData;
import com.bradalia.luna.model.intermediary.UserData;
import com.bradalia.luna.model.provider.data.impl.LockStaticDataProvider;
import com.bradalia.luna.model.provider.mod.impl.LockObjectModProvider;
import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.model.repository.ChimeRepository;
import com.bradalia.luna.model.repository.CredentialRepository;
import com.bradalia.luna.model.repository.DeviceResourceRepository;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.model.repository.LockPolicyRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;
import com.bradalia.luna.network.http.AugustAPIClientWrapper;
import com.bradalia.luna.promt.promo.Promo;
import com.bradalia.luna.promt.review.BasePromptHelper;
import com.bradalia.luna.scheduled.KibanaWorker;
import com.bradalia.luna.system.datastore.DataStoreRepository;
import com.bradalia.luna.system.notifications.AliMessageHelper;
import com.bradalia.luna.system.notifications.AliMessageReceiver;
import com.bradalia.luna.system.notifications.AliMessageService;
import com.bradalia.luna.system.notifications.TokenRegistrationWorker;
import com.bradalia.luna.system.notifications.handler.BaseGcmMessageHandler;
import com.bradalia.luna.ui.firstRun.dialogorder.repository.CheckBaseWarningDialogRepository;
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.repository.ForgotPasswordRepository;
import com.bradalia.luna.ui.firstRun.onboarding.repository.AugustSetUpBoardingRepository;
import com.bradalia.luna.ui.firstRun.signUpFlow.repository.SignUpAndLoginRepository;
import com.bradalia.luna.ui.main.cooperation.repository.CooperationPlatformRepository;
import com.bradalia.luna.ui.main.house.activityFeed.ActivityFeedRepository;
import com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetailRepository;
import com.bradalia.luna.ui.main.messagebox.repository.MessageBoxRepository;
import com.bradalia.luna.ui.settings.AccessScheduleFragment;
import com.bradalia.luna.ui.settings.accessManagement.guestlist.viewmodel.GuestListRepository;
import com.bradalia.luna.ui.settings.accessManagement.repo.AccessControlRepository;
import com.bradalia.luna.ui.settings.calibration.LockCalibrationRepository;
import com.bradalia.luna.ui.settings.locksetting.LockSettingRepository;
import com.bradalia.luna.ui.settings.otasetting.repo.OTARepository;
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.repository.ThirdPartyRepository;
import com.bradalia.luna.ui.setup.PartnersRepository;
import com.bradalia.luna.ui.setup.SetupStep;
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupRepository;
import com.bradalia.luna.ui.setup.policy.PolicyRepository;
import com.bradalia.luna.ui.setupv2.repository.LockSetupV2Repository;
import com.bradalia.luna.utils.AugustDateFormat;
import com.bradalia.luna.utils.UjetHelper;
import com.bradalia.luna.viewmodel.LockPolicyViewModelFactory;

import dagger.BindsInstance;
import dagger.Component;

import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;

@Singleton

@Component(
        modules = {
                SetupModule.class,
                JobsModule.class,
                RemoteLoggingAPIModule.class,
                DatabaseModule.class,
                RepositoryModule.class,
                UjetModule.class,
                APIClientModule.class
        }
)
public interface BackgroundComponent {


    // Dagger chooses an inject overload by the declared parameter type and injects only the
    // members visible on that type, so a subclass passed here gets its superclass's members filled
    // but not its own.
    void inject(AutoUnlockForegroundService service);

    // The Builder is the only way to create the component, and build() throws
    // IllegalStateException if application() was never called, because a non-nullable bound
    // instance must be supplied.
    @Component.Builder
    interface Builder {

        @BindsInstance
        Builder application(Application application);


        BackgroundComponent build();
    }

  // Returns the same Application instance handed to the builder, not a new object.
  Application context();
    void inject(LockOperationService service);
    // Model objects such as House, User and Lock are constructed outside the graph, so any members
    // they mark for injection stay unset until this call is made on them.
    void inject(House house);

    void inject(PolicyDialog policyDialog);
    void inject(User user);
    void inject(UserData userData);
    // Whether a provision method returns a shared object or a new one on each call depends on the
    // scope of that type's binding in the modules.
    LockPolicyRepository lockpolicyRepository();

    void inject(Luna luna);

    // Despite the provide prefix this is an ordinary provision method; Dagger looks only at the
    // return type, not the name.
    SetupStep provideSetupStep();

    void inject(CheckAndInstallFirmwareUpdates checkAndInstallFirmwareUpdates);

    DeviceCapabilityDao deviceCapabilityDao();

    void inject(OnlineHandshakeCallbacks callbacks);

    void inject(DoorbellData doorbellData);

    void inject(AuLocationHistoryActivity activity);

    // DoorbellRepository can be obtained from the graph here or, through the inject overload
    // below, completed after the caller constructs it; BridgeRepository, LockPolicyRepository,
    // ThirdPartyRepository and CooperationPlatformRepository offer the same pair.
    DoorbellRepository doorbellRepository();

    void inject(DoorbellRepository doorbellRepository);

    DoorbellEventDetailRepository provideDoorbellEventDetailRepository();

    // Backed by APIClientModule's static provider, which rejects a null wrapper.
    AugustAPIClientWrapper augustAPIClientWrapper();
    UjetHelper provideUjet();
    BridgeRepository bridgeRepository();
    void inject(BridgeRepository bridgeRepository);
    AugustDateFormat provideDateFormat();

    void inject(LockPolicyRepository secureRepository);
    void inject(Promo promo);
    void inject(BasePromptHelper promptHelper);
    // Like the receiver, services and handler below, the worker is passed in already constructed
    // and receives its dependencies only through this call.
    void inject(KibanaWorker worker);

    // The capitalized name does not matter to Dagger, which matches the method by its return type
    // alone.
    ForgotPasswordRepository ForgotPasswordRepository();

    void inject(Lock lock);

    void inject(LockStaticDataProvider provider);

    void inject(LockObjectModProvider provider);
    DeviceResourceRepository deviceResourceRepository();

    LockRepository lockRepository();

    void inject(AliMessageHelper helper);

    void inject(AliMessageReceiver receiver);

    PartnersRepository partnersRepository();

    PolicyRepository policyRepository();

    void inject(AliMessageService service);

    CredentialRepository credentialRepository();

    LockCapabilitiesRepository lockCapabilitiesRepository();

    SignUpAndLoginRepository signUpAndLoginRepository();

    AugustSetUpBoardingRepository AugustSetUpBoardingRepository();

    void inject(TokenRegistrationWorker tokenRegWorker);

    void inject(BaseGcmMessageHandler gcmMessageHandler);

    CooperationPlatformRepository cooperationPlatformRepository();

    LockSetupV2Repository LockSetupV2Repository();

    AccessControlRepository accessControlRepository();
    GuestListRepository guestListRepository();

    void inject(AccessScheduleFragment accessScheduleFragment);
    DataStoreRepository DataStoreRepository();

    ThirdPartyRepository providesThirdPartyRepository();

    void inject(ThirdPartyRepository repository);

    LockCalibrationRepository lockCalibrationRepository();

    void inject(CooperationPlatformRepository cooperationPlatformRepository);

    void inject(ISSNewDeviceSetupRepository issNewDeviceSetupRepository);

    OTARepository OTARepository();

    LockSettingRepository LockSettingRepository();

    HouseRepository houseRepository();

    ActivityFeedRepository activityFeedRepository();

    // CheckBaseWarningDialogRepository is exposed under a name unrelated to its type, so callers
    // must use UpgradeAppRepository() to get it.
    CheckBaseWarningDialogRepository UpgradeAppRepository();

    ChimeRepository chimeRepository();

    MessageBoxRepository MessageBoxRepository();

    // @NotNull tells tooling and Kotlin callers that a null factory is not accepted here.
    void inject(@NotNull LockPolicyViewModelFactory lockPolicyViewModelFactory);
}
