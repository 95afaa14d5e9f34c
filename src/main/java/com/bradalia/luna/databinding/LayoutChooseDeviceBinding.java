/*
 * Binds the layout_choose_device layout differently from the other bindings. Its inflate adds the
 * layout's content straight into a caller-supplied parent, and bind then treats that parent as the
 * root. Two required children, a device list and a message text, are looked up beneath it. A
 * missing child gives a NullPointerException naming its id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class LayoutChooseDeviceBinding implements ViewBinding {
  /**
   * A plain View, because the root is whatever parent was passed in, not a view made by this
   * layout.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final RecyclerView chooseDeviceList;

  @NonNull
  public final TextView chooseDeviceMessage;

  public LayoutChooseDeviceBinding(@NonNull View rootView,
      @NonNull RecyclerView chooseDeviceList, @NonNull TextView chooseDeviceMessage) {
    this.rootView = rootView;
    this.chooseDeviceList = chooseDeviceList;
    this.chooseDeviceMessage = chooseDeviceMessage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChooseDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is only an annotation, so this explicit check makes a null parent fail here with
    // the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, the two-argument inflate attaches the inflated content to parent
    // immediately.
    inflater.inflate(R.layout.layout_choose_device, parent);
    // Binding the parent lets the lookups search the views that were just added into it.
    return bind(parent);
  }

  @NonNull
  public static LayoutChooseDeviceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.choose_device_list;
      RecyclerView chooseDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (chooseDeviceList == null) {
        break missingId;
      }

      id = R.id.choose_device_message;
      TextView chooseDeviceMessage = ViewBindings.findChildViewById(rootView, id);
      if (chooseDeviceMessage == null) {
        break missingId;
      }

      // No cast is needed, since any View is accepted as the root.
      return new LayoutChooseDeviceBinding(rootView, chooseDeviceList, chooseDeviceMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
