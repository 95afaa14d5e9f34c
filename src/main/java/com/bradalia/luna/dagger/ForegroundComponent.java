/*
 * Declares the Dagger component for foreground-scoped objects, and Dagger generates its
 * implementation. Its graph is built from RxDataStreamModule, NetworkConnectivityObserverModule,
 * the two URL creators bound through the Builder, and whatever BackgroundComponent exposes through
 * its provision methods. Callers first build it with the Builder, then either pull ready objects
 * from the provision methods or pass existing activities, fragments, view models, factories and
 * services to an inject overload, which fills their @Inject members from that graph. An object
 * created by Android or by plain new gets no injection until one of these overloads is called on
 * it.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.system.credential.ScheduleCredentialExecutorManager;
import com.bradalia.luna.system.lock.EntryCodeSequenceDriver;
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel.ForgotPasswordModifyPasswordViewModelFactory;
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.IdentifierValidationFragment;
import com.bradalia.luna.autounlock.ui.AUAdvancedSettingsActivity;
import com.bradalia.luna.autounlock.ui.AUReportThankYouActivity;
import com.bradalia.luna.autounlock.ui.AutoUnlockSettingsActivity;
import com.bradalia.luna.autounlock.ui.AutoUnlockWizardActivity;
import com.bradalia.luna.ble2.BackgroundSyncTask;
import com.bradalia.luna.commons.annotation.ForegroundScope;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.lockmanager.LockFragment;
import com.bradalia.luna.lockmanager.SeamlessController;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory;
import com.bradalia.luna.model.utility.Event;
import com.bradalia.luna.model.workswith.AirBnbListing;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.promt.promo.Promo;
import com.bradalia.luna.promt.promo.PromoHelper;
import com.bradalia.luna.promt.promo.PromoHelperImpl;
import com.bradalia.luna.promt.review.BasePromptHelper;
import com.bradalia.luna.settings.base.view.SettingsActivity;
import com.bradalia.luna.settings.bridge.BridgeSettingsViewModel;
import com.bradalia.luna.system.VideoDownloadService;
import com.bradalia.luna.system.bridge.LunaBridgeController;
import com.bradalia.luna.system.credential.ExecutorManager;
import com.bradalia.luna.system.credential.core.FingerprintCoreExecutor;
import com.bradalia.luna.system.credential.core.RFIDCoreExecutor;
import com.bradalia.luna.system.credential.core.ScheduleCoreExecutor;
import com.bradalia.luna.system.credential.entrycode.EntryCodeSequenceDriverV2;
import com.bradalia.luna.system.videostream.DoorbellStreamController;
import com.bradalia.luna.system.videostream.DoorbellStreamServices;
import com.bradalia.luna.system.videostream.VideoStreamCallRecord;
import com.bradalia.luna.system.videostream.vulcan.SignalingClient;
import com.bradalia.luna.ui.firstRun.CredentialValidateActivity;
import com.bradalia.luna.ui.firstRun.LoginActivity;
import com.bradalia.luna.ui.firstRun.dialogorder.viewmodel.BaseActivityViewModelFactory;
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel.ForgotAndModifyPasswordViewModelFactory;
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel.ForgotPasswordVerifyEmailViewModelFactory;
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel.ForgotPasswordVerifyPhoneViewModelFactory;
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel.ForgotPasswordViewModelFactory;
import com.bradalia.luna.ui.firstRun.onboarding.OnboardChooseGenerationFragment;
import com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker.OnboardNewDeviceFragment;
import com.bradalia.luna.ui.firstRun.onboarding.viewmodel.AugustSetupBoardingViewModelFactory;
import com.bradalia.luna.ui.firstRun.signUpFlow.EulaFragment;
import com.bradalia.luna.ui.firstRun.signUpFlow.SignupUserInfoFragment;
import com.bradalia.luna.ui.firstRun.signUpFlow.TwoFactorVerifyFragment;
import com.bradalia.luna.ui.handbook.UserHandbookViewModelFactory;
import com.bradalia.luna.ui.main.AbstractNavigationActivity;
import com.bradalia.luna.ui.main.doorbell.DoorbellStreamActivity;
import com.bradalia.luna.ui.main.house.ActivityFeedFragment;
import com.bradalia.luna.ui.main.house.DoorbellTabFragment;
import com.bradalia.luna.ui.main.house.HouseViewModel;
import com.bradalia.luna.ui.main.house.activityFeed.ActivityFeedV3Fragment;
import com.bradalia.luna.ui.main.house.activityFeed.ActivityFeedViewModel;
import com.bradalia.luna.ui.main.house.activityFeed.ActivityFeedViewModelFactory;
import com.bradalia.luna.ui.main.house.activitylog.CameraEventDetailActivity;
import com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetailFragment;
import com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetailLocalDataSource;
import com.bradalia.luna.ui.main.house.settings.DeviceVH;
import com.bradalia.luna.ui.main.house.settings.DoorAdapter;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.ui.main.keychain.KeychainViewModel;
import com.bradalia.luna.ui.main.messagebox.viewmodel.MessageBoxDetailViewModelFactory;
import com.bradalia.luna.ui.main.messagebox.viewmodel.MessageBoxViewModelFactory;
import com.bradalia.luna.ui.premium.AugustPremiumActivity;
import com.bradalia.luna.ui.settings.AccessControlFragment;
import com.bradalia.luna.ui.settings.AccessManagementActivity;
import com.bradalia.luna.ui.settings.DebugActivity;
import com.bradalia.luna.ui.settings.HouseNameAndPhotoSettingsActivity;
import com.bradalia.luna.ui.settings.InvitePersonToLockActivity;
import com.bradalia.luna.ui.settings.KeypadSettingsActivity;
import com.bradalia.luna.ui.settings.LockFactoryResetActivity;
import com.bradalia.luna.ui.settings.LockSettingsActivity;
import com.bradalia.luna.ui.settings.MercurySetupActivity;
import com.bradalia.luna.ui.settings.accessManagement.doorbell.viewmodel.DoorbellAccessLevelViewModelFactory;
import com.bradalia.luna.ui.settings.accessManagement.editusername.EditUserNameViewModelFactory;
import com.bradalia.luna.ui.settings.accessManagement.fingerprint.viewmodel.FingerprintListViewModelFactory;
import com.bradalia.luna.ui.settings.accessManagement.guestlist.viewmodel.GuestListV2ViewModelFactory;
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.viewmodel.LockAccessLevelViewModelFactory;
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.viewmodel.LockAccessScheduleViewModelFactory;
import com.bradalia.luna.ui.settings.accessManagement.pincode.PinCodeViewModelFactory;
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModelFactory;
import com.bradalia.luna.ui.settings.authentication.AuthenticationViewModelFactory;
import com.bradalia.luna.ui.settings.bridge.SetupFlowWifiTestActivity;
import com.bradalia.luna.ui.settings.bridge.WifiSignalStrengthActivity;
import com.bradalia.luna.ui.settings.calibration.LockCalibrationActivity;
import com.bradalia.luna.ui.settings.calibration.LockCalibrationViewModelFactory;
import com.bradalia.luna.ui.settings.calibration.TestLockCalibrationFragment;
import com.bradalia.luna.ui.settings.credentials.DeleteCredentialViewModelFactory;
import com.bradalia.luna.ui.settings.credentials.RegisterCredentialForUserViewModel;
import com.bradalia.luna.ui.settings.credentials.UnregisterCredentialViewModel;
import com.bradalia.luna.ui.settings.credentials.chooser.SelectLockForCredentialViewModel;
import com.bradalia.luna.ui.settings.doorbell.ChimeSettingsActivity;
import com.bradalia.luna.ui.settings.doorbell.DoorbellDeviceInfoFragment;
import com.bradalia.luna.ui.settings.doorbell.DoorbellSettingsActivity;
import com.bradalia.luna.ui.settings.doorbell.DoorbellSettingsFragment;
import com.bradalia.luna.ui.settings.doorbell.DoorbellSpeedTestFragment;
import com.bradalia.luna.ui.settings.entrycode.CreatePinUserActivity;
import com.bradalia.luna.ui.settings.entrycode.ManagePinCodeFragment;
import com.bradalia.luna.ui.settings.lock.AutoLockSettingsActivity;
import com.bradalia.luna.ui.settings.lock.DoorAjarNotificationsActivity;
import com.bradalia.luna.ui.settings.lock.LockInformationDialogFragment;
import com.bradalia.luna.ui.settings.lock.LowBatteryUnlockActivity;
import com.bradalia.luna.ui.settings.lock.ManageDoorSenseDialogFragment;
import com.bradalia.luna.ui.settings.lock.ReLockSettingsActivity;
import com.bradalia.luna.ui.settings.lock.RepairConnectionActivity;
import com.bradalia.luna.ui.settings.lock.ZWaveSettingsActivity;
import com.bradalia.luna.ui.settings.lock.unity.UnityLostKeyActivity;
import com.bradalia.luna.ui.settings.lock.unity.UnitySettingsActivity;
import com.bradalia.luna.ui.settings.locksetting.LockSettingViewModelFactory;
import com.bradalia.luna.ui.settings.otasetting.viewmodel.LockFirmwareUpdateViewModelFactory;
import com.bradalia.luna.ui.settings.user.userSettings.UserSettingsActivity;
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.viewmodel.ThirdPartyResultViewModelFactory;
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.viewmodel.ThirdPartyViewModelFactory;
import com.bradalia.luna.ui.settings.user.userSettings.viewmodel.RemoveAccountViewModelFactory;
import com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity;
import com.bradalia.luna.ui.setup.InstallationInstructionActivity;
import com.bradalia.luna.ui.setup.SetupActivity;
import com.bradalia.luna.ui.setup.SetupLockFlows;
import com.bradalia.luna.ui.setup.augustWorksWith.Airbnb.AirbnbDialogFragment;
import com.bradalia.luna.ui.setup.augustWorksWith.NestSettingsFragment;
import com.bradalia.luna.ui.setup.augustWorksWith.WorksWithIntegrationFragment;
import com.bradalia.luna.ui.setup.bridge.VenusSetupActivity;
import com.bradalia.luna.ui.setup.bridge.VenusSetupTuningFragment;
import com.bradalia.luna.ui.setup.common.AbstractWifiProvisionFragment;
import com.bradalia.luna.ui.setup.common.BundledAccessoryPromptDialogFragment;
import com.bradalia.luna.ui.setup.common.ChooseHouseFragment;
import com.bradalia.luna.ui.setup.common.DeviceOnlineHelper;
import com.bradalia.luna.ui.setup.deviceSetupFragments.OnboardSelectSupportedLockActivity;
import com.bradalia.luna.ui.setup.deviceSetupFragments.OnboardUnityKeypadCheckFragment;
import com.bradalia.luna.ui.setup.doorbell.ChimeSetupActivity;
import com.bradalia.luna.ui.setup.doorbell.MarsSetupActivity;
import com.bradalia.luna.ui.setup.doorbell.MarsWifiProvisionFragment;
import com.bradalia.luna.ui.setup.doorbell.SyncLockAndDoorbellActivity;
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity;
import com.bradalia.luna.ui.setup.lock.IncompatiblePhoneForSetupActivity;
import com.bradalia.luna.ui.setup.lock.LockUpdateActivity;
import com.bradalia.luna.ui.setup.lock.LockUpdateViewModel;
import com.bradalia.luna.ui.setup.lock.SmartLockSetupActivity;
import com.bradalia.luna.ui.setup.lock.titan.TitanWiFiSetupActivity;
import com.bradalia.luna.ui.setup.lock.titan.TitanWifiProvisionFragment;
import com.bradalia.luna.ui.setup.lock.unity.UnityModuleRegistrationActivity;
import com.bradalia.luna.ui.setup.policy.PolicyViewModelFactory;
import com.bradalia.luna.ui.setupv2.viewmodel.ChooseDevicePickerViewModelFactory;
import com.bradalia.luna.ui.setupv2.viewmodel.ChooseHouseViewModelFactory;
import com.bradalia.luna.ui.setupv2.viewmodel.InputSerialNumberViewModelFactory;
import com.bradalia.luna.ui.setupv2.viewmodel.LockUnityInstallationViewModelFactory;
import com.bradalia.luna.ui.setupv2.viewmodel.RegistrationIntroductionViewModelFactory;
import com.bradalia.luna.ui.setupv2.viewmodel.ScanLockViewModelFactory;
import com.bradalia.luna.ui.setupv2.viewmodel.ScanOrInputViewModelFactory;
import com.bradalia.luna.ui.setupv2.viewmodel.ScanQRCodeViewModelFactory;
import com.bradalia.luna.ui.setupv2.viewmodel.SetupLockFailureViewModelFactory;
import com.bradalia.luna.ui.setupv2.viewmodel.SetupLockV2ViewModelFactory;
import com.bradalia.luna.ui.smartAlerts.activity.NewSmartAlertActivity;
import com.bradalia.luna.ui.smartAlerts.activity.SmartAlertsActivity;
import com.bradalia.luna.ui.smartAlerts.fragment.ChooseEventFragment;
import com.bradalia.luna.ui.widgets.ChooseFlagshipDeviceView;
import com.bradalia.luna.ui.widgets.Mars2FloodlightModal;
import com.bradalia.luna.utils.rx.NetworkConnectivityObserver;
import com.bradalia.luna.viewmodel.CooperationPlatformAuthorizedViewModelFactory;
import com.bradalia.luna.viewmodel.CooperationPlatformListViewModelFactory;
import com.bradalia.luna.viewmodel.LostPhoneViewModelFactory;
import com.bradalia.luna.viewmodel.SignUpAndLoginViewModelFactory;
import com.bradalia.luna.viewmodel.UserSignupViewModelFactory;

import dagger.BindsInstance;
import dagger.Component;

import org.jetbrains.annotations.NotNull;

@ForegroundScope
@Component(
        dependencies = {BackgroundComponent.class},
        modules = {
                RxDataStreamModule.class,
                NetworkConnectivityObserverModule.class
        }
)
public interface ForegroundComponent {
    // Returns the very object passed to Builder.brandedUrl, because @BindsInstance makes it the
    // binding for BrandedUrlCreator. A second binding for the same type would be rejected when
    // Dagger generates code, not silently override this one.
    BrandedUrlCreator brandedUrlCreator();

    // Each inject overload performs members injection on an instance that already exists. It sets
    // the @Inject fields and calls the @Inject methods declared on the parameter's type and its
    // supertypes, and it never runs a constructor. Until it runs, those fields stay null.
    void inject(AUAdvancedSettingsActivity activity);

    void inject(AUReportThankYouActivity activity);

    void inject(AutoUnlockSettingsActivity activity);

    void inject(AutoUnlockWizardActivity activity);

    // Work outside the UI still needs a built ForegroundComponent to make this call; nothing here
    // builds one on demand.
    void inject(BackgroundSyncTask task);

    void inject(DatabaseSyncService service);

    // Resolved from the two listed modules or from a BackgroundComponent provision method. If
    // neither binds DeviceCapabilityDao, Dagger rejects the component during code generation.
    DeviceCapabilityDao deviceCapabilityDao();

    void inject(LockFragment fragment);

    void inject(SeamlessController controller);

    // Callers reach RxDataStreamMediator under the name dataStreamBroker, so renaming this method
    // breaks them even though the type stays the same.
    RxDataStreamMediator dataStreamBroker();

    // Returns an instance the graph itself constructs. The inject(DoorbellStreamServices) overload
    // further down only fills members of an instance made elsewhere, so the two routes yield
    // different objects unless the one returned here is what gets passed back.
    DoorbellStreamServices doorbellStreamServices();

    void inject(DeviceResourceViewModelFactory factory);

    // Dagger does not construct these event objects, so each instance that needs its fields filled
    // must be passed in on its own.
    void inject(Event event);

    void inject(AirBnbListing airbnb);

    void inject(Promo promo);

    // PromoHelper and PromoHelperImpl have separate overloads, and the compiler picks one by the
    // argument's declared type. A PromoHelperImpl held in a PromoHelper variable therefore
    // receives only the members visible from PromoHelper and its supertypes.
    void inject(PromoHelper promo);

    void inject(PromoHelperImpl promo);

    void inject(BasePromptHelper basePromptHelper);

    void inject(SettingsActivity activity);

    void inject(BridgeSettingsViewModel model);

    void inject(VideoDownloadService downloadService);

    void inject(LunaBridgeController thing);

    // Injecting this manager does not reach any executor it holds or creates. Each executor type
    // below has its own overload and needs its own call.
    void inject(ExecutorManager thing);

    void inject(FingerprintCoreExecutor executor);

    void inject(RFIDCoreExecutor executor);

    void inject(ScheduleCoreExecutor executor);

    // This overload is separate from the one for EntryCodeSequenceDriver further down. Each fills
    // only the members of its own type and that type's supertypes.
    void inject(EntryCodeSequenceDriverV2 driver);

    void inject(DoorbellStreamController controller);

    void inject(DoorbellStreamServices driver);

    void inject(VideoStreamCallRecord driver);

    void inject(SignalingClient signalingClient);

    // Android creates activities, not Dagger, so each one must call its overload before it reads
    // any injected field.
    void inject(CredentialValidateActivity activity);

    void inject(LoginActivity activity);

    // Calling inject again on the same object assigns every @Inject field again. With an unscoped
    // binding, that means new objects replace the old ones.
    void inject(BaseActivityViewModelFactory activity);

    // A factory's @Inject fields are null until this runs, so it must be injected before it
    // creates anything that relies on them.
    void inject(ForgotAndModifyPasswordViewModelFactory activity);

    void inject(IdentifierValidationFragment fragment);

    void inject(ForgotPasswordModifyPasswordViewModelFactory factory);

    void inject(EntryCodeSequenceDriver driver);

    void inject(ScheduleCredentialExecutorManager manager);

    void inject(ForgotPasswordVerifyEmailViewModelFactory activity);

    void inject(ForgotPasswordVerifyPhoneViewModelFactory activity);

    void inject(ForgotPasswordViewModelFactory activity);

    // Dagger checks at code generation that every @Inject member of each listed type can be
    // satisfied. Adding a field of an unbound type to any of these classes breaks the build rather
    // than failing at runtime.
    void inject(OnboardChooseGenerationFragment activity);

    void inject(OnboardNewDeviceFragment fragment);

    void inject(AugustSetupBoardingViewModelFactory activity);

    void inject(EulaFragment eulaFragment);

    void inject(SignupUserInfoFragment signupUserInfoFragment);

    void inject(TwoFactorVerifyFragment activity);

    void inject(UserHandbookViewModelFactory factory);

    // Injection goes by the declared type, so a subclass passed here receives only the members
    // declared on AbstractNavigationActivity and its supertypes. @Inject fields added in the
    // subclass stay null unless the subclass has an overload of its own.
    void inject(AbstractNavigationActivity activity);

    void inject(DoorbellStreamActivity activity);

    void inject(ActivityFeedFragment fragment);

    void inject(DoorbellTabFragment fragment);

    // View model instances are not provided by this component. Whoever creates one must pass it
    // here before its injected fields are read.
    void inject(HouseViewModel model);

    void inject(ActivityFeedV3Fragment fragment);

    // Both the view model and its factory have overloads. Injecting the factory does not reach a
    // view model it creates, which needs its own call.
    void inject(ActivityFeedViewModel model);

    void inject(ActivityFeedViewModelFactory factory);

    void inject(CameraEventDetailActivity activity);

    void inject(DoorbellEventDetailFragment fragment);

    // A data source injected here shares @ForegroundScope bindings with every other object
    // injected through the same component instance.
    void inject(DoorbellEventDetailLocalDataSource dataSource);

    // Each DeviceVH instance needs its own call. Injecting a DoorAdapter fills only the adapter's
    // members.
    void inject(DeviceVH vh);

    void inject(DoorAdapter adapter);

    void inject(KeychainActivity activity);

    void inject(KeychainViewModel activity);

    void inject(MessageBoxDetailViewModelFactory activity);

    void inject(MessageBoxViewModelFactory activity);

    void inject(AugustPremiumActivity thing);

    // A class with no overload here gets none of its @Inject fields filled by this component.
    // Every new class that relies on injection therefore needs an overload added to this
    // interface.
    void inject(AccessControlFragment thing);

    void inject(AccessManagementActivity thing);

    void inject(DebugActivity thing);

    void inject(HouseNameAndPhotoSettingsActivity thing);

    void inject(InvitePersonToLockActivity thing);

    void inject(KeypadSettingsActivity thing);

    void inject(LockFactoryResetActivity thing);

    void inject(LockSettingsActivity thing);

    void inject(MercurySetupActivity thing);

    // Dagger requires the injected fields of each listed type to be non-private. A private @Inject
    // field in one of these factories is a code-generation error.
    void inject(DoorbellAccessLevelViewModelFactory thing);

    void inject(EditUserNameViewModelFactory thing);

    void inject(FingerprintListViewModelFactory thing);

    void inject(GuestListV2ViewModelFactory thing);

    void inject(LockAccessLevelViewModelFactory thing);

    void inject(LockAccessScheduleViewModelFactory thing);

    void inject(PinCodeViewModelFactory thing);

    void inject(AccessControlViewModelFactory thing);

    void inject(AuthenticationViewModelFactory thing);

    void inject(SetupFlowWifiTestActivity thing);

    void inject(WifiSignalStrengthActivity thing);

    void inject(LockCalibrationActivity thing);

    void inject(LockCalibrationViewModelFactory thing);

    // The JetBrains @NotNull marks the argument as non-null for tools and Kotlin callers. It does
    // not change which members Dagger injects.
    void inject(@NotNull TestLockCalibrationFragment testLockCalibrationFragment);

    void inject(DeleteCredentialViewModelFactory thing);

    // These credential view models are injected individually, not through a shared factory. Each
    // one created must be passed in.
    void inject(RegisterCredentialForUserViewModel thing);

    void inject(UnregisterCredentialViewModel thing);

    void inject(SelectLockForCredentialViewModel thing);

    void inject(ChimeSettingsActivity thing);

    void inject(DoorbellDeviceInfoFragment thing);

    void inject(DoorbellSettingsActivity thing);

    void inject(DoorbellSettingsFragment thing);

    void inject(DoorbellSpeedTestFragment thing);

    void inject(CreatePinUserActivity thing);

    void inject(ManagePinCodeFragment thing);

    void inject(AutoLockSettingsActivity thing);

    void inject(DoorAjarNotificationsActivity thing);

    void inject(LockInformationDialogFragment thing);

    void inject(LowBatteryUnlockActivity thing);

    void inject(ManageDoorSenseDialogFragment thing);

    void inject(ReLockSettingsActivity thing);

    void inject(RepairConnectionActivity thing);

    void inject(ZWaveSettingsActivity thing);

    void inject(UnityLostKeyActivity thing);

    void inject(UnitySettingsActivity thing);

    void inject(LockSettingViewModelFactory thing);

    void inject(LockFirmwareUpdateViewModelFactory thing);

    void inject(UserSettingsActivity thing);

    void inject(ThirdPartyResultViewModelFactory thing);

    void inject(ThirdPartyViewModelFactory thing);

    void inject(RemoveAccountViewModelFactory thing);

    void inject(DeviceInstallationWebviewActivity thing);

    void inject(InstallationInstructionActivity thing);

    void inject(SetupActivity thing);

    // If a type has no @Inject members at all, its overload compiles to a call that changes
    // nothing.
    void inject(SetupLockFlows thing);

    void inject(AirbnbDialogFragment thing);

    void inject(NestSettingsFragment thing);

    void inject(WorksWithIntegrationFragment thing);

    void inject(VenusSetupActivity thing);

    void inject(VenusSetupTuningFragment thing);

    // Only members declared on AbstractWifiProvisionFragment and its supertypes are injected by
    // this overload. A type with a more specific overload here gets that one only when passed with
    // that declared type.
    void inject(AbstractWifiProvisionFragment thing);

    void inject(BundledAccessoryPromptDialogFragment thing);

    void inject(ChooseHouseFragment thing);

    void inject(DeviceOnlineHelper thing);

    void inject(OnboardSelectSupportedLockActivity thing);

    void inject(OnboardUnityKeypadCheckFragment thing);

    void inject(ChimeSetupActivity thing);

    void inject(MarsSetupActivity thing);

    void inject(MarsWifiProvisionFragment thing);

    void inject(SyncLockAndDoorbellActivity thing);

    void inject(ISSNewDeviceSetupActivity thing);

    void inject(IncompatiblePhoneForSetupActivity thing);

    void inject(LockUpdateActivity thing);

    // This view model's fields are filled from the same graph as LockUpdateActivity's, so any
    // @ForegroundScope binding both use is a single object per component.
    void inject(LockUpdateViewModel thing);

    void inject(SmartLockSetupActivity thing);

    void inject(TitanWiFiSetupActivity thing);

    void inject(TitanWifiProvisionFragment thing);

    void inject(UnityModuleRegistrationActivity thing);

    void inject(PolicyViewModelFactory thing);

    void inject(ChooseDevicePickerViewModelFactory thing);

    void inject(ChooseHouseViewModelFactory thing);

    void inject(InputSerialNumberViewModelFactory thing);

    void inject(LockUnityInstallationViewModelFactory thing);

    void inject(RegistrationIntroductionViewModelFactory thing);

    void inject(ScanLockViewModelFactory thing);

    void inject(ScanOrInputViewModelFactory thing);

    void inject(ScanQRCodeViewModelFactory thing);

    void inject(SetupLockFailureViewModelFactory thing);

    void inject(SetupLockV2ViewModelFactory thing);

    void inject(NewSmartAlertActivity thing);

    void inject(SmartAlertsActivity thing);

    void inject(ChooseEventFragment thing);

    // Views are not built by Dagger. Each instance must make this call after construction and
    // before its @Inject fields are read.
    void inject(ChooseFlagshipDeviceView thing);

    void inject(Mars2FloodlightModal thing);

    void inject(CooperationPlatformAuthorizedViewModelFactory thing);

    void inject(CooperationPlatformListViewModelFactory thing);

    void inject(LostPhoneViewModelFactory thing);

    void inject(SignUpAndLoginViewModelFactory thing);

    void inject(UserSignupViewModelFactory thing);

    // Exposes NetworkConnectivityObserver to code that takes no injection. If its binding is
    // @ForegroundScope, every call on one component returns the same object.
    NetworkConnectivityObserver networkObserver();

    // Dagger generates the implementation. Each setter returns the builder so calls can chain, and
    // build() throws IllegalStateException if any of the three setters was never called.
    @Component.Builder
    interface Builder {

        @BindsInstance
        Builder brandedUrl(BrandedUrlCreator brandedUrlCreator);

        /**
         * No provision method exposes HtmlUrlCreator on this component, so it reaches only objects
         * injected through this graph.
         */
        @BindsInstance
        Builder htmlUrl(HtmlUrlCreator htmlUrlCreator);

        /**
         * Supplies the component dependency, whose provision methods become bindings here, so a
         * BackgroundComponent must already be built.
         */
        Builder background(BackgroundComponent backgroundComponent);

        ForegroundComponent build();
    }
}
