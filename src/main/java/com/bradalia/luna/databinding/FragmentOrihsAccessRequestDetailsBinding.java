/*
 * Builds a typed holder for the access request details layout, which has a ConstraintLayout root.
 * Three of its six children are wrapped with other binding classes: bind finds each as a plain
 * View and passes it to that class's bind, storing the nested binding rather than the view. The
 * other three are stored directly. Any child not found ends bind with a NullPointerException
 * naming the first missing id.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentOrihsAccessRequestDetailsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout orihsAccessRequestHeaderLayout;

  @NonNull
  public final TextView orihsCompanyName;

  /**
   * Stores a nested binding, so the divider's own views are reached through it rather than through
   * fields here.
   */
  @NonNull
  public final OrchestraHeaderDividerBinding orihsHeaderDivider;

  @NonNull
  public final ImageView orihsLogo;

  @NonNull
  public final RecyclerViewBinding recyclerView;

  @NonNull
  public final OrihsAccessRequestActionsBinding requestActionGroup;

  public FragmentOrihsAccessRequestDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout orihsAccessRequestHeaderLayout, @NonNull TextView orihsCompanyName,
      @NonNull OrchestraHeaderDividerBinding orihsHeaderDivider, @NonNull ImageView orihsLogo,
      @NonNull RecyclerViewBinding recyclerView,
      @NonNull OrihsAccessRequestActionsBinding requestActionGroup) {
    this.rootView = rootView;
    this.orihsAccessRequestHeaderLayout = orihsAccessRequestHeaderLayout;
    this.orihsCompanyName = orihsCompanyName;
    this.orihsHeaderDivider = orihsHeaderDivider;
    this.orihsLogo = orihsLogo;
    this.recyclerView = recyclerView;
    this.requestActionGroup = requestActionGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrihsAccessRequestDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrihsAccessRequestDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout's root, which bind then
    // searches.
    View root = inflater.inflate(R.layout.fragment_orihs_access_request_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrihsAccessRequestDetailsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.orihs_access_request_header_layout;
      LinearLayout orihsAccessRequestHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (orihsAccessRequestHeaderLayout == null) {
        break missingId;
      }

      id = R.id.orihs_company_name;
      TextView orihsCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (orihsCompanyName == null) {
        break missingId;
      }

      id = R.id.orihs_header_divider;
      // Typed only as View here; the nested binding on the next step decides how the view is read.
      View orihsHeaderDivider = ViewBindings.findChildViewById(rootView, id);
      if (orihsHeaderDivider == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so it is done even if a later child
      // turns out to be missing.
      OrchestraHeaderDividerBinding binding_orihsHeaderDivider = OrchestraHeaderDividerBinding.bind(orihsHeaderDivider);

      id = R.id.orihs_logo;
      ImageView orihsLogo = ViewBindings.findChildViewById(rootView, id);
      if (orihsLogo == null) {
        break missingId;
      }

      // The id is recyclerView, but the view is not stored as a RecyclerView; it is wrapped in
      // RecyclerViewBinding and reached through that.
      id = R.id.recyclerView;
      View recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      RecyclerViewBinding binding_recyclerView = RecyclerViewBinding.bind(recyclerView);

      id = R.id.requestActionGroup;
      View requestActionGroup = ViewBindings.findChildViewById(rootView, id);
      if (requestActionGroup == null) {
        break missingId;
      }
      // Last of the three nested bindings; all wrapping is finished before the constructor is
      // called.
      OrihsAccessRequestActionsBinding binding_requestActionGroup = OrihsAccessRequestActionsBinding.bind(requestActionGroup);

      // The cast requires a ConstraintLayout at the top of the inflated tree.
      return new FragmentOrihsAccessRequestDetailsBinding((ConstraintLayout) rootView,
          orihsAccessRequestHeaderLayout, orihsCompanyName, binding_orihsHeaderDivider, orihsLogo,
          binding_recyclerView, binding_requestActionGroup);
    }
    // id still holds the failed lookup's id, which is turned here into its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
