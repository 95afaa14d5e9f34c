/*
 * Holds one lazily built, cached instance of each repository, database access object, API client
 * wrapper and helper, and hands them out through accessor methods or by filling fields of objects
 * passed to inject. The Builder requires an Application and calls the constructor, which stores it
 * and runs initialize to wire each provider from its factory. No repository is created in
 * initialize; each is built on the first get() of its provider and reused after that. Objects
 * injected separately receive the same repository objects, because every inject helper reads from
 * these shared providers. Providers must be assigned in dependency order, because each factory
 * captures the provider values it is given when it is created.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.ui.setup.policy.PolicyDialog_MembersInjector;
import com.bradalia.luna.ui.setup.policy.PolicyDialog;
import android.app.Application;

import com.bradalia.luna.Luna;
import com.bradalia.luna.Luna_MembersInjector;
import com.bradalia.luna.autounlock.AutoUnlockForegroundService;
import com.bradalia.luna.autounlock.AutoUnlockForegroundService_MembersInjector;
import com.bradalia.luna.autounlock.LockOperationService;
import com.bradalia.luna.autounlock.LockOperationService_MembersInjector;
import com.bradalia.luna.autounlock.ui.AuLocationHistoryActivity;
import com.bradalia.luna.ble2.CheckAndInstallFirmwareUpdates;
import com.bradalia.luna.ble2.CheckAndInstallFirmwareUpdates_MembersInjector;
import com.bradalia.luna.ble2.OnlineHandshakeCallbacks;
import com.bradalia.luna.ble2.OnlineHandshakeCallbacks_MembersInjector;
import com.bradalia.luna.database.DeviceCapabilityDatabase;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.House_MembersInjector;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.Lock_MembersInjector;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.User_MembersInjector;
import com.bradalia.luna.model.intermediary.DoorbellData;
import com.bradalia.luna.model.intermediary.DoorbellData_MembersInjector;
import com.bradalia.luna.model.intermediary.UserData;
import com.bradalia.luna.model.intermediary.UserData_MembersInjector;
import com.bradalia.luna.model.provider.data.impl.LockStaticDataProvider;
import com.bradalia.luna.model.provider.data.impl.LockStaticDataProvider_MembersInjector;
import com.bradalia.luna.model.provider.mod.impl.LockObjectModProvider;
import com.bradalia.luna.model.provider.mod.impl.LockObjectModProvider_MembersInjector;
import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.model.repository.ChimeRepository;
import com.bradalia.luna.model.repository.CredentialRepository;
import com.bradalia.luna.model.repository.DeviceResourceRepository;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.DoorbellRepository_MembersInjector;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.model.repository.LockPolicyRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;
import com.bradalia.luna.network.http.AugustAPIClientWrapper;
import com.bradalia.luna.promt.promo.Promo;
import com.bradalia.luna.promt.review.BasePromptHelper;
import com.bradalia.luna.scheduled.KibanaWorker;
import com.bradalia.luna.scheduled.KibanaWorker_MembersInjector;
import com.bradalia.luna.scheduled.RemoteLoggingApiClient;
import com.bradalia.luna.scheduled.RemoteLoggingApiClient_Factory;
import com.bradalia.luna.system.datastore.DataStoreRepository;
import com.bradalia.luna.system.notifications.AliMessageHelper;
import com.bradalia.luna.system.notifications.AliMessageHelper_MembersInjector;
import com.bradalia.luna.system.notifications.AliMessageReceiver;
import com.bradalia.luna.system.notifications.AliMessageService;
import com.bradalia.luna.system.notifications.TokenRegistrationWorker;
import com.bradalia.luna.system.notifications.TokenRegistrationWorker_MembersInjector;
import com.bradalia.luna.system.notifications.handler.BaseGcmMessageHandler;
import com.bradalia.luna.system.notifications.handler.BaseGcmMessageHandler_MembersInjector;
import com.bradalia.luna.ui.firstRun.dialogorder.repository.CheckBaseWarningDialogRepository;
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.repository.ForgotPasswordRepository;
import com.bradalia.luna.ui.firstRun.onboarding.repository.AugustSetUpBoardingRepository;
import com.bradalia.luna.ui.firstRun.signUpFlow.repository.SignUpAndLoginRepository;
import com.bradalia.luna.ui.main.cooperation.repository.CooperationPlatformRepository;
import com.bradalia.luna.ui.main.house.activityFeed.ActivityFeedRepository;
import com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetailRepository;
import com.bradalia.luna.ui.main.messagebox.repository.MessageBoxRepository;
import com.bradalia.luna.ui.settings.AccessScheduleFragment;
import com.bradalia.luna.ui.settings.AccessScheduleFragment_MembersInjector;
import com.bradalia.luna.ui.settings.accessManagement.guestlist.viewmodel.GuestListRepository;
import com.bradalia.luna.ui.settings.accessManagement.repo.AccessControlRepository;
import com.bradalia.luna.ui.settings.calibration.LockCalibrationRepository;
import com.bradalia.luna.ui.settings.locksetting.LockSettingRepository;
import com.bradalia.luna.ui.settings.otasetting.repo.OTARepository;
import com.bradalia.luna.ui.settings.otasetting.repo.OTARepository_Factory;
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.repository.ThirdPartyRepository;
import com.bradalia.luna.ui.setup.PartnersRepository;
import com.bradalia.luna.ui.setup.SetupStep;
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupRepository;
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupRepository_MembersInjector;
import com.bradalia.luna.ui.setup.policy.PolicyRepository;
import com.bradalia.luna.ui.setupv2.repository.LockSetupV2Repository;
import com.bradalia.luna.utils.AugustDateFormat;
import com.bradalia.luna.utils.UjetHelper;
import com.bradalia.luna.viewmodel.LockPolicyViewModelFactory;
import com.bradalia.luna.viewmodel.LockPolicyViewModelFactory_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Implements the accessors and inject methods of BackgroundComponent. Each build() call makes a
 * new instance, and each instance keeps its own set of cached objects.
 */
