/*
 * Shows and edits a Unity lock's audio language, volume, inside indicator light and delivery box
 * mode. The lock's capabilities come from a view model shared with the host activity, and they
 * decide which controls are visible and fill the language and volume popup menus. onStart observes
 * the view model's settings and requests the four parameters. Each reply replaces the held
 * settings, and updateViews refreshes the controls. A user change mutates the held settings and
 * passes them to the view model with the index of the changed parameter, then shows an updating
 * bar. The updatingFromSettings flag stops switch changes made by updateViews from being sent
 * back.
 */
package com.bradalia.luna.ui.settings.lock.unity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bradalia.ble2.proto.UnityParameterIndex;
import com.bradalia.ble2.proto.UnitySettings;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.model.capability.response.SupportedLockLanguagesModel;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.viewmodel.UnitySettingsViewModel;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnityDeviceSettingsFragment extends BaseFragment {

    @BindView(R.id.coordinatorLayout_f)
    public CoordinatorLayout coordinator;

    @BindView(R.id.unity_device_audio_language)
    public RippleTitleValueView languageButton;

    @BindView(R.id.unity_device_audio_volume)
    public RippleTitleValueView volumeButton;

    @BindView(R.id.unity_device_inside_indicator_switch)
    public Switch internalLightSwitch;

    @BindView(R.id.unity_device_delivery_box_mode)
    public LinearLayout deliveryBoxLinearLayout;

    @BindView(R.id.unity_device_delivery_box_mode_switch)
    public Switch deliveryBoxModeSwitch;

    @BindView(R.id.unity_device_delivery_box_mode_text)
    public TextView deliveryBoxModeText;

    public LockCapabilities capabilities;
    public Unbinder unbinder;
    public PopupMenu languagePopupMenu;
    public PopupMenu volumePopupMenu;
    /**
     * An empty placeholder until the first settings arrive; handlers mutate whichever object is
     * held and send it whole.
     */
    public UnitySettings settings = new UnitySettings();
    /**
     * True only while updateViews sets the switches.
     */
    public boolean updatingFromSettings = false;
    public UnitySettingsViewModel viewModel;
    public List<SupportedLockLanguagesModel> supportedLanguages = new ArrayList<>();
    /**
     * Maps a language's display text to its BLE value, so a menu item's title can be turned back
     * into the value sent to the lock.
     */
    public Map<String, Integer> languageBleValues;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping to the activity shares the view model with the activity and its other fragments;
        // capabilities are read once here and onCreateView assumes they are non-null.
        viewModel = ViewModelProviders.of(getActivity()).get(UnitySettingsViewModel.class);
        this.capabilities = (LockCapabilities) viewModel.getCapabilities().getValue();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View v = inflater.inflate(R.layout.fragment_unity_device_settings, container, false);
        unbinder = ButterKnife.bind(this, v);

        // Cleared because onCreateView can run again on the same instance, for example after
        // returning from the back stack, which would otherwise duplicate the entries.
        supportedLanguages.clear();
        if (capabilities.getSupportedLockLanguages() != null) {
            supportedLanguages.addAll(capabilities.getSupportedLockLanguages());
        }

        // Shown only with two or more languages, because a single language leaves nothing to
        // choose.
        languageButton.setVisibility(supportedLanguages.size() > 1 ? View.VISIBLE : View.GONE);
        volumeButton.setVisibility(
                capabilities.getVolume() != null && !capabilities.getVolume().isEmpty()
                        ? View.VISIBLE : View.GONE);

        internalLightSwitch.setVisibility(capabilities.isInsideLED() ? View.VISIBLE : View.GONE);

        boolean supportsDeliveryMode = capabilities.isSupportsDeliveryMode();
        deliveryBoxLinearLayout.setVisibility(supportsDeliveryMode ? View.VISIBLE : View.GONE);

        languageBleValues = new HashMap<>();
        for (SupportedLockLanguagesModel slm : supportedLanguages) {
            // Entries with no text or no BLE value are left out of the map; if two entries share a
            // text, the later one wins.
            if (slm == null || slm.getText() == null || slm.getBleValue() == null) {
                continue;
            }
            languageBleValues.put(slm.getText(), slm.getBleValue());
        }

        if (supportedLanguages != null && !supportedLanguages.isEmpty()) {
            languagePopupMenu = new PopupMenu(getActivity(), languageButton,
                    Gravity.START | Gravity.CENTER_VERTICAL);
            Menu menu = languagePopupMenu.getMenu();

            // The item id and order are the index into supportedLanguages.
            for (int i = 0, size = supportedLanguages.size(); i < size; i++) {
                menu.add(Menu.NONE, i, i, supportedLanguages.get(i).getText());
            }
            languagePopupMenu.setOnMenuItemClickListener(this::onLanguageMenuItemClicked);
        }

        List<String> volumes = capabilities.getVolume();
        if (volumes != null && !volumes.isEmpty()) {
            volumePopupMenu = new PopupMenu(getActivity(), volumeButton,
                    Gravity.START | Gravity.CENTER_VERTICAL);
            Menu menu = volumePopupMenu.getMenu();
            // Each item's id is its index in volumes, which onVolumeMenuItemClicked uses to find
            // the name again.
            for (int i = 0, size = volumes.size(); i < size; i++) {
                menu.add(Menu.NONE, i, i, getVolumeStringRes(
                        UnitySettings.UnityVolume.getUnityVolume(volumes.get(i))));
            }
            volumePopupMenu.setOnMenuItemClickListener(
                    menuItem -> onVolumeMenuItemClicked(volumes, menuItem));
        }

        return v;
    }

    /**
     * Any volume other than HIGH, LOW and SILENT shows the unknown label.
     */
    @StringRes
    public final int getVolumeStringRes(UnitySettings.UnityVolume volume) {
        @StringRes int stringRes;
        switch (volume) {
        case HIGH:
            stringRes = R.string.unity_audio_high;
            break;
        case LOW:
            stringRes = R.string.unity_audio_low;
            break;
        case SILENT:
            stringRes = R.string.unity_audio_silent;
            break;
        default:
            stringRes = R.string.unity_audio_unknown;
            break;
        }
        return stringRes;
    }

    @OnClick(R.id.unity_device_audio_language)
    public void onLanguageClicked() {
        // The menu is built whenever at least one language exists, and the button is visible only
        // with two or more, so the menu exists whenever this can be clicked.
        languagePopupMenu.show();
    }

    @OnClick(R.id.unity_device_audio_volume)
    public void onVolumeClicked() {
        // The button is visible under the same condition that builds this menu.
        volumePopupMenu.show();
    }

    @OnCheckedChanged(R.id.unity_device_inside_indicator_switch)
    public void onInsideLedChanged(boolean isChecked) {
        // Settings are updated before the flag check, so the held object matches the switch even
        // during updateViews.
        settings.setIndicatorLight(isChecked);
        if (updatingFromSettings) {
            return;
        }
        viewModel.setSettings(UnityParameterIndex.INDICATOR_LIGHT, settings);
        Lunabar.with(coordinator).message(R.string.updating).duration(-1).show();
    }

    @OnCheckedChanged(R.id.unity_device_delivery_box_mode_switch)
    public void onDeliveryBoxModeChanged(boolean isChecked) {
        settings.setDeliveryBoxMode(isChecked);
        if (updatingFromSettings) {
            return;
        }

        // Updates the explanation for a user toggle; updateViews sets the same text for changes
        // that come from the lock.
        if (isChecked) {
            deliveryBoxModeText.setText(R.string.unity_device_delivery_box_mode_message_on);
        } else {
            deliveryBoxModeText.setText(R.string.unity_device_delivery_box_mode_message_off);
        }

        viewModel.setSettings(UnityParameterIndex.DELIVERY_MODE, settings);
        Lunabar.with(coordinator).message(R.string.updating).duration(-1).show();
    }

    private boolean onLanguageMenuItemClicked(MenuItem item) {
        // The item's string form is its title, which is the language text added to the menu; a
        // language left out of the map sends nothing.
        if (languageBleValues.containsKey(item.toString())) {
            settings.setLanguageBleValue(languageBleValues.get(item.toString()));
            viewModel.setSettings(UnityParameterIndex.LANGUAGE, settings);
        }
        Lunabar.with(coordinator).message(R.string.updating_language).duration(-1).show();
        return true;
    }

    private boolean onVolumeMenuItemClicked(List<String> volumes, MenuItem item) {
        // Resolves the name with the same lookup that built the menu item.
        settings.setVolume(UnitySettings.UnityVolume.getUnityVolume(volumes.get(item.getItemId())));
        viewModel.setSettings(UnityParameterIndex.VOLUME, settings);
        Lunabar.with(coordinator).message(R.string.updating_volume).duration(-1).show();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bound to this fragment's lifecycle, so updates are delivered only while the fragment is
        // active.
        viewModel.getSettings().observe(this, this::onSettingsChanged);
        // Asks for exactly the four parameters this screen shows; the values arrive through
        // onSettingsChanged.
        viewModel.requestSettings(EnumSet.of(UnityParameterIndex.LANGUAGE,
                UnityParameterIndex.VOLUME,
                UnityParameterIndex.INDICATOR_LIGHT,
                UnityParameterIndex.DELIVERY_MODE));
    }

    private void onSettingsChanged(UnitySettings settings) {
        // A null value keeps the settings already held.
        if (settings == null) {
            return;
        }
        // Holds the view model's object, so later user changes mutate it directly before sending
        // it.
        this.settings = settings;
        updateViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AugustUtils.safeUnbind(unbinder);
    }

    public void updateViews() {
        @StringRes int volumeStringRes = 0;
        switch (settings.getVolume()) {
        case HIGH:
            volumeStringRes = R.string.unity_audio_high;
            break;
        case LOW:
            volumeStringRes = R.string.unity_audio_low;
            break;
        case SILENT:
            volumeStringRes = R.string.unity_audio_silent;
            break;
        // Unlike getVolumeStringRes, any other volume leaves the resource at 0 instead of the
        // unknown label.
        default:
            break;
        }

        // If several languages share the lock's value, the last one sets the label; if none
        // matches, the label keeps its previous text.
        for (SupportedLockLanguagesModel slm : supportedLanguages) {
            if (slm.getBleValue() == settings.getLanguageBleValue()) {
                languageButton.setValue(slm.getText());
            }
        }
        volumeButton.setValue(volumeStringRes);
        // Suppresses the switch listeners while the views reflect the lock's settings
        updatingFromSettings = true;
        internalLightSwitch.setChecked(settings.isIndicatorLightEnabled());
        deliveryBoxModeSwitch.setChecked(settings.isDeliveryBoxModeEnabled());
        if (settings.isDeliveryBoxModeEnabled()) {
            deliveryBoxModeText.setText(R.string.unity_device_delivery_box_mode_message_on);
        } else {
            deliveryBoxModeText.setText(R.string.unity_device_delivery_box_mode_message_off);
        }
        // Cleared only after both switches are set, so the next user toggle is sent to the lock.
        updatingFromSettings = false;
    }
}
