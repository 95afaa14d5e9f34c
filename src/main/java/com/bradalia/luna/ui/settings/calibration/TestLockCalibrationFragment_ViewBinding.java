/*
 * Binds TestLockCalibrationFragment's lock image, two text switchers and unlatch button using
 * ButterKnife, and attaches debounced click listeners. Taps on the lock image call operateLock and
 * taps on the unlatch button call unlatch. unbind clears the four fields and detaches both
 * listeners, and it works only once per binding.
 */
package com.bradalia.luna.ui.settings.calibration;

import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.animation.LottieLockView;

public final class TestLockCalibrationFragment_ViewBinding implements Unbinder {
  public TestLockCalibrationFragment target;

  public View operateLockView;

  public View unlatchView;

  /**
   * There is no single-argument constructor here, so the caller must pass the fragment's root view
   * as source.
   */
  @UiThread
  public TestLockCalibrationFragment_ViewBinding(final TestLockCalibrationFragment target,
      View source) {
    this.target = target;

    View view;
    // The lock image is both a bound field and a click source, so it is found as a View, kept in
    // operateLockView and then cast to LottieLockView.
    view = Utils.findRequiredView(source, R.id.calibration_lock_test_lockimage, "field 'lockImageView' and method 'operateLock'");
    target.lockImageView = Utils.castView(view, R.id.calibration_lock_test_lockimage, "field 'lockImageView'", LottieLockView.class);
    operateLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.operateLock();
      }
    });
    // These lookups throw if the id is missing or the view is not a TextSwitcher.
    target.lockStateText = Utils.findRequiredViewAsType(source, R.id.calibration_lock_test_state, "field 'lockStateText'", TextSwitcher.class);
    target.prompt = Utils.findRequiredViewAsType(source, R.id.calibration_lock_test_message, "field 'prompt'", TextSwitcher.class);
    view = Utils.findRequiredView(source, R.id.calibration_lock_test_unlatch_button, "field 'unlatchButton' and method 'unlatch'");
    target.unlatchButton = Utils.castView(view, R.id.calibration_lock_test_unlatch_button, "field 'unlatchButton'", TextView.class);
    unlatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.unlatch();
      }
    });
  }

  @Override
  public void unbind() {
    TestLockCalibrationFragment target = this.target;
    // A second unbind throws, because this.target is nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lockImageView = null;
    target.lockStateText = null;
    target.prompt = null;
    target.unlatchButton = null;

    // Both listeners are removed so that neither view can call operateLock or unlatch on the
    // unbound fragment.
    operateLockView.setOnClickListener(null);
    operateLockView = null;
    unlatchView.setOnClickListener(null);
    unlatchView = null;
  }
}
