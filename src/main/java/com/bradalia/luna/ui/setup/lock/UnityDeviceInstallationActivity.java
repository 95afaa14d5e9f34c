/*
 * Walks the user through fitting a Unity lock in three screens that reuse one hero, one text area
 * and two buttons. onCreate picks an asset pack from the onboarding type in the intent and shows
 * the host installation step. A tap on continue drives an RxJava chain: showModuleInstallStep
 * repaints the views and emits the activity after either button path. showDoorsenseSetup then
 * repaints again and emits whichever button was tapped. handleDoorsenseChoice sets RESULT_OK,
 * starts the DoorSense web view if the positive button was chosen, and finishes. The chain is
 * disposed on ON_DESTROY.
 */
package com.bradalia.luna.ui.setup.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.firstRun.onboarding.OnboardingType;
import com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity;
import com.bradalia.luna.ui.setup.common.ViewAssignmentHelper;
import com.bradalia.luna.utils.assetProvider.AssetEnum;
import com.bradalia.luna.utils.assetProvider.AssetProvider;
import com.bradalia.luna.utils.rx.Rx;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import rx_activity_result2.Result;
import rx_activity_result2.RxActivityResult;

public class UnityDeviceInstallationActivity extends BaseActivity {
    /**
     * These fields are filled by ButterKnife.bind in onCreate and must stay non-private, because
     * the binding class assigns them directly.
     */
    @BindView(R.id.header_action_bar_title)
    public TextView actionbarTitle;

    @BindView(R.id.unity_install_hero)
    public ViewSwitcher heroSwitcher;

    @BindView(R.id.unity_install_content)
    public TextSwitcher contentSwitcher;

    @BindView(R.id.unity_install_button_positive)
    public TextView positiveButton;

    @BindView(R.id.unity_install_button_neutral)
    public TextView neutralButton;

    @OnClick(R.id.header_back_button_ripple)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Starts the instructions web view as a plain activity, with no result awaited, so the current
     * step stays on screen.
     */
    private void openInstallInstructions(@OnboardingType int type, View source) {
        Intent intent = DeviceInstallationWebviewActivity.createIntent(this, type, false, true);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unity_device_install);
        // Binding must come before any use of the view fields below; they are null until then.
        ButterKnife.bind(this);

        // Intents built with the one-argument createIntent carry no type, so they fall back to
        // NEW_DEVICE_ASL_YALE and get the Yale asset pack.
        @OnboardingType int type = getIntent().getIntExtra(
                "onboardingType",
                OnboardingType.NEW_DEVICE_ASL_YALE
        );

        // Grab image assets
        AssetProvider.AssetPack assetPack;
        switch (type) {
            case OnboardingType.NEW_DEVICE_ASL_UNITY_EMTEK_KEYPAD:
                assetPack = AssetProvider.AssetPack.UNITY_INSTALLATION_EMTEK_KEYPAD;
                break;

            case OnboardingType.NEW_DEVICE_ASL_UNITY_EMTEK_NO_KEYPAD:
                assetPack = AssetProvider.AssetPack.UNITY_INSTALLATION_EMTEK_NO_KEYPAD;
                break;

            case OnboardingType.NEW_DEVICE_ASL_YALE:
                assetPack = AssetProvider.AssetPack.UNITY_INSTALLATION_YALE;
                break;

            // Any other type returns here, leaving the inflated layout without title text, assets
            // or click handling.
            default:
                return;
        }

        // The provider is final because the Rx lambdas below capture it for the module step.
        final AssetProvider provider = AssetProvider.create(this, assetPack);

        // First screen: host installation. The later screens are painted into these same four
        // views only when the chain below reaches them.
        new ViewAssignmentHelper(heroSwitcher, contentSwitcher, positiveButton, neutralButton)
                .hero(provider.getAsset(AssetEnum.UnitySetup.HOST_INSTALLATION))
                .content(R.string.unity_install_content)
                .posButton(R.string.continue_string)
                .neutralButton(R.string.unity_setup_installation_instructions)
                .assign();

        // Set content
        actionbarTitle.setText(R.string.unity_setup_install_lock);

        // Neutral button opens the installation instructions
        neutralButton.setOnClickListener(view -> openInstallInstructions(type, view));

