/*
 * Binds a cell layout whose FrameLayout root holds a RelativeLayout, a check box, a name label and
 * an image view. inflate builds the view tree and passes it to bind, which resolves the four
 * children by id in a fixed order and stops at the first missing one. The root is also exposed as
 * a container field, so two fields share one view.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class CellEditHouseOwnerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RelativeLayout cellEditHouse;

  @NonNull
  public final CheckBox cellEditHouseCheck;

  /**
   * The same object as rootView; the root element carries this id, so bind sets it by casting the
   * root instead of searching for it.
   */
  @NonNull
  public final FrameLayout cellEditHouseContainer;

  @NonNull
  public final TextView cellEditHouseUserName;

  @NonNull
  public final ImageView cellEditHouseUserPic;

  public CellEditHouseOwnerBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout cellEditHouse, @NonNull CheckBox cellEditHouseCheck,
      @NonNull FrameLayout cellEditHouseContainer, @NonNull TextView cellEditHouseUserName,
      @NonNull ImageView cellEditHouseUserPic) {
    this.rootView = rootView;
    this.cellEditHouse = cellEditHouse;
    this.cellEditHouseCheck = cellEditHouseCheck;
    this.cellEditHouseContainer = cellEditHouseContainer;
    this.cellEditHouseUserName = cellEditHouseUserName;
    this.cellEditHouseUserPic = cellEditHouseUserPic;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellEditHouseOwnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellEditHouseOwnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view directly; addView does it when attachToParent is true, and
    // a null parent in that case throws.
    View root = inflater.inflate(R.layout.cell_edit_house_owner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellEditHouseOwnerBinding bind(@NonNull View rootView) {
    // Breaks out to the error below as soon as a required child view is missing.
    int id;
    missingId: {
      id = R.id.cell_edit_house;
      RelativeLayout cellEditHouse = ViewBindings.findChildViewById(rootView, id);
      if (cellEditHouse == null) {
        break missingId;
      }

      id = R.id.cell_edit_house_check;
      CheckBox cellEditHouseCheck = ViewBindings.findChildViewById(rootView, id);
      if (cellEditHouseCheck == null) {
        break missingId;
      }

      // The cast sits between lookups; id still holds the check box id here, but no break follows,
      // so that value is never reported, and a non-FrameLayout root throws ClassCastException at
      // this line.
      FrameLayout cellEditHouseContainer = (FrameLayout) rootView;

      id = R.id.cell_edit_house_user_name;
      TextView cellEditHouseUserName = ViewBindings.findChildViewById(rootView, id);
      if (cellEditHouseUserName == null) {
        break missingId;
      }

      id = R.id.cell_edit_house_user_pic;
      // The last lookup; it runs only when the previous three succeeded.
      ImageView cellEditHouseUserPic = ViewBindings.findChildViewById(rootView, id);
      if (cellEditHouseUserPic == null) {
        break missingId;
      }

      return new CellEditHouseOwnerBinding((FrameLayout) rootView, cellEditHouse, cellEditHouseCheck,
          cellEditHouseContainer, cellEditHouseUserName, cellEditHouseUserPic);
    }
    // Only a break reaches this line, so id is always one of the four looked-up ids and never a
    // leftover from the cast above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
