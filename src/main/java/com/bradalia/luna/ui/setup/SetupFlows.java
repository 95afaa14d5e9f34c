/*
 * Chains device onboarding screens into RxJava Maybe flows. Each step launches an activity through
 * RxActivityResult, takes the first result, and branches on its result code to the next step, a
 * retry, or an end. A flow emits the activity to continue from, often paired with a device or lock
 * id read from the result extras. It completes empty when a step is declined. Many branches call
 * the same flow or an earlier one again on a non-OK code, so a flow loops until the user accepts
 * or declines. Lock setup runs connect, update, optional module registration and calibration in
 * that order, and its failure branches restart that chain.
 */
package com.bradalia.luna.ui.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.model.augustaccess.AugustAccessPartner;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.network.http.AugustAPIClientWrapper;
import com.bradalia.luna.ui.firstRun.onboarding.OnboardingType;
import com.bradalia.luna.ui.firstRun.signUpFlow.SignupActivity;
import com.bradalia.luna.ui.main.eula.EulaActivity;
import com.bradalia.luna.ui.settings.MercurySetupActivity;
import com.bradalia.luna.ui.settings.bridge.SetupFlowWifiTestActivity;
import com.bradalia.luna.ui.settings.calibration.LockCalibrationActivity;
import com.bradalia.luna.ui.setup.InstallationInstructionActivity.Companion.InstallDevice;
import com.bradalia.luna.ui.setup.augustWorksWith.WorksWithIntegrationActivity;
import com.bradalia.luna.ui.setup.bridge.VenusSetupActivity;
import com.bradalia.luna.ui.setup.common.BundledAccessoryPromptDialogFragment;
import com.bradalia.luna.ui.setup.doorbell.ChimeSetupActivity;
import com.bradalia.luna.ui.setup.doorbell.MarsSetupActivity;
import com.bradalia.luna.ui.setup.doorbell.SyncLockAndDoorbellActivity;
import com.bradalia.luna.ui.setup.lock.IncompatiblePhoneForSetupActivity;
import com.bradalia.luna.ui.setup.lock.LockUpdateActivity;
import com.bradalia.luna.ui.setup.lock.SmartLockSetupActivity;
import com.bradalia.luna.ui.setup.lock.UnityDeviceInstallationActivity;
import com.bradalia.luna.ui.setup.lock.terra.TerraQuestionnaireActivity;
import com.bradalia.luna.ui.setup.lock.titan.TitanWiFiSetupActivity;
import com.bradalia.luna.ui.setup.lock.unity.UnityModuleRegistrationActivity;
import com.bradalia.luna.ui.widgets.ChooseFlagshipDeviceView;
import com.bradalia.luna.utils.AugustUtils;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx_activity_result2.Result;
import rx_activity_result2.RxActivityResult;

/**
 * Note, these aren't ordered in any way...
 */
public class SetupFlows {
    /**
     * Only the partner integration flow writes to this logger, when its fetch or integration chain
     * errors.
     */
    public static final Logger logger = LoggerFactory.getLogger(SetupFlows.class);

    /**
     * Shows a checklist step. If the user accepts, it fetches the partner list off the main
     * thread, picks one partner through PartnersListWrapper, and opens that partner's integration
     * screen. RESULT_OK from the integration screen emits that screen's activity. Any other code,
     * or any error in the fetch or integration chain, restarts the whole flow from the checklist
     * step. Declining the checklist, or finding no matching partner, completes empty.
     */
    public static Maybe<Activity> airbnbSetup(Activity startFrom) {
        // A new repository and API client wrapper are built on every call, including each restart,
        // so every attempt uses its own instances.
        final PartnersRepository repository = new PartnersRepository(new AugustAPIClientWrapper(AugustUtils.getAugustAPI()));

        // firstElement turns the result stream into a Maybe of the first activity result, so the
        // lambda below runs once per launch.
        return RxActivityResult.on(startFrom)
                .startIntent(SetupStepActivity.newInstance(startFrom, R.string.device_setup_checklist_airbnb, R.string.device_setup_checklist_content_completed_airbnb, false))
                .firstElement()
                .flatMap((result) -> {
                    // Only the positive checklist answer fetches partners; every other code ends
                    // the flow empty.
                    if (result.resultCode() == SetupStepActivity.Result.POSITIVE) {
                        // Maybe.fromFuture waits on the future until it finishes. subscribeOn(io)
                        // keeps that wait off the main thread, and observeOn brings the list back
                        // to the main thread before the next activity is started.
                        return Maybe.fromFuture(repository.getPartnersListAsync())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap(partnersList -> {
                                    final AugustAccessPartner airbnbPartner = new PartnersListWrapper(partnersList).getAirbnbPartner();
                                    if (airbnbPartner != null) {
                                        return Maybe.just(airbnbPartner);
                                    } else {
                                        // An empty Maybe is not an error, so a missing partner
                                        // ends the flow here and does not reach the
                                        // onErrorResumeNext restart below.
                                        return Maybe.empty();
                                    }
                                })
                                .flatMap((airbnbAugustAccessPartner) ->
                                        RxActivityResult.on(result.targetUI())
                                                .startIntent(WorksWithIntegrationActivity.createIntent((Context) result.targetUI(),
                                                        airbnbAugustAccessPartner,
                                                        true))
                                                .firstElement()
                                                .flatMap(worksWithIntegrationResult -> {
                                                    // Any code other than RESULT_OK, including a cancel,
                                                    // starts over at the checklist step from the
                                                    // integration screen's activity.
                                                    if (worksWithIntegrationResult.resultCode() == Activity.RESULT_OK) {
                                                        return Maybe.just(worksWithIntegrationResult.targetUI());
                                                    } else {
                                                        return airbnbSetup(worksWithIntegrationResult.targetUI());
                                                    }
                                                }))
                                .onErrorResumeNext((e) -> {
                                    // Errors from the fetch, the partner lookup or the nested
                                    // integration chain are logged, and the flow restarts from the
                                    // checklist step's activity. A lasting failure therefore keeps
                                    // bringing the checklist back until the user declines it.
                                    logger.error("Airbnb Setup Caused by an Error", e);
                                    return SetupFlows.airbnbSetup(result.targetUI());
                                });
                    } else {
                        return Maybe.empty();
                    }
                });
    }

