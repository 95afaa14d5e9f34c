/*
 * Gives typed access to the views of the fragment_create_account_result layout, which has a
 * CoordinatorLayout root with an image and five text views among its descendants. Callers get an
 * instance from inflate, which builds the layout and passes its root to bind, or they call bind on
 * a tree they already inflated. bind looks up each required child and either returns a binding
 * holding all of them or throws. All fields are final and set once in the constructor.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentCreateAccountResultBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Same object as rootView, because bind casts rootView itself and passes it for both constructor
   * arguments.
   */
  @NonNull
  public final CoordinatorLayout coordinatorF;

  @NonNull
  public final ImageView imAccountPhoto;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final TextView phone;

  @NonNull
  public final TextView tip;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView txemail;

  public FragmentCreateAccountResultBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorF, @NonNull ImageView imAccountPhoto,
      @NonNull TextView nickname, @NonNull TextView phone, @NonNull TextView tip,
      @NonNull TextView tvOk, @NonNull TextView txemail) {
    this.rootView = rootView;
    this.coordinatorF = coordinatorF;
    this.imAccountPhoto = imAccountPhoto;
    this.nickname = nickname;
    this.phone = phone;
    this.tip = tip;
    this.tvOk = tvOk;
    this.txemail = txemail;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateAccountResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateAccountResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that root is the layout's own top view; parent, if any,
    // only supplies layout params, and attaching is done below, where a null parent with
    // attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_create_account_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateAccountResultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      CoordinatorLayout coordinatorF = (CoordinatorLayout) rootView;

      // Setting id before each lookup means that after a break, id names the view that was not
      // found, so the error reports the first absent view in this order.
      id = R.id.im_account_photo;
      ImageView imAccountPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imAccountPhoto == null) {
        break missingId;
      }

      id = R.id.nickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.tip;
      TextView tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.txemail;
      TextView txemail = ViewBindings.findChildViewById(rootView, id);
      if (txemail == null) {
        break missingId;
      }

      return new FragmentCreateAccountResultBinding((CoordinatorLayout) rootView, coordinatorF,
          imAccountPhoto, nickname, phone, tip, tvOk, txemail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