public final class DaggerBackgroundComponent implements BackgroundComponent {
  /**
   * Wraps the existing Application so that factories taking a Provider<Application> can receive
   * it; get() returns that same object every time.
   */
  public Provider<Application> applicationProvider;

  /**
   * Cached: the first get() builds the Room database through DatabaseModule, and later calls
   * return the same object.
   */
  public Provider<DeviceCapabilityDatabase> deviceCapabilityDatabase;

  /**
   * Also cached, so the module's initCache call on the access object runs at most once for this
   * component.
   */
  public Provider<DeviceCapabilityDao> deviceCapabilityDao;

  public Provider<AugustAPIClientWrapper> augustAPIClientWrapper;

  /**
   * Passed both to lockRepository's factory and to Lock injection, so both read from one cached
   * provider.
   */
  public Provider<BridgeRepository> bridgeRepository;

  public Provider<LockCapabilitiesRepository> lockCapabilitiesRepository;

  public Provider<CredentialRepository> credentialRepository;

  /**
   * Handed to more of the inject helpers below than any other provider: models, services, data
   * providers and the firmware update task all receive this one cached instance.
   */
  public Provider<LockRepository> lockRepository;

  public Provider<UjetHelper> ujetHelper;

  public Provider<ChimeRepository> chimeRepository;

  /**
   * This cached instance is what doorbellRepository() returns and what User, House and the message
   * handlers receive.
   */
  public Provider<DoorbellRepository> doorbellRepository;

  public Provider<HouseRepository> houseRepository;

  public Provider<DeviceResourceRepository> deviceResourceRepository;

  public Provider<LockCalibrationRepository> lockCalibrationRepository;

  public Provider<LockPolicyRepository> lockPolicyRepository;

  public Provider<CooperationPlatformRepository> cooperationPlatformRepository;

  public Provider<ThirdPartyRepository> thirdPartyRepository;

  public Provider<SetupStep> setupStep;

  public Provider<DoorbellEventDetailRepository> doorbellEventDetailRepository;

  public Provider<PolicyRepository> policyRepository;