    /**
     * Runs the lock checklist step, then connect, the update step and calibration in that order,
     * passing the activity and lock id along in each Pair. Unlike aslSetupChain, it gives the
     * caller's lockId to smartLockSetup and never runs module registration. An empty result at any
     * stage skips every later flatMap.
     */
    public static Maybe<Pair<Activity, String>> aslSetup(Activity startFrom, @OnboardingType int onboardingType, String lockId) {

        return RxActivityResult.on(startFrom)
                .startIntent(
                        SetupStepActivity.newInstance(startFrom, R.string.device_setup_checklist_asl, R.string.device_setup_checklist_content_asl, false))
                .firstElement()
                .flatMap((firstResult) -> {
                    if (firstResult.resultCode() == SetupStepActivity.Result.POSITIVE) {
                        // From here on, pair.second is the id that the connect flow emits, not the
                        // lockId argument.
                        return SetupFlows.smartLockSetup(firstResult.targetUI(), onboardingType, lockId);
                    } else {
                        return Maybe.empty();
                    }
                })
                .flatMap((pair) -> SetupFlows.startLockUpdate(pair.first, onboardingType, pair.second))
                .flatMap((pair) -> SetupFlows.startLockCalibration(pair.first, onboardingType, pair.second));
    }

    /**
     * Same chain as aslSetup, but the connect step starts with a null device id. Module
     * registration is inserted between update and calibration when the stored lock requires it.
     * The failure branches of smartLockSetup, smartLockConnectSetup, startLockUpdate,
     * startLockCalibration and incompatiblePhoneSetup all call back into this method, so it is the
     * common restart point of the lock chain.
     */
    @SuppressWarnings("ConstantConditions")
    public static Maybe<Pair<Activity, String>> aslSetupChain(Activity startFrom, @OnboardingType int onboardingType) {
        return RxActivityResult.on(startFrom)
                .startIntent(SetupStepActivity.newInstance(startFrom, R.string.device_setup_checklist_asl, R.string.device_setup_checklist_content_asl, false))
                .firstElement()
                .flatMap((firstResult) -> {
                    if (firstResult.resultCode() == SetupStepActivity.Result.POSITIVE) {
                        // smartLockSetup receives null here. The lock id used by later steps comes
                        // back in the OK result's extras.
                        return SetupFlows.smartLockSetup(firstResult.targetUI(), onboardingType, null);
                    } else {
                        return Maybe.empty();
                    }
                })
                .flatMap((pair) -> SetupFlows.startLockUpdate(pair.first, onboardingType, pair.second))
                .flatMap((pair) -> {
                    // Module registration is only needed when the host lock requires authorization
                    if (Injector.getBackground().lockRepository().lockFromDB(pair.second).getCapabilities()
                            .isHostLockRequiresAuthorization()) {
                        // unityModuleRegistration shows no screen unless the onboarding type is
                        // one of its three listed types; otherwise it passes the pair straight
                        // through.
                        return SetupFlows.unityModuleRegistration(pair.first, onboardingType, pair.second);
                    }
                    // When no authorization is needed, the chain goes on to calibration with the
                    // same activity and lock id.
                    return Maybe.just(Pair.create(pair.first, pair.second));
                })
                .flatMap((pair) -> SetupFlows.startLockCalibration(pair.first, onboardingType, pair.second));
    }

