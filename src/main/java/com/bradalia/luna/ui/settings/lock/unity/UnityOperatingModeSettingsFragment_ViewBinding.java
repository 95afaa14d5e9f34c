/*
 * Binds UnityOperatingModeSettingsFragment to an inflated view with ButterKnife. It fills the
 * coordinator, the explanation switcher and the three mode radio buttons, and routes each button's
 * checked-change events to onOpModeChecked. It also loads the three explanation string arrays from
 * resources. unbind clears the fields, detaches the three listeners, and throws if called a second
 * time.
 */
package com.bradalia.luna.ui.settings.lock.unity;

import android.content.res.Resources;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextSwitcher;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class UnityOperatingModeSettingsFragment_ViewBinding implements Unbinder {
  public UnityOperatingModeSettingsFragment target;

  /**
   * The three button views are kept here as well as in the fragment so unbind can detach listeners
   * after the fragment's fields are nulled.
   */
  public View normalButtonView;

  public View vacationButtonView;

  public View privacyButtonView;

  @UiThread
  public UnityOperatingModeSettingsFragment_ViewBinding(
      final UnityOperatingModeSettingsFragment target, View source) {
    this.target = target;

    View view;
    target.coordinator = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_f, "field 'coordinator'", CoordinatorLayout.class);
    target.unityOpModeExplanation = Utils.findRequiredViewAsType(source, R.id.unity_op_mode_explanation, "field 'unityOpModeExplanation'", TextSwitcher.class);
    // One required lookup serves both the field and the listener, and throws if the id is absent
    // from source.
    view = Utils.findRequiredView(source, R.id.unity_op_mode_normal, "field 'normalButton' and method 'onOpModeChecked'");
    target.normalButton = Utils.castView(view, R.id.unity_op_mode_normal, "field 'normalButton'", RadioButton.class);
    normalButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // All three buttons call the same handler, which tells them apart by view id; castParam
        // checks the CompoundButton really is a RadioButton before the call.
        target.onOpModeChecked(Utils.<RadioButton>castParam(button, "onCheckedChanged", 0, "onOpModeChecked", 0, RadioButton.class), isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.unity_op_mode_vacation, "field 'vacationButton' and method 'onOpModeChecked'");
    target.vacationButton = Utils.castView(view, R.id.unity_op_mode_vacation, "field 'vacationButton'", RadioButton.class);
    vacationButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onOpModeChecked(Utils.<RadioButton>castParam(button, "onCheckedChanged", 0, "onOpModeChecked", 0, RadioButton.class), isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.unity_op_mode_privacy, "field 'privacyButton' and method 'onOpModeChecked'");
    target.privacyButton = Utils.castView(view, R.id.unity_op_mode_privacy, "field 'privacyButton'", RadioButton.class);
    privacyButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onOpModeChecked(Utils.<RadioButton>castParam(button, "onCheckedChanged", 0, "onOpModeChecked", 0, RadioButton.class), isChecked);
      }
    });
    // Arrays are read from the source view's resources at bind time and stay fixed until the next
    // bind.
    Resources resources = source.getContext().getResources();
    target.normalArray = resources.getStringArray(R.array.unity_operating_mode_explanation_normal);
    target.vacationArray = resources.getStringArray(R.array.unity_operating_mode_explanation_vacation);
    target.privacyArray = resources.getStringArray(R.array.unity_operating_mode_explanation_privacy);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnityOperatingModeSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first turns a repeated unbind into the exception above.
    this.target = null;

    target.coordinator = null;
    target.unityOpModeExplanation = null;
    // The fragment's fields are cleared before the listeners, which are removed through the saved
    // views because the fragment no longer holds them.
    target.normalButton = null;
    target.vacationButton = null;
    target.privacyButton = null;

    ((CompoundButton) normalButtonView).setOnCheckedChangeListener(null);
    normalButtonView = null;
    ((CompoundButton) vacationButtonView).setOnCheckedChangeListener(null);
    vacationButtonView = null;
    ((CompoundButton) privacyButtonView).setOnCheckedChangeListener(null);
    privacyButtonView = null;
  }
}