  public Provider<SignUpAndLoginRepository> signUpAndLoginRepository;

  public Provider<ForgotPasswordRepository> forgotPasswordRepository;

  public Provider<MessageBoxRepository> messageBoxRepository;

  public Provider<AugustSetUpBoardingRepository> augustSetUpBoardingRepository;

  /**
   * Holds a CheckBaseWarningDialogRepository built by the module's upgrade-app factory. The name
   * is kept as it stands; UpgradeAppRepository() returns this value.
   */
  public Provider<CheckBaseWarningDialogRepository> upgradeAppRepository;

  public Provider<LockSetupV2Repository> lockSetupV2Repository;

  public Provider<AccessControlRepository> accessControlRepository;

  public Provider<ActivityFeedRepository> activityFeedRepository;

  public Provider<GuestListRepository> guestListRepository;

  public Provider<DataStoreRepository> dataStoreRepository;

  public Provider<LockSettingRepository> lockSettingRepository;

  public Provider<OTARepository> otaRepository;

  public Provider<RemoteLoggingApiClient.RemoteLoggingApi> loggingAPI;

  /**
   * Depends on loggingAPI, and is what KibanaWorker receives.
   */
  public Provider<RemoteLoggingApiClient> remoteLoggingApiClient;

  /**
   * Kept alongside applicationProvider so context() can return it without going through a
   * provider.
   */
  public final Application application;

  /**
   * Stores the application before initialize runs; initialize then wraps the same object in
   * applicationProvider.
   */
  public DaggerBackgroundComponent(UjetModule ujetModuleParam, Application application) {
    this.application = application;
    initialize(ujetModuleParam, application);
  }

