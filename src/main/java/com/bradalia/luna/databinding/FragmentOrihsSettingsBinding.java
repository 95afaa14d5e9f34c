/*
 * Binds the fragment_orihs_settings layout to a holder with a header text, a divider view and a
 * RecyclerView. inflate creates the tree and passes its root to bind. bind looks up the three
 * children by id, header first, and throws on the first one absent; the root itself must be a
 * ConstraintLayout.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentOrihsSettingsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView orihsAccessListHeader;

  @NonNull
  public final View orihsHeaderDivider;

  @NonNull
  public final RecyclerView orihsSettingsListRecycler;

  public FragmentOrihsSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView orihsAccessListHeader, @NonNull View orihsHeaderDivider,
      @NonNull RecyclerView orihsSettingsListRecycler) {
    this.rootView = rootView;
    this.orihsAccessListHeader = orihsAccessListHeader;
    this.orihsHeaderDivider = orihsHeaderDivider;
    this.orihsSettingsListRecycler = orihsSettingsListRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrihsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and returns a detached tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrihsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view afterwards keeps the returned view the
    // layout root rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.fragment_orihs_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrihsSettingsBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id to report.
    int id;
    // Each failed lookup breaks out of this block to the throw; the block ends in a return, so a
    // successful bind never reaches the throw.
    missingId: {
      id = R.id.orihs_access_list_header;
      TextView orihsAccessListHeader = ViewBindings.findChildViewById(rootView, id);
      if (orihsAccessListHeader == null) {
        break missingId;
      }

      id = R.id.orihs_header_divider;
      View orihsHeaderDivider = ViewBindings.findChildViewById(rootView, id);
      if (orihsHeaderDivider == null) {
        break missingId;
      }

      id = R.id.orihs_settings_list_recycler;
      RecyclerView orihsSettingsListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (orihsSettingsListRecycler == null) {
        break missingId;
      }

      // The holder keeps the same view objects found in the tree; nothing is copied.
      return new FragmentOrihsSettingsBinding((ConstraintLayout) rootView, orihsAccessListHeader,
          orihsHeaderDivider, orihsSettingsListRecycler);
    }
    // Throws NullPointerException with the missing resource name. For example, if the header is
    // found but the divider is not, id still holds R.id.orihs_header_divider here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
