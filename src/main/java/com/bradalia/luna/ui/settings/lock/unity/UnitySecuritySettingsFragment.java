/*
 * Shows two keypad security settings, the shutdown timer and the wrong-code limit, each as a seek
 * bar over a fixed list of allowed values with a text label. Each group is shown only when the
 * lock's capabilities support it, and only then is its seek bar subscribed to. Settings arrive
 * from the activity-scoped view model, and applySettings writes them into the bars and labels.
 * Moving a bar updates the local settings and labels, and releasing it sends that one parameter
 * through the view model.
 */
package com.bradalia.luna.ui.settings.lock.unity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.ViewCollections;

import com.bradalia.ble2.proto.UnityParameterIndex;
import com.bradalia.ble2.proto.UnitySettings;
import com.bradalia.luna.R;
import com.bradalia.luna.framework.Capabilities;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.Truss;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.utils.rx.SeekBarChangeObservable;
import com.bradalia.luna.viewmodel.UnitySettingsViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.EnumSet;

/**
 *  Security settings for unity keypad
 *
 */
public class UnitySecuritySettingsFragment extends BaseFragment {
    @BindView(R.id.coordinatorLayout_f) public CoordinatorLayout coordinator;
    @BindView(R.id.unity_keypad_wrong_code_title) public TextView wrongCodeTitle;
    @BindView(R.id.unity_keypad_wrong_code_seekbar) public SeekBar wrongCodeSeekbar;
    @BindView(R.id.unity_keypad_wrong_code_value) public TextView wrongCodeValue;

    @BindView(R.id.unity_keypad_shutdown_title) public TextView shutdownTitle;
    @BindView(R.id.unity_keypad_shutdown_seekbar) public SeekBar shutdownSeekbar;
    @BindView(R.id.unity_keypad_shutdown_value) public TextView shutdownValue;
    @BindView(R.id.unity_keypad_shutdown_explanation) public TextView shutdownExplanation;

    public Unbinder unbinder;

    public LockCapabilities capabilities;
    public UnitySettingsViewModel viewModel;
    public UnitySettings settings;

    /**
     * Seek bar progress is an index into these arrays: shutdown progress 3 means 90 seconds and
     * wrong-code progress 4 means a limit of 7.
     */
    public static final int[] shutdownTimings    = new int[]{10, 30, 60, 90, 120, 180};
    public static final int[] wrongCodeLimits = new int[]{3, 4, 5, 6, 7, 8, 9, 10};

    /**
     * Only these two parameters are requested when the fragment starts.
     */
    public static final EnumSet<UnityParameterIndex> requestedParameters =
                EnumSet.of(UnityParameterIndex.SHUTDOWN_TIMER,
                           UnityParameterIndex.WRONG_CODE);

    /**
     * @return a new instance
     */
    public static UnitySecuritySettingsFragment getInstance() {
        return new UnitySecuritySettingsFragment();
    }

