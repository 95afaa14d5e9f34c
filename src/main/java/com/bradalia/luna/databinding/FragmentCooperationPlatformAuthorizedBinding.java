/*
 * Binds the views of the fragment_cooperation_platform_authorized layout, whose root is a
 * CoordinatorLayout, to typed non-null fields. Both inflate overloads end in bind, which reads the
 * root as coordinatorF and then finds nine child views by id in field order. The instance is built
 * only if all of them are present. The first missing id stops the search and is reported by
 * resource name in a NullPointerException, so a renamed or removed view in the layout fails as
 * soon as the binding is made.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentCooperationPlatformAuthorizedBinding implements ViewBinding {
  /**
   * Same object as coordinatorF; both come from the single root passed to bind.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorF;

  @NonNull
  public final TextView instructions;

  @NonNull
  public final RelativeLayout rlTopbackground;

  @NonNull
  public final Switch swVoiceUnlock;

  @NonNull
  public final TextView textOpenXiaodu;

  @NonNull
  public final TextView textUnbundling;

  @NonNull
  public final TextView textVoiceUnlock;

  @NonNull
  public final ImageView topbackground;

  /**
   * Found under view_1 and held only as View, like view2, so callers that need a more specific
   * type must cast.
   */
  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  public FragmentCooperationPlatformAuthorizedBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorF, @NonNull TextView instructions,
      @NonNull RelativeLayout rlTopbackground, @NonNull Switch swVoiceUnlock,
      @NonNull TextView textOpenXiaodu, @NonNull TextView textUnbundling,
      @NonNull TextView textVoiceUnlock, @NonNull ImageView topbackground, @NonNull View view1,
      @NonNull View view2) {
    this.rootView = rootView;
    this.coordinatorF = coordinatorF;
    this.instructions = instructions;
    this.rlTopbackground = rlTopbackground;
    this.swVoiceUnlock = swVoiceUnlock;
    this.textOpenXiaodu = textOpenXiaodu;
    this.textUnbundling = textUnbundling;
    this.textVoiceUnlock = textVoiceUnlock;
    this.topbackground = topbackground;
    this.view1 = view1;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCooperationPlatformAuthorizedBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Without a parent the root's layout_* attributes have nothing to resolve against; prefer the
    // three-argument form when the container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCooperationPlatformAuthorizedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. Attaching happens in addView below so that bind always
    // receives the layout root, not the parent. A true attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_cooperation_platform_authorized, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCooperationPlatformAuthorizedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups follow field order, so when several views are missing only the first is reported.
    // With both text_unbundling and view_2 absent, the block is left at text_unbundling and view_2
    // is never searched.
    missingId: {
      // The root is cast, not looked up, so a root of any other type throws ClassCastException
      // before any child lookup runs.
      CoordinatorLayout coordinatorF = (CoordinatorLayout) rootView;

      id = R.id.instructions;
      TextView instructions = ViewBindings.findChildViewById(rootView, id);
      if (instructions == null) {
        break missingId;
      }

      id = R.id.rl_topbackground;
      RelativeLayout rlTopbackground = ViewBindings.findChildViewById(rootView, id);
      if (rlTopbackground == null) {
        break missingId;
      }

      id = R.id.sw_voice_unlock;
      Switch swVoiceUnlock = ViewBindings.findChildViewById(rootView, id);
      if (swVoiceUnlock == null) {
        break missingId;
      }

      id = R.id.text_open_xiaodu;
      TextView textOpenXiaodu = ViewBindings.findChildViewById(rootView, id);
      if (textOpenXiaodu == null) {
        break missingId;
      }

      id = R.id.text_unbundling;
      TextView textUnbundling = ViewBindings.findChildViewById(rootView, id);
      if (textUnbundling == null) {
        break missingId;
      }

      id = R.id.text_voice_unlock;
      TextView textVoiceUnlock = ViewBindings.findChildViewById(rootView, id);
      if (textVoiceUnlock == null) {
        break missingId;
      }

      id = R.id.topbackground;
      ImageView topbackground = ViewBindings.findChildViewById(rootView, id);
      if (topbackground == null) {
        break missingId;
      }

      id = R.id.view_1;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view_2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      return new FragmentCooperationPlatformAuthorizedBinding((CoordinatorLayout) rootView,
          coordinatorF, instructions, rlTopbackground, swVoiceUnlock, textOpenXiaodu, textUnbundling,
          textVoiceUnlock, topbackground, view1, view2);
    }
    // Turns the id held from the failed lookup into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