  /**
   * Callers set the Application on the returned Builder and then call build().
   */
  public static BackgroundComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Each create() below receives the current value of the provider fields passed to it. A provider
   * must therefore be assigned before any line that passes it. For example, moving the
   * lockRepository line above credentialRepository would hand its factory a null provider. None of
   * these calls builds a repository: DoubleCheck defers that to the first get() and caches the
   * result.
   */
  public final void initialize(final UjetModule ujetModuleParam, final Application application) {
    this.applicationProvider = InstanceFactory.<Application>create(application);
    // The database factory takes applicationProvider, so the Room builder gets the same
    // Application that was passed to the constructor.
    this.deviceCapabilityDatabase = DoubleCheck.provider(DatabaseModule_ProvideCapabilityDatabaseFactory.create(applicationProvider));
    // Takes the database provider, so the first request for the access object also builds the
    // database.
    this.deviceCapabilityDao = DoubleCheck.provider(DatabaseModule_ProvideDeviceCapabilityDaoFactory.create(deviceCapabilityDatabase));
    this.augustAPIClientWrapper = DoubleCheck.provider(APIClientModule_ProvidesAugustAPIClientWrapperFactory.create());
    // The API client wrapper is created without dependencies and then shared as one provider by
    // this line and by the access control, activity feed, guest list, lock setting and OTA
    // repository lines.
    this.bridgeRepository = DoubleCheck.provider(RepositoryModule_ProvideBridgeRepositoryFactory.create(augustAPIClientWrapper));
    this.lockCapabilitiesRepository = DoubleCheck.provider(RepositoryModule_ProvideLockCapabilitiesRepositoryFactory.create());
    this.credentialRepository = DoubleCheck.provider(RepositoryModule_ProvidesCredentialRepositoryFactory.create(lockCapabilitiesRepository));
    // Needs the three cached providers assigned just above; Lock injection reads those same three
    // providers.
    this.lockRepository = DoubleCheck.provider(RepositoryModule_ProvideLockRepositoryFactory.create(bridgeRepository, lockCapabilitiesRepository, credentialRepository));
    // Uses the UjetModule passed to the constructor, which the Builder creates new for each
    // build(), together with the Application.
    this.ujetHelper = DoubleCheck.provider(UjetModule_ProvideUjetFactory.create(ujetModuleParam, applicationProvider));
    this.chimeRepository = DoubleCheck.provider(RepositoryModule_ProvideChimeRepositoryFactory.create());
    this.doorbellRepository = DoubleCheck.provider(RepositoryModule_ProvideDoorbellRepositoryFactory.create());
    this.houseRepository = DoubleCheck.provider(RepositoryModule_ProvideHouseRepositoryFactory.create());
    this.deviceResourceRepository = DoubleCheck.provider(RepositoryModule_ProvidesDeviceResourcesRepositoryFactory.create());
    this.lockCalibrationRepository = DoubleCheck.provider(RepositoryModule_ProvidesLockCalibrationRepositoryFactory.create());
    this.lockPolicyRepository = DoubleCheck.provider(RepositoryModule_ProvidesLockPolicyRepositoryFactory.create());
    this.cooperationPlatformRepository = DoubleCheck.provider(RepositoryModule_ProvidesCooperationPlatformRepositoryFactory.create());
    this.thirdPartyRepository = DoubleCheck.provider(RepositoryModule_ProvidesThirdPartyRepositoryFactory.create());
    this.setupStep = DoubleCheck.provider(SetupModule_ProvideSetupStepFactory.create());
    // Unlike most repositories here, this factory takes the Application provider.
    this.doorbellEventDetailRepository = DoubleCheck.provider(RepositoryModule_ProvideDoorbellEventDetailRepositoryFactory.create(applicationProvider));
    this.policyRepository = DoubleCheck.provider(RepositoryModule_ProvidesPolicyRepositoryFactory.create());
    this.signUpAndLoginRepository = DoubleCheck.provider(RepositoryModule_ProvidesSignUpAndLoginRepositoryFactory.create());
    this.forgotPasswordRepository = DoubleCheck.provider(RepositoryModule_ProvidesForgotPasswordRepositoryFactory.create());
    this.messageBoxRepository = DoubleCheck.provider(RepositoryModule_ProvidesMessageBoxRepositoryFactory.create());
    this.augustSetUpBoardingRepository = DoubleCheck.provider(RepositoryModule_ProvidesAugustSetUpBoardingRepositoryFactory.create());
    this.upgradeAppRepository = DoubleCheck.provider(RepositoryModule_ProvidesUpgradeAppRepositoryFactory.create());
    this.lockSetupV2Repository = DoubleCheck.provider(RepositoryModule_ProvidesLockSetupV2RepositoryFactory.create());
    this.accessControlRepository = DoubleCheck.provider(RepositoryModule_ProvidesAccessControlRepositoryFactory.create(augustAPIClientWrapper));
    this.activityFeedRepository = DoubleCheck.provider(RepositoryModule_ProvidesActivityFeedRepositoryFactory.create(augustAPIClientWrapper));
    this.guestListRepository = DoubleCheck.provider(RepositoryModule_ProvidesGuestListRepositoryFactory.create(augustAPIClientWrapper));
    this.dataStoreRepository = DoubleCheck.provider(RepositoryModule_ProvidesDataStoreRepositoryFactory.create());
    this.lockSettingRepository = DoubleCheck.provider(RepositoryModule_ProvidesLockSettingRepositoryFactory.create(augustAPIClientWrapper));
    // Uses the repository's own factory rather than a module method, and is still cached per
    // component.
    this.otaRepository = DoubleCheck.provider(OTARepository_Factory.create(augustAPIClientWrapper));
    // The OkHttp client factory is created inline and kept in no field. Because this provider
    // caches, that client factory is asked for a client only once through this path, on the first
    // get().
    this.loggingAPI = DoubleCheck.provider(RemoteLoggingAPIModule_ProvideRemoteLoggingClientFactory.create(RemoteLoggingAPIModule_ProvideRemoteOkHttpClientFactory.create()));
    this.remoteLoggingApiClient = DoubleCheck.provider(RemoteLoggingApiClient_Factory.create(loggingAPI));
  }

  /**
   * This accessor and the others like it return the cached instance, creating it on the first
   * call. The capitalised names are those declared in BackgroundComponent.
   */
  @Override
  public AugustSetUpBoardingRepository AugustSetUpBoardingRepository() {
    return augustSetUpBoardingRepository.get();
  }

