/*
 * Lets the user pick the Unity keypad's operating mode with three radio buttons and shows an
 * explanation built from the matching string array. Settings and capabilities come from an
 * activity-scoped UnitySettingsViewModel. onStart asks for the operating mode, showSettings checks
 * the right button when values arrive, and updateModeVisibility hides modes the lock does not
 * list. When the user checks a button, the mode is stored in the settings object and sent back
 * through the view model. The isUpdating flag keeps checks made by showSettings from being sent.
 */
package com.bradalia.luna.ui.settings.lock.unity;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextSwitcher;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.Unbinder;

import com.bradalia.ble2.proto.UnityParameterIndex;
import com.bradalia.ble2.proto.UnitySettings;
import com.bradalia.luna.R;
import com.bradalia.luna.framework.Capabilities;
import com.bradalia.luna.model.capability.HostLockOpModes;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.Truss;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.viewmodel.UnitySettingsViewModel;

import java.util.EnumSet;
import java.util.List;

/**
 * Select operating mode normal, vacation, privacy
 *  {@link UnitySettings}
 */
public class UnityOperatingModeSettingsFragment extends BaseFragment {

    public Unbinder unbinder;
    @BindView(R.id.coordinatorLayout_f) public CoordinatorLayout coordinator;
    @BindView(R.id.unity_op_mode_explanation) public TextSwitcher unityOpModeExplanation;
    @BindView(R.id.unity_op_mode_normal) public RadioButton normalButton;
    @BindView(R.id.unity_op_mode_vacation) public RadioButton vacationButton;
    @BindView(R.id.unity_op_mode_privacy) public RadioButton privacyButton;

    @BindArray(R.array.unity_operating_mode_explanation_normal) public String[] normalArray;
    @BindArray(R.array.unity_operating_mode_explanation_vacation) public String[] vacationArray;
    @BindArray(R.array.unity_operating_mode_explanation_privacy) public String[] privacyArray;

    public UnitySettingsViewModel viewModel;
    public UnitySettings          settings;
    // Set while settings are shown, so that checking a button does not send an update
    public boolean                isUpdating = false;

    public UnityOperatingModeSettingsFragment() {
        // Starts with an empty settings object so a check made before any settings arrive still
        // has something to write the mode into.
        settings = new UnitySettings();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to the activity, so this fragment shares the same view model instance with
        // anything else in that activity that asks for it.
        viewModel = ViewModelProviders.of(requireActivity()).get(UnitySettingsViewModel.class);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.fragment_unity_operating_mode,
                container,
                false);

        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AugustUtils.safeUnbind(unbinder);
    }

    @OnCheckedChanged({R.id.unity_op_mode_normal,
                       R.id.unity_op_mode_vacation,
                       R.id.unity_op_mode_privacy})
    public void onOpModeChecked(RadioButton button, boolean isChecked) {
        // Every state change fires this, including a button losing its check; only a button
        // becoming checked is acted on.
        if (!isChecked) return;
        UnitySettings.UnityOperatingMode mode;
        String [] explanationParts;
        switch(button.getId()) {
            case R.id.unity_op_mode_normal:
                mode = UnitySettings.UnityOperatingMode.NORMAL;
                explanationParts = normalArray;
                break;
            case R.id.unity_op_mode_vacation:
                mode = UnitySettings.UnityOperatingMode.VACATION;
                explanationParts = vacationArray;
                break;
            case R.id.unity_op_mode_privacy:
                mode = UnitySettings.UnityOperatingMode.PRIVACY;
                explanationParts = privacyArray;
                break;
            // An id outside the three buttons leaves settings and text untouched.
            default:
                return;
        }
        settings.setOperatingMode(mode);
        unityOpModeExplanation.setText(buildExplanationText(explanationParts));

        // When showSettings triggers the check, the explanation is still refreshed above but
        // nothing is sent to the lock.
        if (isUpdating) return;
        Lunabar.with(coordinator).message(R.string.updating_operating_mode)
                                 .duration(-1).show();

        // Sends the whole settings object, tagged with OPERATING_MODE as the parameter that
        // changed.
        viewModel.setSettings(UnityParameterIndex.OPERATING_MODE, settings);
    }

    /**
     * Parses each array entry as HTML and ends it with a newline, so two entries give two styled
     * lines and a trailing newline; an empty array gives empty text.
     */
    public static CharSequence buildExplanationText(String [] explanation) {
        Truss truss = new Truss();
        for (String text : explanation) {
            truss.append(Html.fromHtml(text)).append('\n');
        }
        return truss.build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // applySettings receives each settings update while the fragment is started; only the
        // operating mode is requested here.
        viewModel.getSettings().observe(this, this::applySettings);
        viewModel.requestSettings(EnumSet.of(UnityParameterIndex.OPERATING_MODE));
        viewModel.getCapabilities().observe(this, this::updateModeVisibility);
    }

    public void updateModeVisibility(Capabilities capabilities) {
        // Assumes the capabilities are LockCapabilities; any other subtype fails this cast.
        LockCapabilities lockCapabilities = (LockCapabilities)capabilities;
        List<HostLockOpModes> opModes = lockCapabilities.getOperatingModes();

        // Modes the lock does not list are removed from the layout with GONE rather than just
        // hidden, so the remaining buttons close up.
        normalButton.setVisibility(opModes.contains(HostLockOpModes.NORMAL) ? View.VISIBLE : View.GONE);
        vacationButton.setVisibility(opModes.contains(HostLockOpModes.VACATION) ? View.VISIBLE : View.GONE);
        privacyButton.setVisibility(opModes.contains(HostLockOpModes.PRIVACY) ? View.VISIBLE : View.GONE);
    }

    private void applySettings(@Nullable UnitySettings settings) {
        if (settings == null) return;
        showSettings(settings);
    }

    public void showSettings(UnitySettings settings) {
        // Keeps the delivered object itself, so later checks by the user modify it through
        // setOperatingMode.
        this.settings = settings;
        // setChecked below calls onOpModeChecked through the listener, and this flag makes that
        // call stop before sending an update.
        isUpdating = true;
        String[] explanationParts;
        switch(settings.getOperatingMode()) {
            case NORMAL:
                normalButton.setChecked(true);
                explanationParts = normalArray;
                break;
            case VACATION:
                vacationButton.setChecked(true);
                explanationParts = vacationArray;
                break;
            case PRIVACY:
                privacyButton.setChecked(true);
                explanationParts = privacyArray;
                break;
            default:
                return;
        }
        unityOpModeExplanation.setText(buildExplanationText(explanationParts));
        isUpdating = false;
    }
}
