/*
 * Inflates or wraps the activity_eula layout. bind resolves three required children below a
 * ConstraintLayout root and throws a NullPointerException naming the first one that is absent. The
 * resulting binding only holds these references.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.RippleFrameLayout;

public final class ActivityEulaBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RippleFrameLayout eulaFragmentHolder;

  @NonNull
  public final ConstraintLayout headerActionBarDarkCenteredText;

  @NonNull
  public final TextView leftArrowToolbar;

  /**
   * Stores the views as given, with no checks; bind is what ensures they come from one hierarchy.
   */
  public ActivityEulaBinding(@NonNull ConstraintLayout rootView,
      @NonNull RippleFrameLayout eulaFragmentHolder,
      @NonNull ConstraintLayout headerActionBarDarkCenteredText,
      @NonNull TextView leftArrowToolbar) {
    this.rootView = rootView;
    this.eulaFragmentHolder = eulaFragmentHolder;
    this.headerActionBarDarkCenteredText = headerActionBarDarkCenteredText;
    this.leftArrowToolbar = leftArrowToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEulaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches; the parent only supplies layout params. A true attachToParent
   * needs a non-null parent, and the root is added before bind runs, so a failed bind leaves it
   * attached.
   */
  @NonNull
  public static ActivityEulaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_eula, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEulaBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported after the block.
    int id;
    // Lookups run in field order, so if both the holder and the header are absent, the message
    // names eula_fragment_holder.
    missingId: {
      id = R.id.eula_fragment_holder;
      RippleFrameLayout eulaFragmentHolder = ViewBindings.findChildViewById(rootView, id);
      if (eulaFragmentHolder == null) {
        break missingId;
      }

      id = R.id.header_action_bar_dark_centered_text;
      // Found as a child, so it is a different ConstraintLayout from the root.
      ConstraintLayout headerActionBarDarkCenteredText = ViewBindings.findChildViewById(rootView, id);
      if (headerActionBarDarkCenteredText == null) {
        break missingId;
      }

      id = R.id.left_arrow_toolbar;
      TextView leftArrowToolbar = ViewBindings.findChildViewById(rootView, id);
      if (leftArrowToolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ActivityEulaBinding((ConstraintLayout) rootView, eulaFragmentHolder,
          headerActionBarDarkCenteredText, leftArrowToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