  @Override
  public DataStoreRepository DataStoreRepository() {
    return dataStoreRepository.get();
  }

  @Override
  public ForgotPasswordRepository ForgotPasswordRepository() {
    return forgotPasswordRepository.get();
  }

  @Override
  public LockSettingRepository LockSettingRepository() {
    return lockSettingRepository.get();
  }

  @Override
  public LockSetupV2Repository LockSetupV2Repository() {
    return lockSetupV2Repository.get();
  }

  @Override
  public MessageBoxRepository MessageBoxRepository() {
    return messageBoxRepository.get();
  }

  @Override
  public OTARepository OTARepository() {
    return otaRepository.get();
  }

  /**
   * The method name and return type differ: this returns the CheckBaseWarningDialogRepository held
   * in upgradeAppRepository.
   */
  @Override
  public CheckBaseWarningDialogRepository UpgradeAppRepository() {
    return upgradeAppRepository.get();
  }

  @Override
  public AccessControlRepository accessControlRepository() {
    return accessControlRepository.get();
  }

  @Override
  public ActivityFeedRepository activityFeedRepository() {
    return activityFeedRepository.get();
  }

  /**
   * Returns the same wrapper instance whose provider was given to the bridge, access control,
   * activity feed, guest list, lock setting and OTA repository factories.
   */
  @Override
  public AugustAPIClientWrapper augustAPIClientWrapper() {
    return augustAPIClientWrapper.get();
  }

  @Override
  public BridgeRepository bridgeRepository() {
    return bridgeRepository.get();
  }

  @Override
  public ChimeRepository chimeRepository() {
    return chimeRepository.get();
  }

  /**
   * Returns the stored Application directly rather than through applicationProvider; both refer to
   * the same object.
   */
  @Override
  public Application context() {
    return application;
  }

  @Override
  public CooperationPlatformRepository cooperationPlatformRepository() {
    return cooperationPlatformRepository.get();
  }

  @Override
  public CredentialRepository credentialRepository() {
    return credentialRepository.get();
  }

  /**
   * The first call builds the Room database, takes the access object from it and runs its cache
   * setup. Later calls return that same object.
   */
  @Override
  public DeviceCapabilityDao deviceCapabilityDao() {
    return deviceCapabilityDao.get();
  }

  @Override
  public DeviceResourceRepository deviceResourceRepository() {
    return deviceResourceRepository.get();
  }

  @Override
  public DoorbellRepository doorbellRepository() {
    return doorbellRepository.get();
  }

  @Override
  public GuestListRepository guestListRepository() {
    return guestListRepository.get();
  }

  @Override
  public HouseRepository houseRepository() {
    return houseRepository.get();
  }

  /**
   * Each inject method that has fields to fill forwards to a matching helper further down. That
   * helper sets the fields and returns the same instance.
   */
  @Override
  public void inject(AccessScheduleFragment accessScheduleFragment) {
    injectAccessScheduleFragment(accessScheduleFragment);
  }

  @Override
  public void inject(CheckAndInstallFirmwareUpdates checkAndInstallFirmwareUpdates) {
    injectCheckAndInstallFirmwareUpdates(checkAndInstallFirmwareUpdates);
  }

  @Override
  public void inject(LockStaticDataProvider lockStaticDataProvider) {
    injectLockStaticDataProvider(lockStaticDataProvider);
  }

  @Override
  public void inject(LockObjectModProvider lockObjectModProvider) {
    injectLockObjectModProvider(lockObjectModProvider);
  }

  @Override
  public void inject(OnlineHandshakeCallbacks onlineHandshakeCallbacks) {
    injectOnlineHandshakeCallbacks(onlineHandshakeCallbacks);
  }

  @Override
  public void inject(User user) {
    injectUser(user);
  }

  /**
   * Sets the cached house repository on whichever DoorbellRepository object the caller passes in.
   */
  @Override
  public void inject(DoorbellRepository doorbellRepository) {
    injectDoorbellRepository(doorbellRepository);
  }