        // On continue: show the module installation step, then offer DoorSense setup
        Rx.clickRxSingle(positiveButton)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapMaybe(as -> showModuleInstallStep(provider, type, as))
                .flatMapSingleElement(next -> showDoorsenseSetup(next))
                .map(pair -> toActivityAndButtonId(pair))
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(
                        (final Pair<UnityDeviceInstallationActivity, Integer> pair) -> {
                            // Runs only once the DoorSense screen has reported a tap; errors
                            // anywhere in the chain go to the default error handler.
                            handleDoorsenseChoice(type, pair);
                        },
                        AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR
                );
    }

    /**
     * The pair's first element is this activity, carried through the chain so the static steps can
     * reach it.
     */
    private void handleDoorsenseChoice(
            @OnboardingType int type,
            Pair<UnityDeviceInstallationActivity, Integer> pair
    ) throws Exception {
        // The result is OK whether DoorSense is installed now or skipped.
        setResult(Activity.RESULT_OK);

        // Compares view ids. A neutral tap yields the neutral button's id, skips the web view and
        // only finishes.
        if (pair.second == positiveButton.getId()) {
            final Intent intent = DeviceInstallationWebviewActivity.createIntent(pair.first, type, true);
            // Forwarding passes whatever result the DoorSense web view later sets back to this
            // activity's caller, because this activity finishes right after starting it.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
        }

        finish(); // Done.
    }

    /**
     * Replaces the tapped view with its id so the subscriber can tell the buttons apart by
     * comparing ids.
     */
    public static Pair<UnityDeviceInstallationActivity, Integer> toActivityAndButtonId(
            Pair<UnityDeviceInstallationActivity, TextView> pair
    ) throws Exception {
        return Pair.create(pair.first, pair.second.getId());
    }

    /**
     * Turns a click on the positive button into the activity itself, the same value the
     * instructions path emits.
     */
    private UnityDeviceInstallationActivity selfOnClick(Boolean clicked) throws Exception {
        return UnityDeviceInstallationActivity.this;
    }

    /**
     * Opens the instructions web view and returns an observable of its result, so the flow can
     * wait until the user comes back from it.
     */
    private ObservableSource<Result<UnityDeviceInstallationActivity>> startWebviewForResult(@OnboardingType int type, Boolean clicked) throws Exception {
        return RxActivityResult.on(UnityDeviceInstallationActivity.this)
                .startIntent(DeviceInstallationWebviewActivity.createIntent(UnityDeviceInstallationActivity.this, type, false));
    }

    /**
     * Final screen: a choice between installing DoorSense now and skipping it, with the two blurb
     * strings joined by a blank line.
     */
    public static SingleSource<Pair<UnityDeviceInstallationActivity, TextView>> showDoorsenseSetup(UnityDeviceInstallationActivity self) throws Exception {
        self.actionbarTitle.setText(R.string.unity_setup_install_doorsense);

        new ViewAssignmentHelper(self.heroSwitcher, self.contentSwitcher, self.positiveButton, self.neutralButton)
                .hero(R.drawable.doorsense_settings_image)
                .content(self.getString(R.string.doorsense_blurb) + "\n\n" + self.getString(R.string.doorsense_blurb_2))
                .posButton(R.string.unity_setup_install_doorsense_now)
                .neutralButton(R.string.unity_setup_dont_install_doorsense)
                .assign();

        // Whichever button is tapped first wins, and the other click source is disposed, so only
        // one choice is ever emitted.
        return Single.ambArray(
                Rx.clickRxSingle(self.positiveButton).map(as -> pairWithPositiveButton(self, as)),
                Rx.clickRxSingle(self.neutralButton).map(as -> pairWithNeutralButton(self, as))
        );
    }

    /**
     * The Boolean click value is ignored; only which button fired matters.
     */
    public static Pair<UnityDeviceInstallationActivity, TextView> pairWithNeutralButton(UnityDeviceInstallationActivity self, Boolean as) throws Exception {
        return Pair.create(self, self.neutralButton);
    }

    public static Pair<UnityDeviceInstallationActivity, TextView> pairWithPositiveButton(UnityDeviceInstallationActivity self, Boolean as) throws Exception {
        return Pair.create(self, self.positiveButton);
    }

    /**
     * Second screen. Both of its paths lead on to the DoorSense step: a continue tap, or a return
     * from the instructions web view.
     */
    private MaybeSource<UnityDeviceInstallationActivity> showModuleInstallStep(AssetProvider assets, @OnboardingType int type, Boolean clicked) throws Exception {
        actionbarTitle.setText(R.string.unity_setup_install_module);

        new ViewAssignmentHelper(heroSwitcher, contentSwitcher, positiveButton, neutralButton)
                .hero(assets.getAsset(AssetEnum.UnitySetup.MODULE_INSTALLATION))
                .content(R.string.unity_setup_check_module_installation_in_lock)
                .posButton(R.string.unity_setup_module_installed)
                .neutralButton(R.string.unity_setup_install_instructions)
                .assign();

        // Neutral path: tap, open the web view, take its first result, and map it to the activity
        // that handles it. Either path emits the activity, and the first to emit cancels the
        // other.
        return Maybe.ambArray(
                Rx.clickRxSingle(neutralButton).flatMapObservable(wasClicked -> startWebviewForResult(type, wasClicked)).firstElement().map(Result::targetUI),
                Rx.clickRxSingle(positiveButton).map(this::selfOnClick).toMaybe()
        );
    }

    /**
     * The type is stored under the same key onCreate reads, and it selects the asset pack and the
     * web view content.
     */
    public static Intent createIntent(Context context, @OnboardingType int type) {
        return new Intent(context, UnityDeviceInstallationActivity.class)
                .putExtra("onboardingType", type);
    }

    /**
     * Carries no type, so onCreate uses the Yale default.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, UnityDeviceInstallationActivity.class);
    }
}
