/*
 * Attaches ManageDoorSenseDialogFragment to its inflated layout. The constructor looks up six
 * views, assigns five of them into the fragment's fields, and sets click listeners on four views
 * that call the fragment's @OnClick handlers. The fragment receives this object from
 * ButterKnife.bind in onCreateView and releases it in onDestroyView. unbind clears the fields and
 * listeners and can run only once.
 */
package com.bradalia.luna.ui.settings.lock;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class ManageDoorSenseDialogFragment_ViewBinding implements Unbinder {
  public ManageDoorSenseDialogFragment target;

  /**
   * The clicked views are kept here as well as in the fragment, so unbind can still detach their
   * listeners after it has nulled the fragment's fields.
   */
  public View posButtonView;

  public View neutralButtonView;

  public View negativeButtonView;

  public View headerBackButtonView;

  @UiThread
  public ManageDoorSenseDialogFragment_ViewBinding(final ManageDoorSenseDialogFragment target,
      View source) {
    this.target = target;

    // The "required" lookups throw if the id is missing from the layout or has the wrong type; the
    // quoted string names the field in that error.
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_f, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.bodyText = Utils.findRequiredViewAsType(source, R.id.doorstate_manage_button_body, "field 'bodyText'", TextView.class);
    View view;
    // One lookup serves both the field and the click handler, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.doorstate_manage_button_pos, "field 'posButton' and method 'onPosButtonClicked'");
    target.posButton = Utils.castView(view, R.id.doorstate_manage_button_pos, "field 'posButton'", FrameLayout.class);
    posButtonView = view;
    // A debouncing listener drops rapid repeated taps, so a double tap does not start calibration
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPosButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.doorstate_manage_button_neutral, "field 'neutralButton' and method 'onNeutralButtonClicked'");
    target.neutralButton = Utils.castView(view, R.id.doorstate_manage_button_neutral, "field 'neutralButton'", FrameLayout.class);
    neutralButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNeutralButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.doorstate_manage_button_negative, "field 'negativeButton' and method 'onNegativeButtonClicked'");
    target.negativeButton = Utils.castView(view, R.id.doorstate_manage_button_negative, "field 'negativeButton'", FrameLayout.class);
    negativeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNegativeButtonClicked();
      }
    });
    target.header = Utils.findRequiredViewAsType(source, R.id.header_action_bar_title, "field 'header'", AppCompatTextView.class);
    // The back button has no field in the fragment; only its listener is kept, here, for unbind.
    view = Utils.findRequiredView(source, R.id.header_back_button_ripple, "method 'onClose'");
    headerBackButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ManageDoorSenseDialogFragment target = this.target;
    // Setting target to null before clearing makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorLayout = null;
    target.bodyText = null;
    target.posButton = null;
    target.neutralButton = null;
    target.negativeButton = null;
    target.header = null;

    // Listeners are removed using the saved view references, because the fragment fields were
    // already nulled above.
    posButtonView.setOnClickListener(null);
    posButtonView = null;
    neutralButtonView.setOnClickListener(null);
    neutralButtonView = null;
    negativeButtonView.setOnClickListener(null);
    negativeButtonView = null;
    headerBackButtonView.setOnClickListener(null);
    headerBackButtonView = null;
  }
}