    public UnitySecuritySettingsFragment() {
        settings = new UnitySettings();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so settings and capabilities are shared with the activity's
        // other users of this view model.
        viewModel = ViewModelProviders.of(getActivity()).get(UnitySettingsViewModel.class);
        // Capabilities are read once, not observed, so they must already be set in the view model
        // before this fragment is created; onCreateView uses them without a null check.
        Capabilities viewModelCapabilities = viewModel.getCapabilities().getValue();
        capabilities = (LockCapabilities) viewModelCapabilities;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_unity_settings_security, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Set before the visibility choice, so the text is ready if the shutdown group is shown.
        shutdownExplanation.setText(new Truss().append(getString(R.string.unity_keypad_shutdown_timer_explanation)).build());
        boolean isShutdownSupported = capabilities.isShutdownTime();
        if (isShutdownSupported) {
            ViewCollections.run(Arrays.asList(shutdownTitle, shutdownSeekbar, shutdownValue, shutdownExplanation),
                    UnitySecuritySettingsFragment::showShutdownView);

            // Progress events are handled on the main thread because the handler changes views;
            // errors go to the shared default error consumer.
            Rx.seekBarRx(shutdownSeekbar).observeOn(AndroidSchedulers.mainThread())
                    .as(Rx.autoDispose(this))
                    .subscribe((event -> onShutdownSeekBarChanged(event)), AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
        } else {
            ViewCollections.run(Arrays.asList(shutdownTitle, shutdownSeekbar, shutdownValue, shutdownExplanation),
                    UnitySecuritySettingsFragment::hideShutdownView);
        }


        if (capabilities.isWrongCode()) {
            ViewCollections.run(Arrays.asList(wrongCodeTitle, wrongCodeSeekbar, wrongCodeValue),
                    UnitySecuritySettingsFragment::showWrongCodeView);
            Rx.seekBarRx(wrongCodeSeekbar).observeOn(AndroidSchedulers.mainThread())
                    .as(Rx.autoDispose(this))
                    .subscribe((event -> onWrongCodeSeekBarChanged(event)), AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
        } else {
            ViewCollections.run(Arrays.asList(wrongCodeTitle, wrongCodeSeekbar, wrongCodeValue),
                    UnitySecuritySettingsFragment::hideWrongCodeView);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Settings updates from the view model replace the local copy through onSettingsChanged,
        // which drops nulls.
        viewModel.getSettings().observe(this, this::onSettingsChanged);
        viewModel.requestSettings(requestedParameters);
    }

    public static void showShutdownView(View view, int index) {
        view.setVisibility(View.VISIBLE);
    }

    private void onShutdownSeekBarChanged(SeekBarChangeObservable.SeekBarRxEvent seekBarRxEvent) throws Exception {
        // Progress must be a valid index into shutdownTimings, 0 to 5, or the lookup throws.
        settings.setShutdownTiming(shutdownTimings[seekBarRxEvent.getProgress()]);
        // Refreshes both bars and both labels from the edited settings, so the label follows the
        // bar while it moves.
        applySettings(settings);

        // Type 2: the user finished moving the seek bar
        if (seekBarRxEvent.getType() == 2) {
            viewModel.setSettings(UnityParameterIndex.SHUTDOWN_TIMER, settings);
            Lunabar.with(coordinator).message(R.string.update_shutdown_time).duration(-1).show();
        }
    }

    public static void hideShutdownView(View view, int index) {
        view.setVisibility(View.GONE);
    }

    public static void showWrongCodeView(View view, int index) {
        view.setVisibility(View.VISIBLE);
    }

    private void onWrongCodeSeekBarChanged(SeekBarChangeObservable.SeekBarRxEvent seekBarRxEvent) throws Exception {
        settings.setWrongCodeLimit(wrongCodeLimits[seekBarRxEvent.getProgress()]);
        applySettings(settings);

        // As with the shutdown bar, only event type 2 sends the new limit; other events change
        // only local settings and the label.
        if (seekBarRxEvent.getType() == 2) {
            viewModel.setSettings(UnityParameterIndex.WRONG_CODE, settings);
            Lunabar.with(coordinator).message(R.string.update_wrong_code).duration(-1).show();
        }
    }

    public static void hideWrongCodeView(View view, int index) {
        view.setVisibility(View.GONE);
    }

    private void onSettingsChanged(@Nullable UnitySettings unitySettings) {
        if (unitySettings == null) return;
        applySettings(unitySettings);
    }

    public void applySettings(UnitySettings unitySettings) {

        // Keeps the passed object as the working copy, so seek bar edits afterwards modify it
        // directly.
        settings = unitySettings;

        int shutdownTime = unitySettings.getShutdownTiming();
        // Values outside the allowed lists map to index 0, so an unknown shutdown time of 45 puts
        // the bar at 10 seconds.
        shutdownSeekbar.setProgress(shutdownTimingIndex(shutdownTime));
        shutdownValue.setText(formatShutdownTiming(shutdownTime));

        int wrongCodeCount = unitySettings.getWrongCodeLimit();
        wrongCodeSeekbar.setProgress(wrongCodeLimitIndex(wrongCodeCount));
        wrongCodeValue.setText(formatWrongCodeLimit(wrongCodeCount));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AugustUtils.safeUnbind(unbinder);
    }

    /**
     * Format the shutdown timing for display
     * @param seconds shutdown timing in seconds
     * @return display
     */
    public static String formatShutdownTiming(@IntRange(from=10, to=180) int seconds) {
        // Snaps the value to the list before formatting: 90 gives index 3 and prints 1m:30s, 180
        // prints 3m:00s, and 45 falls back to index 0 and prints 0m:10s.
        int index = shutdownTimingIndex(seconds);
        seconds = shutdownTimings[index];
        return String.format("%01dm:%02ds", seconds / 60, seconds % 60);
    }

    public static String formatWrongCodeLimit(@IntRange(from=3, to=10) int limit) {
        // Values 3 to 10 print unchanged; anything else falls back to index 0 and prints 3.
        int index = wrongCodeLimitIndex(limit);
        limit = wrongCodeLimits[index];
        return Integer.toString(limit);
    }

    public static int shutdownTimingIndex(@IntRange(from=10, to=180) int timing) {
        // Out-of-range values return 0 without searching; in-range values not in the list, such as
        // 45, fall through to the same 0 below.
        if (timing > 180 || timing < 10) return 0;
        int length = shutdownTimings.length;
        for (int i= 0; i < length; i++) {
            if (shutdownTimings[i] == timing) return i;
        }
        return 0;
    }

    public static int wrongCodeLimitIndex(@IntRange(from=3, to=10) int limit) {
        // The limits run 3 to 10 with no gaps, so the index is a subtraction: a limit of 7 gives
        // index 4.
        if (limit >= 3 && limit <= 10) return limit - 3;
        return 0;
    }
}
