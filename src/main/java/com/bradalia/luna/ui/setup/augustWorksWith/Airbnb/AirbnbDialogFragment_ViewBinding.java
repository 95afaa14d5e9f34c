/*
 * Connects AirbnbDialogFragment's view fields and click methods to its inflated layout;
 * ButterKnife.bind in onCreateView builds it and returns it as the fragment's Unbinder. The
 * constructor looks up each required view, failing with an error that names the field if a view is
 * missing or of the wrong type. It gives the save button and the keypad instruction popup
 * debouncing listeners that call onClick and onKeypadInstructionPopupClick. unbind reverses this
 * once: it nulls the fields, detaches both listeners and throws if called again.
 */
package com.bradalia.luna.ui.setup.augustWorksWith.Airbnb;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class AirbnbDialogFragment_ViewBinding implements Unbinder {
  public AirbnbDialogFragment target;

  public View viewKeypadInstructionPopup;

  public View viewSaveListingButton;

  @UiThread
  public AirbnbDialogFragment_ViewBinding(final AirbnbDialogFragment target, View source) {
    this.target = target;

    View view;
    target.headerTextView = Utils.findRequiredViewAsType(source, R.id.choose_lock_header_text, "field 'headerTextView'", TextView.class);
    target.houseRecyclerView = Utils.findRequiredViewAsType(source, R.id.house_recycler_view, "field 'houseRecyclerView'", RecyclerView.class);
    // This view backs both a field and a click method, so it is fetched once untyped, cast for the
    // field, and kept for detaching the listener in unbind.
    view = Utils.findRequiredView(source, R.id.save_listing_button, "field 'saveButton' and method 'onClick'");
    target.saveButton = Utils.castView(view, R.id.save_listing_button, "field 'saveButton'", Button.class);
    viewSaveListingButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.keypad_instruction_popup, "field 'keypadInstructionPopup' and method 'onKeypadInstructionPopupClick'");
    target.keypadInstructionPopup = Utils.castView(view, R.id.keypad_instruction_popup, "field 'keypadInstructionPopup'", TextView.class);
    viewKeypadInstructionPopup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeypadInstructionPopupClick();
      }
    });
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.airbnb_coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AirbnbDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a second unbind fails at the check above instead of touching views already
    // released.
    this.target = null;

    target.headerTextView = null;
    target.houseRecyclerView = null;
    target.saveButton = null;
    target.keypadInstructionPopup = null;
    target.coordinatorLayout = null;
    target.toolbar = null;

    viewSaveListingButton.setOnClickListener(null);
    viewSaveListingButton = null;
    viewKeypadInstructionPopup.setOnClickListener(null);
    viewKeypadInstructionPopup = null;
  }
}
