/*
 * Links the activity_sync_lock_doorbell layout to typed fields: the body and progress texts, a
 * lock chooser, a header binding, a hero image, two button frames and a progress bar. Either
 * inflate overload builds the view tree and passes its root to bind. bind finds each required
 * child by id and only then calls the constructor. If any child is absent it throws first, so a
 * binding returned by bind has every field set.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.ChooseFlagshipDeviceView;

public final class ActivitySyncLockDoorbellBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView syncLockDoorbellBody;

  @NonNull
  public final ChooseFlagshipDeviceView syncLockDoorbellChooseLock;

  /**
   * Holds a nested binding rather than a view, because bind wraps the view found under
   * sync_lock_doorbell_header in HeaderActivityBinding; the header's own views are reached through
   * it.
   */
  @NonNull
  public final HeaderActivityBinding syncLockDoorbellHeader;

  @NonNull
  public final ImageView syncLockDoorbellHero;

  @NonNull
  public final FrameLayout syncLockDoorbellNeutral;

  @NonNull
  public final FrameLayout syncLockDoorbellPositive;

  @NonNull
  public final ProgressBar syncLockDoorbellProgress;

  @NonNull
  public final TextView syncLockDoorbellProgressText;

  public ActivitySyncLockDoorbellBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView syncLockDoorbellBody,
      @NonNull ChooseFlagshipDeviceView syncLockDoorbellChooseLock,
      @NonNull HeaderActivityBinding syncLockDoorbellHeader, @NonNull ImageView syncLockDoorbellHero,
      @NonNull FrameLayout syncLockDoorbellNeutral, @NonNull FrameLayout syncLockDoorbellPositive,
      @NonNull ProgressBar syncLockDoorbellProgress,
      @NonNull TextView syncLockDoorbellProgressText) {
    this.rootView = rootView;
    this.syncLockDoorbellBody = syncLockDoorbellBody;
    this.syncLockDoorbellChooseLock = syncLockDoorbellChooseLock;
    this.syncLockDoorbellHeader = syncLockDoorbellHeader;
    this.syncLockDoorbellHero = syncLockDoorbellHero;
    this.syncLockDoorbellNeutral = syncLockDoorbellNeutral;
    this.syncLockDoorbellPositive = syncLockDoorbellPositive;
    this.syncLockDoorbellProgress = syncLockDoorbellProgress;
    this.syncLockDoorbellProgressText = syncLockDoorbellProgressText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySyncLockDoorbellBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree: with a null parent no container layout params are applied, and
    // nothing is attached until the caller adds getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySyncLockDoorbellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it. Attaching is done by hand
    // below, so inflate is always told false, and attachToParent true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.activity_sync_lock_doorbell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySyncLockDoorbellBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // A null from any lookup breaks out of this block to the throw below. The error therefore
    // names the first missing view in this order, and later views are not checked.
    missingId: {
      id = R.id.sync_lock_doorbell_body;
      // findChildViewById searches the root's children and their descendants but not the root
      // itself, and returns the first match.
      TextView syncLockDoorbellBody = ViewBindings.findChildViewById(rootView, id);
      if (syncLockDoorbellBody == null) {
        break missingId;
      }

      id = R.id.sync_lock_doorbell_choose_lock;
      ChooseFlagshipDeviceView syncLockDoorbellChooseLock = ViewBindings.findChildViewById(rootView, id);
      if (syncLockDoorbellChooseLock == null) {
        break missingId;
      }

      id = R.id.sync_lock_doorbell_header;
      View syncLockDoorbellHeader = ViewBindings.findChildViewById(rootView, id);
      if (syncLockDoorbellHeader == null) {
        break missingId;
      }
      HeaderActivityBinding binding_syncLockDoorbellHeader = HeaderActivityBinding.bind(syncLockDoorbellHeader);

      id = R.id.sync_lock_doorbell_hero;
      ImageView syncLockDoorbellHero = ViewBindings.findChildViewById(rootView, id);
      if (syncLockDoorbellHero == null) {
        break missingId;
      }

      id = R.id.sync_lock_doorbell_neutral;
      FrameLayout syncLockDoorbellNeutral = ViewBindings.findChildViewById(rootView, id);
      if (syncLockDoorbellNeutral == null) {
        break missingId;
      }

      id = R.id.sync_lock_doorbell_positive;
      FrameLayout syncLockDoorbellPositive = ViewBindings.findChildViewById(rootView, id);
      if (syncLockDoorbellPositive == null) {
        break missingId;
      }

      id = R.id.sync_lock_doorbell_progress;
      ProgressBar syncLockDoorbellProgress = ViewBindings.findChildViewById(rootView, id);
      if (syncLockDoorbellProgress == null) {
        break missingId;
      }

      id = R.id.sync_lock_doorbell_progress_text;
      TextView syncLockDoorbellProgressText = ViewBindings.findChildViewById(rootView, id);
      if (syncLockDoorbellProgressText == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed. The cast expects a ConstraintLayout root;
      // any other root type ends in ClassCastException here.
      return new ActivitySyncLockDoorbellBinding((ConstraintLayout) rootView, syncLockDoorbellBody,
          syncLockDoorbellChooseLock, binding_syncLockDoorbellHeader, syncLockDoorbellHero,
          syncLockDoorbellNeutral, syncLockDoorbellPositive, syncLockDoorbellProgress,
          syncLockDoorbellProgressText);
    }
    // getResourceName gives the package:type/entry form, so an absent body view yields "Missing
    // required view with ID: com.bradalia.luna:id/sync_lock_doorbell_body".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
