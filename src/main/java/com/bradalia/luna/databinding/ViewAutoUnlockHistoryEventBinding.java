/*
 * Binds the view_auto_unlock_history_event layout, a LinearLayout root that holds three delimiter
 * views (a plain View, a header TextView and a RelativeLayout) and two TextViews for an event's
 * description and timestamp. Both inflate overloads delegate to bind, which looks up the five
 * children in order and throws a NullPointerException naming the first one it cannot find, so a
 * binding made by bind holds all six views.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class ViewAutoUnlockHistoryEventBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View delimiter;

  @NonNull
  public final TextView delimiterHeader;

  @NonNull
  public final RelativeLayout delimiterLayout;

  @NonNull
  public final TextView eventDescription;

  @NonNull
  public final TextView eventTimestamp;

  public ViewAutoUnlockHistoryEventBinding(@NonNull LinearLayout rootView,
      @NonNull View delimiter, @NonNull TextView delimiterHeader,
      @NonNull RelativeLayout delimiterLayout, @NonNull TextView eventDescription,
      @NonNull TextView eventTimestamp) {
    this.rootView = rootView;
    this.delimiter = delimiter;
    this.delimiterHeader = delimiterHeader;
    this.delimiterLayout = delimiterLayout;
    this.eventDescription = eventDescription;
    this.eventTimestamp = eventTimestamp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAutoUnlockHistoryEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAutoUnlockHistoryEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params; attaching happens solely through addView
    // below, so attachToParent set to true with a null parent throws there.
    View root = inflater.inflate(R.layout.view_auto_unlock_history_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAutoUnlockHistoryEventBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // delimiter is typed as a plain View, so any widget with this ID satisfies the lookup; the
      // later ones are assigned to TextView or RelativeLayout, which throws ClassCastException if
      // the found view has another type.
      id = R.id.delimiter;
      View delimiter = ViewBindings.findChildViewById(rootView, id);
      if (delimiter == null) {
        break missingId;
      }

      id = R.id.delimiterHeader;
      TextView delimiterHeader = ViewBindings.findChildViewById(rootView, id);
      if (delimiterHeader == null) {
        break missingId;
      }

      id = R.id.delimiterLayout;
      RelativeLayout delimiterLayout = ViewBindings.findChildViewById(rootView, id);
      if (delimiterLayout == null) {
        break missingId;
      }

      id = R.id.eventDescription;
      TextView eventDescription = ViewBindings.findChildViewById(rootView, id);
      if (eventDescription == null) {
        break missingId;
      }

      // If only eventTimestamp is absent, the four earlier lookups succeed and id ends as
      // R.id.eventTimestamp, the name put in the message below.
      id = R.id.eventTimestamp;
      TextView eventTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (eventTimestamp == null) {
        break missingId;
      }

      return new ViewAutoUnlockHistoryEventBinding((LinearLayout) rootView, delimiter,
          delimiterHeader, delimiterLayout, eventDescription, eventTimestamp);
    }
    // getResourceName turns the numeric ID back into its package-qualified resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
