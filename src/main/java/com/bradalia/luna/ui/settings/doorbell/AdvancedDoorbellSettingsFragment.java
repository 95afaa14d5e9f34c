/*
 * Shows and edits a doorbell's advanced settings, held in an activity-scoped
 * DoorbellSettingsViewModel that other screens of the same activity share. onCreate takes the
 * current settings and doorbell from the view model. onCreateView binds the views, wires the PIR
 * slider stream and hides controls the doorbell type doesn't support. onStart observes the
 * settings so that each new value re-runs bindSettings. User edits change the shared settings
 * object and pass it back through setDoorbellSettings, but the power-savings button sends only one
 * key to the API and then fetches the doorbell again.
 */
package com.bradalia.luna.ui.settings.doorbell;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;
import butterknife.ViewCollections;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.doorbell.settings.CommonDoorbellSettings;
import com.bradalia.luna.model.doorbell.settings.HydraSettings;
import com.bradalia.luna.model.doorbell.settings.MarsBrightness;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.viewmodel.DoorbellSettingsViewModel;
import com.google.gson.JsonObject;

import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;

public class AdvancedDoorbellSettingsFragment extends BaseFragment implements
        PopupMenu.OnMenuItemClickListener {

    @BindView(R.id.doorbell_settings_advanced_warning)
    public TextView batteryWarning;
    @BindView(R.id.doorbell_settings_pir_sensitivity_container)
    public Group pirContainer;
    @BindView(R.id.doorbell_settings_pir_slider)
    public SeekBar pirSlider;
    @BindView(R.id.doorbell_settings_pir_value)
    public TextView pirSliderValue;
    @BindView(R.id.doorbell_settings_video_quality_container)
    public RippleTitleValueView videoQualityField;
    @BindView(R.id.doorbell_settings_hydra_night_vision)
    public Switch nightVisionSwitch;
    @BindView(R.id.doorbell_settings_hydra_night_vision_brightness)
    public RippleTitleValueView nightVisionBrightness;
    @BindView(R.id.doorbell_settings_advanced_power_savings_enable)
    public TextView powerProfileButton;
    /**
     * Created by ButterKnife.bind in onCreateView and released in onDestroyView, so the fragment
     * holds no views after its view is destroyed.
     */
    public Unbinder unbinder;

    /**
     * Taken from the activity's provider, so every fragment in the same activity gets this same
     * instance.
     */
    public DoorbellSettingsViewModel viewModel;
    /**
     * Working copy that edits change in place before it is handed to the view model;
     * onSettingsLoaded replaces it with each observed value.
     */
    public CommonDoorbellSettings settings;

    /**
     * Created in onCreateView only for doorbells of type Hydra or later, and stays null otherwise.
     */
    public PopupMenu brightnessMenu;
    public Doorbell doorbell;
    /**
     * True only while bindSettings calls setChecked, so that onNightVisionChecked ignores that
     * change instead of saving it as a user edit.
     */
    public boolean updatingNightVision = false;

    public AdvancedDoorbellSettingsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireActivity() means this must run while the fragment is attached to an activity.
        viewModel = ViewModelProviders.of(requireActivity()).get(DoorbellSettingsViewModel.class);
        // Settings and doorbell must already be loaded in the view model before this fragment is
        // created, because onCreateView reads from both without a null check.
        settings = (CommonDoorbellSettings) viewModel.getDoorbellSettings().getValue();
        doorbell = viewModel.getDoorbell().getValue();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_adv_doorbell_settings, container, false);
        // Fills the bound fields and attaches the click and checked handlers; the code below uses
        // those fields, so this call must come first.
        unbinder = ButterKnife.bind(this, view);

        final Typeface fontRegular = ResourcesCompat.getFont(requireContext(), R.font.proxima_nova_regular);
        // ViewCollections.set runs the lambda on each view in the array, here giving only the
        // night vision switch the regular font.
        ViewCollections.set(new Switch[]{nightVisionSwitch},
                (view1, typeface, index) -> view1.setTypeface(typeface), fontRegular);

        // Events are moved to the main thread because the handler writes to views, and the
        // subscription is disposed when the fragment is destroyed.
        Rx.seekBarRx(pirSlider)
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(e -> {
                    // type 1 is a progress change; anything else ends the drag and saves
                    if (e.getType() != 1) {
                        // Saving only on events other than progress changes means a drag sends one
                        // write when it ends, not one for every step.
                        viewModel.setDoorbellSettings(settings);
                    } else {
                        // The label follows the slider as it moves; progress 40 shows "40%".
                        settings.setPirSensitivity(e.getProgress());
                        pirSliderValue.setText(String.format("%d%%", settings.getPirSensitivity()));
                    }
                }, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);

        // The video quality row opens the stream quality screen through the action built by
        // AdvancedDoorbellSettingsFragmentDirections.
        view.findViewById(R.id.doorbell_settings_video_quality_container)
            .setOnClickListener(v -> {
                NavDirections action = AdvancedDoorbellSettingsFragmentDirections
                        .actionAdvancedToStreamQuality();
                Navigation.findNavController(v).navigate(action);
            });
        // The capability value must already be loaded, because it is used without a null check.
        batteryWarning.setVisibility(viewModel.getDoorbellCapability().getValue().isBatteryPowered() ? View.VISIBLE : View.GONE);

        // Hydra-or-later doorbells get the night vision switch and a brightness popup anchored to
        // its row, with this fragment handling item clicks; other types hide those rows and the
        // power-savings button.
        if (doorbell.getDoorbellType().isAtLeast(Doorbell.DoorbellType.Hydra)) {
            nightVisionSwitch.setVisibility(View.VISIBLE);
            nightVisionBrightness.setVisibility(View.VISIBLE);
            brightnessMenu = new PopupMenu(requireActivity(), nightVisionBrightness, Gravity.START | Gravity.CENTER_VERTICAL);
            brightnessMenu.getMenuInflater()
                    .inflate(R.menu.menu_setting_low_medium_high, brightnessMenu.getMenu());
            brightnessMenu.setOnMenuItemClickListener(this);
        } else {
            nightVisionSwitch.setVisibility(View.GONE);
            nightVisionBrightness.setVisibility(View.GONE);
            powerProfileButton.setVisibility(View.GONE);
        }

        // A doorbell with no video resolution has no quality to show, so the row is hidden.
        if (settings.checkVideoResolutionNull()) {
            videoQualityField.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // LiveData sends the current value when the observer becomes active, so the views are
        // filled again on each start.
        viewModel.getDoorbellSettings()
            .observe(this, this::onSettingsLoaded);
    }

    /**
     * Null values are ignored. Otherwise the new object replaces the working copy, so later edits
     * change the latest settings.
     */
    private void onSettingsLoaded(Object settings) {
        if (settings == null) return;
        this.settings = (CommonDoorbellSettings) settings;
        bindSettings(this.settings);
    }

    /**
     * Writes a settings object into the views, leaving any row unchanged when its value matches no
     * case.
     */
    public final void bindSettings(CommonDoorbellSettings settings) {
        // PIR sensitivity
        if (settings.isPirEnabled()) {
            pirContainer.setVisibility(View.VISIBLE);
            int pirSens = settings.getPirSensitivity();
            pirSlider.setProgress(pirSens);
            pirSliderValue.setText(String.format("%d%%", pirSens));
        } else {
            pirContainer.setVisibility(View.GONE);
        }

        // Bind Video Resolution
        if (settings instanceof HydraSettings) {
            switch (settings.getVideoResolution()) {
                case _576p:
                    videoQualityField.setValue(R.string.video_quality_low);
                    break;
                case _960p:
                    videoQualityField.setValue(R.string.video_quality_medium);
                    break;
                case _1440p:
                    videoQualityField.setValue(R.string.video_quality_best);
                    break;
                default:
                    break;
            }
        } else {
            switch (settings.getVideoResolution()) {
                case _480p:
                    videoQualityField.setValue(R.string.video_quality_low);
                    break;
                case _720p:
                    videoQualityField.setValue(R.string.video_quality_medium);
                    break;
                case _960p:
                    videoQualityField.setValue(R.string.video_quality_best);
                    break;
                default:
                    break;
            }
        }

        // Hydra Night Vision
        if (doorbell.getDoorbellType().isAtLeast(Doorbell.DoorbellType.Hydra)) {
            HydraSettings hydraSettings = (HydraSettings) this.settings.as();
            updatingNightVision = true;
            nightVisionSwitch.setChecked(hydraSettings.isNightVisionEnabled());
            updatingNightVision = false;
            switch (hydraSettings.getNightVisionBrightness()) {
                case LOW:
                    nightVisionBrightness.setValue(R.string.brightness_low);
                    break;
                case MEDIUM:
                    nightVisionBrightness.setValue(R.string.brightness_medium);
                    break;
                case HIGH:
                    nightVisionBrightness.setValue(R.string.brightness_high);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinds before super.onDestroyView so that listeners and view fields are cleared while
        // the view is torn down.
        AugustUtils.safeUnbind(unbinder);
        super.onDestroyView();
    }

    @OnCheckedChanged(R.id.doorbell_settings_hydra_night_vision)
    public void onNightVisionChecked(boolean on) {
        // Skips the change made by bindSettings, so that showing a loaded value doesn't write it
        // straight back.
        if (updatingNightVision) {
            return;
        }

        ((HydraSettings)settings.as()).setNightVisionEnabled(on);
        // The whole settings object is written back to the view model, not just the night vision
        // flag.
        viewModel.setDoorbellSettings(settings);
    }

    @OnClick(R.id.doorbell_settings_hydra_night_vision_brightness)
    public void onBrightnessClicked() {
        // brightnessMenu exists only for Hydra-or-later doorbells, which are also the only ones
        // that show this row.
        brightnessMenu.show();
    }

    @OnClick(R.id.doorbell_settings_advanced_power_savings_enable)
    public void onPowerSavingsEnableClick() {
        ((HydraSettings) settings.as()).setPowerProfile(HydraSettings.HydraPowerProfile.LOW);
        // The power profile goes to the server directly, not through the view model. The JSON
        // holds every setting at this point.
        JsonObject updateJson = settings.toJson();
        // Removing keys from the key set removes them from the object, so the request carries only
        // powerProfilePreset.
        updateJson.keySet().retainAll(Collections.singleton("powerProfilePreset"));
        //noinspection unchecked
        AugustAPIClient.updateDoorbellSettings(doorbell.getID(), updateJson)
            .flatMap(this::fetchUpdatedDoorbell)
            .as(Rx.autoDispose(this))
            .subscribe(this::onPowerSavingsUpdated, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
    }

    /**
     * Ignores the update's boolean result and fetches the doorbell by its ID, so the view model
     * gets the server's state after the change.
     */
    private SingleSource<Doorbell> fetchUpdatedDoorbell(Boolean pass) {
        return AugustAPIClient.getDoorbell(doorbell.getID());
    }

    private void onPowerSavingsUpdated(Doorbell response) {
        // Casting getView() to CoordinatorLayout requires the layout's root view to be a
        // CoordinatorLayout.
        viewModel.setDoorbell(response);
        View snackbarContainer = getView();
        Lunabar.with((CoordinatorLayout)snackbarContainer)
                .message(getString(R.string.doorbell_power_savings_confirmation))
                .show();
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Starts at LOW; only the high and medium item IDs change it, so any other ID results in
        // LOW.
        MarsBrightness brightness = MarsBrightness.LOW;
        switch (item.getItemId()) {
            case R.id.menu_setting_high:
                brightness = MarsBrightness.HIGH;
                break;
            case R.id.menu_setting_medium:
                brightness = MarsBrightness.MEDIUM;
                break;
        }

        ((HydraSettings)settings.as()).setNightVisionBrightness(brightness);
        viewModel.setDoorbellSettings(settings);
        // Returns false, so the click is reported as not consumed.
        return false;
    }
}
