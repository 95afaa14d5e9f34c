/*
 * Shows the keypad settings of a Unity lock and writes user changes back through a
 * UnitySettingsViewModel shared at activity level. The capabilities are read once in onCreate, and
 * onCreateView uses them to hide the one-touch switch and the operating-mode row. Each onStart
 * observes the settings and requests the one-touch and operating-mode values. bindSettings copies
 * incoming settings into the views under the updatingFromSettings flag, so only a user toggle
 * sends ONE_TOUCH_LOCK back. The operating-mode row and the security button navigate to their own
 * screens.
 */
package com.bradalia.luna.ui.settings.lock.unity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bradalia.ble2.proto.UnityParameterIndex;
import com.bradalia.ble2.proto.UnitySettings;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.ResOrString;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.viewmodel.UnitySettingsViewModel;

import java.util.EnumSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keypad settings of a Unity lock: one-touch locking and the operating mode.
 */
public class UnityKeypadSettingsFragment extends BaseFragment {
  public static final Logger logger = LoggerFactory.getLogger(UnityKeypadSettingsFragment.class);

  public UnitySettingsViewModel viewModel;
  /**
   * Turns a mode into row text: a null mode gives the unknown string resource, and any other mode
   * gives its enum toString name.
   */
  public static ResOrString operatingModeText(
      UnitySettings.UnityOperatingMode operatingMode
  ) {
    return (operatingMode != null) ? new ResOrString(operatingMode.toString()) : new ResOrString(R.string.unknown);
  }

  public Unbinder unbinder;

  @BindView(R.id.coordinatorLayout_f)
  public CoordinatorLayout coordinator;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The ViewModel is scoped to the activity, so other fragments of the same activity get this
    // same instance and share its settings.
    viewModel = ViewModelProviders.of(requireActivity()).get(UnitySettingsViewModel.class);
    // Read once from the LiveData's current value. onCreateView dereferences it, so the
    // capabilities must already be loaded when this fragment is created.
    capabilities = (LockCapabilities) viewModel.getCapabilities().getValue();
  }

  @BindView(R.id.unity_operating_mode)
  public RippleTitleValueView operatingModeButton;

  @BindView(R.id.unity_keypad_one_touch_switch)
  public Switch oneTouchLockSwitch;

  /**
   * Local copy that the one-touch handler edits and sends. Each settings object passed to
   * bindSettings replaces it.
   */
  public UnitySettings settings = new UnitySettings();
  // Set while the views are filled from settings, so the switch listener does not send them back
  public boolean updatingFromSettings = false;

  public LockCapabilities capabilities;

  private void onSettingsChanged(UnitySettings changedSettings) {
    // A null value leaves the views and the local copy unchanged.
    if (changedSettings == null) {
      return;
    }
    bindSettings(changedSettings);
  }

  public void bindSettings(
      UnitySettings settings
  ) {
    this.settings = settings;
    // setChecked fires the checked-change listener when the state changes. The flag is raised
    // around that call so onOneTouchLockSwitchClicked does not send back the value just received.
    updatingFromSettings = true;
    oneTouchLockSwitch.setChecked(settings.isOneTouchLockEnabled());
    updatingFromSettings = false;
    operatingModeButton.setValue(operatingModeText(settings.getOperatingMode()).resolve(requireContext()));
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState
  ) {
    super.onCreateView(inflater, container, savedInstanceState);

    View v = inflater.inflate(R.layout.fragment_unity_keypad_settings, container, false);
    unbinder = ButterKnife.bind(this, v);
    // Both visibility choices come from the capabilities: a lock without one-touch hides the
    // switch, and an empty set of operating modes hides the mode row.
    oneTouchLockSwitch.setVisibility(capabilities.isOneTouch() ? View.VISIBLE : View.GONE);
    operatingModeButton.setVisibility(capabilities.getOperatingModes().isEmpty() ? View.GONE : View.VISIBLE);
    return v;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    AugustUtils.safeUnbind(unbinder);
  }

  @OnCheckedChanged(R.id.unity_keypad_one_touch_switch)
  public void onOneTouchLockSwitchClicked(boolean enabled) {
    // The local copy is updated even while binding, so it always matches the switch; only the send
    // below is skipped.
    settings.setOneTouchLock(enabled);
    if (updatingFromSettings) {
      return;
    }
    // The whole settings object is sent, with ONE_TOUCH_LOCK naming the parameter that changed,
    // and then an updating message is shown on the coordinator.
    viewModel.setSettings(UnityParameterIndex.ONE_TOUCH_LOCK, settings);
    Lunabar.with(coordinator).message(R.string.updating_onetouch_locking).duration(-1).show();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Using this fragment as the lifecycle owner ties the observer to its lifecycle. The request
    // that follows asks for both values this screen shows.
    viewModel.getSettings().observe(this, this::onSettingsChanged);
    viewModel.requestSettings(EnumSet.of(UnityParameterIndex.ONE_TOUCH_LOCK, UnityParameterIndex.OPERATING_MODE));
  }

  @OnClick({
      R.id.unity_keypad_security_button,
      R.id.unity_operating_mode,
  })
  public void onSubFragmentClicked(
      View view
  ) {
    NavDirections directions;
    // Each of the two bound IDs maps to a navigation action. Any other view is only logged, and no
    // navigation happens.
    switch (view.getId()) {
      case R.id.unity_operating_mode:
        directions = UnityKeypadSettingsFragmentDirections.actionKeypadToOperatingMode();
        break;
      case R.id.unity_keypad_security_button:
        directions = UnityKeypadSettingsFragmentDirections.actionKeypadToSecurity();
        break;

      default:
        logger.debug("I have no idea what {} is", view.getId());
        return;
    }

    Navigation.findNavController(view).navigate(directions);
  }
}
