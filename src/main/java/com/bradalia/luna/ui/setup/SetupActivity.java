/*
 * Runs an account or device setup picked by the onboarding type in the launching intent, as one
 * RxJava chain of screens, then opens a destination screen and finishes. Each stage takes the
 * hosting Activity, or a Pair of it with an id string, and returns a Maybe for the next stage. The
 * last stage becomes a Completable that starts the keychain, lock or doorbell screen. Stages share
 * state through fields: lockId and pendingLockId are written by earlier stages and read by later
 * ones. The injected SetupStep counter is reset in onCreate and raised between some stages.
 */
package com.bradalia.luna.ui.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.TaskStackBuilder;
import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.ui.firstRun.onboarding.OnboardingType;
import com.bradalia.luna.ui.main.house.HouseActivity;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.utils.rx.Rx;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;

import javax.inject.Inject;

public class SetupActivity extends BaseActivity
{
    /**
     * Extra key whose value the Terra branch reads from the intent and hands to
     * SetupFlows.terraQuestionnaire.
     */
    public static final String UDID = "UniversalDeviceID";
    public static final String HOST_HARDWARE_ID = "hostHardwareID";

    @Inject public DoorbellRepository doorbellRepository;
    @Inject public LockRepository lockRepository;
    @Inject public DeviceCapabilityDao deviceCapabilityDao;
    @Inject public SetupStep setupStep;

    /**
     * Read from the launching intent in onCreate; picks the branch of the setup switch and is also
     * passed on to several SetupFlows calls.
     */
    @OnboardingType
    public int onboardingType;
    /**
     * True only when the intent carries IS_NEW set to true, as createIntentForNewUser does; the
     * Terra branch runs signup only when this is set.
     */
    public boolean isNewUser;
    /**
     * Id emitted by the Terra questionnaire and saved by storePendingLockId, so that runSetupFlow,
     * three stages later, can pass it to aslSetup.
     */
    public String pendingLockId;
    /**
     * Id that openLockScreen and showDoorbellScreen look up at the end of a run; resolveLockFlow
     * and installDoorbellStep write it from the pair moving through the chain.
     */
    public String lockId;

    /**
     * The extra key here must match the one onCreate reads, or getInt there falls back to 0.
     */
    public static Intent createIntent(Context context, @OnboardingType int onboardingType)
    {
        return new Intent(context, SetupActivity.class).putExtra("onboardingType", onboardingType);
    }

    public static Intent createIntentForNewUser(Context context, @OnboardingType int onboardingType)
    {
        return createIntent(context, onboardingType).putExtra("IS_NEW", true);
    }