  @Override
  public void inject(House house) {
    injectHouse(house);
  }

  @Override
  public void inject(Lock lock) {
    injectLock(lock);
  }

  @Override
  public void inject(UserData userData) {
    injectUserData(userData);
  }

  @Override
  public void inject(DoorbellData doorbellData) {
    injectDoorbellData(doorbellData);
  }

  @Override
  public void inject(ISSNewDeviceSetupRepository iSSNewDeviceSetupRepository) {
    injectISSNewDeviceSetupRepository(iSSNewDeviceSetupRepository);
  }

  @Override
  public void inject(AutoUnlockForegroundService autoUnlockForegroundService) {
    injectAutoUnlockForegroundService(autoUnlockForegroundService);
  }

  @Override
  public void inject(LockOperationService lockOperationService) {
    injectLockOperationService(lockOperationService);
  }

  @Override
  public void inject(BaseGcmMessageHandler baseGcmMessageHandler) {
    injectBaseGcmMessageHandler(baseGcmMessageHandler);
  }

  @Override
  public void inject(AliMessageHelper aliMessageHelper) {
    injectAliMessageHelper(aliMessageHelper);
  }

  @Override
  public void inject(AliMessageReceiver aliMessageReceiver) {
    // Nothing to inject.
  }

  @Override
  public void inject(AliMessageService aliMessageService) {
    // Nothing to inject.
  }

  /**
   * Fills the dialog's policy repository directly instead of through a helper method; the dialog
   * receives the shared cached instance.
   */
  @Override
  public void inject(PolicyDialog policyDialog) {
    PolicyDialog_MembersInjector.injectPolicyRepository(policyDialog, policyRepository.get());
  }

  @Override
  public void inject(LockPolicyRepository lockPolicyRepository) {
    // Nothing to inject.
  }

  @Override
  public void inject(BridgeRepository bridgeRepository) {
    // Nothing to inject.
  }

  @Override
  public void inject(AuLocationHistoryActivity auLocationHistoryActivity) {
    // Nothing to inject.
  }

  @Override
  public void inject(CooperationPlatformRepository cooperationPlatformRepository) {
    // Nothing to inject.
  }

  @Override
  public void inject(ThirdPartyRepository thirdPartyRepository) {
    // Nothing to inject.
  }

  @Override
  public void inject(Promo promo) {
    // Nothing to inject.
  }

  @Override
  public void inject(BasePromptHelper basePromptHelper) {
    // Nothing to inject.
  }

  @Override
  public void inject(LockPolicyViewModelFactory lockPolicyViewModelFactory) {
    injectLockPolicyViewModelFactory(lockPolicyViewModelFactory);
  }

  /**
   * Gives the application object the cached UJet helper; TokenRegistrationWorker receives that
   * same helper.
   */
  @Override
  public void inject(Luna alchemyApplication) {
    injectLuna(alchemyApplication);
  }

  @Override
  public void inject(KibanaWorker kibanaWorker) {
    injectKibanaWorker(kibanaWorker);
  }

  @Override
  public void inject(TokenRegistrationWorker tokenRegistrationWorker) {
    injectTokenRegistrationWorker(tokenRegistrationWorker);
  }

  @Override
  public LockCapabilitiesRepository lockCapabilitiesRepository() {
    // The same provider is given to the credential and lock repository factories and is read when
    // House, Lock and ISSNewDeviceSetupRepository are injected.
    return lockCapabilitiesRepository.get();
  }

  @Override
  public LockCalibrationRepository lockCalibrationRepository() {
    return lockCalibrationRepository.get();
  }

  @Override
  public LockRepository lockRepository() {
    return lockRepository.get();
  }

  @Override
  public LockPolicyRepository lockpolicyRepository() {
    return lockPolicyRepository.get();
  }

  /**
   * Not cached here: each call goes straight to the module's static method, so whether callers
   * share one instance depends on that method.
   */
  @Override
  public PartnersRepository partnersRepository() {
    return RepositoryModule_ProvidesPartnersRepositoryFactory.providesPartnersRepository();
  }