    /**
     * Offers Wi-Fi setup for one onboarding type only. Accepting the step opens the Wi-Fi screen
     * with a connect command. Success continues to the Wi-Fi test, and a dismissal restarts this
     * flow. Any other code, or declining the step, emits startFrom with the lock id so the
     * caller's chain goes on. No branch returns Maybe.empty().
     */
    public static Maybe<Pair<Activity, String>> wifiSetup(Activity startFrom, int onboardingType, @NonNull String lockId) {
        // Wi-Fi setup only applies to one onboarding type, otherwise return immediately
        if (onboardingType != OnboardingType.NEW_DEVICE_TITAN) {
            // Any other onboarding type emits the inputs at once, without showing a screen.
            return Maybe.just(Pair.create(startFrom, lockId));
        }
        return RxActivityResult.on(startFrom)
                .startIntent(SetupStepActivity.newInstance(startFrom, R.string.lock_settings_connect_wifi, R.string.device_setup_checklist_content_wifi_setup, true))
                .firstElement()
                .flatMap((wifiResult) -> {
                    switch (wifiResult.resultCode()) {
                        case SetupStepActivity.Result.POSITIVE:
                            // Starts from startFrom rather than wifiResult.targetUI(), and the
                            // default branches below also emit startFrom.
                            return RxActivityResult.on(startFrom)
                                    .startIntent(TitanWiFiSetupActivity.createIntent(startFrom, lockId, true, "CONNECT_COMMAND"))
                                    .firstElement()
                                    .flatMap((wifiActivityResult) -> {
                                        switch (wifiActivityResult.resultCode()) {
                                            case Activity.RESULT_OK:
                                                // The lock id is passed as the doorbellId parameter
                                                // of wifiTestSetup, which emits it back unchanged.
                                                return wifiTestSetup(wifiActivityResult.targetUI(), lockId);
                                            case TitanWiFiSetupActivity.RESULT_DISMISSED:
                                                return wifiSetup(wifiActivityResult.targetUI(), onboardingType, lockId);
                                            default:
                                                // Codes other than OK and dismissed skip the test
                                                // and let the caller continue.
                                                return Maybe.just(Pair.create(startFrom, lockId));
                                        }
                                    });
                        default:
                            return Maybe.just(Pair.create(startFrom, lockId));
                    }
                });
    }

    /**
     * Opens sign-up and reopens it on its restart code. RESULT_OK emits the activity. Any other
     * code goes back to the account step through signup, which leads to the EULA and then here
     * again. The user therefore cycles through account step, EULA and sign-up until sign-up
     * succeeds or the account step is declined.
     */
    public static Maybe<Activity> signupFlow(Activity startFrom) {
        final Intent signupIntent = new Intent(startFrom, SignupActivity.class);
        return RxActivityResult.on(startFrom)
                .startIntent(signupIntent)
                .firstElement()
                .flatMap((signInResult) -> {
                    switch (signInResult.resultCode()) {
                        case Activity.RESULT_OK:
                            return Maybe.just(signInResult.targetUI());
                        case SignupActivity.RESULT_RESTART:
                            // The restart code reopens sign-up directly, without going back
                            // through the account step or the EULA.
                            return signupFlow(signInResult.targetUI());
                        default:
                            return signup(signInResult.targetUI());
                    }
                });
    }

    /**
     * Overload without a serial number; it passes null for serialNumber.
     */
    public static Maybe<Pair<Activity, String>> doorbellSetup(Activity startFrom, @OnboardingType int onboardingType) {
        return doorbellSetup(startFrom, onboardingType, null);
    }

    /**
     * Shows the doorbell checklist step, then the doorbell setup screen with the given type and
     * optional serial number. On RESULT_OK it emits the doorbell id from the result extras, first
     * running the sync-to-lock flow when the conditions below all hold. Any other code restarts
     * from the checklist step. Declining the checklist step completes empty.
     */
    public static Maybe<Pair<Activity, String>> doorbellSetup(Activity startFrom, @OnboardingType int onboardingType, @Nullable String serialNumber) {
        return RxActivityResult.on(startFrom)
                .startIntent(SetupStepActivity.newInstance(startFrom, R.string.device_setup_checklist_dbc_setup, R.string.device_setup_checklist_content_dbc, false))
                .firstElement()
                .flatMap((result) -> {
                    // Checks for a non-positive answer first and returns early, so the rest of the
                    // lambda handles only acceptance.
                    if (result.resultCode() != SetupStepActivity.Result.POSITIVE) {
                        return Maybe.empty();
                    }
                    return RxActivityResult.on(result.targetUI())
                            .startIntent(MarsSetupActivity.createIntent((Context) result.targetUI(), onboardingType, serialNumber))
                            .firstElement()
                            .flatMap((marsSetupResult) -> {
                                if (marsSetupResult.resultCode() == Activity.RESULT_OK) {
                                    // All three conditions must hold. getLocksForDevice for the
                                    // doorbell type, with an accept-all filter, must return a
                                    // non-empty list. The onboarding must be the third-generation
                                    // doorbell type. shouldPromptSyncToLock must return true.
                                    if (!ChooseFlagshipDeviceView.getLocksForDevice(AugDeviceType.DOORBELL, Functions.alwaysTrue()).isEmpty()
                                            && onboardingType == OnboardingType.NEW_DEVICE_DBC_3RD_GEN && AppFeaturesModel.shouldPromptSyncToLock()) {
                                        // The doorbell id from the result is passed as the lockId
                                        // of syncToLockSetup, and that flow emits it back in its
                                        // Pair.
                                        return syncToLockSetup(marsSetupResult.targetUI(),
                                                marsSetupResult.data().getStringExtra("com.bradalia.luna.extras.doorbell"));
                                    }
                                    // Without sync, the flow emits the setup screen's activity
                                    // with the doorbell id read from its result extras.
                                    return Maybe.just(new Pair<>(marsSetupResult.targetUI(),
                                            marsSetupResult.data().getStringExtra("com.bradalia.luna.extras.doorbell")));
                                }
                                // A non-OK result restarts the whole flow, including the checklist
                                // step, with the same serial number.
                                return doorbellSetup(marsSetupResult.targetUI(), onboardingType, serialNumber);
                            });
                });
    }

