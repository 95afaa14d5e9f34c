/*
 * Maps the activity_thirdparty_result layout onto typed fields: a photo ImageView, six TextViews
 * (nickname, phone, tip, title, tvOk, txemail) and the coordinator root. Callers either inflate a
 * new tree or bind an existing one. bind checks every child by id before the constructor runs, so
 * the final fields are fully set once built.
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

public final class ActivityThirdpartyResultBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Same object as rootView; bind fills it by casting the root, because the root is outside
   * findChildViewById's search.
   */
  @NonNull
  public final CoordinatorLayout coordinatorF;

  @NonNull
  public final ImageView imThirdpartyPhoto;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final TextView phone;

  @NonNull
  public final TextView tip;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView txemail;

  public ActivityThirdpartyResultBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorF, @NonNull ImageView imThirdpartyPhoto,
      @NonNull TextView nickname, @NonNull TextView phone, @NonNull TextView tip,
      @NonNull TextView title, @NonNull TextView tvOk, @NonNull TextView txemail) {
    this.rootView = rootView;
    this.coordinatorF = coordinatorF;
    this.imThirdpartyPhoto = imThirdpartyPhoto;
    this.nickname = nickname;
    this.phone = phone;
    this.tip = tip;
    this.title = title;
    this.tvOk = tvOk;
    this.txemail = txemail;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThirdpartyResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the tree detached and without parent layout params; the caller must add getRoot() to
    // a window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThirdpartyResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here. When attachToParent is true, the explicit addView
    // attaches the root and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_thirdparty_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThirdpartyResultBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // Cast before any lookup, so a root of another type throws ClassCastException immediately.
      CoordinatorLayout coordinatorF = (CoordinatorLayout) rootView;

      id = R.id.im_thirdparty_photo;
      ImageView imThirdpartyPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imThirdpartyPhoto == null) {
        break missingId;
      }

      // The search walks the root's children in order and keeps the first hit. With plain ids like
      // nickname or title, only the earliest matching view in the tree is bound.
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

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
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

      // Reached only when all seven lookups found a view. The same root object is passed twice, as
      // rootView and as coordinatorF.
      return new ActivityThirdpartyResultBinding((CoordinatorLayout) rootView, coordinatorF,
          imThirdpartyPhoto, nickname, phone, tip, title, tvOk, txemail);
    }
    // Each lookup sets id before searching, so id names the view that broke out. An absent tv_ok,
    // for instance, gives "Missing required view with ID: com.bradalia.luna:id/tv_ok".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