  @Override
  public PolicyRepository policyRepository() {
    return policyRepository.get();
  }

  /**
   * Returns a new AugustDateFormat on each call. AccessScheduleFragment injection also creates its
   * own, so date formats are never shared through this component.
   */
  @Override
  public AugustDateFormat provideDateFormat() {
    return new AugustDateFormat();
  }

  @Override
  public DoorbellEventDetailRepository provideDoorbellEventDetailRepository() {
    // Cached, and built on first use from the Application through its factory.
    return doorbellEventDetailRepository.get();
  }

  /**
   * Returns one cached SetupStep, so every caller of this component gets the same object.
   */
  @Override
  public SetupStep provideSetupStep() {
    return setupStep.get();
  }

  @Override
  public UjetHelper provideUjet() {
    return ujetHelper.get();
  }

  @Override
  public ThirdPartyRepository providesThirdPartyRepository() {
    return thirdPartyRepository.get();
  }

  @Override
  public SignUpAndLoginRepository signUpAndLoginRepository() {
    return signUpAndLoginRepository.get();
  }

  /**
   * Each helper below calls the static per-field setters for its type and returns the instance it
   * was given. Values come from cached providers, except in this helper, where the fragment gets a
   * newly built date format.
   */
  public final AccessScheduleFragment injectAccessScheduleFragment(
      AccessScheduleFragment instance) {
    AccessScheduleFragment_MembersInjector.injectAugustDateFormat(instance, new AugustDateFormat());
    return instance;
  }

  public final CheckAndInstallFirmwareUpdates injectCheckAndInstallFirmwareUpdates(
      CheckAndInstallFirmwareUpdates instance) {
    // Both values are cached. On the very first use, this DAO get() is what builds the capability
    // database and runs initCache.
    CheckAndInstallFirmwareUpdates_MembersInjector.injectDeviceCapabilityDao(instance, deviceCapabilityDao.get());
    CheckAndInstallFirmwareUpdates_MembersInjector.injectLockRepository(instance, lockRepository.get());
    return instance;
  }

  public final LockStaticDataProvider injectLockStaticDataProvider(LockStaticDataProvider instance) {
    LockStaticDataProvider_MembersInjector.injectLockRepository(instance, lockRepository.get());
    return instance;
  }

  public final LockObjectModProvider injectLockObjectModProvider(LockObjectModProvider instance) {
    LockObjectModProvider_MembersInjector.injectLockRepository(instance, lockRepository.get());
    return instance;
  }

  public final OnlineHandshakeCallbacks injectOnlineHandshakeCallbacks(OnlineHandshakeCallbacks instance) {
    OnlineHandshakeCallbacks_MembersInjector.injectLockRepository(instance, lockRepository.get());
    return instance;
  }

  /**
   * User, House and Lock each receive several repositories from the cached providers. A User and a
   * House injected separately therefore hold the same repository objects.
   */
  public final User injectUser(User instance) {
    User_MembersInjector.injectDoorbellRepository(instance, doorbellRepository.get());
    User_MembersInjector.injectHouseRepository(instance, houseRepository.get());
    User_MembersInjector.injectLockRepository(instance, lockRepository.get());
    return instance;
  }

  public final DoorbellRepository injectDoorbellRepository(DoorbellRepository instance) {
    DoorbellRepository_MembersInjector.injectHouseRepository(instance, houseRepository.get());
    return instance;
  }

  public final House injectHouse(House instance) {
    House_MembersInjector.injectDoorbellRepository(instance, doorbellRepository.get());
    House_MembersInjector.injectHouseRepository(instance, houseRepository.get());
    House_MembersInjector.injectLockRepository(instance, lockRepository.get());
    House_MembersInjector.injectLockCapabilitiesRepository(instance, lockCapabilitiesRepository.get());
    return instance;
  }

  /**
   * Reads the bridge, capabilities and credential providers that were also passed to the
   * lockRepository factory in initialize.
   */
  public final Lock injectLock(Lock instance) {
    Lock_MembersInjector.injectBridgeRepository(instance, bridgeRepository.get());
    Lock_MembersInjector.injectLockRepository(instance, lockRepository.get());
    Lock_MembersInjector.injectLockCapabilitiesRepository(instance, lockCapabilitiesRepository.get());
    Lock_MembersInjector.injectCredentialRepository(instance, credentialRepository.get());
    return instance;
  }