    /**
     * Shows the incompatible-phone screen. Its restart code retries the connect flow, and any
     * other code restarts the lock chain from the checklist step.
     */
    public static Maybe<Pair<Activity, String>> incompatiblePhoneSetup(Activity startFrom, @OnboardingType int onboardingType, @NonNull String lockId) {
        return RxActivityResult.on(startFrom)
                .startIntent(IncompatiblePhoneForSetupActivity.createIntent(startFrom, true))
                .firstElement()
                .flatMap((result) -> {
                    if (result.resultCode() == IncompatiblePhoneForSetupActivity.RESULT_RESTART) {
                        return smartLockConnectSetup(result.targetUI(),
                                onboardingType);
                    } else {
                        return aslSetupChain(result.targetUI(), onboardingType);
                    }
                });
    }

    /**
     * Optional step: declining still emits the activity and the id, so the caller continues.
     * Accepting opens the sync screen. RESULT_OK emits the id, and any other code asks again from
     * the step screen. No branch completes empty.
     */
    public static Maybe<Pair<Activity, String>> syncToLockSetup(Activity startFrom, String lockId) {
        return RxActivityResult.on(startFrom).startIntent(SetupStepActivity.newInstance(startFrom,
                R.string.sync_to_lock,
                R.string.sync_to_lock_content,
                true))
                .firstElement()
                .flatMap((setupStepResult) -> {
                    if (setupStepResult.resultCode() != SetupStepActivity.Result.POSITIVE) {
                        return Maybe.just(new Pair<>(setupStepResult.targetUI(), lockId));
                    } else {
                        return startIntentForResult(setupStepResult.targetUI(),
                                SyncLockAndDoorbellActivity.createIntent((Context) setupStepResult.targetUI(), lockId))
                                .flatMap((syncResult) -> {
                                    if (syncResult.resultCode() == Activity.RESULT_OK) {
                                        return Maybe.just(new Pair<>(syncResult.targetUI(), lockId));
                                    } else {
                                        return syncToLockSetup(syncResult.targetUI(), lockId);
                                    }
                                });
                    }
                });
    }

