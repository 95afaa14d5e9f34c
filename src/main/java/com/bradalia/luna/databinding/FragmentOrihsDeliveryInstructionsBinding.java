/*
 * Builds a typed holder for the delivery instructions layout. Its ConstraintLayout root holds a
 * header wrapped in its own OrihsHeaderBinding, an EditText with a title TextView, and a confirm
 * Button. inflate creates the tree and calls bind, which finds each child by id and wraps the
 * header first. If any child is absent, bind throws a NullPointerException with the first missing
 * id's resource name.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentOrihsDeliveryInstructionsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A nested binding rather than a view; the header's inner views are reached through it.
   */
  @NonNull
  public final OrihsHeaderBinding header;

  @NonNull
  public final EditText lockDescription;

  @NonNull
  public final Button lockDescriptionConfirmButton;

  @NonNull
  public final TextView lockDescriptionTitle;

  public FragmentOrihsDeliveryInstructionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull OrihsHeaderBinding header, @NonNull EditText lockDescription,
      @NonNull Button lockDescriptionConfirmButton, @NonNull TextView lockDescriptionTitle) {
    this.rootView = rootView;
    this.header = header;
    this.lockDescription = lockDescription;
    this.lockDescriptionConfirmButton = lockDescriptionConfirmButton;
    this.lockDescriptionTitle = lockDescriptionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrihsDeliveryInstructionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrihsDeliveryInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root rather than the parent because attachToRoot is false.
    View root = inflater.inflate(R.layout.fragment_orihs_delivery_instructions, parent, false);
    if (attachToParent) {
      // Attaching needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrihsDeliveryInstructionsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.header;
      // The header is found as a plain View and handed to OrihsHeaderBinding.bind before the other
      // lookups run.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      OrihsHeaderBinding binding_header = OrihsHeaderBinding.bind(header);

      id = R.id.lockDescription;
      // The declared EditText type casts the lookup result, so a different view class under this
      // id fails with ClassCastException.
      EditText lockDescription = ViewBindings.findChildViewById(rootView, id);
      if (lockDescription == null) {
        break missingId;
      }

      id = R.id.lockDescriptionConfirmButton;
      Button lockDescriptionConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (lockDescriptionConfirmButton == null) {
        break missingId;
      }

      id = R.id.lockDescriptionTitle;
      TextView lockDescriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (lockDescriptionTitle == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the cast needs a ConstraintLayout root.
      return new FragmentOrihsDeliveryInstructionsBinding((ConstraintLayout) rootView,
          binding_header, lockDescription, lockDescriptionConfirmButton, lockDescriptionTitle);
    }
    // id is the one whose lookup returned null, for example lockDescriptionTitle when only that
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
