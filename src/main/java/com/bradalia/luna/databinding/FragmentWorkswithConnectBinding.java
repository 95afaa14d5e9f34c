/*
 * Gives typed, non-null access to the seven TextViews of the fragment_workswith_connect layout:
 * titles, messages, a disclaimer, and two TextViews that act as connect and learn buttons. inflate
 * builds the layout and always finishes in bind. bind looks up each child by id under the root and
 * builds the holder only when every lookup succeeds. A failed lookup throws NullPointerException
 * naming the first missing id, so callers never receive a partly bound instance. The root must be
 * a ScrollView, since bind casts it before constructing the holder.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentWorkswithConnectBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final TextView workswithIntegrationConnectAugustMessage;

  @NonNull
  public final TextView workswithIntegrationConnectAugustTitle;

  /**
   * Typed as TextView rather than Button, so callers reach it only through TextView members
   * without a cast; the same holds for the learn button field.
   */
  @NonNull
  public final TextView workswithIntegrationConnectConnectButton;

  @NonNull
  public final TextView workswithIntegrationConnectDisclaimer;

  @NonNull
  public final TextView workswithIntegrationConnectLearnButton;

  @NonNull
  public final TextView workswithIntegrationConnectMessage;

  @NonNull
  public final TextView workswithIntegrationConnectTitle;

  public FragmentWorkswithConnectBinding(@NonNull ScrollView rootView,
      @NonNull TextView workswithIntegrationConnectAugustMessage,
      @NonNull TextView workswithIntegrationConnectAugustTitle,
      @NonNull TextView workswithIntegrationConnectConnectButton,
      @NonNull TextView workswithIntegrationConnectDisclaimer,
      @NonNull TextView workswithIntegrationConnectLearnButton,
      @NonNull TextView workswithIntegrationConnectMessage,
      @NonNull TextView workswithIntegrationConnectTitle) {
    this.rootView = rootView;
    this.workswithIntegrationConnectAugustMessage = workswithIntegrationConnectAugustMessage;
    this.workswithIntegrationConnectAugustTitle = workswithIntegrationConnectAugustTitle;
    this.workswithIntegrationConnectConnectButton = workswithIntegrationConnectConnectButton;
    this.workswithIntegrationConnectDisclaimer = workswithIntegrationConnectDisclaimer;
    this.workswithIntegrationConnectLearnButton = workswithIntegrationConnectLearnButton;
    this.workswithIntegrationConnectMessage = workswithIntegrationConnectMessage;
    this.workswithIntegrationConnectTitle = workswithIntegrationConnectTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkswithConnectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkswithConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the inflater can make layout params for it, while attachment is left to
    // the check below and happens only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_workswith_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkswithConnectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups run in this fixed order, and the first null ends the block with id naming that
      // view. For example, if both august_title and disclaimer are missing, august_title is the id
      // reported because it is checked earlier.
      id = R.id.workswith_integration_connect_august_message;
      TextView workswithIntegrationConnectAugustMessage = ViewBindings.findChildViewById(rootView, id);
      if (workswithIntegrationConnectAugustMessage == null) {
        break missingId;
      }

      id = R.id.workswith_integration_connect_august_title;
      TextView workswithIntegrationConnectAugustTitle = ViewBindings.findChildViewById(rootView, id);
      if (workswithIntegrationConnectAugustTitle == null) {
        break missingId;
      }

      id = R.id.workswith_integration_connect_connect_button;
      TextView workswithIntegrationConnectConnectButton = ViewBindings.findChildViewById(rootView, id);
      if (workswithIntegrationConnectConnectButton == null) {
        break missingId;
      }

      id = R.id.workswith_integration_connect_disclaimer;
      TextView workswithIntegrationConnectDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (workswithIntegrationConnectDisclaimer == null) {
        break missingId;
      }

      id = R.id.workswith_integration_connect_learn_button;
      TextView workswithIntegrationConnectLearnButton = ViewBindings.findChildViewById(rootView, id);
      if (workswithIntegrationConnectLearnButton == null) {
        break missingId;
      }

      id = R.id.workswith_integration_connect_message;
      TextView workswithIntegrationConnectMessage = ViewBindings.findChildViewById(rootView, id);
      if (workswithIntegrationConnectMessage == null) {
        break missingId;
      }

      id = R.id.workswith_integration_connect_title;
      TextView workswithIntegrationConnectTitle = ViewBindings.findChildViewById(rootView, id);
      if (workswithIntegrationConnectTitle == null) {
        break missingId;
      }

      // The ScrollView cast happens only after all seven lookups succeed, so a root of another
      // type that has every child fails here with ClassCastException rather than with the
      // missing-id message.
      return new FragmentWorkswithConnectBinding((ScrollView) rootView,
          workswithIntegrationConnectAugustMessage, workswithIntegrationConnectAugustTitle,
          workswithIntegrationConnectConnectButton, workswithIntegrationConnectDisclaimer,
          workswithIntegrationConnectLearnButton, workswithIntegrationConnectMessage,
          workswithIntegrationConnectTitle);
    }
    // Reached only through a break; getResourceName turns the last id tried into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