    /**
     * With a doorbell id, a bundled-accessory prompt asks first; with a null id, the chime screen
     * opens directly. A false answer emits the inputs unchanged. After the chime screen, RESULT_OK
     * emits the doorbell id from the result if it has one, else the given id. Other codes either
     * rerun this flow, when doAliexCheck is set, or emit the given id.
     */
    public static Maybe<Pair<Activity, String>> nixFlow(Activity startFrom, @Nullable String doorbellId, boolean doAliexCheck) {
        Maybe<Boolean> userConfirmedAliexBundledAccessory;

        // observeOn makes the prompt's answer arrive on the main thread, where the chime screen is
        // then launched.
        if (doorbellId != null)
            userConfirmedAliexBundledAccessory = BundledAccessoryPromptDialogFragment.newInstance((FragmentActivity) startFrom,
                    AugDeviceType.CHIME,
                    doorbellId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .toMaybe();
        else
            userConfirmedAliexBundledAccessory = Maybe.just(Boolean.TRUE);


        // If the prompt Maybe completes empty, this flatMap is never called and the whole flow
        // completes empty.
        return userConfirmedAliexBundledAccessory.flatMap(condition -> {
            if (condition) {
                return RxActivityResult.on(startFrom)
                        .startIntent(ChimeSetupActivity.createIntent(startFrom, doorbellId, null))
                        .firstElement()
                        .flatMap((chimeResult) -> {
                            if (chimeResult.resultCode() == Activity.RESULT_OK) {
                                final Intent data = chimeResult.data();
                                // The chime screen may return OK with no data Intent; in that case
                                // the caller's doorbell id is kept.
                                if (data == null) {
                                    return Maybe.just(Pair.create(chimeResult.targetUI(), doorbellId));
                                } else {
                                    final String forwardedDoorbellId;
                                    // hasExtra guards the replacement, so a result without the
                                    // extra keeps the caller's id instead of forwarding null.
                                    if (data.hasExtra("com.bradalia.luna.extras.doorbell")) {
                                        forwardedDoorbellId = data.getStringExtra("com.bradalia.luna.extras.doorbell");
                                    } else {
                                        forwardedDoorbellId = doorbellId;
                                    }
                                    return Maybe.just(Pair.create(chimeResult.targetUI(), forwardedDoorbellId));
                                }
                            } else if (doAliexCheck) {
                                // Retries with doAliexCheck true. A failed chime setup reruns the
                                // prompt (when an id exists) and the chime screen until OK is
                                // returned or the prompt is declined.
                                return nixFlow(chimeResult.targetUI(), doorbellId, true);
                            } else {
                                return Maybe.just(Pair.create(chimeResult.targetUI(), doorbellId));
                            }
                        });
            } else
                return Maybe.just(Pair.create(startFrom, doorbellId));
        });
    }

    /**
     * Only the third-generation doorbell onboarding gets chime setup, with retry enabled. Every
     * other type passes the inputs through unchanged.
     */
    public static Maybe<Pair<Activity, String>> nixFlowForDoorbell(Activity startFrom, String doorbellId, @OnboardingType int onboardingType) {
        if (onboardingType == OnboardingType.NEW_DEVICE_DBC_3RD_GEN) {
            return nixFlow(startFrom, doorbellId, true);
        }
        return Maybe.just(Pair.create(startFrom, doorbellId));
    }

    /**
     * Opens the MercurySetupActivity screen once, with no retry. RESULT_OK emits the string stored
     * under the lock extras key in the result data.
     */
    public static Maybe<Pair<Activity, String>> mercuryFlow(Activity startFrom) {

        return SetupFlows.startIntentForResult(startFrom,
                new Intent(startFrom, MercurySetupActivity.class))
                .flatMap((result) -> {
                    if (result.resultCode() == Activity.RESULT_OK) {
                        return Maybe.just(Pair.create(result.targetUI(),
                                result
                                        .data()
                                        .getStringExtra("com.bradalia.lock_extras_key")));
                    }
                    // Any code other than RESULT_OK completes empty, which ends the caller's chain
                    // at this point.
                    return Maybe.empty();
                });
    }

    /**
     * Opens the VenusSetupActivity screen for lockId. RESULT_OK emits the string under the lock
     * extras key, and the restart code reopens the screen with the original lockId.
     */
    public static Maybe<Pair<Activity, String>> venusFlow(Activity startFrom, String lockId) {
        return startIntentForResult(startFrom, VenusSetupActivity.createIntent(startFrom, lockId))
                .flatMap((result) -> {
                    if (result.resultCode() == Activity.RESULT_OK) {
                        return Maybe.just(new Pair<>(result.targetUI(),
                                result.data().getStringExtra("com.bradalia.lock_extras_key")));
                    } else if (result.resultCode() == VenusSetupActivity.RESULT_RESTART) {
                        return venusFlow(result.targetUI(), lockId);
                    }
                    // Every other result code completes empty.
                    return Maybe.empty();
                });
    }

    /**
     * Shared helper: launches the intent from startFrom and yields only the first result, or an
     * empty Maybe if the stream completes first.
     */
    public static Maybe<Result<Activity>> startIntentForResult(Activity startFrom, Intent intent) {
        return RxActivityResult.on(startFrom).startIntent(intent).firstElement();
    }

    /**
     * Uses a different SetupStepActivity.newInstance overload than the checklist steps. It emits
     * the returned activity whatever the result code, so the caller cannot tell accept from
     * decline.
     */
    public static Maybe<Activity> setupStepByResources(Activity activity, @StringRes int titleRes, @StringRes int contentRes) {
        return startIntentForResult(activity,
                SetupStepActivity.newInstance(activity, titleRes, false, contentRes, true))
                .flatMap((value) -> Maybe.just(value.targetUI()));
    }

    /**
     * Same as setupStepByResources, but with literal strings; the result code is ignored here too.
     */
    public static Maybe<Activity> setupStepByText(Activity activity, String titleText, String contentText) {
        return startIntentForResult(activity,
                SetupStepActivity.newInstance(activity, titleText, false, contentText, true))
                .flatMap((value) -> Maybe.just(value.targetUI()));
    }

    /**
     * Picks the install step texts from the onboarding type: the three doorbell generations share
     * the doorbell texts, and every other value gets the lock install texts. Accepting continues
     * into lockInstallationInstruction for the same type, whatever that type is, and that flow can
     * loop back here. Declining completes empty.
     */
    public static Maybe<Activity> installDevice(Activity activity, @OnboardingType int onboardingType) {
        final int titleRes;
        final int contentRes;
        switch (onboardingType) {
            case OnboardingType.NEW_DEVICE_DBC_1ST_GEN:
            case OnboardingType.NEW_DEVICE_DBC_2ND_GEN:
            case OnboardingType.NEW_DEVICE_DBC_3RD_GEN:
                titleRes = R.string.device_setup_checklist_dbc_install;
                contentRes = R.string.onboarding_checklist_item_content_dbc;
                break;
            // The default branch covers the lock onboarding types and any value not listed above.
            default:
                titleRes = R.string.device_setup_checklist_asl_install;
                contentRes = R.string.onboarding_checklist_item_content_asl_install;
                break;
        }
        return RxActivityResult.on(activity).startIntent(SetupStepActivity.newInstance(activity, titleRes, contentRes, false))
                .firstElement()
                .flatMap((setupStepResult) -> {
                    // The instructions can come back here through their non-OK branches, so this
                    // step is the loop point of the install flow.
                    if (setupStepResult.resultCode() == SetupStepActivity.Result.POSITIVE) {
                        return lockInstallationInstruction(setupStepResult.targetUI(), onboardingType);
                    }
                    return Maybe.empty();
                });
    }

    /**
     * Opens the terms screen. Accepting moves on to sign-up, and any other code goes back to the
     * account step, which reopens this screen if accepted.
     */
    public static Maybe<Activity> eula(Activity startFrom) {
        return RxActivityResult.on(startFrom).startIntent(EulaActivity.createIntent(startFrom, Boolean.TRUE)).firstElement()
                .flatMap((result) -> {
                    if (result.resultCode() == Activity.RESULT_OK) {
                        return signupFlow(result.targetUI());
                    } else {
                        return signup(result.targetUI());
                    }
                });
    }

    /**
     * Account checklist step. Accepting opens the EULA through eula, and any other code completes
     * empty. This is the only exit from the account step, EULA and sign-up cycle other than a
     * successful sign-up.
     */
    public static Maybe<Activity> signup(Activity activity) {
        return RxActivityResult.on(activity)
                .startIntent(SetupStepActivity.newInstance(activity, R.string.device_setup_checklist_title_account,
                        R.string.onboarding_checklist_item_content_general, false))
                .firstElement()
                .flatMap((result) -> {
                    if (result.resultCode() == SetupStepActivity.Result.POSITIVE) {
                        return eula(result.targetUI());
                    }
                    return Maybe.empty();
                });
    }

    /**
     * Door-sensor instructions. Choosing the link opens the installation web view, using an
     * overload that adds a true flag. OK from the web view emits its activity, and any other web
     * view code returns to the install step.
     */
    public static Maybe<Activity> doorsenseInstallationInstruction(Activity activity, @OnboardingType int onboardingType) {
        return RxActivityResult.on(activity).startIntent(InstallationInstructionActivity.createIntent(activity,
                InstallDevice.INSTALL_DOORSENSE,
                onboardingType)).firstElement()
                .flatMap((result) -> {
                    // A non-link, non-skip code sends the user back to the install step rather
                    // than ending the flow.
                    switch (result.resultCode()) {
                        case InstallationInstructionActivity.RESULT_OPEN_LINK:
                            return RxActivityResult.on(result.targetUI()).startIntent(DeviceInstallationWebviewActivity.createIntent(activity, onboardingType, true)).firstElement()
                                    .flatMap((device) -> {
                                        if (device.resultCode() == Activity.RESULT_OK) {
                                            return Maybe.just(device.targetUI());
                                        } else {
                                            return installDevice(device.targetUI(), onboardingType);
                                        }
                                    });
                        case InstallationInstructionActivity.RESULT_SKIP:
                            // Skipping the door-sensor instructions ends the install flow with the
                            // instructions screen's activity.
                            return Maybe.just(result.targetUI());
                        default:
                            return installDevice(result.targetUI(), onboardingType);
                    }
                });
    }

    /**
     * Shows the lock installation instructions and continues with the installation flow matching the
     * chosen result: the installation guide for the device, the door sensor instructions, or the
     * install step again.
     */
    public static Maybe<Activity> lockInstallationInstruction(Activity activity, @OnboardingType int onboarding) {
        // The guide intent is chosen and built before anything is launched. The three listed
        // onboarding types use UnityDeviceInstallationActivity, and every other type uses the web
        // view. The intent is only launched if the user picks the link.
        final Intent webViewSetup;
        switch (onboarding) {
            case OnboardingType.NEW_DEVICE_ASL_YALE:
            case OnboardingType.NEW_DEVICE_ASL_UNITY_EMTEK_KEYPAD:
            case OnboardingType.NEW_DEVICE_ASL_UNITY_EMTEK_NO_KEYPAD:
                webViewSetup = UnityDeviceInstallationActivity.createIntent(activity, onboarding);
                break;
            default:
                webViewSetup = DeviceInstallationWebviewActivity.createIntent(activity, onboarding);
                break;
        }
        return RxActivityResult.on(activity).startIntent(
                InstallationInstructionActivity.createIntent(activity,
                        InstallDevice.INSTALL_LOCK,
                        onboarding))
                .firstElement()
                .flatMap((result) -> {
                    // With the link and an OK result, the flow ends without the door-sensor
                    // instructions. Skipping the lock guide does not end the flow; it moves on to
                    // those instructions.
                    switch (result.resultCode()) {
                        case InstallationInstructionActivity.RESULT_OPEN_LINK:
                            return RxActivityResult.on(result.targetUI()).startIntent(webViewSetup).firstElement()
                                    .flatMap((device) -> {
                                        if (device.resultCode() == Activity.RESULT_OK) {
                                            return Maybe.just(device.targetUI());
                                        } else {
                                            // A non-OK guide result goes back to the install step,
                                            // whose accept path returns here. The loop lasts until
                                            // a guide succeeds, the door-sensor step is skipped,
                                            // or the install step is declined.
                                            return installDevice(device.targetUI(), onboarding);
                                        }
                                    });
                        case InstallationInstructionActivity.RESULT_SKIP:
                            return doorsenseInstallationInstruction(result.targetUI(), onboarding);
                        default:
                            return installDevice(result.targetUI(), onboarding);
                    }
                });
    }

    /**
     * Shows the web view and emits its activity whatever the result code.
     */
    public static Maybe<Activity> deviceInstallationWebview(Activity activity, @OnboardingType int onboardingType) {
        return RxActivityResult.on(activity).startIntent(
                DeviceInstallationWebviewActivity.createIntent(activity, onboardingType)).firstElement()
                .flatMap((activityResult) -> Maybe.just(activityResult.targetUI()));
    }

    /**
     * Unlike installDevice, declining this step still emits the activity instead of completing
     * empty, so callers continue.
     */
    public static Maybe<Activity> setupStepInstallDoorbell(Activity activity, @OnboardingType int onboardingType) {
        return RxActivityResult.on(activity).startIntent(
                SetupStepActivity.newInstance(activity,
                        R.string.device_setup_checklist_dbc_install, R.string.onboarding_checklist_item_content_dbc, false)).firstElement()
                .flatMap((result) -> {
                    if (result.resultCode() == SetupStepActivity.Result.POSITIVE) {
                        return doorbellInstallInstructions(result.targetUI(), onboardingType);
                    }
                    return Maybe.just(result.targetUI());
                });
    }

    /**
     * Connect-only variant of smartLockSetup: the intent carries a connect command string in place
     * of a device id. OK emits the id under the lock extras key, and the incompatible-phone code
     * hands that id to incompatiblePhoneSetup. The restart code reruns this screen, and any other
     * code restarts the full lock chain from the checklist step.
     */
    public static Maybe<Pair<Activity, String>> smartLockConnectSetup(Activity startFrom, @OnboardingType int onboardingType) {
        return RxActivityResult.on((startFrom))
                .startIntent(SmartLockSetupActivity.createIntent(startFrom, onboardingType, "CONNECT_COMMAND"))
                .firstElement()
                .flatMap((result) -> {
                    switch (result.resultCode()) {
                        case Activity.RESULT_OK:
                            return Maybe.just(new Pair<>(result.targetUI(),
                                    result.data().getStringExtra("com.bradalia.lock_extras_key")));
                        case SmartLockSetupActivity.RESULT_INCOMPATIBLE_PHONE:
                            return SetupFlows.incompatiblePhoneSetup(result.targetUI(), onboardingType,
                                    result.data().getStringExtra("com.bradalia.lock_extras_key"));
                        case SmartLockSetupActivity.RESULT_RESTART:
                            return smartLockConnectSetup(result.targetUI(), onboardingType);
                        default:
                            return SetupFlows.aslSetupChain(result.targetUI(), onboardingType);
                    }
                });
    }

    /**
     * Every result ends the flow with an activity; none completes empty.
     */
    public static Maybe<Activity> doorbellInstallInstructions(Activity startFrom, @OnboardingType int doorbellOnboarding) {
        return RxActivityResult.on(startFrom).startIntent(
                InstallationInstructionActivity.createIntent(startFrom,
                        InstallDevice.INSTALL_DOORBELL,
                        doorbellOnboarding)).firstElement()
                .flatMap((instructionResult) -> {
                    // The link opens the web view and emits its activity. Skip and every other
                    // code emit the instructions screen's activity.
                    if (instructionResult.resultCode() == InstallationInstructionActivity.RESULT_OPEN_LINK) {
                        return deviceInstallationWebview(instructionResult.targetUI(), doorbellOnboarding);
                    } else if (instructionResult.resultCode() == InstallationInstructionActivity.RESULT_SKIP) {
                        return Maybe.just(instructionResult.targetUI());

                    }
                    return Maybe.just(instructionResult.targetUI());
                });
    }

    /**
     * Calibration has four outcomes. OK emits the lockId passed in, and the restart code repeats
     * calibration. RESULT_MAG_FAIL sends the user back through the install step and then the
     * connect flow, whose emitted id replaces lockId. Any other code restarts the lock chain.
     */
    public static Maybe<Pair<Activity, String>> startLockCalibration(Activity activity,
                                                                     int onboardingType,
                                                                     @NonNull String lockId) {
        return RxActivityResult.on(activity)
                .startIntent(LockCalibrationActivity.createIntent(activity, lockId, onboardingType))
                .firstElement()
                .flatMap((calibrateResult) -> {
                    switch (calibrateResult.resultCode()) {
                        case Activity.RESULT_OK:
                            return Maybe.just(new Pair<>(calibrateResult.targetUI(), lockId));
                        case LockCalibrationActivity.RESULT_RESTART:
                            return startLockCalibration(calibrateResult.targetUI(), onboardingType, lockId);
                        case LockCalibrationActivity.RESULT_MAG_FAIL:
                            // If the install step is declined, installDevice completes empty and
                            // the connect flow never opens.
                            return installDevice(calibrateResult.targetUI(), onboardingType)
                                    .flatMap((installedFrom) -> smartLockConnectSetup(installedFrom, onboardingType));
                        default:
                            return SetupFlows.aslSetupChain(calibrateResult.targetUI(), onboardingType);
                    }
                });
    }

    /**
     * Update step. OK passes the given lockId on, the incompatible-phone code opens that screen,
     * and any other code restarts the lock chain from the checklist step.
     */
    public static Maybe<Pair<Activity, String>> startLockUpdate(Activity activity,
                                                                @OnboardingType int onboardingType,
                                                                @NonNull String lockId) {
        return RxActivityResult.on(activity).startIntent(LockUpdateActivity.createIntent(activity, lockId))
                .firstElement()
                .flatMap((updateResult) -> {
                    switch (updateResult.resultCode()) {
                        case Activity.RESULT_OK:
                            return Maybe.just(new Pair<>(updateResult.targetUI(), lockId));
                        case LockUpdateActivity.RESULT_INCOMPATIBLE_PHONE:
                            // The incompatible-phone path does not return to calibration here; it
                            // emits whatever the connect retry or the restarted chain emits.
                            return incompatiblePhoneSetup(updateResult.targetUI(), onboardingType, lockId);
                        default:
                            return SetupFlows.aslSetupChain(updateResult.targetUI(), onboardingType);
                    }
                });
    }

    /**
     * Both branches emit the same activity and id, so the test result never stops the caller's
     * chain.
     */
    public static Maybe<Pair<Activity, String>> wifiTestSetup(Activity startFrom, @NonNull String doorbellId) {
        return RxActivityResult.on(startFrom).startIntent(SetupFlowWifiTestActivity.createIntent(startFrom, doorbellId))
                .firstElement()
                .flatMap((result) -> {
                    if (result.resultCode() == Activity.RESULT_OK) {
                        return Maybe.just(new Pair<>(result.targetUI(), doorbellId));
                    } else {
                        return Maybe.just(Pair.create(result.targetUI(), doorbellId));
                    }
                });
    }

    /**
     * Shows the registration screen only for the three listed onboarding types; all others pass
     * through. OK emits the registration activity, and any code other than OK or canceled reopens
     * registration.
     */
    public static Maybe<Pair<Activity, String>> unityModuleRegistration(Activity startFrom, @OnboardingType int onboardingType, @NonNull String deviceId) {

        switch (onboardingType) {
            case OnboardingType.NEW_DEVICE_ASL_YALE:
            case OnboardingType.NEW_DEVICE_ASL_UNITY_EMTEK_KEYPAD:
            case OnboardingType.NEW_DEVICE_ASL_UNITY_EMTEK_NO_KEYPAD:
                return RxActivityResult.on(startFrom)
                        .startIntent(UnityModuleRegistrationActivity.createIntent(startFrom, deviceId, onboardingType, true)).firstElement()
                        .flatMap((registrationResult) -> {
                            if (registrationResult.resultCode() == Activity.RESULT_OK) {
                                return Maybe.just(Pair.create(registrationResult.targetUI(), deviceId));
                            } else if (registrationResult.resultCode() == Activity.RESULT_CANCELED) {
                                // Canceled continues with startFrom, the activity passed in,
                                // rather than the registration result's activity, so skipping
                                // registration does not end the chain.
                                return Maybe.just(Pair.create(startFrom, deviceId));
                            } else {
                                return unityModuleRegistration(registrationResult.targetUI(), onboardingType, deviceId);
                            }
                        });
            default:
                return Maybe.just(Pair.create(startFrom, deviceId));

        }
    }

    /**
     * Questionnaire screen for deviceId. Cancel completes empty, and any other code reopens the
     * questionnaire from startFrom.
     */
    public static Maybe<Pair<Activity, String>> terraQuestionnaire(Activity startFrom, String deviceId) {
        return RxActivityResult.on(startFrom).startIntent(TerraQuestionnaireActivity.createIntent(startFrom, deviceId))
                .firstElement()
                .flatMap((result) -> {
                    switch (result.resultCode()) {
                        case Activity.RESULT_OK:
                            // OK emits startFrom paired with the hostHardwareID extra, not with
                            // the deviceId passed in.
                            return Maybe.just(Pair.create(startFrom, result.data().getStringExtra("hostHardwareID")));
                        case Activity.RESULT_CANCELED:
                            return Maybe.empty();
                        default:
                            return terraQuestionnaire(startFrom, deviceId);
                    }
                });
    }

    /**
     * Same branching as smartLockConnectSetup, but the intent carries deviceId, which is null when
     * called from aslSetupChain. The restart code keeps the same deviceId.
     */
    public static Maybe<Pair<Activity, String>> smartLockSetup(Activity startFrom, @OnboardingType int onboardingType, String deviceId) {
        return RxActivityResult.on(startFrom).startIntent(SmartLockSetupActivity.createIntent(startFrom, onboardingType, deviceId))
                .firstElement()
                .flatMap((result) -> {
                    switch (result.resultCode()) {
                        case Activity.RESULT_OK:
                            return Maybe.just(new Pair<>(result.targetUI(),
                                    result.data().getStringExtra("com.bradalia.lock_extras_key")));
                        case SmartLockSetupActivity.RESULT_INCOMPATIBLE_PHONE:
                            return SetupFlows.incompatiblePhoneSetup(result.targetUI(), onboardingType,
                                    result.data().getStringExtra("com.bradalia.lock_extras_key"));
                        case SmartLockSetupActivity.RESULT_RESTART:
                            return SetupFlows.smartLockSetup(result.targetUI(),
                                    onboardingType,
                                    deviceId);
                        default:
                            // Any other code restarts from the checklist step through
                            // aslSetupChain, which runs this screen again with a null device id.
                            return SetupFlows.aslSetupChain(result.targetUI(), onboardingType);
                    }
                });
    }

}