    /**
     * Puts no IS_NEW extra, so onCreate reads false through getBoolean's default.
     */
    public static Intent createIntentForExistingUser(Context context, @OnboardingType int onboardingType)
    {
        return createIntent(context, onboardingType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        Injector.get().inject(this);
        // Resets the counter to 1 before any branch starts, so each run counts from the first step
        // whatever an earlier run left behind.
        setupStep.setStepToOne();

        // With no extras there is no onboarding type to act on, so the activity closes before any
        // chain is built.
        if (getIntent().getExtras() == null)
        {
            finish();
            return;
        }

        Bundle extras = getIntent().getExtras();
        // A missing onboardingType key yields 0, and a missing IS_NEW yields false.
        onboardingType = extras.getInt("onboardingType");
        isNewUser = extras.getBoolean("IS_NEW");

        Completable chain = null;

        switch (onboardingType)
        {
            // Account-only types: signup, then the keychain screen.
            case OnboardingType.INVITE_OWNER:
            case OnboardingType.CREATE_NEW_USER:
                chain = SetupFlows.signup(this)
                        .flatMapCompletable(SetupActivity.this::returnToKeychain);
                break;
            // This invite type runs signup, a further setup flow and its completion screen, then
            // opens the keychain.
            case OnboardingType.INVITE_AIRBNB:
                chain = Maybe.just(SetupActivity.this)
                        .flatMap(SetupActivity::signupFlow)
                        .flatMap(SetupActivity::startAirbnbSetup)
                        .flatMap(SetupActivity::completeAirbnbSetup)
                        .flatMapCompletable(SetupActivity.this::openKeychainAfterFlow);
                break;
            // Legacy lock: the setup chain emits the activity with the lock id. resolveLockFlow
            // keeps that id for openLockScreen and adds the Venus flow only for a Galileo bundle.
            case OnboardingType.NEW_DEVICE_ASL_LEGACY:
                chain = Maybe.just(SetupActivity.this)
                        .flatMap(SetupActivity.this::runLegacyAslSetupChain)
                        .flatMap(SetupActivity.this::resolveLockFlow)
                        .flatMap(SetupActivity::completeSmartLockSetupFlow)
                        .flatMapCompletable(SetupActivity.this::goToLockScreenAfterSetup);
                break;
            // The step counter moves between stages here: 1 after onCreate, 2 once the device is
            // installed, 3 once the setup chain emits. The Wi-Fi stage runs only for a lock whose
            // stored capabilities report Wi-Fi.
            case OnboardingType.NEW_DEVICE_ASL_EUROPA:
            case OnboardingType.NEW_DEVICE_ASL_CALLISTO:
            case OnboardingType.NEW_DEVICE_ASL_YALE:
            case OnboardingType.NEW_DEVICE_ASL_UNITY_EMTEK_KEYPAD:
            case OnboardingType.NEW_DEVICE_ASL_UNITY_EMTEK_NO_KEYPAD:
            case OnboardingType.NEW_DEVICE_TITAN:
                chain = SetupFlows.installDevice(this, onboardingType)
                        .flatMap(SetupActivity.this::incrementStepAndPass)
                        .flatMap(SetupActivity.this::runSetupChain)
                        .flatMap(SetupActivity.this::incrementStepPassPair)
                        .flatMap(SetupActivity.this::runWifiFlow)
                        .flatMap(SetupActivity::runVenusFlow)
                        .flatMap(SetupActivity::completeSmartLockSetupB)
                        .flatMapCompletable(SetupActivity.this::goToLockScreenFinal);
                break;
            // Doorbells: setup emits the activity with an id. installDoorbellStep keeps that id in
            // lockId, and the doorbell screen is later looked up with it.
            case OnboardingType.NEW_DEVICE_DBC_1ST_GEN:
            case OnboardingType.NEW_DEVICE_DBC_2ND_GEN:
            case OnboardingType.NEW_DEVICE_DBC_3RD_GEN:
                chain = Maybe.just(SetupActivity.this)
                        .flatMap(SetupActivity.this::runDoorbellSetupForActivity)
                        .flatMap(SetupActivity.this::installDoorbellStep)
                        .flatMap(SetupActivity.this::runNixFlowForDoorbell)
                        .flatMap(SetupActivity::completeDoorbellSetup)
                        .flatMapCompletable(SetupActivity.this::showDoorbellScreenFromFlow);
                break;
            // Order matters here. storePendingLockId must run before runSetupFlow reads
            // pendingLockId, and signup runs only for a new user, after the device is installed.
            case OnboardingType.NEW_DEVICE_TERRA:
                chain = SetupFlows.terraQuestionnaire(this, getIntent().getStringExtra(UDID))
                        .flatMap(SetupActivity.this::storePendingLockId)
                        .flatMap(SetupActivity.this::installSelectedDevice)
                        .flatMap(SetupActivity.this::signupIfNewUser)
                        .flatMap(SetupActivity.this::runSetupFlow)
                        .flatMap(SetupActivity::runTerraVenusFlow)
                        .flatMap(SetupActivity::completeSmartLockSetup)
                        .flatMapCompletable(SetupActivity.this::goToLockScreenAfterTerraSetup);
                break;
            // Unknown types get an already completed chain, so the subscription below finishes the
            // activity at once.
            default:
                chain = Completable.complete();
                break;
        }

        if (chain != null)
        {
            // Scoped to ON_DESTROY through Rx.autoDispose. When the chain completes the activity
            // finishes; this includes a Maybe stage that emits nothing, which skips every later
            // stage.
            chain.as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                    .subscribe(this::finishActivity);
        }
    }

    private MaybeSource<Pair<Activity, String>> runSetupChain(Activity activity) throws Exception
    {
        return SetupFlows.aslSetupChain(activity, onboardingType);
    }

    private CompletableSource openKeychainAfterFlow(Activity activity) throws Exception
    {
        return openKeychain(activity);
    }

    private CompletableSource returnToKeychain(Activity activity) throws Exception
    {
        return openKeychain(activity);
    }

    private CompletableSource showDoorbellScreenFromFlow(Activity activity) throws Exception
    {
        return showDoorbellScreen(activity);
    }

    public static MaybeSource<Activity> startAirbnbSetup(Activity activity) throws Exception
    {
        return SetupFlows.airbnbSetup(activity);
    }

    private CompletableSource goToLockScreenAfterTerraSetup(Activity activity) throws Exception
    {
        return openLockScreen(activity);
    }

    /**
     * Final checklist screen for a lock. The completion string is formatted with another string
     * resource, and the try-it-out text labels the button; only the activity in the pair is used.
     */
    public static MaybeSource<Activity> completeSmartLockSetup(Pair<Activity, String> pair) throws Exception
    {
        return SetupFlows.setupStepByText(pair.first,
                pair.first.getString(R.string.device_setup_checklist_setup_complete_device, pair.first.getString(R.string.august_smart_lock)),
                pair.first.getString(R.string.device_setup_try_it_out));
    }

    /**
     * Ignores the emitted activity and installs on this instance, using the run's onboarding type.
     */
    private MaybeSource<Activity> installSelectedDevice(Activity activity) throws Exception
    {
        return SetupFlows.installDevice(this, onboardingType);
    }

    public static MaybeSource<Activity> completeSmartLockSetupFlow(Pair<Activity, String> pair) throws Exception
    {
        return SetupFlows.setupStepByText(pair.first,
                pair.first.getString(R.string.device_setup_checklist_setup_complete_device, pair.first.getString(R.string.august_smart_lock)),
                pair.first.getString(R.string.device_setup_try_it_out));
    }

    public static MaybeSource<Activity> signupFlow(SetupActivity setupActivity) throws Exception
    {
        return SetupFlows.signup(setupActivity);
    }

    /**
     * Raises the shared step counter as a side effect and passes its input through unchanged, so
     * the next screen shows the next number.
     */
    private MaybeSource<Activity> incrementStepAndPass(Activity activity) throws Exception
    {
        setupStep.incrementStep();
        return Maybe.just(activity);
    }

    private MaybeSource<Pair<Activity, String>> incrementStepPassPair(Pair<Activity, String> activity) throws Exception
    {
        setupStep.incrementStep();
        return Maybe.just(activity);
    }

    /**
     * Pairs the activity emitted by the doorbell install step with the id saved earlier in lockId,
     * restoring the Pair shape that later stages expect.
     */
    private Pair<Activity, String> pairWithLockId(Activity activity) throws Exception
    {
        return Pair.create(activity, lockId);
    }

    public static Intent createDoorbellHouseIntent(Context context, Doorbell doorbell)
    {
        return HouseActivity.createIntent(context, doorbell.getHouseID(), doorbell);
    }

    /**
     * CLEAR_TASK with NEW_TASK starts the keychain as the root of a fresh task, dropping this
     * activity's stack.
     */
    public static Intent createKeychainIntent(Context context)
    {
        return new Intent(context, KeychainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Completion action of the chain; closes setup once the destination screen has been started.
     */
    private void finishActivity() throws Exception
    {
        finish();
    }

    /**
     * Stores the id before branching because the install step emits only an Activity;
     * pairWithLockId then rebuilds the pair from lockId. A first-generation doorbell skips the
     * install screen and passes the pair on as it is.
     */
    private Maybe<Pair<Activity, String>> installDoorbellStep(Pair<Activity, String> objectPair) throws Exception
    {
        lockId = objectPair.second;
        if (onboardingType == OnboardingType.NEW_DEVICE_DBC_1ST_GEN)
        {
            return Maybe.just(objectPair);
        }
        return SetupFlows.setupStepInstallDoorbell(objectPair.first, onboardingType)
                .map(this::pairWithLockId);
    }

    private Maybe<Pair<Activity, String>> runNixFlowForDoorbell(Pair<Activity, String> pair) throws Exception
    {
        return SetupFlows.nixFlowForDoorbell(pair.first, pair.second, onboardingType);
    }

    /**
     * Loads the lock by the id in the pair and reads its capabilities. Wi-Fi setup is called with
     * the TITAN type constant for every type in this branch. A lock without Wi-Fi passes through
     * untouched.
     */
    private Maybe<Pair<Activity, String>> runWifiFlow(Pair<Activity, String> activity) throws Exception
    {
        if (lockRepository.lockFromDB(activity.second).getCapabilities().hasWiFi())
        {
            return SetupFlows.wifiSetup(activity.first, OnboardingType.NEW_DEVICE_TITAN, activity.second);
        }
        return Maybe.just(activity);
    }

    public static Maybe<Pair<Activity, String>> runVenusFlow(Pair<Activity, String> lock) throws Exception
    {
        return SetupFlows.venusFlow(lock.first, lock.second);
    }

    public static MaybeSource<Activity> completeSmartLockSetupB(Pair<Activity, String> pair) throws Exception
    {
        return SetupFlows.setupStepByText(pair.first,
                pair.first.getString(R.string.device_setup_checklist_setup_complete_device, pair.first.getString(R.string.august_smart_lock)),
                pair.first.getString(R.string.device_setup_try_it_out));
    }

    private CompletableSource goToLockScreenFinal(Activity activity) throws Exception
    {
        return openLockScreen(activity);
    }

    public static Maybe<Pair<Activity, String>> runTerraVenusFlow(Pair<Activity, String> pair) throws Exception
    {
        return SetupFlows.venusFlow(pair.first, pair.second);
    }

    private MaybeSource<Pair<Activity, String>> runSetupFlow(Activity activity) throws Exception
    {
        return SetupFlows.aslSetup(activity, onboardingType, pendingLockId);
    }

    /**
     * An existing user skips signup, and the activity passes straight on.
     */
    private MaybeSource<Activity> signupIfNewUser(Activity activity) throws Exception
    {
        return isNewUser ? SetupFlows.signup(activity) : Maybe.just(activity);
    }

    /**
     * Keeps the lock id for openLockScreen, then runs the Venus flow only when the stored lock is
     * a Galileo bundle.
     */
    private Maybe<Pair<Activity, String>> resolveLockFlow(Pair<Activity, String> pair) throws Exception
    {
        lockId = pair.second;
        if (lockRepository.lockFromDB(lockId).isGalileoBundle())
        {
            return SetupFlows.venusFlow(pair.first, pair.second);
        }
        return Maybe.just(pair);
    }

    /**
     * Drops the id from the pair after saving it, since the next stages take only the activity.
     */
    private Maybe<Activity> storePendingLockId(Pair<Activity, String> pair) throws Exception
    {
        pendingLockId = pair.second;
        return Maybe.just(pair.first);
    }

    private CompletableSource goToLockScreenAfterSetup(Activity activity) throws Exception
    {
        return openLockScreen(activity);
    }

    private MaybeSource<Pair<Activity, String>> runDoorbellSetupForActivity(SetupActivity activity) throws Exception
    {
        return SetupFlows.doorbellSetup(activity, onboardingType);
    }

    private MaybeSource<Pair<Activity, String>> runLegacyAslSetupChain(SetupActivity activity) throws Exception
    {
        return SetupFlows.aslSetupChain(activity, onboardingType);
    }

    /**
     * Builds a back stack of keychain then the doorbell's house screen, so going back from the
     * house returns to the keychain. With no doorbell, only the keychain opens.
     */
    public static void showDoorbell(Context context, Doorbell doorbell)
    {
        if (doorbell != null)
        {
            TaskStackBuilder.create(context)
                    .addNextIntent(createKeychainIntent(context))
                    .addNextIntent(createDoorbellHouseIntent(context, doorbell).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    .startActivities();
        }
        else
        {
            context.startActivity(createKeychainIntent(context));
        }
    }

    /**
     * Starts the screen synchronously, then returns an already completed Completable so the chain
     * can finish.
     */
    public final Completable showDoorbellScreen(Context context)
    {
        showDoorbell(context, doorbellRepository.doorbellFromDB(lockId));
        return Completable.complete();
    }

    /**
     * The intent is built from the given context, but this activity starts it.
     */
    public final Completable openKeychain(Context context)
    {
        startActivity(createKeychainIntent(context));
        return Completable.complete();
    }

    public static void showLock(Context context, Lock lock)
    {
        if (lock != null)
        {
            TaskStackBuilder.create(context)
                    .addNextIntent(createKeychainIntent(context))
                    .addNextIntent(HouseActivity.createIntent(context, lock.getHouseID(), lock.getID()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    .startActivities();
        }
        else
        {
            context.startActivity(createKeychainIntent(context));
        }
    }

    /**
     * Looks up lockId at the end of the run; when the lookup gives null, showLock opens the
     * keychain alone.
     */
    public final Completable openLockScreen(Context context)
    {
        showLock(context, lockRepository.lockFromDB(lockId));
        return Completable.complete();
    }

    /**
     * Final checklist screen for a doorbell, built from string resources rather than resolved
     * text.
     */
    public static MaybeSource<Activity> completeDoorbellSetup(Pair<Activity, String> pair) throws Exception
    {
        return SetupFlows.setupStepByResources(pair.first,
                R.string.device_setup_checklist_setup_complete_doorbell,
                R.string.device_setup_checklist_setup_complete_doorbell_button);
    }

    public static MaybeSource<Activity> completeAirbnbSetup(Activity activity) throws Exception
    {
        return SetupFlows.setupStepByResources(activity,
                R.string.device_setup_checklist_setup_complete_airbnb,
                R.string.device_setup_go_to_my_rental);
    }
}
