/*
 * Binds ChooseHouseFragment's annotated fields to views in an inflated layout, and routes clicks
 * on the two image views to onUploadImageClick and on the continue button to onContinueClick. The
 * constructor does every lookup at once, and each one is required, so a layout missing any bound
 * id throws here. unbind reverses the work, nulling the fragment's fields and detaching the three
 * click listeners.
 */
package com.bradalia.luna.ui.setup.common;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class ChooseHouseFragment_ViewBinding implements Unbinder {
  public ChooseHouseFragment target;

  /**
   * Kept only so unbind can detach the click listeners set on these views.
   */
  public View newHouseImageView;

  public View newImageOverlayView;

  public View continueButton;

  @UiThread
  public ChooseHouseFragment_ViewBinding(final ChooseHouseFragment target, View source) {
    this.target = target;

    View view;
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.choose_house_container, "field 'constraintLayout'", ConstraintLayout.class);
    target.newHouseName = Utils.findRequiredViewAsType(source, R.id.choose_house_new_name, "field 'newHouseName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.choose_house_new_image, "field 'newHouseImage' and method 'onUploadImageClick'");
    target.newHouseImage = Utils.castView(view, R.id.choose_house_new_image, "field 'newHouseImage'", ImageView.class);
    newHouseImageView = view;
    // DebouncingOnClickListener ignores clicks that arrive right after an accepted one, so a
    // double tap does not start the photo flow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUploadImageClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_house_new_image_overlay, "field 'newImageOverlay' and method 'onUploadImageClick'");
    target.newImageOverlay = Utils.castView(view, R.id.choose_house_new_image_overlay, "field 'newImageOverlay'", ImageButton.class);
    newImageOverlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUploadImageClick(p0);
      }
    });
    target.deviceNameTitle = Utils.findRequiredViewAsType(source, R.id.choose_house_title_device, "field 'deviceNameTitle'", TextView.class);
    target.deviceNameEditText = Utils.findRequiredViewAsType(source, R.id.choose_house_name_device, "field 'deviceNameEditText'", EditText.class);
    target.houseListTitle = Utils.findRequiredViewAsType(source, R.id.choose_house_houses_title, "field 'houseListTitle'", TextView.class);
    target.houseRecycler = Utils.findRequiredViewAsType(source, R.id.choose_house_houses_recycler, "field 'houseRecycler'", RecyclerView.class);
    // The continue button gets only a click handler; the fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.choose_house_continue, "method 'onContinueClick'");
    continueButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseHouseFragment target = this.target;
    // A second unbind throws instead of nulling again; target is cleared right away, so this check
    // holds for later calls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.constraintLayout = null;
    target.newHouseName = null;
    target.newHouseImage = null;
    target.newImageOverlay = null;
    target.deviceNameTitle = null;
    target.deviceNameEditText = null;
    target.houseListTitle = null;
    target.houseRecycler = null;

    // Detaching the listeners stops the views from reaching the fragment after the binding is
    // gone.
    newHouseImageView.setOnClickListener(null);
    newHouseImageView = null;
    newImageOverlayView.setOnClickListener(null);
    newImageOverlayView = null;
    continueButton.setOnClickListener(null);
    continueButton = null;
  }
}