  public final UserData injectUserData(UserData instance) {
    UserData_MembersInjector.injectLockRepository(instance, lockRepository.get());
    return instance;
  }

  public final DoorbellData injectDoorbellData(DoorbellData instance) {
    DoorbellData_MembersInjector.injectChimeRepository(instance, chimeRepository.get());
    return instance;
  }

  public final ISSNewDeviceSetupRepository injectISSNewDeviceSetupRepository(
      ISSNewDeviceSetupRepository instance) {
    ISSNewDeviceSetupRepository_MembersInjector.injectCapabilitiesRepository(instance, lockCapabilitiesRepository.get());
    return instance;
  }

  public final AutoUnlockForegroundService injectAutoUnlockForegroundService(
      AutoUnlockForegroundService instance) {
    AutoUnlockForegroundService_MembersInjector.injectLockRepository(instance, lockRepository.get());
    return instance;
  }

  public final LockOperationService injectLockOperationService(LockOperationService instance) {
    LockOperationService_MembersInjector.injectLockRepository(instance, lockRepository.get());
    return instance;
  }

  /**
   * This push handler and AliMessageHelper in the next helper receive the same pair of doorbell
   * and house repositories.
   */
  public final BaseGcmMessageHandler injectBaseGcmMessageHandler(BaseGcmMessageHandler instance) {
    BaseGcmMessageHandler_MembersInjector.injectDoorbellRepository(instance, doorbellRepository.get());
    BaseGcmMessageHandler_MembersInjector.injectHouseRepository(instance, houseRepository.get());
    return instance;
  }

  public final AliMessageHelper injectAliMessageHelper(AliMessageHelper instance) {
    AliMessageHelper_MembersInjector.injectDoorbellRepository(instance, doorbellRepository.get());
    AliMessageHelper_MembersInjector.injectHouseRepository(instance, houseRepository.get());
    return instance;
  }

  public final LockPolicyViewModelFactory injectLockPolicyViewModelFactory(
      LockPolicyViewModelFactory instance) {
    LockPolicyViewModelFactory_MembersInjector.injectLockPolicyRepository(instance, lockPolicyRepository.get());
    LockPolicyViewModelFactory_MembersInjector.injectLockRepository(instance, lockRepository.get());
    return instance;
  }

  /**
   * The first get() builds the UJet helper from the UjetModule and Application given at build
   * time. Later injections reuse it.
   */
  public final Luna injectLuna(Luna instance) {
    Luna_MembersInjector.injectUJet(instance, ujetHelper.get());
    return instance;
  }

  /**
   * The first call builds the logging API, its OkHttp client and the client wrapper. Later workers
   * reuse the same client wrapper.
   */
  public final KibanaWorker injectKibanaWorker(KibanaWorker instance) {
    KibanaWorker_MembersInjector.injectApiClient(instance, remoteLoggingApiClient.get());
    return instance;
  }

  /**
   * Shares the cached UJet helper with the Luna application object.
   */
  public final TokenRegistrationWorker injectTokenRegistrationWorker(
      TokenRegistrationWorker instance) {
    TokenRegistrationWorker_MembersInjector.injectUjetHelper(instance, ujetHelper.get());
    return instance;
  }

  /**
   * Collects the one required input, the Application. Calling build() more than once gives
   * separate components that share only that Application.
   */
  public static final class Builder implements BackgroundComponent.Builder {
    public Application application;

    @Override
    public Builder application(Application application) {
      // Throws NullPointerException on null here, at the point where the value is set.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public BackgroundComponent build() {
      // Throws IllegalStateException if application() was never called. Each successful build()
      // gets a new UjetModule.
      Preconditions.checkBuilderRequirement(application, Application.class);
      return new DaggerBackgroundComponent(new UjetModule(), application);
    }
  }
}
