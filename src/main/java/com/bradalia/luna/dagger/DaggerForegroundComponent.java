/*
 * Supplies dependencies to the app's screens, view models, controllers and services. Most objects
 * come from a BackgroundComponent; a few shared ones are built here. The Builder collects a
 * BackgroundComponent and two URL creators, rejects nulls, and hands them to the constructor,
 * which stores them and calls initialize. initialize assembles memoized providers for the network
 * observer, three data streams, the stream mediator, the doorbell stream services and the user
 * prompt manager. Each injectX method then sets fields on a given instance through its
 * MembersInjector, using those one-per-component objects, the two URL creators, objects built on
 * the spot, and null-checked values fetched from BackgroundComponent. Most public inject overloads
 * forward to an injectX method, and Java picks the overload from the argument's declared type.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.system.credential.ScheduleCredentialExecutorManager_MembersInjector;
import com.bradalia.luna.system.credential.ScheduleCredentialExecutorManager;
import com.bradalia.luna.system.lock.EntryCodeSequenceDriver_MembersInjector;
import com.bradalia.luna.system.lock.EntryCodeSequenceDriver;
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel.ForgotPasswordModifyPasswordViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel.ForgotPasswordModifyPasswordViewModelFactory;
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.IdentifierValidationFragment_MembersInjector;
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.IdentifierValidationFragment;
import android.app.Application;

import com.bradalia.luna.autounlock.ui.AUAdvancedSettingsActivity;
import com.bradalia.luna.autounlock.ui.AUAdvancedSettingsActivity_MembersInjector;
import com.bradalia.luna.autounlock.ui.AUReportThankYouActivity;
import com.bradalia.luna.autounlock.ui.AUReportThankYouActivity_MembersInjector;
import com.bradalia.luna.autounlock.ui.AutoUnlockSettingsActivity;
import com.bradalia.luna.autounlock.ui.AutoUnlockSettingsActivity_MembersInjector;
import com.bradalia.luna.autounlock.ui.AutoUnlockWizardActivity;
import com.bradalia.luna.autounlock.ui.AutoUnlockWizardActivity_MembersInjector;
import com.bradalia.luna.ble2.BackgroundSyncTask;
import com.bradalia.luna.ble2.BackgroundSyncTask_MembersInjector;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.database.DatabaseSyncService_MembersInjector;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.lockmanager.LockFragment;
import com.bradalia.luna.lockmanager.LockFragment_MembersInjector;
import com.bradalia.luna.lockmanager.SeamlessController;
import com.bradalia.luna.lockmanager.SeamlessController_MembersInjector;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory;
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory_MembersInjector;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;
import com.bradalia.luna.model.utility.Event;
import com.bradalia.luna.model.utility.Event_MembersInjector;
import com.bradalia.luna.model.workswith.AirBnbListing;
import com.bradalia.luna.model.workswith.AirBnbListing_MembersInjector;
import com.bradalia.luna.network.dataStream.RxDataStream;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator_Factory;
import com.bradalia.luna.promt.UserPromptManager;
import com.bradalia.luna.promt.UserPromptManager_Factory;
import com.bradalia.luna.promt.promo.Promo;
import com.bradalia.luna.promt.promo.PromoHelper;
import com.bradalia.luna.promt.promo.PromoHelperImpl;
import com.bradalia.luna.promt.promo.PromoHelper_MembersInjector;
import com.bradalia.luna.promt.review.BasePromptHelper;
import com.bradalia.luna.settings.base.view.SettingsActivity;
import com.bradalia.luna.settings.bridge.BridgeSettingsViewModel;
import com.bradalia.luna.settings.bridge.BridgeSettingsViewModel_MembersInjector;
import com.bradalia.luna.system.IncomingSMSRetriever;
import com.bradalia.luna.system.VideoDownloadService;
import com.bradalia.luna.system.VideoDownloadService_MembersInjector;
import com.bradalia.luna.system.bridge.LunaBridgeController;
import com.bradalia.luna.system.bridge.LunaBridgeController_MembersInjector;
import com.bradalia.luna.system.credential.ExecutorManager;
import com.bradalia.luna.system.credential.ExecutorManager_MembersInjector;
import com.bradalia.luna.system.credential.core.CoreExecutor_MembersInjector;
import com.bradalia.luna.system.credential.core.FingerprintCoreExecutor;
import com.bradalia.luna.system.credential.core.RFIDCoreExecutor;
import com.bradalia.luna.system.credential.core.ScheduleCoreExecutor;
import com.bradalia.luna.system.credential.entrycode.EntryCodeSequenceDriverV2;
import com.bradalia.luna.system.credential.entrycode.EntryCodeSequenceDriverV2_MembersInjector;
import com.bradalia.luna.system.videostream.DoorbellStreamController;
import com.bradalia.luna.system.videostream.DoorbellStreamController_MembersInjector;
import com.bradalia.luna.system.videostream.DoorbellStreamServices;
import com.bradalia.luna.system.videostream.DoorbellStreamServices_Factory;
import com.bradalia.luna.system.videostream.DoorbellStreamServices_MembersInjector;
import com.bradalia.luna.system.videostream.VideoStreamCallRecord;
import com.bradalia.luna.system.videostream.VideoStreamCallRecord_MembersInjector;
import com.bradalia.luna.system.videostream.vulcan.SignalingClient;
import com.bradalia.luna.system.videostream.vulcan.SignalingClient_MembersInjector;
import com.bradalia.luna.ui.firstRun.CredentialValidateActivity;
import com.bradalia.luna.ui.firstRun.CredentialValidateActivity_MembersInjector;
import com.bradalia.luna.ui.firstRun.LoginActivity;
import com.bradalia.luna.ui.firstRun.LoginActivity_MembersInjector;
import com.bradalia.luna.ui.firstRun.dialogorder.viewmodel.BaseActivityViewModelFactory;
import com.bradalia.luna.ui.firstRun.dialogorder.viewmodel.BaseActivityViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel.ForgotAndModifyPasswordViewModelFactory;
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel.ForgotAndModifyPasswordViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel.ForgotPasswordVerifyEmailViewModelFactory;
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel.ForgotPasswordVerifyEmailViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel.ForgotPasswordVerifyPhoneViewModelFactory;
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel.ForgotPasswordVerifyPhoneViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel.ForgotPasswordViewModelFactory;
import com.bradalia.luna.ui.firstRun.onboarding.OnboardChooseGenerationFragment;
import com.bradalia.luna.ui.firstRun.onboarding.OnboardChooseGenerationFragment_MembersInjector;
import com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker.OnboardNewDeviceFragment;
import com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker.OnboardNewDeviceFragment_MembersInjector;
import com.bradalia.luna.ui.firstRun.onboarding.viewmodel.AugustSetupBoardingViewModelFactory;
import com.bradalia.luna.ui.firstRun.onboarding.viewmodel.AugustSetupBoardingViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.firstRun.signUpFlow.EulaFragment;
import com.bradalia.luna.ui.firstRun.signUpFlow.EulaFragment_MembersInjector;
import com.bradalia.luna.ui.firstRun.signUpFlow.SignupUserInfoFragment;
import com.bradalia.luna.ui.firstRun.signUpFlow.SignupUserInfoFragment_MembersInjector;
import com.bradalia.luna.ui.firstRun.signUpFlow.TwoFactorVerifyFragment;
import com.bradalia.luna.ui.firstRun.signUpFlow.TwoFactorVerifyFragment_MembersInjector;
import com.bradalia.luna.ui.handbook.UserHandbookViewModelFactory;
import com.bradalia.luna.ui.handbook.UserHandbookViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.handbook.WebResourceRepository;
import com.bradalia.luna.ui.main.AbstractNavigationActivity;
import com.bradalia.luna.ui.main.AbstractNavigationActivity_MembersInjector;
import com.bradalia.luna.ui.main.doorbell.DoorbellStreamActivity;
import com.bradalia.luna.ui.main.doorbell.DoorbellStreamActivity_MembersInjector;
import com.bradalia.luna.ui.main.house.ActivityFeedFragment;
import com.bradalia.luna.ui.main.house.ActivityFeedFragment_MembersInjector;
import com.bradalia.luna.ui.main.house.DoorbellTabFragment;
import com.bradalia.luna.ui.main.house.DoorbellTabFragment_MembersInjector;
import com.bradalia.luna.ui.main.house.HouseViewModel;
import com.bradalia.luna.ui.main.house.HouseViewModel_MembersInjector;
import com.bradalia.luna.ui.main.house.activityFeed.ActivityFeedV3Fragment;
import com.bradalia.luna.ui.main.house.activityFeed.ActivityFeedViewModel;
import com.bradalia.luna.ui.main.house.activityFeed.ActivityFeedViewModelFactory;
import com.bradalia.luna.ui.main.house.activityFeed.ActivityFeedViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.main.house.activitylog.CameraEventDetailActivity;
import com.bradalia.luna.ui.main.house.activitylog.CameraEventDetailActivity_MembersInjector;
import com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetailFragment;
import com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetailFragment_MembersInjector;
import com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetailLocalDataSource;
import com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetailLocalDataSource_MembersInjector;
import com.bradalia.luna.ui.main.house.settings.DeviceVH;
import com.bradalia.luna.ui.main.house.settings.DeviceVH_MembersInjector;
import com.bradalia.luna.ui.main.house.settings.DoorAdapter;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.ui.main.keychain.KeychainActivity_MembersInjector;
import com.bradalia.luna.ui.main.keychain.KeychainViewModel;
import com.bradalia.luna.ui.main.keychain.KeychainViewModel_MembersInjector;
import com.bradalia.luna.ui.main.messagebox.viewmodel.MessageBoxDetailViewModelFactory;
import com.bradalia.luna.ui.main.messagebox.viewmodel.MessageBoxDetailViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.main.messagebox.viewmodel.MessageBoxViewModelFactory;
import com.bradalia.luna.ui.main.messagebox.viewmodel.MessageBoxViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.premium.AugustPremiumActivity;
import com.bradalia.luna.ui.premium.AugustPremiumActivity_MembersInjector;
import com.bradalia.luna.ui.settings.AccessControlFragment;
import com.bradalia.luna.ui.settings.AccessControlFragment_MembersInjector;
import com.bradalia.luna.ui.settings.AccessManagementActivity;
import com.bradalia.luna.ui.settings.AccessManagementActivity_MembersInjector;
import com.bradalia.luna.ui.settings.DebugActivity;
import com.bradalia.luna.ui.settings.HouseNameAndPhotoSettingsActivity;
import com.bradalia.luna.ui.settings.HouseNameAndPhotoSettingsActivity_MembersInjector;
import com.bradalia.luna.ui.settings.InvitePersonToLockActivity;
import com.bradalia.luna.ui.settings.InvitePersonToLockActivity_MembersInjector;
import com.bradalia.luna.ui.settings.KeypadSettingsActivity;
import com.bradalia.luna.ui.settings.KeypadSettingsActivity_MembersInjector;
import com.bradalia.luna.ui.settings.LockFactoryResetActivity;
import com.bradalia.luna.ui.settings.LockFactoryResetActivity_MembersInjector;
import com.bradalia.luna.ui.settings.LockSettingsActivity;
import com.bradalia.luna.ui.settings.LockSettingsActivity_MembersInjector;
import com.bradalia.luna.ui.settings.MercurySetupActivity;
import com.bradalia.luna.ui.settings.MercurySetupActivity_MembersInjector;
import com.bradalia.luna.ui.settings.accessManagement.doorbell.viewmodel.DoorbellAccessLevelViewModelFactory;
import com.bradalia.luna.ui.settings.accessManagement.doorbell.viewmodel.DoorbellAccessLevelViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.settings.accessManagement.editusername.EditUserNameViewModelFactory;
import com.bradalia.luna.ui.settings.accessManagement.editusername.EditUserNameViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.settings.accessManagement.fingerprint.viewmodel.FingerprintListViewModelFactory;
import com.bradalia.luna.ui.settings.accessManagement.fingerprint.viewmodel.FingerprintListViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.settings.accessManagement.guestlist.viewmodel.GuestListV2ViewModelFactory;
import com.bradalia.luna.ui.settings.accessManagement.guestlist.viewmodel.GuestListV2ViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.viewmodel.LockAccessLevelViewModelFactory;
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.viewmodel.LockAccessLevelViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.viewmodel.LockAccessScheduleViewModelFactory;
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.viewmodel.LockAccessScheduleViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.settings.accessManagement.pincode.PinCodeViewModelFactory;
import com.bradalia.luna.ui.settings.accessManagement.pincode.PinCodeViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModelFactory;
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.settings.authentication.AuthenticationViewModelFactory;
import com.bradalia.luna.ui.settings.authentication.AuthenticationViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.settings.bridge.SetupFlowWifiTestActivity;
import com.bradalia.luna.ui.settings.bridge.SetupFlowWifiTestActivity_MembersInjector;
import com.bradalia.luna.ui.settings.bridge.WifiSignalStrengthActivity;
import com.bradalia.luna.ui.settings.bridge.WifiSignalStrengthActivity_MembersInjector;
import com.bradalia.luna.ui.settings.calibration.LockCalibrationActivity;
import com.bradalia.luna.ui.settings.calibration.LockCalibrationActivity_MembersInjector;
import com.bradalia.luna.ui.settings.calibration.LockCalibrationViewModelFactory;
import com.bradalia.luna.ui.settings.calibration.LockCalibrationViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.settings.calibration.TestLockCalibrationFragment;
import com.bradalia.luna.ui.settings.calibration.TestLockCalibrationFragment_MembersInjector;
import com.bradalia.luna.ui.settings.credentials.DeleteCredentialViewModelFactory;
import com.bradalia.luna.ui.settings.credentials.DeleteCredentialViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.settings.credentials.RegisterCredentialForUserViewModel;
import com.bradalia.luna.ui.settings.credentials.RegisterCredentialForUserViewModel_MembersInjector;
import com.bradalia.luna.ui.settings.credentials.UnregisterCredentialViewModel;
import com.bradalia.luna.ui.settings.credentials.UnregisterCredentialViewModel_MembersInjector;
import com.bradalia.luna.ui.settings.credentials.chooser.SelectLockForCredentialViewModel;
import com.bradalia.luna.ui.settings.credentials.chooser.SelectLockForCredentialViewModel_MembersInjector;
import com.bradalia.luna.ui.settings.doorbell.ChimeSettingsActivity;
import com.bradalia.luna.ui.settings.doorbell.ChimeSettingsActivity_MembersInjector;
import com.bradalia.luna.ui.settings.doorbell.DoorbellDeviceInfoFragment;
import com.bradalia.luna.ui.settings.doorbell.DoorbellDeviceInfoFragment_MembersInjector;
import com.bradalia.luna.ui.settings.doorbell.DoorbellSettingsActivity;
import com.bradalia.luna.ui.settings.doorbell.DoorbellSettingsActivity_MembersInjector;
import com.bradalia.luna.ui.settings.doorbell.DoorbellSettingsFragment;
import com.bradalia.luna.ui.settings.doorbell.DoorbellSettingsFragment_MembersInjector;
import com.bradalia.luna.ui.settings.doorbell.DoorbellSpeedTestFragment;
import com.bradalia.luna.ui.settings.doorbell.DoorbellSpeedTestFragment_MembersInjector;
import com.bradalia.luna.ui.settings.entrycode.CreatePinUserActivity;
import com.bradalia.luna.ui.settings.entrycode.CreatePinUserActivity_MembersInjector;
import com.bradalia.luna.ui.settings.entrycode.ManagePinCodeFragment;
import com.bradalia.luna.ui.settings.entrycode.ManagePinCodeFragment_MembersInjector;
import com.bradalia.luna.ui.settings.lock.AutoLockSettingsActivity;
import com.bradalia.luna.ui.settings.lock.AutoLockSettingsActivity_MembersInjector;
import com.bradalia.luna.ui.settings.lock.DoorAjarNotificationsActivity;
import com.bradalia.luna.ui.settings.lock.DoorAjarNotificationsActivity_MembersInjector;
import com.bradalia.luna.ui.settings.lock.LockInformationDialogFragment;
import com.bradalia.luna.ui.settings.lock.LockInformationDialogFragment_MembersInjector;
import com.bradalia.luna.ui.settings.lock.LowBatteryUnlockActivity;
import com.bradalia.luna.ui.settings.lock.LowBatteryUnlockActivity_MembersInjector;
import com.bradalia.luna.ui.settings.lock.ManageDoorSenseDialogFragment;
import com.bradalia.luna.ui.settings.lock.ManageDoorSenseDialogFragment_MembersInjector;
import com.bradalia.luna.ui.settings.lock.ReLockSettingsActivity;
import com.bradalia.luna.ui.settings.lock.ReLockSettingsActivity_MembersInjector;
import com.bradalia.luna.ui.settings.lock.RepairConnectionActivity;
import com.bradalia.luna.ui.settings.lock.RepairConnectionActivity_MembersInjector;
import com.bradalia.luna.ui.settings.lock.ZWaveSettingsActivity;
import com.bradalia.luna.ui.settings.lock.ZWaveSettingsActivity_MembersInjector;
import com.bradalia.luna.ui.settings.lock.unity.UnityLostKeyActivity;
import com.bradalia.luna.ui.settings.lock.unity.UnityLostKeyActivity_MembersInjector;
import com.bradalia.luna.ui.settings.lock.unity.UnitySettingsActivity;
import com.bradalia.luna.ui.settings.lock.unity.UnitySettingsActivity_MembersInjector;
import com.bradalia.luna.ui.settings.locksetting.LockSettingViewModelFactory;
import com.bradalia.luna.ui.settings.locksetting.LockSettingViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.settings.otasetting.LockFirmwareUpdateHelper;
import com.bradalia.luna.ui.settings.otasetting.viewmodel.LockFirmwareUpdateViewModelFactory;
import com.bradalia.luna.ui.settings.otasetting.viewmodel.LockFirmwareUpdateViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.settings.user.userSettings.UserSettingsActivity;
import com.bradalia.luna.ui.settings.user.userSettings.UserSettingsActivity_MembersInjector;
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.viewmodel.ThirdPartyResultViewModelFactory;
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.viewmodel.ThirdPartyResultViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.viewmodel.ThirdPartyViewModelFactory;
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.viewmodel.ThirdPartyViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.settings.user.userSettings.viewmodel.RemoveAccountViewModelFactory;
import com.bradalia.luna.ui.settings.user.userSettings.viewmodel.RemoveAccountViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity;
import com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity_MembersInjector;
import com.bradalia.luna.ui.setup.InstallationInstructionActivity;
import com.bradalia.luna.ui.setup.SetupActivity;
import com.bradalia.luna.ui.setup.SetupActivity_MembersInjector;
import com.bradalia.luna.ui.setup.SetupLockFlows;
import com.bradalia.luna.ui.setup.augustWorksWith.Airbnb.AirbnbDialogFragment;
import com.bradalia.luna.ui.setup.augustWorksWith.Airbnb.AirbnbDialogFragment_MembersInjector;
import com.bradalia.luna.ui.setup.augustWorksWith.NestSettingsFragment;
import com.bradalia.luna.ui.setup.augustWorksWith.NestSettingsFragment_MembersInjector;
import com.bradalia.luna.ui.setup.augustWorksWith.WorksWithIntegrationFragment;
import com.bradalia.luna.ui.setup.augustWorksWith.WorksWithIntegrationFragment_MembersInjector;
import com.bradalia.luna.ui.setup.bridge.VenusSetupActivity;
import com.bradalia.luna.ui.setup.bridge.VenusSetupActivity_MembersInjector;
import com.bradalia.luna.ui.setup.bridge.VenusSetupTuningFragment;
import com.bradalia.luna.ui.setup.bridge.VenusSetupTuningFragment_MembersInjector;
import com.bradalia.luna.ui.setup.common.AbstractWifiProvisionFragment;
import com.bradalia.luna.ui.setup.common.AbstractWifiProvisionFragment_MembersInjector;
import com.bradalia.luna.ui.setup.common.BundledAccessoryPromptDialogFragment;
import com.bradalia.luna.ui.setup.common.BundledAccessoryPromptDialogFragment_MembersInjector;
import com.bradalia.luna.ui.setup.common.ChooseHouseFragment;
import com.bradalia.luna.ui.setup.common.ChooseHouseFragment_MembersInjector;
import com.bradalia.luna.ui.setup.common.DeviceOnlineHelper;
import com.bradalia.luna.ui.setup.common.DeviceOnlineHelper_MembersInjector;
import com.bradalia.luna.ui.setup.common.DevicePresenceMonitor;
import com.bradalia.luna.ui.setup.deviceSetupFragments.OnboardSelectSupportedLockActivity;
import com.bradalia.luna.ui.setup.deviceSetupFragments.OnboardSelectSupportedLockActivity_MembersInjector;
import com.bradalia.luna.ui.setup.deviceSetupFragments.OnboardUnityKeypadCheckFragment;
import com.bradalia.luna.ui.setup.deviceSetupFragments.OnboardUnityKeypadCheckFragment_MembersInjector;
import com.bradalia.luna.ui.setup.doorbell.ChimeSetupActivity;
import com.bradalia.luna.ui.setup.doorbell.ChimeSetupActivity_MembersInjector;
import com.bradalia.luna.ui.setup.doorbell.MarsSetupActivity;
import com.bradalia.luna.ui.setup.doorbell.MarsSetupActivity_MembersInjector;
import com.bradalia.luna.ui.setup.doorbell.MarsWifiProvisionFragment;
import com.bradalia.luna.ui.setup.doorbell.MarsWifiProvisionFragment_MembersInjector;
import com.bradalia.luna.ui.setup.doorbell.SyncLockAndDoorbellActivity;
import com.bradalia.luna.ui.setup.doorbell.SyncLockAndDoorbellActivity_MembersInjector;
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity;
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity_MembersInjector;
import com.bradalia.luna.ui.setup.lock.IncompatiblePhoneForSetupActivity;
import com.bradalia.luna.ui.setup.lock.IncompatiblePhoneForSetupActivity_MembersInjector;
import com.bradalia.luna.ui.setup.lock.LockUpdateActivity;
import com.bradalia.luna.ui.setup.lock.LockUpdateActivity_MembersInjector;
import com.bradalia.luna.ui.setup.lock.LockUpdateViewModel;
import com.bradalia.luna.ui.setup.lock.LockUpdateViewModel_MembersInjector;
import com.bradalia.luna.ui.setup.lock.SmartLockSetupActivity;
import com.bradalia.luna.ui.setup.lock.SmartLockSetupActivity_MembersInjector;
import com.bradalia.luna.ui.setup.lock.titan.TitanWiFiSetupActivity;
import com.bradalia.luna.ui.setup.lock.titan.TitanWiFiSetupActivity_MembersInjector;
import com.bradalia.luna.ui.setup.lock.titan.TitanWifiProvisionFragment;
import com.bradalia.luna.ui.setup.lock.unity.UnityModuleRegistrationActivity;
import com.bradalia.luna.ui.setup.lock.unity.UnityModuleRegistrationActivity_MembersInjector;
import com.bradalia.luna.ui.setup.policy.PolicyViewModelFactory;
import com.bradalia.luna.ui.setup.policy.PolicyViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.setupv2.viewmodel.ChooseDevicePickerViewModelFactory;
import com.bradalia.luna.ui.setupv2.viewmodel.ChooseDevicePickerViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.setupv2.viewmodel.ChooseHouseViewModelFactory;
import com.bradalia.luna.ui.setupv2.viewmodel.ChooseHouseViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.setupv2.viewmodel.InputSerialNumberViewModelFactory;
import com.bradalia.luna.ui.setupv2.viewmodel.InputSerialNumberViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.setupv2.viewmodel.LockUnityInstallationViewModelFactory;
import com.bradalia.luna.ui.setupv2.viewmodel.LockUnityInstallationViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.setupv2.viewmodel.RegistrationIntroductionViewModelFactory;
import com.bradalia.luna.ui.setupv2.viewmodel.RegistrationIntroductionViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.setupv2.viewmodel.ScanLockViewModelFactory;
import com.bradalia.luna.ui.setupv2.viewmodel.ScanLockViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.setupv2.viewmodel.ScanOrInputViewModelFactory;
import com.bradalia.luna.ui.setupv2.viewmodel.ScanQRCodeViewModelFactory;
import com.bradalia.luna.ui.setupv2.viewmodel.ScanQRCodeViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.setupv2.viewmodel.SetupLockFailureViewModelFactory;
import com.bradalia.luna.ui.setupv2.viewmodel.SetupLockFailureViewModelFactory_MembersInjector;
import com.bradalia.luna.ui.setupv2.viewmodel.SetupLockV2ViewModelFactory;
import com.bradalia.luna.ui.smartAlerts.activity.NewSmartAlertActivity;
import com.bradalia.luna.ui.smartAlerts.activity.NewSmartAlertActivity_MembersInjector;
import com.bradalia.luna.ui.smartAlerts.activity.SmartAlertsActivity;
import com.bradalia.luna.ui.smartAlerts.activity.SmartAlertsActivity_MembersInjector;
import com.bradalia.luna.ui.smartAlerts.fragment.ChooseEventFragment;
import com.bradalia.luna.ui.smartAlerts.fragment.ChooseEventFragment_MembersInjector;
import com.bradalia.luna.ui.widgets.ChooseFlagshipDeviceView;
import com.bradalia.luna.ui.widgets.ChooseFlagshipDeviceView_MembersInjector;
import com.bradalia.luna.ui.widgets.Mars2FloodlightModal;
import com.bradalia.luna.ui.widgets.Mars2FloodlightModal_MembersInjector;
import com.bradalia.luna.utils.rx.NetworkConnectivityObserver;
import com.bradalia.luna.viewmodel.CooperationPlatformAuthorizedViewModelFactory;
import com.bradalia.luna.viewmodel.CooperationPlatformAuthorizedViewModelFactory_MembersInjector;
import com.bradalia.luna.viewmodel.CooperationPlatformListViewModelFactory;
import com.bradalia.luna.viewmodel.CooperationPlatformListViewModelFactory_MembersInjector;
import com.bradalia.luna.viewmodel.LostPhoneViewModelFactory;
import com.bradalia.luna.viewmodel.LostPhoneViewModelFactory_MembersInjector;
import com.bradalia.luna.viewmodel.SignUpAndLoginViewModelFactory;
import com.bradalia.luna.viewmodel.SignUpAndLoginViewModelFactory_MembersInjector;
import com.bradalia.luna.viewmodel.UserSignupViewModelFactory;
import com.bradalia.luna.viewmodel.UserSignupViewModelFactory_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerForegroundComponent implements ForegroundComponent {
  /**
   * Not memoized: each get() calls backgroundComponent.context() again and throws
   * NullPointerException if that returns null. Its only consumer is the network observer factory
   * in initialize, which is wrapped in DoubleCheck, so in practice the Application is read when
   * the observer is first created.
   */
  public Provider<Application> applicationProvider;

  /**
   * Memoized, so the first get() builds the observer and every later get() on this component
   * returns that same object. The three data streams, LunaBridgeController, VenusSetupActivity,
   * DoorbellTabFragment and networkObserver() all receive this single instance.
   */
  public Provider<NetworkConnectivityObserver> networkObserverProvider;

  /**
   * The first of three memoized RxDataStream providers. All three are built from the same network
   * observer and differ only in the module factory that creates them. The mediator receives all
   * three as separate arguments.
   */
  public Provider<RxDataStream> pubnubDataStreamProvider;

  /**
   * Has the same type as the fields around it. Because the compiler cannot tell these three
   * Provider<RxDataStream> fields apart, the order in which they are passed to the mediator
   * factory is what decides which stream fills which parameter.
   */
  public Provider<RxDataStream> aliMqttDataStreamProvider;

  public Provider<RxDataStream> mqttDataStreamProvider;

  /**
   * Memoized String built with no inputs. It is the fourth argument to the mediator factory and is
   * not injected anywhere else in this class.
   */
  public Provider<String> messagingProtocolProvider;

  /**
   * The central shared stream. It is memoized, so every injectX method that calls get() receives
   * the same RxDataStreamMediator, and dataStreamBroker() returns it too. For example,
   * DoorbellTabFragment, SignalingClient and the three CoreExecutor methods all hold one mediator
   * per component. devicePresenceMonitor() also wraps this same object.
   */
  public Provider<RxDataStreamMediator> dataStreamMediatorProvider;

  /**
   * Forwarding provider, not memoized. Each get() asks backgroundComponent again and throws
   * NullPointerException on null. It is used only as an input to DoorbellStreamServices_Factory in
   * initialize.
   */
  public Provider<DoorbellRepository> doorbellRepositoryProvider;

  /**
   * Memoized DoorbellStreamServices built from the mediator and the doorbell repository provider.
   * DoorbellStreamActivity, DoorbellTabFragment, DoorbellDeviceInfoFragment,
   * SyncLockAndDoorbellActivity, doorbellStreamServices() and the Lazy handed to SignalingClient
   * all resolve to this one object.
   */
  public Provider<DoorbellStreamServices> doorbellStreamServicesProvider;

  /**
   * This provider and the two below it forward to backgroundComponent on each get(). In this class
   * they feed only UserPromptManager_Factory; the injectX methods and the deviceCapabilityDao()
   * accessor call backgroundComponent directly instead.
   */
  public Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider;

  public Provider<LockRepository> lockRepositoryProvider;

  public Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider;

  /**
   * Memoized prompt manager. LockFragment, DoorbellSettingsFragment, DoorbellTabFragment,
   * SeamlessController and the dialog fragment injected near the end of the class all receive this
   * same instance, so state it holds is seen by all of them.
   */
  public Provider<UserPromptManager> userPromptManagerProvider;

  /**
   * Source of most dependencies. The injectX methods call its accessors at injection time, not at
   * construction, so a null returned by an accessor surfaces as a NullPointerException from
   * Preconditions.checkNotNull during that particular injection, not when the component is built.
   */
  public final BackgroundComponent backgroundComponent;

  /**
   * Passed out unchanged to every injection that needs it and returned by brandedUrlCreator().
   * build() guarantees it is non-null, but the public constructor does not check it, so direct
   * callers of the constructor must pass a non-null value themselves.
   */
  public final BrandedUrlCreator brandedUrlCreator;

  /**
   * Used by only four injections: LoginActivity, EulaFragment, SignupUserInfoFragment and
   * SignUpAndLoginViewModelFactory. None of them null-checks it here, so it relies on the
   * Builder's check.
   */
  public final HtmlUrlCreator htmlUrlCreator;

  /**
   * Stores the three inputs and then calls initialize. initialize reads only its parameters, so
   * the providers it builds capture the same BackgroundComponent that the field holds. None of the
   * arguments is checked here; missing inputs are rejected in Builder.build().
   */
  public DaggerForegroundComponent(
      BackgroundComponent backgroundComponent,
      BrandedUrlCreator brandedUrlCreatorParam,
      HtmlUrlCreator htmlUrlCreatorParam) {
    this.backgroundComponent = backgroundComponent;
    this.brandedUrlCreator = brandedUrlCreatorParam;
    this.htmlUrlCreator = htmlUrlCreatorParam;
    initialize(backgroundComponent, brandedUrlCreatorParam, htmlUrlCreatorParam);

  }

  /**
   * Returns a new, empty Builder on each call. All three setters must be called before build(), or
   * build() throws IllegalStateException.
   */
  public static ForegroundComponent.Builder builder() {
    return new Builder();
  }

  // Creates the scoped providers shared by the injection methods below.
  @SuppressWarnings("unchecked")
  public final void initialize(final BackgroundComponent backgroundComponent,
      final BrandedUrlCreator brandedUrlCreatorParam,
      final HtmlUrlCreator htmlUrlCreatorParam) {
    // ApplicationProvider is the root of the chain, and only the network observer depends on it.
    // Each assignment below must come after the providers it passes in: a factory keeps the
    // Provider reference it receives, so a field that had not been assigned yet would be captured
    // as null.
    this.applicationProvider = new ApplicationProvider(backgroundComponent);
    // DoubleCheck.provider wraps a factory so that the first get() creates the object and later
    // calls return that same instance for the life of this component. Two components built by two
    // build() calls therefore have two separate observers.
    this.networkObserverProvider = DoubleCheck.provider(NetworkConnectivityObserverModule_ProvideNetworkObserverFactory.create(applicationProvider));
    // All three stream providers take the observer assigned just above, so that line must run
    // first. All three then share one NetworkConnectivityObserver.
    this.pubnubDataStreamProvider = DoubleCheck.provider(RxDataStreamModule_ProvidePubnubDataStreamFactory.create(networkObserverProvider));
    this.aliMqttDataStreamProvider = DoubleCheck.provider(RxDataStreamModule_ProvideAliMqttDataStreamFactory.create(networkObserverProvider));
    this.mqttDataStreamProvider = DoubleCheck.provider(RxDataStreamModule_ProvideMqttDataStreamFactory.create(networkObserverProvider));
    // Has no dependencies, so its position matters only relative to the mediator line that
    // consumes it.
    this.messagingProtocolProvider = DoubleCheck.provider(RxDataStreamModule_ProvidemessagingProtocolFactory.create());
    // The argument order is the streams from the three lines above, then the protocol string, and
    // it must match the factory's parameter list. Swapping two stream providers would still
    // compile, since they share a type, but the mediator would receive the wrong streams.
    this.dataStreamMediatorProvider = DoubleCheck.provider(RxDataStreamMediator_Factory.create(pubnubDataStreamProvider, aliMqttDataStreamProvider, mqttDataStreamProvider, messagingProtocolProvider));
    // A forwarding provider, used only by the factory on the next line. That factory is itself
    // memoized, so the repository is read when that factory needs it rather than once per
    // injection.
    this.doorbellRepositoryProvider = new DoorbellRepositoryProvider(backgroundComponent);
    // Depends on the mediator and on the doorbell repository provider, so both must already be
    // assigned.
    this.doorbellStreamServicesProvider = DoubleCheck.provider(DoorbellStreamServices_Factory.create(dataStreamMediatorProvider, doorbellRepositoryProvider));
    // These three forwarding providers are assigned just before the prompt manager that needs
    // them, which keeps the dependency-before-use order kept throughout this method.
    this.deviceCapabilityDaoProvider = new DeviceCapabilityDaoProvider(backgroundComponent);
    this.lockRepositoryProvider = new LockRepositoryProvider(backgroundComponent);
    this.lockCapabilitiesRepositoryProvider = new LockCapabilitiesRepositoryProvider(backgroundComponent);
    // Memoized like the other shared objects here, although all three of its inputs forward to
    // backgroundComponent rather than being cached.
    this.userPromptManagerProvider = DoubleCheck.provider(UserPromptManager_Factory.create(deviceCapabilityDaoProvider, lockRepositoryProvider, lockCapabilitiesRepositoryProvider));
  }

  /**
   * Every value here comes straight from backgroundComponent through Preconditions.checkNotNull.
   * If the second accessor returns null, the NullPointerException is thrown after the first field
   * is already set, so a failed injection can leave an instance partly filled. The same holds for
   * every multi-field injectX method in this class.
   */
  public final ChimeSettingsActivity injectChimeSettingsActivity(ChimeSettingsActivity instance) {
    ChimeSettingsActivity_MembersInjector.injectChimeRepository(instance, Preconditions.checkNotNull(backgroundComponent.chimeRepository(), "Cannot return null from a non-@Nullable component method"));
    ChimeSettingsActivity_MembersInjector.injectDoorbellRepository(instance, Preconditions.checkNotNull(backgroundComponent.doorbellRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets three repositories in order, each fetched afresh from backgroundComponent. Whether two
   * factories end up sharing a repository depends on what backgroundComponent returns, not on
   * anything cached here.
   */
  public final LockCalibrationViewModelFactory injectLockCalibrationViewModelFactory(LockCalibrationViewModelFactory instance) {
    LockCalibrationViewModelFactory_MembersInjector.injectLockCapabilitiesRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockCapabilitiesRepository(), "Cannot return null from a non-@Nullable component method"));
    LockCalibrationViewModelFactory_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    LockCalibrationViewModelFactory_MembersInjector.injectLockCalibrationRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockCalibrationRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final TestLockCalibrationFragment injectTestLockCalibrationFragment(
      TestLockCalibrationFragment instance) {
    TestLockCalibrationFragment_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Mixes the builder-supplied brandedUrlCreator, which is not re-checked here, with two
   * null-checked background values: the capability DAO first and the doorbell repository last.
   */
  public final ChimeSetupActivity injectChimeSetupActivity(ChimeSetupActivity instance) {
    ChimeSetupActivity_MembersInjector.injectDeviceCapabilityDao(instance, Preconditions.checkNotNull(backgroundComponent.deviceCapabilityDao(), "Cannot return null from a non-@Nullable component method"));
    ChimeSetupActivity_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    ChimeSetupActivity_MembersInjector.injectDoorbellRepository(instance, Preconditions.checkNotNull(backgroundComponent.doorbellRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final LockFactoryResetActivity injectLockFactoryResetActivity(LockFactoryResetActivity instance) {
    LockFactoryResetActivity_MembersInjector.injectHouseRepository(instance, Preconditions.checkNotNull(backgroundComponent.houseRepository(), "Cannot return null from a non-@Nullable component method"));
    LockFactoryResetActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * This factory, ThirdPartyViewModelFactory, UserSignupViewModelFactory and
   * SignUpAndLoginViewModelFactory all take their repository from providesThirdPartyRepository().
   * For UserSignupViewModelFactory the target field is simply named repository.
   */
  public final ThirdPartyResultViewModelFactory injectThirdPartyResultViewModelFactory(
      ThirdPartyResultViewModelFactory instance) {
    ThirdPartyResultViewModelFactory_MembersInjector.injectThirdPartyRepository(instance, Preconditions.checkNotNull(backgroundComponent.providesThirdPartyRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * One of seven setup-flow factories fed by LockSetupV2Repository(). The others are
   * SetupLockFailure, LockUnityInstallation, ScanQRCode, InputSerialNumber,
   * RegistrationIntroduction and ScanLock.
   */
  public final ChooseDevicePickerViewModelFactory injectChooseDevicePickerViewModelFactory(
      ChooseDevicePickerViewModelFactory instance) {
    ChooseDevicePickerViewModelFactory_MembersInjector.injectLockSetupV2Repository(instance, Preconditions.checkNotNull(backgroundComponent.LockSetupV2Repository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The helper injected here is newly built, not shared: lockFirmwareUpdateHelper() constructs a
   * new object on every call. Two factories injected one after the other therefore hold two
   * different helpers.
   */
  public final LockFirmwareUpdateViewModelFactory injectLockFirmwareUpdateViewModelFactory(
      LockFirmwareUpdateViewModelFactory instance) {
    LockFirmwareUpdateViewModelFactory_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    LockFirmwareUpdateViewModelFactory_MembersInjector.injectLockFirmwareUpdateHelper(instance, lockFirmwareUpdateHelper());
    return instance;
  }

  /**
   * Builds a fresh helper from the lock repository and the OTA repository on every call. In this
   * class it is called for LockFirmwareUpdateViewModelFactory, LockSettingViewModelFactory,
   * LockSettingsActivity and BackgroundSyncTask, so four injections yield four distinct helpers.
   * Java evaluates the arguments left to right, so a null from OTARepository() throws before any
   * helper is constructed.
   */
  public final LockFirmwareUpdateHelper lockFirmwareUpdateHelper() {
    return new LockFirmwareUpdateHelper(Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(backgroundComponent.OTARepository(), "Cannot return null from a non-@Nullable component method"));
  }

  public final ThirdPartyViewModelFactory injectThirdPartyViewModelFactory(
      ThirdPartyViewModelFactory instance) {
    ThirdPartyViewModelFactory_MembersInjector.injectThirdPartyRepository(instance, Preconditions.checkNotNull(backgroundComponent.providesThirdPartyRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final ChooseEventFragment injectChooseEventFragment(ChooseEventFragment instance) {
    ChooseEventFragment_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The prompt manager is the component-wide instance. The house and capability repositories are
   * fetched from backgroundComponent at this call, and the builder's brandedUrlCreator is set
   * between those two kinds of value.
   */
  public final LockFragment injectLockFragment(LockFragment instance) {
    LockFragment_MembersInjector.injectUserPromptManager(instance, userPromptManagerProvider.get());
    LockFragment_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    LockFragment_MembersInjector.injectHouseRepository(instance, Preconditions.checkNotNull(backgroundComponent.houseRepository(), "Cannot return null from a non-@Nullable component method"));
    LockFragment_MembersInjector.injectLockCapabilitiesRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockCapabilitiesRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final TitanWiFiSetupActivity injectTitanWiFiSetupActivity(TitanWiFiSetupActivity instance) {
    TitanWiFiSetupActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    TitanWiFiSetupActivity_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    return instance;
  }

  public final ChooseFlagshipDeviceView injectChooseFlagshipDeviceView(ChooseFlagshipDeviceView instance) {
    ChooseFlagshipDeviceView_MembersInjector.injectDeviceCapabilityDao(instance, Preconditions.checkNotNull(backgroundComponent.deviceCapabilityDao(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final LockInformationDialogFragment injectLockInformationDialogFragment(
      LockInformationDialogFragment instance) {
    LockInformationDialogFragment_MembersInjector.injectDeviceCapabilityDao(instance, Preconditions.checkNotNull(backgroundComponent.deviceCapabilityDao(), "Cannot return null from a non-@Nullable component method"));
    LockInformationDialogFragment_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Uses only AbstractWifiProvisionFragment_MembersInjector, so it fills just the four fields
   * declared on that base: the shared mediator and three repositories. Compare
   * injectMarsWifiProvisionFragment, which runs these same four calls and then adds its own.
   */
  public final TitanWifiProvisionFragment injectTitanWifiProvisionFragment(
      TitanWifiProvisionFragment instance) {
    AbstractWifiProvisionFragment_MembersInjector.injectDataStream(instance, dataStreamMediatorProvider.get());
    AbstractWifiProvisionFragment_MembersInjector.injectBridgeRepository(instance, Preconditions.checkNotNull(backgroundComponent.bridgeRepository(), "Cannot return null from a non-@Nullable component method"));
    AbstractWifiProvisionFragment_MembersInjector.injectDoorbellRepository(instance, Preconditions.checkNotNull(backgroundComponent.doorbellRepository(), "Cannot return null from a non-@Nullable component method"));
    AbstractWifiProvisionFragment_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final ChooseHouseFragment injectChooseHouseFragment(ChooseHouseFragment instance) {
    ChooseHouseFragment_MembersInjector.injectHouseRepository(instance, Preconditions.checkNotNull(backgroundComponent.houseRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets four dependencies, the last being a new LockFirmwareUpdateHelper. Because the helper's
   * constructor reads the lock repository too, lockRepository() is called twice during this one
   * injection: once for the factory's own field and once inside lockFirmwareUpdateHelper().
   */
  public final LockSettingViewModelFactory injectLockSettingViewModelFactory(
      LockSettingViewModelFactory instance) {
    LockSettingViewModelFactory_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    LockSettingViewModelFactory_MembersInjector.injectLockCapabilitiesRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockCapabilitiesRepository(), "Cannot return null from a non-@Nullable component method"));
    LockSettingViewModelFactory_MembersInjector.injectLockSettingRepository(instance, Preconditions.checkNotNull(backgroundComponent.LockSettingRepository(), "Cannot return null from a non-@Nullable component method"));
    LockSettingViewModelFactory_MembersInjector.injectLockFirmwareUpdateHelper(instance, lockFirmwareUpdateHelper());
    return instance;
  }

  /**
   * Nothing from backgroundComponent is needed. The retriever is built with its no-argument
   * constructor at injection time, so each fragment instance receives a retriever of its own.
   */
  public final TwoFactorVerifyFragment injectTwoFactorVerifyFragment(
      TwoFactorVerifyFragment instance) {
    TwoFactorVerifyFragment_MembersInjector.injectSmsRetriever(instance, new IncomingSMSRetriever());
    return instance;
  }

  public final ChooseHouseViewModelFactory injectChooseHouseViewModelFactory(
      ChooseHouseViewModelFactory instance) {
    ChooseHouseViewModelFactory_MembersInjector.injectHouseRepository(instance, Preconditions.checkNotNull(backgroundComponent.houseRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final SetupLockFailureViewModelFactory injectSetupLockFailureViewModelFactory(
      SetupLockFailureViewModelFactory instance) {
    SetupLockFailureViewModelFactory_MembersInjector.injectLockSetupV2Repository(instance, Preconditions.checkNotNull(backgroundComponent.LockSetupV2Repository(), "Cannot return null from a non-@Nullable component method"));
    SetupLockFailureViewModelFactory_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets five fields. As in injectLockSettingViewModelFactory, lockRepository() is read twice:
   * once for the activity's field and once more inside lockFirmwareUpdateHelper(). The capability
   * DAO is checked first, so a null there leaves every field unset.
   */
  public final LockSettingsActivity injectLockSettingsActivity(LockSettingsActivity instance) {
    LockSettingsActivity_MembersInjector.injectDeviceCapabilityDao(instance, Preconditions.checkNotNull(backgroundComponent.deviceCapabilityDao(), "Cannot return null from a non-@Nullable component method"));
    LockSettingsActivity_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    LockSettingsActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    LockSettingsActivity_MembersInjector.injectLockCapabilitiesRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockCapabilitiesRepository(), "Cannot return null from a non-@Nullable component method"));
    LockSettingsActivity_MembersInjector.injectLockFirmwareUpdateHelper(instance, lockFirmwareUpdateHelper());
    return instance;
  }

  public final UnityLostKeyActivity injectUnityLostKeyActivity(UnityLostKeyActivity instance) {
    UnityLostKeyActivity_MembersInjector.injectDeviceCapabilityDao(instance, Preconditions.checkNotNull(backgroundComponent.deviceCapabilityDao(), "Cannot return null from a non-@Nullable component method"));
    UnityLostKeyActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * This factory and CooperationPlatformListViewModelFactory both take
   * cooperationPlatformRepository(). Each injection calls the accessor again.
   */
  public final CooperationPlatformAuthorizedViewModelFactory injectCooperationPlatformAuthorizedViewModelFactory(
      CooperationPlatformAuthorizedViewModelFactory instance) {
    CooperationPlatformAuthorizedViewModelFactory_MembersInjector.injectCooperationPlatformRepository(instance, Preconditions.checkNotNull(backgroundComponent.cooperationPlatformRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final LockUnityInstallationViewModelFactory injectLockUnityInstallationViewModelFactory(
      LockUnityInstallationViewModelFactory instance) {
    LockUnityInstallationViewModelFactory_MembersInjector.injectLockSetupV2Repository(instance, Preconditions.checkNotNull(backgroundComponent.LockSetupV2Repository(), "Cannot return null from a non-@Nullable component method"));
    LockUnityInstallationViewModelFactory_MembersInjector.injectLockCapabilitiesRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockCapabilitiesRepository(), "Cannot return null from a non-@Nullable component method"));
    LockUnityInstallationViewModelFactory_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The resource repository comes from deviceResourceRepository(), the same accessor used for
   * LockUpdateViewModel, DeviceResourceViewModelFactory, DeviceVH, ScanQRCodeViewModelFactory and
   * InputSerialNumberViewModelFactory. brandedUrlCreator is set first, so it stays set even if a
   * later accessor returns null.
   */
  public final UnityModuleRegistrationActivity injectUnityModuleRegistrationActivity(
      UnityModuleRegistrationActivity instance) {
    UnityModuleRegistrationActivity_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    UnityModuleRegistrationActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    UnityModuleRegistrationActivity_MembersInjector.injectLockCapabilitiesRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockCapabilitiesRepository(), "Cannot return null from a non-@Nullable component method"));
    UnityModuleRegistrationActivity_MembersInjector.injectResourceRepository(instance, Preconditions.checkNotNull(backgroundComponent.deviceResourceRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final CooperationPlatformListViewModelFactory injectCooperationPlatformListViewModelFactory(
      CooperationPlatformListViewModelFactory instance) {
    CooperationPlatformListViewModelFactory_MembersInjector.injectCooperationPlatformRepository(instance, Preconditions.checkNotNull(backgroundComponent.cooperationPlatformRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final LockUpdateActivity injectLockUpdateActivity(LockUpdateActivity instance) {
    LockUpdateActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    LockUpdateActivity_MembersInjector.injectLockCapabilitiesRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockCapabilitiesRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final UnitySettingsActivity injectUnitySettingsActivity(UnitySettingsActivity instance) {
    UnitySettingsActivity_MembersInjector.injectDeviceCapabilityDao(instance, Preconditions.checkNotNull(backgroundComponent.deviceCapabilityDao(), "Cannot return null from a non-@Nullable component method"));
    UnitySettingsActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final CreatePinUserActivity injectCreatePinUserActivity(CreatePinUserActivity instance) {
    CreatePinUserActivity_MembersInjector.injectHouseRepository(instance, Preconditions.checkNotNull(backgroundComponent.houseRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The only dependency is the device resource repository, so a null from
   * deviceResourceRepository() is the only way this injection can fail.
   */
  public final LockUpdateViewModel injectLockUpdateViewModel(LockUpdateViewModel instance) {
    LockUpdateViewModel_MembersInjector.injectDeviceResourceRepository(instance, Preconditions.checkNotNull(backgroundComponent.deviceResourceRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Shared by inject(UnregisterCredentialViewModel) and any direct caller. It returns the same
   * instance it was given, after setting the lock, credential and bridge repositories in that
   * order.
   */
  public final UnregisterCredentialViewModel injectUnregisterCredentialViewModel(
      UnregisterCredentialViewModel instance) {
    UnregisterCredentialViewModel_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    UnregisterCredentialViewModel_MembersInjector.injectCredentialRepository(instance, Preconditions.checkNotNull(backgroundComponent.credentialRepository(), "Cannot return null from a non-@Nullable component method"));
    UnregisterCredentialViewModel_MembersInjector.injectBridgeRepository(instance, Preconditions.checkNotNull(backgroundComponent.bridgeRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final CredentialValidateActivity injectCredentialValidateActivity(
      CredentialValidateActivity instance) {
    CredentialValidateActivity_MembersInjector.injectSmsRetriever(instance, new IncomingSMSRetriever());
    return instance;
  }

  /**
   * Needs only the two builder-supplied URL creators. Injecting it never touches
   * backgroundComponent, so it cannot fail on a null accessor result.
   */
  public final LoginActivity injectLoginActivity(LoginActivity instance) {
    LoginActivity_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    LoginActivity_MembersInjector.injectHtmlUrlCreator(instance, htmlUrlCreator);
    return instance;
  }

  /**
   * Receives a WebResourceRepository built on the spot by webResourceRepository(), so each
   * injected factory holds its own repository object rather than a shared one.
   */
  public final UserHandbookViewModelFactory injectUserHandbookViewModelFactory(
      UserHandbookViewModelFactory instance) {
    UserHandbookViewModelFactory_MembersInjector.injectWebResourceRepository(instance, webResourceRepository());
    return instance;
  }

  /**
   * Constructs a new repository from DataStoreRepository() and augustAPIClientWrapper() on each
   * call. Both values are checked before the constructor runs, so a null from either means no
   * repository is built.
   */
  public final WebResourceRepository webResourceRepository() {
    return new WebResourceRepository(Preconditions.checkNotNull(backgroundComponent.DataStoreRepository(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(backgroundComponent.augustAPIClientWrapper(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Sets six fields, all from backgroundComponent, with none of the component's own singletons
   * involved. The DAO is set first and the credential repository last, so if
   * credentialRepository() returns null the other five fields are already in place when the
   * exception is thrown.
   */
  public final DatabaseSyncService injectDatabaseSyncService(DatabaseSyncService instance) {
    DatabaseSyncService_MembersInjector.injectDeviceCapabilityDao(instance, Preconditions.checkNotNull(backgroundComponent.deviceCapabilityDao(), "Cannot return null from a non-@Nullable component method"));
    DatabaseSyncService_MembersInjector.injectDoorbellRepository(instance, Preconditions.checkNotNull(backgroundComponent.doorbellRepository(), "Cannot return null from a non-@Nullable component method"));
    DatabaseSyncService_MembersInjector.injectHouseRepository(instance, Preconditions.checkNotNull(backgroundComponent.houseRepository(), "Cannot return null from a non-@Nullable component method"));
    DatabaseSyncService_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    DatabaseSyncService_MembersInjector.injectLockCapabilitiesRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockCapabilitiesRepository(), "Cannot return null from a non-@Nullable component method"));
    DatabaseSyncService_MembersInjector.injectCredentialRepository(instance, Preconditions.checkNotNull(backgroundComponent.credentialRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final LostPhoneViewModelFactory injectLostPhoneViewModelFactory(
      LostPhoneViewModelFactory instance) {
    LostPhoneViewModelFactory_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    return instance;
  }

  public final UserSettingsActivity injectUserSettingsActivity(UserSettingsActivity instance) {
    UserSettingsActivity_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    return instance;
  }

  public final DeleteCredentialViewModelFactory injectDeleteCredentialViewModelFactory(
      DeleteCredentialViewModelFactory instance) {
    DeleteCredentialViewModelFactory_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    DeleteCredentialViewModelFactory_MembersInjector.injectCredentialRepository(instance, Preconditions.checkNotNull(backgroundComponent.credentialRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final LowBatteryUnlockActivity injectLowBatteryUnlockActivity(LowBatteryUnlockActivity instance) {
    LowBatteryUnlockActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The field is named repository, but it is filled from providesThirdPartyRepository(), the same
   * accessor the two third-party factories use.
   */
  public final UserSignupViewModelFactory injectUserSignupViewModelFactory(
      UserSignupViewModelFactory instance) {
    UserSignupViewModelFactory_MembersInjector.injectRepository(instance, Preconditions.checkNotNull(backgroundComponent.providesThirdPartyRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final DeviceInstallationWebviewActivity injectDeviceInstallationWebviewActivity(
      DeviceInstallationWebviewActivity instance) {
    DeviceInstallationWebviewActivity_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    return instance;
  }

  /**
   * Receives two of the component-wide singletons, the mediator and the network observer, followed
   * by three background values. The observer here is the same object the three data streams were
   * built with in initialize.
   */
  public final LunaBridgeController injectLunaBridgeController(LunaBridgeController instance) {
    LunaBridgeController_MembersInjector.injectDataStream(instance, dataStreamMediatorProvider.get());
    LunaBridgeController_MembersInjector.injectConnectivityObserver(instance, networkObserverProvider.get());
    LunaBridgeController_MembersInjector.injectDeviceCapabilityDao(instance, Preconditions.checkNotNull(backgroundComponent.deviceCapabilityDao(), "Cannot return null from a non-@Nullable component method"));
    LunaBridgeController_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    LunaBridgeController_MembersInjector.injectLockCapabilitiesRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockCapabilitiesRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Shares the network observer with LunaBridgeController and DoorbellTabFragment. The observer is
   * set first, before the two repositories are fetched.
   */
  public final VenusSetupActivity injectVenusSetupActivity(VenusSetupActivity instance) {
    VenusSetupActivity_MembersInjector.injectConnectivityObserver(instance, networkObserverProvider.get());
    VenusSetupActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    VenusSetupActivity_MembersInjector.injectBridgeRepository(instance, Preconditions.checkNotNull(backgroundComponent.bridgeRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The data stream is the shared mediator. The DAO is passed to a field named capabilityDao, and
   * the bridge and doorbell repositories follow it.
   */
  public final DeviceOnlineHelper injectDeviceOnlineHelper(DeviceOnlineHelper instance) {
    DeviceOnlineHelper_MembersInjector.injectDataStream(instance, dataStreamMediatorProvider.get());
    DeviceOnlineHelper_MembersInjector.injectCapabilityDao(instance, Preconditions.checkNotNull(backgroundComponent.deviceCapabilityDao(), "Cannot return null from a non-@Nullable component method"));
    DeviceOnlineHelper_MembersInjector.injectBridgeRepository(instance, Preconditions.checkNotNull(backgroundComponent.bridgeRepository(), "Cannot return null from a non-@Nullable component method"));
    DeviceOnlineHelper_MembersInjector.injectDoorbellRepository(instance, Preconditions.checkNotNull(backgroundComponent.doorbellRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final ManageDoorSenseDialogFragment injectManageDoorSenseDialogFragment(
      ManageDoorSenseDialogFragment instance) {
    ManageDoorSenseDialogFragment_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final VenusSetupTuningFragment injectVenusSetupTuningFragment(VenusSetupTuningFragment instance) {
    VenusSetupTuningFragment_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final DeviceResourceViewModelFactory injectDeviceResourceViewModelFactory(
      DeviceResourceViewModelFactory instance) {
    DeviceResourceViewModelFactory_MembersInjector.injectDeviceResourceRepository(instance, Preconditions.checkNotNull(backgroundComponent.deviceResourceRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final ManagePinCodeFragment injectManagePinCodeFragment(ManagePinCodeFragment instance) {
    ManagePinCodeFragment_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The mediator is shared. The date format comes from provideDateFormat(), which is also used for
   * NewSmartAlertActivity, ActivityFeedFragment, DoorbellTabFragment, SeamlessController and
   * Event.
   */
  public final VideoDownloadService injectVideoDownloadService(VideoDownloadService instance) {
    VideoDownloadService_MembersInjector.injectDataStream(instance, dataStreamMediatorProvider.get());
    VideoDownloadService_MembersInjector.injectAugustDateFormat(instance, Preconditions.checkNotNull(backgroundComponent.provideDateFormat(), "Cannot return null from a non-@Nullable component method"));
    VideoDownloadService_MembersInjector.injectDoorbellRepository(instance, Preconditions.checkNotNull(backgroundComponent.doorbellRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final DeviceVH injectDeviceVH(DeviceVH instance) {
    DeviceVH_MembersInjector.injectDeviceResourceRepository(instance, Preconditions.checkNotNull(backgroundComponent.deviceResourceRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The only dependency is the shared mediator, which cannot be null once built, so injection here
   * never calls backgroundComponent.
   */
  public final Mars2FloodlightModal injectMars2FloodlightModal(Mars2FloodlightModal instance) {
    Mars2FloodlightModal_MembersInjector.injectDataStream(instance, dataStreamMediatorProvider.get());
    return instance;
  }

  /**
   * The mediator is injected under the name broker. It is the same object that dataStreamBroker()
   * returns.
   */
  public final VideoStreamCallRecord injectVideoStreamCallRecord(VideoStreamCallRecord instance) {
    VideoStreamCallRecord_MembersInjector.injectBroker(instance, dataStreamMediatorProvider.get());
    return instance;
  }

  public final DoorAjarNotificationsActivity injectDoorAjarNotificationsActivity(
      DoorAjarNotificationsActivity instance) {
    DoorAjarNotificationsActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The branded URL creator is set first, then the doorbell and house repositories, each checked
   * for null at this call.
   */
  public final MarsSetupActivity injectMarsSetupActivity(MarsSetupActivity instance) {
    MarsSetupActivity_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    MarsSetupActivity_MembersInjector.injectDoorbellRepository(instance, Preconditions.checkNotNull(backgroundComponent.doorbellRepository(), "Cannot return null from a non-@Nullable component method"));
    MarsSetupActivity_MembersInjector.injectHouseRepository(instance, Preconditions.checkNotNull(backgroundComponent.houseRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final WifiSignalStrengthActivity injectWifiSignalStrengthActivity(
      WifiSignalStrengthActivity instance) {
    WifiSignalStrengthActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    WifiSignalStrengthActivity_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    return instance;
  }

  public final DoorbellAccessLevelViewModelFactory injectDoorbellAccessLevelViewModelFactory(
      DoorbellAccessLevelViewModelFactory instance) {
    DoorbellAccessLevelViewModelFactory_MembersInjector.injectMHouseRepository(instance, Preconditions.checkNotNull(backgroundComponent.houseRepository(), "Cannot return null from a non-@Nullable component method"));
    DoorbellAccessLevelViewModelFactory_MembersInjector.injectMDoorbellRepository(instance, Preconditions.checkNotNull(backgroundComponent.doorbellRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Runs the base-class injector first and then its own. The data stream field is therefore set
   * twice, once by each injector, and both calls pass the same mediator because its provider is
   * memoized. The fragment-specific brandedUrlCreator is set last.
   */
  public final MarsWifiProvisionFragment injectMarsWifiProvisionFragment(
      MarsWifiProvisionFragment instance) {
    AbstractWifiProvisionFragment_MembersInjector.injectDataStream(instance, dataStreamMediatorProvider.get());
    AbstractWifiProvisionFragment_MembersInjector.injectBridgeRepository(instance, Preconditions.checkNotNull(backgroundComponent.bridgeRepository(), "Cannot return null from a non-@Nullable component method"));
    AbstractWifiProvisionFragment_MembersInjector.injectDoorbellRepository(instance, Preconditions.checkNotNull(backgroundComponent.doorbellRepository(), "Cannot return null from a non-@Nullable component method"));
    AbstractWifiProvisionFragment_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    MarsWifiProvisionFragment_MembersInjector.injectDataStream(instance, dataStreamMediatorProvider.get());
    MarsWifiProvisionFragment_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    return instance;
  }

  public final WorksWithIntegrationFragment injectWorksWithIntegrationFragment(
      WorksWithIntegrationFragment instance) {
    WorksWithIntegrationFragment_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    return instance;
  }

  /**
   * The stream services singleton goes into a field named videoStreamController, next to the
   * shared mediator and the builder's URL creator. The two repositories are fetched last.
   */
  public final DoorbellDeviceInfoFragment injectDoorbellDeviceInfoFragment(
      DoorbellDeviceInfoFragment instance) {
    DoorbellDeviceInfoFragment_MembersInjector.injectDataStream(instance, dataStreamMediatorProvider.get());
    DoorbellDeviceInfoFragment_MembersInjector.injectVideoStreamController(instance, doorbellStreamServicesProvider.get());
    DoorbellDeviceInfoFragment_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    DoorbellDeviceInfoFragment_MembersInjector.injectDoorbellRepository(instance, Preconditions.checkNotNull(backgroundComponent.doorbellRepository(), "Cannot return null from a non-@Nullable component method"));
    DoorbellDeviceInfoFragment_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final MercurySetupActivity injectMercurySetupActivity(MercurySetupActivity instance) {
    MercurySetupActivity_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    MercurySetupActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final ZWaveSettingsActivity injectZWaveSettingsActivity(ZWaveSettingsActivity instance) {
    ZWaveSettingsActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Takes the event-detail repository from provideDoorbellEventDetailRepository(), which
   * CameraEventDetailActivity also uses, along with the doorbell repository.
   */
  public final DoorbellEventDetailFragment injectDoorbellEventDetailFragment(
      DoorbellEventDetailFragment instance) {
    DoorbellEventDetailFragment_MembersInjector.injectDoorbellRepository(instance, Preconditions.checkNotNull(backgroundComponent.doorbellRepository(), "Cannot return null from a non-@Nullable component method"));
    DoorbellEventDetailFragment_MembersInjector.injectDoorbellEventDetailRepository(instance, Preconditions.checkNotNull(backgroundComponent.provideDoorbellEventDetailRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * This factory and MessageBoxViewModelFactory both take MessageBoxRepository(). Each injection
   * calls the accessor again rather than reusing an earlier result.
   */
  public final MessageBoxDetailViewModelFactory injectMessageBoxDetailViewModelFactory(
      MessageBoxDetailViewModelFactory instance) {
    MessageBoxDetailViewModelFactory_MembersInjector.injectMessageBoxRepository(instance, Preconditions.checkNotNull(backgroundComponent.MessageBoxRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final DoorbellEventDetailLocalDataSource injectDoorbellEventDetailLocalDataSource(
      DoorbellEventDetailLocalDataSource instance) {
    DoorbellEventDetailLocalDataSource_MembersInjector.injectDoorbellRepository(instance, Preconditions.checkNotNull(backgroundComponent.doorbellRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final MessageBoxViewModelFactory injectMessageBoxViewModelFactory(
      MessageBoxViewModelFactory instance) {
    MessageBoxViewModelFactory_MembersInjector.injectMessageBoxRepository(instance, Preconditions.checkNotNull(backgroundComponent.MessageBoxRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final DoorbellSettingsActivity injectDoorbellSettingsActivity(
      DoorbellSettingsActivity instance) {
    DoorbellSettingsActivity_MembersInjector.injectDeviceCapabilityDao(instance, Preconditions.checkNotNull(backgroundComponent.deviceCapabilityDao(), "Cannot return null from a non-@Nullable component method"));
    DoorbellSettingsActivity_MembersInjector.injectDoorbellRepository(instance, Preconditions.checkNotNull(backgroundComponent.doorbellRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final NestSettingsFragment injectNestSettingsFragment(NestSettingsFragment instance) {
    NestSettingsFragment_MembersInjector.injectHouseRepository(instance, Preconditions.checkNotNull(backgroundComponent.houseRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Shares the prompt manager with LockFragment and DoorbellTabFragment. The URL creator and two
   * repositories follow.
   */
  public final DoorbellSettingsFragment injectDoorbellSettingsFragment(
      DoorbellSettingsFragment instance) {
    DoorbellSettingsFragment_MembersInjector.injectUserPromptManager(instance, userPromptManagerProvider.get());
    DoorbellSettingsFragment_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    DoorbellSettingsFragment_MembersInjector.injectDoorbellRepository(instance, Preconditions.checkNotNull(backgroundComponent.doorbellRepository(), "Cannot return null from a non-@Nullable component method"));
    DoorbellSettingsFragment_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Of the three background values here, the date format sits in the middle, so a null from
   * provideDateFormat() leaves the DAO set and the lock repository unset.
   */
  public final NewSmartAlertActivity injectNewSmartAlertActivity(NewSmartAlertActivity instance) {
    NewSmartAlertActivity_MembersInjector.injectDeviceCapabilityDao(instance, Preconditions.checkNotNull(backgroundComponent.deviceCapabilityDao(), "Cannot return null from a non-@Nullable component method"));
    NewSmartAlertActivity_MembersInjector.injectAugustDateFormat(instance, Preconditions.checkNotNull(backgroundComponent.provideDateFormat(), "Cannot return null from a non-@Nullable component method"));
    NewSmartAlertActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final DoorbellSpeedTestFragment injectDoorbellSpeedTestFragment(
      DoorbellSpeedTestFragment instance) {
    DoorbellSpeedTestFragment_MembersInjector.injectDataStream(instance, dataStreamMediatorProvider.get());
    return instance;
  }

  public final OnboardChooseGenerationFragment injectOnboardChooseGenerationFragment(
      OnboardChooseGenerationFragment instance) {
    OnboardChooseGenerationFragment_MembersInjector.injectDeviceCapabilityDao(instance, Preconditions.checkNotNull(backgroundComponent.deviceCapabilityDao(), "Cannot return null from a non-@Nullable component method"));
    OnboardChooseGenerationFragment_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The shared stream services are set first, then four repositories. Only the first field is a
   * component singleton; the rest are read from backgroundComponent at this call.
   */
  public final DoorbellStreamActivity injectDoorbellStreamActivity(DoorbellStreamActivity instance) {
    DoorbellStreamActivity_MembersInjector.injectDoorbellStreamServices(instance, doorbellStreamServicesProvider.get());
    DoorbellStreamActivity_MembersInjector.injectDeviceCapabilityDao(instance, Preconditions.checkNotNull(backgroundComponent.deviceCapabilityDao(), "Cannot return null from a non-@Nullable component method"));
    DoorbellStreamActivity_MembersInjector.injectDoorbellRepository(instance, Preconditions.checkNotNull(backgroundComponent.doorbellRepository(), "Cannot return null from a non-@Nullable component method"));
    DoorbellStreamActivity_MembersInjector.injectHouseRepository(instance, Preconditions.checkNotNull(backgroundComponent.houseRepository(), "Cannot return null from a non-@Nullable component method"));
    DoorbellStreamActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final OnboardNewDeviceFragment injectOnboardNewDeviceFragment(OnboardNewDeviceFragment instance) {
    OnboardNewDeviceFragment_MembersInjector.injectDeviceCapabilityDao(instance, Preconditions.checkNotNull(backgroundComponent.deviceCapabilityDao(), "Cannot return null from a non-@Nullable component method"));
    OnboardNewDeviceFragment_MembersInjector.injectDoorbellRepository(instance, Preconditions.checkNotNull(backgroundComponent.doorbellRepository(), "Cannot return null from a non-@Nullable component method"));
    OnboardNewDeviceFragment_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Builds a new monitor on each call around the shared mediator. DoorbellTabFragment and
   * SignalingClient each receive their own monitor, but both monitors read from the same
   * RxDataStreamMediator.
   */
  public final DevicePresenceMonitor devicePresenceMonitor() {
    return new DevicePresenceMonitor(dataStreamMediatorProvider.get());
  }

  public final DoorbellStreamController injectDoorbellStreamController(
      DoorbellStreamController instance) {
    DoorbellStreamController_MembersInjector.injectDoorbellRepository(instance, Preconditions.checkNotNull(backgroundComponent.doorbellRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The setup step comes from provideSetupStep(), which is also used for
   * OnboardUnityKeypadCheckFragment, ISSNewDeviceSetupActivity and SetupActivity. Here it is set
   * between the lock repository and the DAO.
   */
  public final OnboardSelectSupportedLockActivity injectOnboardSelectSupportedLockActivity(
      OnboardSelectSupportedLockActivity instance) {
    OnboardSelectSupportedLockActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    OnboardSelectSupportedLockActivity_MembersInjector.injectSetupStep(instance, Preconditions.checkNotNull(backgroundComponent.provideSetupStep(), "Cannot return null from a non-@Nullable component method"));
    OnboardSelectSupportedLockActivity_MembersInjector.injectDeviceCapabilityDao(instance, Preconditions.checkNotNull(backgroundComponent.deviceCapabilityDao(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets only the doorbell repository, fetched from backgroundComponent, on whatever instance the
   * caller passes. It does not consult doorbellStreamServicesProvider.
   */
  public final DoorbellStreamServices injectDoorbellStreamServices(DoorbellStreamServices instance) {
    DoorbellStreamServices_MembersInjector.injectDoorbellRepository(instance, Preconditions.checkNotNull(backgroundComponent.doorbellRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final OnboardUnityKeypadCheckFragment injectOnboardUnityKeypadCheckFragment(
      OnboardUnityKeypadCheckFragment instance) {
    OnboardUnityKeypadCheckFragment_MembersInjector.injectSetupStep(instance, Preconditions.checkNotNull(backgroundComponent.provideSetupStep(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Returns the builder-supplied object unchanged. It is the same instance that every injection in
   * this class receives.
   */
  @Override
  public BrandedUrlCreator brandedUrlCreator() {
    return brandedUrlCreator;
  }

  /**
   * Calls get() on the memoized provider, so repeated calls, and every injected data stream, refer
   * to one mediator. The first call may be the one that creates it.
   */
  @Override
  public RxDataStreamMediator dataStreamBroker() {
    return dataStreamMediatorProvider.get();
  }

  /**
   * Unlike the accessors on either side of it, this one does not cache. Each call asks
   * backgroundComponent and throws NullPointerException if the result is null.
   */
  @Override
  public DeviceCapabilityDao deviceCapabilityDao() {
    return Preconditions.checkNotNull(backgroundComponent.deviceCapabilityDao(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * Returns the same memoized object that the doorbell screens and the Lazy given to
   * SignalingClient resolve to.
   */
  @Override
  public DoorbellStreamServices doorbellStreamServices() {
    return doorbellStreamServicesProvider.get();
  }

  @Override
  public NetworkConnectivityObserver networkObserver() {
    return networkObserverProvider.get();
  }

  /**
   * The void overloads implement ForegroundComponent and discard the instance their injectX helper
   * returns. Java picks the overload from the argument's declared type at compile time, so a
   * subclass held in a base-type variable reaches the base overload and only the base fields are
   * set.
   */
  @Override
  public void inject(SignalingClient obj) {
    injectSignalingClient(obj);
  }

  @Override
  public void inject(ForgotPasswordViewModelFactory forgotPasswordViewModelFactory) {

  }

  @Override
  public void inject(ForgotAndModifyPasswordViewModelFactory obj) {
    injectForgotAndModifyPasswordViewModelFactory(obj);
  }

  /**
   * A new IncomingSMSRetriever per injection, as for the other SMS screens.
   */
  @Override
  public void inject(IdentifierValidationFragment obj) {
    IdentifierValidationFragment_MembersInjector.injectSmsRetriever(obj, new IncomingSMSRetriever());
  }

  /**
   * Injects inline instead of through an injectX helper. The ForgotPasswordRepository() accessor
   * also feeds the forgot-and-modify, verify-phone and verify-email factories.
   */
  @Override
  public void inject(ForgotPasswordModifyPasswordViewModelFactory obj) {
    ForgotPasswordModifyPasswordViewModelFactory_MembersInjector.injectForgotPasswordRepository(obj, Preconditions.checkNotNull(backgroundComponent.ForgotPasswordRepository(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Inline injection of four fields. Compare EntryCodeSequenceDriverV2, which receives the same
   * data stream, bridge and credential repositories but no DeviceCapabilityDao.
   */
  @Override
  public void inject(EntryCodeSequenceDriver obj) {
    EntryCodeSequenceDriver_MembersInjector.injectDataStream(obj, dataStreamMediatorProvider.get());
    EntryCodeSequenceDriver_MembersInjector.injectDeviceCapabilityDao(obj, Preconditions.checkNotNull(backgroundComponent.deviceCapabilityDao(), "Cannot return null from a non-@Nullable component method"));
    EntryCodeSequenceDriver_MembersInjector.injectBridgeRepository(obj, Preconditions.checkNotNull(backgroundComponent.bridgeRepository(), "Cannot return null from a non-@Nullable component method"));
    EntryCodeSequenceDriver_MembersInjector.injectCredentialRepository(obj, Preconditions.checkNotNull(backgroundComponent.credentialRepository(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Receives only the API client wrapper. The CoreExecutor methods further down take the same
   * wrapper together with the credential repository, the bridge repository and the data stream.
   */
  @Override
  public void inject(ScheduleCredentialExecutorManager obj) {
    ScheduleCredentialExecutorManager_MembersInjector.injectApiClient(obj, Preconditions.checkNotNull(backgroundComponent.augustAPIClientWrapper(), "Cannot return null from a non-@Nullable component method"));
  }

  @Override
  public void inject(RegisterCredentialForUserViewModel obj) {
    injectRegisterCredentialForUserViewModel(obj);
  }

  @Override
  public void inject(SelectLockForCredentialViewModel obj) {
    injectSelectLockForCredentialViewModel(obj);
  }

  @Override
  public void inject(UnregisterCredentialViewModel obj) {
    injectUnregisterCredentialViewModel(obj);
  }

  @Override
  public void inject(DeviceResourceViewModelFactory obj) {
    injectDeviceResourceViewModelFactory(obj);
  }

  @Override
  public void inject(DeviceVH obj) {
    injectDeviceVH(obj);
  }

  @Override
  public void inject(LockCalibrationViewModelFactory obj) {
    injectLockCalibrationViewModelFactory(obj);
  }

  @Override
  public void inject(CameraEventDetailActivity cameraEventDetailActivity) {
    injectCameraEventDetailActivity(cameraEventDetailActivity);
  }

  @Override
  public void inject(Promo promo) {

  }

  /**
   * Unlike inject(AbstractNavigationActivity), this path sets both the navigation base fields and
   * the keychain's house repository.
   */
  @Override
  public void inject(KeychainActivity obj) {
    injectKeychainActivity(obj);
  }

  @Override
  public void inject(ActivityFeedFragment obj) {
    injectActivityFeedFragment(obj);
  }

  @Override
  public void inject(DebugActivity debugActivity) {

  }

  @Override
  public void inject(DoorbellDeviceInfoFragment obj) {
    injectDoorbellDeviceInfoFragment(obj);
  }

  @Override
  public void inject(DoorbellTabFragment obj) {
    injectDoorbellTabFragment(obj);
  }

  @Override
  public void inject(SetupActivity setupActivity) {
    injectSetupActivity(setupActivity);
  }

  @Override
  public void inject(VideoDownloadService obj) {
    injectVideoDownloadService(obj);
  }

  @Override
  public void inject(SettingsActivity settingsActivity) {

  }

  @Override
  public void inject(DoorbellSpeedTestFragment obj) {
    injectDoorbellSpeedTestFragment(obj);
  }

  /**
   * A fragment passed with the declared type AbstractWifiProvisionFragment goes to
   * inject(AbstractWifiProvisionFragment) instead, and the Mars-specific fields set on this path
   * stay unset.
   */
  @Override
  public void inject(MarsWifiProvisionFragment obj) {
    injectMarsWifiProvisionFragment(obj);
  }

  @Override
  public void inject(Mars2FloodlightModal obj) {
    injectMars2FloodlightModal(obj);
  }

  @Override
  public void inject(SyncLockAndDoorbellActivity obj) {
    injectSyncLockAndDoorbellActivity(obj);
  }

  @Override
  public void inject(VenusSetupActivity obj) {
    injectVenusSetupActivity(obj);
  }

  @Override
  public void inject(DoorbellStreamActivity obj) {
    injectDoorbellStreamActivity(obj);
  }

  @Override
  public void inject(BasePromptHelper basePromptHelper) {

  }

  @Override
  public void inject(LockSettingsActivity obj) {
    injectLockSettingsActivity(obj);
  }

  @Override
  public void inject(LockInformationDialogFragment obj) {
    injectLockInformationDialogFragment(obj);
  }

  @Override
  public void inject(NewSmartAlertActivity obj) {
    injectNewSmartAlertActivity(obj);
  }

  @Override
  public void inject(AccessControlFragment obj) {
    injectAccessControlFragment(obj);
  }

  @Override
  public void inject(AccessManagementActivity obj) {
    injectAccessManagementActivity(obj);
  }

  @Override
  public void inject(AutoLockSettingsActivity obj) {
    injectAutoLockSettingsActivity(obj);
  }

  @Override
  public void inject(LockCalibrationActivity obj) {
    injectLockCalibrationActivity(obj);
  }

  @Override
  public void inject(LockFragment obj) {
    injectLockFragment(obj);
  }

  @Override
  public void inject(SmartLockSetupActivity obj) {
    injectSmartLockSetupActivity(obj);
  }

  @Override
  public void inject(OnboardNewDeviceFragment obj) {
    injectOnboardNewDeviceFragment(obj);
  }

  @Override
  public void inject(UnityModuleRegistrationActivity obj) {
    injectUnityModuleRegistrationActivity(obj);
  }

  @Override
  public void inject(UnitySettingsActivity obj) {
    injectUnitySettingsActivity(obj);
  }

  @Override
  public void inject(UnityLostKeyActivity obj) {
    injectUnityLostKeyActivity(obj);
  }

  @Override
  public void inject(AirbnbDialogFragment obj) {
    injectAirbnbDialogFragment(obj);
  }

  /**
   * PromoHelperImpl has its own overload below, but both paths set the same branded URL field
   * through PromoHelper_MembersInjector. An implementation passed as PromoHelper therefore ends up
   * with the same field filled.
   */
  @Override
  public void inject(PromoHelper obj) {
    injectPromoHelper(obj);
  }

  @Override
  public void inject(PromoHelperImpl obj) {
    injectPromoHelperImpl(obj);
  }

  /**
   * Sets only the two fields declared on the navigation base. KeychainActivity and
   * AugustPremiumActivity have overloads of their own that set these two fields and then their
   * own.
   */
  @Override
  public void inject(AbstractNavigationActivity obj) {
    injectAbstractNavigationActivity(obj);
  }

  @Override
  public void inject(SeamlessController obj) {
    injectSeamlessController(obj);
  }

  @Override
  public void inject(ChooseFlagshipDeviceView obj) {
    injectChooseFlagshipDeviceView(obj);
  }

  @Override
  public void inject(ChimeSetupActivity obj) {
    injectChimeSetupActivity(obj);
  }

  @Override
  public void inject(DeviceOnlineHelper obj) {
    injectDeviceOnlineHelper(obj);
  }

  @Override
  public void inject(DoorbellSettingsActivity obj) {
    injectDoorbellSettingsActivity(obj);
  }

  /**
   * Fills the four base fields. The Titan overload runs exactly these calls, while the Mars
   * overload adds two more, so which overload is chosen matters only for the Mars fragment.
   */
  @Override
  public void inject(AbstractWifiProvisionFragment obj) {
    injectAbstractWifiProvisionFragment(obj);
  }

  @Override
  public void inject(CredentialValidateActivity obj) {
    injectCredentialValidateActivity(obj);
  }

  @Override
  public void inject(TwoFactorVerifyFragment obj) {
    injectTwoFactorVerifyFragment(obj);
  }

  @Override
  public void inject(DeviceInstallationWebviewActivity obj) {
    injectDeviceInstallationWebviewActivity(obj);
  }

  @Override
  public void inject(AugustPremiumActivity obj) {
    injectAugustPremiumActivity(obj);
  }

  @Override
  public void inject(InstallationInstructionActivity activity) {

  }

  @Override
  public void inject(AUReportThankYouActivity obj) {
    injectAUReportThankYouActivity(obj);
  }

  @Override
  public void inject(AutoUnlockSettingsActivity obj) {
    injectAutoUnlockSettingsActivity(obj);
  }

  @Override
  public void inject(SetupLockFlows setupLockFlows) {

  }

  @Override
  public void inject(EulaFragment obj) {
    injectEulaFragment(obj);
  }

  @Override
  public void inject(IncompatiblePhoneForSetupActivity obj) {
    injectIncompatiblePhoneForSetupActivity(obj);
  }

  @Override
  public void inject(DoorbellSettingsFragment obj) {
    injectDoorbellSettingsFragment(obj);
  }

  @Override
  public void inject(KeypadSettingsActivity obj) {
    injectKeypadSettingsActivity(obj);
  }

  @Override
  public void inject(LoginActivity obj) {
    injectLoginActivity(obj);
  }

  @Override
  public void inject(MarsSetupActivity obj) {
    injectMarsSetupActivity(obj);
  }

  @Override
  public void inject(MercurySetupActivity obj) {
    injectMercurySetupActivity(obj);
  }

  @Override
  public void inject(RepairConnectionActivity obj) {
    injectRepairConnectionActivity(obj);
  }

  @Override
  public void inject(SignupUserInfoFragment obj) {
    injectSignupUserInfoFragment(obj);
  }

  @Override
  public void inject(SmartAlertsActivity obj) {
    injectSmartAlertsActivity(obj);
  }

  @Override
  public void inject(WorksWithIntegrationFragment obj) {
    injectWorksWithIntegrationFragment(obj);
  }

  @Override
  public void inject(DoorAdapter doorAdapter) {

  }

  @Override
  public void inject(BridgeSettingsViewModel obj) {
    injectBridgeSettingsViewModel(obj);
  }

  @Override
  public void inject(DoorAjarNotificationsActivity obj) {
    injectDoorAjarNotificationsActivity(obj);
  }

  @Override
  public void inject(LockFactoryResetActivity obj) {
    injectLockFactoryResetActivity(obj);
  }

  @Override
  public void inject(ChimeSettingsActivity obj) {
    injectChimeSettingsActivity(obj);
  }

  @Override
  public void inject(TitanWiFiSetupActivity obj) {
    injectTitanWiFiSetupActivity(obj);
  }

  @Override
  public void inject(VideoStreamCallRecord obj) {
    injectVideoStreamCallRecord(obj);
  }

  /**
   * Event needs only the date format from provideDateFormat(), so its injection fails only if that
   * accessor returns null.
   */
  @Override
  public void inject(Event obj) {
    injectEvent(obj);
  }

  @Override
  public void inject(LunaBridgeController obj) {
    injectLunaBridgeController(obj);
  }

  @Override
  public void inject(HouseViewModel obj) {
    injectHouseViewModel(obj);
  }

  @Override
  public void inject(KeychainViewModel obj) {
    injectKeychainViewModel(obj);
  }

  @Override
  public void inject(DatabaseSyncService obj) {
    injectDatabaseSyncService(obj);
  }

  @Override
  public void inject(DoorbellEventDetailLocalDataSource obj) {
    injectDoorbellEventDetailLocalDataSource(obj);
  }

  @Override
  public void inject(DoorbellStreamController obj) {
    injectDoorbellStreamController(obj);
  }

  @Override
  public void inject(DoorbellStreamServices obj) {
    injectDoorbellStreamServices(obj);
  }

  @Override
  public void inject(AirBnbListing airBnbListing) {
    injectAirBnbListing(airBnbListing);
  }

  @Override
  public void inject(AUAdvancedSettingsActivity obj) {
    injectAUAdvancedSettingsActivity(obj);
  }

  @Override
  public void inject(ManageDoorSenseDialogFragment obj) {
    injectManageDoorSenseDialogFragment(obj);
  }

  @Override
  public void inject(ZWaveSettingsActivity obj) {
    injectZWaveSettingsActivity(obj);
  }

  @Override
  public void inject(InvitePersonToLockActivity obj) {
    injectInvitePersonToLockActivity(obj);
  }

  @Override
  public void inject(CreatePinUserActivity obj) {
    injectCreatePinUserActivity(obj);
  }

  @Override
  public void inject(ManagePinCodeFragment obj) {
    injectManagePinCodeFragment(obj);
  }

  /**
   * Each injection builds its own LockFirmwareUpdateHelper, so two sync tasks never share one.
   */
  @Override
  public void inject(BackgroundSyncTask obj) {
    injectBackgroundSyncTask(obj);
  }

  @Override
  public void inject(HouseNameAndPhotoSettingsActivity obj) {
    injectHouseNameAndPhotoSettingsActivity(obj);
  }

  @Override
  public void inject(ChooseEventFragment obj) {
    injectChooseEventFragment(obj);
  }

  @Override
  public void inject(VenusSetupTuningFragment obj) {
    injectVenusSetupTuningFragment(obj);
  }

  @Override
  public void inject(DoorbellEventDetailFragment obj) {
    injectDoorbellEventDetailFragment(obj);
  }

  @Override
  public void inject(LockUpdateActivity obj) {
    injectLockUpdateActivity(obj);
  }

  @Override
  public void inject(LockUpdateViewModel obj) {
    injectLockUpdateViewModel(obj);
  }

  @Override
  public void inject(AutoUnlockWizardActivity obj) {
    injectAutoUnlockWizardActivity(obj);
  }

  @Override
  public void inject(ActivityFeedV3Fragment activityFeedV3Fragment) {

  }

  @Override
  public void inject(ChooseHouseFragment obj) {
    injectChooseHouseFragment(obj);
  }

  @Override
  public void inject(BundledAccessoryPromptDialogFragment obj) {
    injectBundledAccessoryPromptDialogFragment(obj);
  }

  @Override
  public void inject(NestSettingsFragment obj) {
    injectNestSettingsFragment(obj);
  }

  @Override
  public void inject(ISSNewDeviceSetupActivity obj) {
    injectISSNewDeviceSetupActivity(obj);
  }

  /**
   * The Titan fragment's overload runs only base-class injection. Passing it with its own type or
   * as AbstractWifiProvisionFragment fills the same four fields.
   */
  @Override
  public void inject(TitanWifiProvisionFragment obj) {
    injectTitanWifiProvisionFragment(obj);
  }

  @Override
  public void inject(OnboardUnityKeypadCheckFragment obj) {
    injectOnboardUnityKeypadCheckFragment(obj);
  }

  @Override
  public void inject(TestLockCalibrationFragment obj) {
    injectTestLockCalibrationFragment(obj);
  }

  @Override
  public void inject(WifiSignalStrengthActivity obj) {
    injectWifiSignalStrengthActivity(obj);
  }

  @Override
  public void inject(SetupFlowWifiTestActivity obj) {
    injectSetupFlowWifiTestActivity(obj);
  }

  @Override
  public void inject(OnboardChooseGenerationFragment obj) {
    injectOnboardChooseGenerationFragment(obj);
  }

  @Override
  public void inject(OnboardSelectSupportedLockActivity obj) {
    injectOnboardSelectSupportedLockActivity(obj);
  }

  @Override
  public void inject(LowBatteryUnlockActivity obj) {
    injectLowBatteryUnlockActivity(obj);
  }

  @Override
  public void inject(UserSettingsActivity obj) {
    injectUserSettingsActivity(obj);
  }

  @Override
  public void inject(ScanOrInputViewModelFactory obj) {

  }

  @Override
  public void inject(ScanLockViewModelFactory obj) {
    injectScanLockViewModelFactory(obj);
  }

  @Override
  public void inject(ScanQRCodeViewModelFactory obj) {
    injectScanQRCodeViewModelFactory(obj);
  }

  @Override
  public void inject(InputSerialNumberViewModelFactory obj) {
    injectInputSerialNumberViewModelFactory(obj);
  }

  @Override
  public void inject(ChooseDevicePickerViewModelFactory obj) {
    injectChooseDevicePickerViewModelFactory(obj);
  }

  @Override
  public void inject(RegistrationIntroductionViewModelFactory obj) {
    injectRegistrationIntroductionViewModelFactory(obj);
  }

  @Override
  public void inject(LockUnityInstallationViewModelFactory obj) {
    injectLockUnityInstallationViewModelFactory(obj);
  }

  @Override
  public void inject(ChooseHouseViewModelFactory obj) {
    injectChooseHouseViewModelFactory(obj);
  }

  @Override
  public void inject(SetupLockFailureViewModelFactory obj) {
    injectSetupLockFailureViewModelFactory(obj);
  }

  @Override
  public void inject(SetupLockV2ViewModelFactory obj) {

  }

  @Override
  public void inject(BaseActivityViewModelFactory obj) {
    injectBaseActivityViewModelFactory(obj);
  }

  @Override
  public void inject(MessageBoxViewModelFactory obj) {
    injectMessageBoxViewModelFactory(obj);
  }

  @Override
  public void inject(MessageBoxDetailViewModelFactory obj) {
    injectMessageBoxDetailViewModelFactory(obj);
  }

  @Override
  public void inject(RemoveAccountViewModelFactory obj) {
    injectRemoveAccountViewModelFactory(obj);
  }

  @Override
  public void inject(AugustSetupBoardingViewModelFactory obj) {
    injectAugustSetupBoardingViewModelFactory(obj);
  }

  @Override
  public void inject(UserSignupViewModelFactory obj) {
    injectUserSignupViewModelFactory(obj);
  }

  @Override
  public void inject(CooperationPlatformAuthorizedViewModelFactory obj) {
    injectCooperationPlatformAuthorizedViewModelFactory(obj);
  }

  @Override
  public void inject(ReLockSettingsActivity obj) {
    injectReLockSettingsActivity(obj);
  }

  @Override
  public void inject(CooperationPlatformListViewModelFactory obj) {
    injectCooperationPlatformListViewModelFactory(obj);
  }

  @Override
  public void inject(ThirdPartyViewModelFactory obj) {
    injectThirdPartyViewModelFactory(obj);
  }

  @Override
  public void inject(ThirdPartyResultViewModelFactory obj) {
    injectThirdPartyResultViewModelFactory(obj);
  }

  @Override
  public void inject(SignUpAndLoginViewModelFactory obj) {
    injectSignUpAndLoginViewModelFactory(obj);
  }

  @Override
  public void inject(LostPhoneViewModelFactory obj) {
    injectLostPhoneViewModelFactory(obj);
  }

  @Override
  public void inject(ForgotPasswordVerifyPhoneViewModelFactory obj) {
    injectForgotPasswordVerifyPhoneViewModelFactory(obj);
  }

  @Override
  public void inject(ForgotPasswordVerifyEmailViewModelFactory obj) {
    injectForgotPasswordVerifyEmailViewModelFactory(obj);
  }

  @Override
  public void inject(AccessControlViewModelFactory obj) {
    injectAccessControlViewModelFactory(obj);
  }

  @Override
  public void inject(FingerprintListViewModelFactory obj) {
    injectFingerprintListViewModelFactory(obj);
  }

  /**
   * The three CoreExecutor overloads, for fingerprint, RFID and schedule, run identical bodies
   * through CoreExecutor_MembersInjector, setting the same four fields in the same order.
   */
  @Override
  public void inject(FingerprintCoreExecutor obj) {
    injectFingerprintCoreExecutor(obj);
  }

  @Override
  public void inject(RFIDCoreExecutor obj) {
    injectRFIDCoreExecutor(obj);
  }

  @Override
  public void inject(ScheduleCoreExecutor obj) {
    injectScheduleCoreExecutor(obj);
  }

  @Override
  public void inject(ExecutorManager obj) {
    injectExecutorManager(obj);
  }

  @Override
  public void inject(EntryCodeSequenceDriverV2 obj) {
    injectEntryCodeSequenceDriverV2(obj);
  }

  @Override
  public void inject(LockAccessLevelViewModelFactory obj) {
    injectLockAccessLevelViewModelFactory(obj);
  }

  @Override
  public void inject(DoorbellAccessLevelViewModelFactory obj) {
    injectDoorbellAccessLevelViewModelFactory(obj);
  }

  @Override
  public void inject(LockAccessScheduleViewModelFactory obj) {
    injectLockAccessScheduleViewModelFactory(obj);
  }

  @Override
  public void inject(PinCodeViewModelFactory obj) {
    injectPinCodeViewModelFactory(obj);
  }

  @Override
  public void inject(AuthenticationViewModelFactory obj) {
    injectAuthenticationViewModelFactory(obj);
  }

  @Override
  public void inject(GuestListV2ViewModelFactory obj) {
    injectGuestListV2ViewModelFactory(obj);
  }

  @Override
  public void inject(DeleteCredentialViewModelFactory obj) {
    injectDeleteCredentialViewModelFactory(obj);
  }

  @Override
  public void inject(EditUserNameViewModelFactory obj) {
    injectEditUserNameViewModelFactory(obj);
  }

  @Override
  public void inject(ActivityFeedViewModelFactory obj) {
    injectActivityFeedViewModelFactory(obj);
  }

  @Override
  public void inject(ActivityFeedViewModel obj) {

  }

  @Override
  public void inject(PolicyViewModelFactory obj) {
    injectPolicyViewModelFactory(obj);
  }

  @Override
  public void inject(LockSettingViewModelFactory obj) {
    injectLockSettingViewModelFactory(obj);
  }

  @Override
  public void inject(UserHandbookViewModelFactory obj) {
    injectUserHandbookViewModelFactory(obj);
  }

  @Override
  public void inject(LockFirmwareUpdateViewModelFactory obj) {
    injectLockFirmwareUpdateViewModelFactory(obj);
  }

  /**
   * Sets the house, lock and credential repositories in that order, all from backgroundComponent.
   * A null credential repository leaves the first two set.
   */
  public final RegisterCredentialForUserViewModel injectRegisterCredentialForUserViewModel(
      RegisterCredentialForUserViewModel instance) {
    RegisterCredentialForUserViewModel_MembersInjector.injectHouseRepository(instance, Preconditions.checkNotNull(backgroundComponent.houseRepository(), "Cannot return null from a non-@Nullable component method"));
    RegisterCredentialForUserViewModel_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    RegisterCredentialForUserViewModel_MembersInjector.injectCredentialRepository(instance, Preconditions.checkNotNull(backgroundComponent.credentialRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final SelectLockForCredentialViewModel injectSelectLockForCredentialViewModel(
      SelectLockForCredentialViewModel instance) {
    SelectLockForCredentialViewModel_MembersInjector.injectHouseRepository(instance, Preconditions.checkNotNull(backgroundComponent.houseRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final CameraEventDetailActivity injectCameraEventDetailActivity(
      CameraEventDetailActivity instance) {
    CameraEventDetailActivity_MembersInjector.injectDoorbellEventDetailRepository(instance, Preconditions.checkNotNull(backgroundComponent.provideDoorbellEventDetailRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Base-class fields are set first through AbstractNavigationActivity_MembersInjector, then the
   * subclass's house repository. The first accessor is checked before anything is assigned, so a
   * null there leaves the activity untouched.
   */
  public final KeychainActivity injectKeychainActivity(KeychainActivity instance) {
    AbstractNavigationActivity_MembersInjector.injectUjetHelper(instance, Preconditions.checkNotNull(backgroundComponent.provideUjet(), "Cannot return null from a non-@Nullable component method"));
    AbstractNavigationActivity_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    KeychainActivity_MembersInjector.injectHouseRepository(instance, Preconditions.checkNotNull(backgroundComponent.houseRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The shared mediator comes first, so it is set even if the later date format or house
   * repository accessor returns null.
   */
  public final ActivityFeedFragment injectActivityFeedFragment(ActivityFeedFragment instance) {
    ActivityFeedFragment_MembersInjector.injectDataStream(instance, dataStreamMediatorProvider.get());
    ActivityFeedFragment_MembersInjector.injectAugustDateFormat(instance, Preconditions.checkNotNull(backgroundComponent.provideDateFormat(), "Cannot return null from a non-@Nullable component method"));
    ActivityFeedFragment_MembersInjector.injectHouseRepository(instance, Preconditions.checkNotNull(backgroundComponent.houseRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Takes eight dependencies, the most of any method here. Four are component-wide singletons
   * (mediator, stream services, network observer, prompt manager), one is a presence monitor built
   * for this fragment alone, and three come from backgroundComponent. If provideDateFormat()
   * returned null, the first six fields would already be set when the exception is thrown.
   */
  public final DoorbellTabFragment injectDoorbellTabFragment(DoorbellTabFragment instance) {
    DoorbellTabFragment_MembersInjector.injectDataStream(instance, dataStreamMediatorProvider.get());
    DoorbellTabFragment_MembersInjector.injectDoorbellStreamServices(instance, doorbellStreamServicesProvider.get());
    DoorbellTabFragment_MembersInjector.injectConnectivityObserver(instance, networkObserverProvider.get());
    DoorbellTabFragment_MembersInjector.injectUserPromptManager(instance, userPromptManagerProvider.get());
    DoorbellTabFragment_MembersInjector.injectDeviceCapabilityDao(instance, Preconditions.checkNotNull(backgroundComponent.deviceCapabilityDao(), "Cannot return null from a non-@Nullable component method"));
    DoorbellTabFragment_MembersInjector.injectPresenceMonitor(instance, devicePresenceMonitor());
    DoorbellTabFragment_MembersInjector.injectAugustDateFormat(instance, Preconditions.checkNotNull(backgroundComponent.provideDateFormat(), "Cannot return null from a non-@Nullable component method"));
    DoorbellTabFragment_MembersInjector.injectDoorbellRepository(instance, Preconditions.checkNotNull(backgroundComponent.doorbellRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final ForgotAndModifyPasswordViewModelFactory injectForgotAndModifyPasswordViewModelFactory(
      ForgotAndModifyPasswordViewModelFactory instance) {
    ForgotAndModifyPasswordViewModelFactory_MembersInjector.injectForgotPasswordRepository(instance, Preconditions.checkNotNull(backgroundComponent.ForgotPasswordRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Gets the mediator directly but the stream services only as a Lazy from DoubleCheck.lazy, so
   * nothing is created until the client first calls get() on it. Since the wrapped provider is
   * memoized, that call yields the same DoorbellStreamServices the doorbell screens receive. The
   * presence monitor is a new one around the same mediator.
   */
  public final SignalingClient injectSignalingClient(SignalingClient instance) {
    SignalingClient_MembersInjector.injectDataStream(instance, dataStreamMediatorProvider.get());
    SignalingClient_MembersInjector.injectDoorbellStreamServices(instance, DoubleCheck.lazy(doorbellStreamServicesProvider));
    SignalingClient_MembersInjector.injectPresenceMonitor(instance, devicePresenceMonitor());
    return instance;
  }

  public final EntryCodeSequenceDriverV2 injectEntryCodeSequenceDriverV2(
      EntryCodeSequenceDriverV2 instance) {
    EntryCodeSequenceDriverV2_MembersInjector.injectDataStream(instance, dataStreamMediatorProvider.get());
    EntryCodeSequenceDriverV2_MembersInjector.injectBridgeRepository(instance, Preconditions.checkNotNull(backgroundComponent.bridgeRepository(), "Cannot return null from a non-@Nullable component method"));
    EntryCodeSequenceDriverV2_MembersInjector.injectCredentialRepository(instance, Preconditions.checkNotNull(backgroundComponent.credentialRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final PromoHelper injectPromoHelper(PromoHelper instance) {
    PromoHelper_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    return instance;
  }

  public final AUReportThankYouActivity injectAUReportThankYouActivity(
      AUReportThankYouActivity instance) {
    AUReportThankYouActivity_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    return instance;
  }

  /**
   * Like LoginActivity and SignupUserInfoFragment, needs only the two builder-supplied URL
   * creators, so it never reads from backgroundComponent.
   */
  public final EulaFragment injectEulaFragment(EulaFragment instance) {
    EulaFragment_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    EulaFragment_MembersInjector.injectHtmlUrlCreator(instance, htmlUrlCreator);
    return instance;
  }

  /**
   * Uses the PromoHelper injector, because the field it sets is declared through that type. No
   * PromoHelperImpl-specific injector is called.
   */
  public final PromoHelperImpl injectPromoHelperImpl(PromoHelperImpl instance) {
    PromoHelper_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    return instance;
  }

  public final AbstractNavigationActivity injectAbstractNavigationActivity(
      AbstractNavigationActivity instance) {
    AbstractNavigationActivity_MembersInjector.injectUjetHelper(instance, Preconditions.checkNotNull(backgroundComponent.provideUjet(), "Cannot return null from a non-@Nullable component method"));
    AbstractNavigationActivity_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    return instance;
  }

  /**
   * The mediator is set last, after three background values, so a null from any accessor leaves
   * the data stream field unset.
   */
  public final FingerprintCoreExecutor injectFingerprintCoreExecutor(FingerprintCoreExecutor instance) {
    CoreExecutor_MembersInjector.injectCredentialRepository(instance, Preconditions.checkNotNull(backgroundComponent.credentialRepository(), "Cannot return null from a non-@Nullable component method"));
    CoreExecutor_MembersInjector.injectApiClient(instance, Preconditions.checkNotNull(backgroundComponent.augustAPIClientWrapper(), "Cannot return null from a non-@Nullable component method"));
    CoreExecutor_MembersInjector.injectBridgeRepository(instance, Preconditions.checkNotNull(backgroundComponent.bridgeRepository(), "Cannot return null from a non-@Nullable component method"));
    CoreExecutor_MembersInjector.injectDataStream(instance, dataStreamMediatorProvider.get());
    return instance;
  }

  /**
   * Sets four fields: house repository, access control repository, API client wrapper and the
   * shared mediator. The access control repository is also used for EditUserNameViewModelFactory
   * and FingerprintListViewModelFactory.
   */
  public final AccessControlViewModelFactory injectAccessControlViewModelFactory(
      AccessControlViewModelFactory instance) {
    AccessControlViewModelFactory_MembersInjector.injectHouseRepository(instance, Preconditions.checkNotNull(backgroundComponent.houseRepository(), "Cannot return null from a non-@Nullable component method"));
    AccessControlViewModelFactory_MembersInjector.injectAccessControlRepository(instance, Preconditions.checkNotNull(backgroundComponent.accessControlRepository(), "Cannot return null from a non-@Nullable component method"));
    AccessControlViewModelFactory_MembersInjector.injectMAugustAPIClient(instance, Preconditions.checkNotNull(backgroundComponent.augustAPIClientWrapper(), "Cannot return null from a non-@Nullable component method"));
    AccessControlViewModelFactory_MembersInjector.injectDataStream(instance, dataStreamMediatorProvider.get());
    return instance;
  }

  public final ForgotPasswordVerifyPhoneViewModelFactory injectForgotPasswordVerifyPhoneViewModelFactory(
      ForgotPasswordVerifyPhoneViewModelFactory instance) {
    ForgotPasswordVerifyPhoneViewModelFactory_MembersInjector.injectForgotPasswordRepository(instance, Preconditions.checkNotNull(backgroundComponent.ForgotPasswordRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Receives the same pair as InputSerialNumberViewModelFactory: the setup-flow repository first,
   * then the device resource repository.
   */
  public final ScanQRCodeViewModelFactory injectScanQRCodeViewModelFactory(
      ScanQRCodeViewModelFactory instance) {
    ScanQRCodeViewModelFactory_MembersInjector.injectLockSetupV2Repository(instance, Preconditions.checkNotNull(backgroundComponent.LockSetupV2Repository(), "Cannot return null from a non-@Nullable component method"));
    ScanQRCodeViewModelFactory_MembersInjector.injectDeviceResourceRepository(instance, Preconditions.checkNotNull(backgroundComponent.deviceResourceRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets brandedUrlCreator twice, once through the navigation base injector and once through its
   * own, both times with the same builder-supplied object. Three repositories are fetched
   * afterwards.
   */
  public final AugustPremiumActivity injectAugustPremiumActivity(AugustPremiumActivity instance) {
    AbstractNavigationActivity_MembersInjector.injectUjetHelper(instance, Preconditions.checkNotNull(backgroundComponent.provideUjet(), "Cannot return null from a non-@Nullable component method"));
    AbstractNavigationActivity_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    AugustPremiumActivity_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    AugustPremiumActivity_MembersInjector.injectDoorbellRepository(instance, Preconditions.checkNotNull(backgroundComponent.doorbellRepository(), "Cannot return null from a non-@Nullable component method"));
    AugustPremiumActivity_MembersInjector.injectHouseRepository(instance, Preconditions.checkNotNull(backgroundComponent.houseRepository(), "Cannot return null from a non-@Nullable component method"));
    AugustPremiumActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final HouseViewModel injectHouseViewModel(HouseViewModel instance) {
    HouseViewModel_MembersInjector.injectHouseRepository(instance, Preconditions.checkNotNull(backgroundComponent.houseRepository(), "Cannot return null from a non-@Nullable component method"));
    HouseViewModel_MembersInjector.injectLockCapabilitiesRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockCapabilitiesRepository(), "Cannot return null from a non-@Nullable component method"));
    HouseViewModel_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Shares the prompt manager with the screens above, then sets the date format, a DAO under the
   * name capabilityDao, and two lock repositories.
   */
  public final SeamlessController injectSeamlessController(SeamlessController instance) {
    SeamlessController_MembersInjector.injectUserPromptManager(instance, userPromptManagerProvider.get());
    SeamlessController_MembersInjector.injectAugustDateFormat(instance, Preconditions.checkNotNull(backgroundComponent.provideDateFormat(), "Cannot return null from a non-@Nullable component method"));
    SeamlessController_MembersInjector.injectCapabilityDao(instance, Preconditions.checkNotNull(backgroundComponent.deviceCapabilityDao(), "Cannot return null from a non-@Nullable component method"));
    SeamlessController_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    SeamlessController_MembersInjector.injectLockCapabilitiesRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockCapabilitiesRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final AugustSetupBoardingViewModelFactory injectAugustSetupBoardingViewModelFactory(
      AugustSetupBoardingViewModelFactory instance) {
    AugustSetupBoardingViewModelFactory_MembersInjector.injectAugustSetUpBoardingRepository(instance, Preconditions.checkNotNull(backgroundComponent.AugustSetUpBoardingRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The setup step is set first. Three repositories follow, each read from backgroundComponent at
   * this call.
   */
  public final ISSNewDeviceSetupActivity injectISSNewDeviceSetupActivity(
      ISSNewDeviceSetupActivity instance) {
    ISSNewDeviceSetupActivity_MembersInjector.injectSetupStep(instance, Preconditions.checkNotNull(backgroundComponent.provideSetupStep(), "Cannot return null from a non-@Nullable component method"));
    ISSNewDeviceSetupActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    ISSNewDeviceSetupActivity_MembersInjector.injectDoorbellRepository(instance, Preconditions.checkNotNull(backgroundComponent.doorbellRepository(), "Cannot return null from a non-@Nullable component method"));
    ISSNewDeviceSetupActivity_MembersInjector.injectLockCapabilitiesRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockCapabilitiesRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final AuthenticationViewModelFactory injectAuthenticationViewModelFactory(
      AuthenticationViewModelFactory instance) {
    AuthenticationViewModelFactory_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final IncompatiblePhoneForSetupActivity injectIncompatiblePhoneForSetupActivity(
      IncompatiblePhoneForSetupActivity instance) {
    IncompatiblePhoneForSetupActivity_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    return instance;
  }

  /**
   * Sets four background values, with the setup step last, so a null from provideSetupStep()
   * leaves the three repositories already assigned.
   */
  public final SetupActivity injectSetupActivity(SetupActivity instance) {
    SetupActivity_MembersInjector.injectDoorbellRepository(instance, Preconditions.checkNotNull(backgroundComponent.doorbellRepository(), "Cannot return null from a non-@Nullable component method"));
    SetupActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    SetupActivity_MembersInjector.injectDeviceCapabilityDao(instance, Preconditions.checkNotNull(backgroundComponent.deviceCapabilityDao(), "Cannot return null from a non-@Nullable component method"));
    SetupActivity_MembersInjector.injectSetupStep(instance, Preconditions.checkNotNull(backgroundComponent.provideSetupStep(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final AutoLockSettingsActivity injectAutoLockSettingsActivity(
      AutoLockSettingsActivity instance) {
    AutoLockSettingsActivity_MembersInjector.injectDeviceCapabilityDao(instance, Preconditions.checkNotNull(backgroundComponent.deviceCapabilityDao(), "Cannot return null from a non-@Nullable component method"));
    AutoLockSettingsActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final InputSerialNumberViewModelFactory injectInputSerialNumberViewModelFactory(
      InputSerialNumberViewModelFactory instance) {
    InputSerialNumberViewModelFactory_MembersInjector.injectLockSetupV2Repository(instance, Preconditions.checkNotNull(backgroundComponent.LockSetupV2Repository(), "Cannot return null from a non-@Nullable component method"));
    InputSerialNumberViewModelFactory_MembersInjector.injectDeviceResourceRepository(instance, Preconditions.checkNotNull(backgroundComponent.deviceResourceRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final SetupFlowWifiTestActivity injectSetupFlowWifiTestActivity(
      SetupFlowWifiTestActivity instance) {
    SetupFlowWifiTestActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final AutoUnlockSettingsActivity injectAutoUnlockSettingsActivity(
      AutoUnlockSettingsActivity instance) {
    AutoUnlockSettingsActivity_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    AutoUnlockSettingsActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final InvitePersonToLockActivity injectInvitePersonToLockActivity(
      InvitePersonToLockActivity instance) {
    InvitePersonToLockActivity_MembersInjector.injectDoorbellRepository(instance, Preconditions.checkNotNull(backgroundComponent.doorbellRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Mixes two background repositories with both builder-supplied URL creators. The third-party
   * repository comes from the same accessor the third-party factories use.
   */
  public final SignUpAndLoginViewModelFactory injectSignUpAndLoginViewModelFactory(
      SignUpAndLoginViewModelFactory instance) {
    SignUpAndLoginViewModelFactory_MembersInjector.injectSignUpAndLoginRepository(instance, Preconditions.checkNotNull(backgroundComponent.signUpAndLoginRepository(), "Cannot return null from a non-@Nullable component method"));
    SignUpAndLoginViewModelFactory_MembersInjector.injectHtmlUrlCreator(instance, htmlUrlCreator);
    SignUpAndLoginViewModelFactory_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    SignUpAndLoginViewModelFactory_MembersInjector.injectThirdPartyRepository(instance, Preconditions.checkNotNull(backgroundComponent.providesThirdPartyRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Three repositories, then a new LockFirmwareUpdateHelper. lockRepository() is called twice in
   * one injection, once for the task's own field and once inside the helper.
   */
  public final BackgroundSyncTask injectBackgroundSyncTask(BackgroundSyncTask instance) {
    BackgroundSyncTask_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    BackgroundSyncTask_MembersInjector.injectLockCapabilitiesRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockCapabilitiesRepository(), "Cannot return null from a non-@Nullable component method"));
    BackgroundSyncTask_MembersInjector.injectCredentialRepository(instance, Preconditions.checkNotNull(backgroundComponent.credentialRepository(), "Cannot return null from a non-@Nullable component method"));
    BackgroundSyncTask_MembersInjector.injectLockFirmwareUpdateHelper(instance, lockFirmwareUpdateHelper());
    return instance;
  }

  /**
   * The partners repository is requested only here in this class.
   */
  public final KeychainViewModel injectKeychainViewModel(KeychainViewModel instance) {
    KeychainViewModel_MembersInjector.injectHouseRepository(instance, Preconditions.checkNotNull(backgroundComponent.houseRepository(), "Cannot return null from a non-@Nullable component method"));
    KeychainViewModel_MembersInjector.injectPartnersRepository(instance, Preconditions.checkNotNull(backgroundComponent.partnersRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The field named for a warning-dialog repository is filled from UpgradeAppRepository().
   * DataStoreRepository() is the same accessor that webResourceRepository() and
   * PolicyViewModelFactory use.
   */
  public final BaseActivityViewModelFactory injectBaseActivityViewModelFactory(
      BaseActivityViewModelFactory instance) {
    BaseActivityViewModelFactory_MembersInjector.injectCheckBaseWarningDialogRepository(instance, Preconditions.checkNotNull(backgroundComponent.UpgradeAppRepository(), "Cannot return null from a non-@Nullable component method"));
    BaseActivityViewModelFactory_MembersInjector.injectDataStoreRepository(instance, Preconditions.checkNotNull(backgroundComponent.DataStoreRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final KeypadSettingsActivity injectKeypadSettingsActivity(KeypadSettingsActivity instance) {
    KeypadSettingsActivity_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    KeypadSettingsActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final SignupUserInfoFragment injectSignupUserInfoFragment(SignupUserInfoFragment instance) {
    SignupUserInfoFragment_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    SignupUserInfoFragment_MembersInjector.injectHtmlUrlCreator(instance, htmlUrlCreator);
    return instance;
  }

  /**
   * The field named mUrlCreator receives the builder's brandedUrlCreator. Nothing from
   * backgroundComponent is read here.
   */
  public final BridgeSettingsViewModel injectBridgeSettingsViewModel(BridgeSettingsViewModel instance) {
    BridgeSettingsViewModel_MembersInjector.injectMUrlCreator(instance, brandedUrlCreator);
    return instance;
  }

  /**
   * Receives the house repository, the lock repository and the API client wrapper, the same trio
   * and order used for LockAccessScheduleViewModelFactory.
   */
  public final LockAccessLevelViewModelFactory injectLockAccessLevelViewModelFactory(
      LockAccessLevelViewModelFactory instance) {
    LockAccessLevelViewModelFactory_MembersInjector.injectMHouseRepository(instance, Preconditions.checkNotNull(backgroundComponent.houseRepository(), "Cannot return null from a non-@Nullable component method"));
    LockAccessLevelViewModelFactory_MembersInjector.injectMLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    LockAccessLevelViewModelFactory_MembersInjector.injectMAugustAPIClient(instance, Preconditions.checkNotNull(backgroundComponent.augustAPIClientWrapper(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final SmartAlertsActivity injectSmartAlertsActivity(SmartAlertsActivity instance) {
    SmartAlertsActivity_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    SmartAlertsActivity_MembersInjector.injectBridgeRepository(instance, Preconditions.checkNotNull(backgroundComponent.bridgeRepository(), "Cannot return null from a non-@Nullable component method"));
    SmartAlertsActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final BundledAccessoryPromptDialogFragment injectBundledAccessoryPromptDialogFragment(
      BundledAccessoryPromptDialogFragment instance) {
    BundledAccessoryPromptDialogFragment_MembersInjector.injectDoorbellRepository(instance, Preconditions.checkNotNull(backgroundComponent.doorbellRepository(), "Cannot return null from a non-@Nullable component method"));
    BundledAccessoryPromptDialogFragment_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final LockAccessScheduleViewModelFactory injectLockAccessScheduleViewModelFactory(
      LockAccessScheduleViewModelFactory instance) {
    LockAccessScheduleViewModelFactory_MembersInjector.injectMHouseRepository(instance, Preconditions.checkNotNull(backgroundComponent.houseRepository(), "Cannot return null from a non-@Nullable component method"));
    LockAccessScheduleViewModelFactory_MembersInjector.injectMLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    LockAccessScheduleViewModelFactory_MembersInjector.injectMAugustAPIClient(instance, Preconditions.checkNotNull(backgroundComponent.augustAPIClientWrapper(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets four background values. The DAO comes first, so it is the only field set if
   * houseRepository() returns null.
   */
  public final SmartLockSetupActivity injectSmartLockSetupActivity(SmartLockSetupActivity instance) {
    SmartLockSetupActivity_MembersInjector.injectDeviceCapabilityDao(instance, Preconditions.checkNotNull(backgroundComponent.deviceCapabilityDao(), "Cannot return null from a non-@Nullable component method"));
    SmartLockSetupActivity_MembersInjector.injectHouseRepository(instance, Preconditions.checkNotNull(backgroundComponent.houseRepository(), "Cannot return null from a non-@Nullable component method"));
    SmartLockSetupActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    SmartLockSetupActivity_MembersInjector.injectLockCapabilitiesRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockCapabilitiesRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Takes the lock policy repository from lockpolicyRepository(), a different accessor from the
   * policyRepository() used for PolicyViewModelFactory. The API client wrapper is set last.
   */
  public final PinCodeViewModelFactory injectPinCodeViewModelFactory(PinCodeViewModelFactory instance) {
    PinCodeViewModelFactory_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    PinCodeViewModelFactory_MembersInjector.injectCredentialRepository(instance, Preconditions.checkNotNull(backgroundComponent.credentialRepository(), "Cannot return null from a non-@Nullable component method"));
    PinCodeViewModelFactory_MembersInjector.injectLockPolicyRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockpolicyRepository(), "Cannot return null from a non-@Nullable component method"));
    PinCodeViewModelFactory_MembersInjector.injectApiClient(instance, Preconditions.checkNotNull(backgroundComponent.augustAPIClientWrapper(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final LockCalibrationActivity injectLockCalibrationActivity(LockCalibrationActivity instance) {
    LockCalibrationActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Like DoorbellDeviceInfoFragment, puts the shared stream services into a field named
   * videoStreamController. The DAO and three repositories follow.
   */
  public final SyncLockAndDoorbellActivity injectSyncLockAndDoorbellActivity(
      SyncLockAndDoorbellActivity instance) {
    SyncLockAndDoorbellActivity_MembersInjector.injectVideoStreamController(instance, doorbellStreamServicesProvider.get());
    SyncLockAndDoorbellActivity_MembersInjector.injectDeviceCapabilityDao(instance, Preconditions.checkNotNull(backgroundComponent.deviceCapabilityDao(), "Cannot return null from a non-@Nullable component method"));
    SyncLockAndDoorbellActivity_MembersInjector.injectDoorbellRepository(instance, Preconditions.checkNotNull(backgroundComponent.doorbellRepository(), "Cannot return null from a non-@Nullable component method"));
    SyncLockAndDoorbellActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    SyncLockAndDoorbellActivity_MembersInjector.injectBridgeRepository(instance, Preconditions.checkNotNull(backgroundComponent.bridgeRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final AUAdvancedSettingsActivity injectAUAdvancedSettingsActivity(
      AUAdvancedSettingsActivity instance) {
    AUAdvancedSettingsActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The same four calls, in the same order, as the start of the Titan and Mars methods.
   */
  public final AbstractWifiProvisionFragment injectAbstractWifiProvisionFragment(
      AbstractWifiProvisionFragment instance) {
    AbstractWifiProvisionFragment_MembersInjector.injectDataStream(instance, dataStreamMediatorProvider.get());
    AbstractWifiProvisionFragment_MembersInjector.injectBridgeRepository(instance, Preconditions.checkNotNull(backgroundComponent.bridgeRepository(), "Cannot return null from a non-@Nullable component method"));
    AbstractWifiProvisionFragment_MembersInjector.injectDoorbellRepository(instance, Preconditions.checkNotNull(backgroundComponent.doorbellRepository(), "Cannot return null from a non-@Nullable component method"));
    AbstractWifiProvisionFragment_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final AccessControlFragment injectAccessControlFragment(AccessControlFragment instance) {
    AccessControlFragment_MembersInjector.injectDeviceCapabilityDao(instance, Preconditions.checkNotNull(backgroundComponent.deviceCapabilityDao(), "Cannot return null from a non-@Nullable component method"));
    AccessControlFragment_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final AccessManagementActivity injectAccessManagementActivity(
      AccessManagementActivity instance) {
    AccessManagementActivity_MembersInjector.injectDeviceCapabilityDao(instance, Preconditions.checkNotNull(backgroundComponent.deviceCapabilityDao(), "Cannot return null from a non-@Nullable component method"));
    AccessManagementActivity_MembersInjector.injectHouseRepository(instance, Preconditions.checkNotNull(backgroundComponent.houseRepository(), "Cannot return null from a non-@Nullable component method"));
    AccessManagementActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    AccessManagementActivity_MembersInjector.injectBridgeRepository(instance, Preconditions.checkNotNull(backgroundComponent.bridgeRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final ActivityFeedViewModelFactory injectActivityFeedViewModelFactory(
      ActivityFeedViewModelFactory instance) {
    ActivityFeedViewModelFactory_MembersInjector.injectActivityFeedRepository(instance, Preconditions.checkNotNull(backgroundComponent.activityFeedRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final AirBnbListing injectAirBnbListing(AirBnbListing instance) {
    AirBnbListing_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final AirbnbDialogFragment injectAirbnbDialogFragment(AirbnbDialogFragment instance) {
    AirbnbDialogFragment_MembersInjector.injectUserPromptManager(instance, userPromptManagerProvider.get());
    AirbnbDialogFragment_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    return instance;
  }

  public final AutoUnlockWizardActivity injectAutoUnlockWizardActivity(
      AutoUnlockWizardActivity instance) {
    AutoUnlockWizardActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Takes the access control repository shared with AccessControlViewModelFactory and
   * FingerprintListViewModelFactory, after the lock repository.
   */
  public final EditUserNameViewModelFactory injectEditUserNameViewModelFactory(
      EditUserNameViewModelFactory instance) {
    EditUserNameViewModelFactory_MembersInjector.injectMLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    EditUserNameViewModelFactory_MembersInjector.injectMAccessControlRepository(instance, Preconditions.checkNotNull(backgroundComponent.accessControlRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The policy repository comes first and the data store repository second. Each is read from
   * backgroundComponent at this call.
   */
  public final PolicyViewModelFactory injectPolicyViewModelFactory(PolicyViewModelFactory instance) {
    PolicyViewModelFactory_MembersInjector.injectPolicyRepository(instance, Preconditions.checkNotNull(backgroundComponent.policyRepository(), "Cannot return null from a non-@Nullable component method"));
    PolicyViewModelFactory_MembersInjector.injectDataStoreRepository(instance, Preconditions.checkNotNull(backgroundComponent.DataStoreRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final Event injectEvent(Event instance) {
    Event_MembersInjector.injectAugustDateFormat(instance, Preconditions.checkNotNull(backgroundComponent.provideDateFormat(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final RFIDCoreExecutor injectRFIDCoreExecutor(RFIDCoreExecutor instance) {
    CoreExecutor_MembersInjector.injectCredentialRepository(instance, Preconditions.checkNotNull(backgroundComponent.credentialRepository(), "Cannot return null from a non-@Nullable component method"));
    CoreExecutor_MembersInjector.injectApiClient(instance, Preconditions.checkNotNull(backgroundComponent.augustAPIClientWrapper(), "Cannot return null from a non-@Nullable component method"));
    CoreExecutor_MembersInjector.injectBridgeRepository(instance, Preconditions.checkNotNull(backgroundComponent.bridgeRepository(), "Cannot return null from a non-@Nullable component method"));
    CoreExecutor_MembersInjector.injectDataStream(instance, dataStreamMediatorProvider.get());
    return instance;
  }

  /**
   * Sets the same four kinds of dependency as the CoreExecutor methods, but through
   * ExecutorManager_MembersInjector and in a different order: credential repository, bridge
   * repository, API client, then data stream.
   */
  public final ExecutorManager injectExecutorManager(ExecutorManager instance) {
    ExecutorManager_MembersInjector.injectCredentialRepository(instance, Preconditions.checkNotNull(backgroundComponent.credentialRepository(), "Cannot return null from a non-@Nullable component method"));
    ExecutorManager_MembersInjector.injectBridgeRepository(instance, Preconditions.checkNotNull(backgroundComponent.bridgeRepository(), "Cannot return null from a non-@Nullable component method"));
    ExecutorManager_MembersInjector.injectMApiClient(instance, Preconditions.checkNotNull(backgroundComponent.augustAPIClientWrapper(), "Cannot return null from a non-@Nullable component method"));
    ExecutorManager_MembersInjector.injectDataStream(instance, dataStreamMediatorProvider.get());
    return instance;
  }

  public final ReLockSettingsActivity injectReLockSettingsActivity(ReLockSettingsActivity instance) {
    ReLockSettingsActivity_MembersInjector.injectDeviceCapabilityDao(instance, Preconditions.checkNotNull(backgroundComponent.deviceCapabilityDao(), "Cannot return null from a non-@Nullable component method"));
    ReLockSettingsActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final FingerprintListViewModelFactory injectFingerprintListViewModelFactory(
      FingerprintListViewModelFactory instance) {
    FingerprintListViewModelFactory_MembersInjector.injectAccessControlRepository(instance, Preconditions.checkNotNull(backgroundComponent.accessControlRepository(), "Cannot return null from a non-@Nullable component method"));
    FingerprintListViewModelFactory_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final RegistrationIntroductionViewModelFactory injectRegistrationIntroductionViewModelFactory(
      RegistrationIntroductionViewModelFactory instance) {
    RegistrationIntroductionViewModelFactory_MembersInjector.injectLockSetupV2Repository(instance, Preconditions.checkNotNull(backgroundComponent.LockSetupV2Repository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The only dependency is the builder's branded URL creator, so injection cannot fail on an
   * accessor returning null.
   */
  public final RemoveAccountViewModelFactory injectRemoveAccountViewModelFactory(
      RemoveAccountViewModelFactory instance) {
    RemoveAccountViewModelFactory_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    return instance;
  }

  public final ForgotPasswordVerifyEmailViewModelFactory injectForgotPasswordVerifyEmailViewModelFactory(
      ForgotPasswordVerifyEmailViewModelFactory instance) {
    ForgotPasswordVerifyEmailViewModelFactory_MembersInjector.injectForgotPasswordRepository(instance, Preconditions.checkNotNull(backgroundComponent.ForgotPasswordRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final RepairConnectionActivity injectRepairConnectionActivity(
      RepairConnectionActivity instance) {
    RepairConnectionActivity_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreator);
    RepairConnectionActivity_MembersInjector.injectCapabilityDao(instance, Preconditions.checkNotNull(backgroundComponent.deviceCapabilityDao(), "Cannot return null from a non-@Nullable component method"));
    RepairConnectionActivity_MembersInjector.injectLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Receives the setup-flow repository first, then the house repository.
   */
  public final ScanLockViewModelFactory injectScanLockViewModelFactory(
      ScanLockViewModelFactory instance) {
    ScanLockViewModelFactory_MembersInjector.injectLockSetupV2Repository(instance, Preconditions.checkNotNull(backgroundComponent.LockSetupV2Repository(), "Cannot return null from a non-@Nullable component method"));
    ScanLockViewModelFactory_MembersInjector.injectHouseRepository(instance, Preconditions.checkNotNull(backgroundComponent.houseRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets the house repository, the guest list repository and the lock repository.
   * guestListRepository() is requested only here in this class.
   */
  public final GuestListV2ViewModelFactory injectGuestListV2ViewModelFactory(
      GuestListV2ViewModelFactory instance) {
    GuestListV2ViewModelFactory_MembersInjector.injectMHouseRepository(instance, Preconditions.checkNotNull(backgroundComponent.houseRepository(), "Cannot return null from a non-@Nullable component method"));
    GuestListV2ViewModelFactory_MembersInjector.injectMGuestListRepository(instance, Preconditions.checkNotNull(backgroundComponent.guestListRepository(), "Cannot return null from a non-@Nullable component method"));
    GuestListV2ViewModelFactory_MembersInjector.injectMLockRepository(instance, Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final HouseNameAndPhotoSettingsActivity injectHouseNameAndPhotoSettingsActivity(
      HouseNameAndPhotoSettingsActivity instance) {
    HouseNameAndPhotoSettingsActivity_MembersInjector.injectHouseRepository(instance, Preconditions.checkNotNull(backgroundComponent.houseRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public final ScheduleCoreExecutor injectScheduleCoreExecutor(ScheduleCoreExecutor instance) {
    CoreExecutor_MembersInjector.injectCredentialRepository(instance, Preconditions.checkNotNull(backgroundComponent.credentialRepository(), "Cannot return null from a non-@Nullable component method"));
    CoreExecutor_MembersInjector.injectApiClient(instance, Preconditions.checkNotNull(backgroundComponent.augustAPIClientWrapper(), "Cannot return null from a non-@Nullable component method"));
    CoreExecutor_MembersInjector.injectBridgeRepository(instance, Preconditions.checkNotNull(backgroundComponent.bridgeRepository(), "Cannot return null from a non-@Nullable component method"));
    CoreExecutor_MembersInjector.injectDataStream(instance, dataStreamMediatorProvider.get());
    return instance;
  }

  /**
   * Collects the three inputs for a ForegroundComponent. Each setter rejects null at once and
   * returns this for chaining, and calling a setter twice keeps the last value. build() constructs
   * a new component on every call, so two build() calls yield two components with separate
   * memoized singletons.
   */
  public static final class Builder implements ForegroundComponent.Builder {
    /**
     * Null until background() is called. build() treats null as not set.
     */
    public BackgroundComponent backgroundComponent;

    public BrandedUrlCreator brandedUrlCreator;

    public HtmlUrlCreator htmlUrlCreator;

    public Builder() {
    }

    /**
     * Preconditions.checkNotNull without a message throws NullPointerException if the argument is
     * null. The assignment then never happens, so any earlier value stays.
     */
    @Override
    public Builder background(BackgroundComponent backgroundComponent) {
      this.backgroundComponent = Preconditions.checkNotNull(backgroundComponent);
      return this;
    }

    @Override
    public Builder brandedUrl(BrandedUrlCreator brandedUrl) {
      this.brandedUrlCreator = Preconditions.checkNotNull(brandedUrl);
      return this;
    }

    @Override
    public Builder htmlUrl(HtmlUrlCreator htmlUrl) {
      this.htmlUrlCreator = Preconditions.checkNotNull(htmlUrl);
      return this;
    }

    /**
     * Checks the inputs in a fixed order, so when several are missing, the IllegalStateException
     * names BackgroundComponent first. There are no defaults; all three setters must have been
     * called.
     */
    @Override
    public ForegroundComponent build() {
      Preconditions.checkBuilderRequirement(backgroundComponent, BackgroundComponent.class);
      Preconditions.checkBuilderRequirement(brandedUrlCreator, BrandedUrlCreator.class);
      Preconditions.checkBuilderRequirement(htmlUrlCreator, HtmlUrlCreator.class);
      return new DaggerForegroundComponent(backgroundComponent, brandedUrlCreator, htmlUrlCreator);
    }
  }

  /**
   * Adapts backgroundComponent.context() to Provider<Application> so it can feed the network
   * observer factory. It keeps no value, so each get() calls context() again and throws
   * NullPointerException on null.
   */
  public static class ApplicationProvider implements Provider<Application> {
    public final BackgroundComponent backgroundComponent;

    public ApplicationProvider(BackgroundComponent backgroundComponent) {
      this.backgroundComponent = backgroundComponent;
    }

    @Override
    public Application get() {
      return Preconditions.checkNotNull(backgroundComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same forwarding pattern as ApplicationProvider, for the doorbell repository. It feeds
   * DoorbellStreamServices_Factory in initialize.
   */
  public static class DoorbellRepositoryProvider implements Provider<DoorbellRepository> {
    public final BackgroundComponent backgroundComponent;

    public DoorbellRepositoryProvider(BackgroundComponent backgroundComponent) {
      this.backgroundComponent = backgroundComponent;
    }

    @Override
    public DoorbellRepository get() {
      return Preconditions.checkNotNull(backgroundComponent.doorbellRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * A forwarding provider for UserPromptManager_Factory. Its get() makes the same call that the
   * deviceCapabilityDao() accessor makes.
   */
  public static class DeviceCapabilityDaoProvider implements Provider<DeviceCapabilityDao> {
    public final BackgroundComponent backgroundComponent;

    public DeviceCapabilityDaoProvider(BackgroundComponent backgroundComponent) {
      this.backgroundComponent = backgroundComponent;
    }

    @Override
    public DeviceCapabilityDao get() {
      return Preconditions.checkNotNull(backgroundComponent.deviceCapabilityDao(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Forwarding and uncached. Like its siblings it is a static nested class holding only the
   * BackgroundComponent passed to its constructor, so it does not refer to the enclosing
   * component.
   */
  public static class LockRepositoryProvider implements Provider<LockRepository> {
    public final BackgroundComponent backgroundComponent;

    public LockRepositoryProvider(BackgroundComponent backgroundComponent) {
      this.backgroundComponent = backgroundComponent;
    }

    @Override
    public LockRepository get() {
      return Preconditions.checkNotNull(backgroundComponent.lockRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * The last of the three inputs to the prompt manager. backgroundComponent is read only when
   * get() is called, not when this provider is constructed in initialize.
   */
  public static class LockCapabilitiesRepositoryProvider implements Provider<LockCapabilitiesRepository> {
    public final BackgroundComponent backgroundComponent;

    public LockCapabilitiesRepositoryProvider(BackgroundComponent backgroundComponent) {
      this.backgroundComponent = backgroundComponent;
    }

    @Override
    public LockCapabilitiesRepository get() {
      return Preconditions.checkNotNull(backgroundComponent.lockCapabilitiesRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
