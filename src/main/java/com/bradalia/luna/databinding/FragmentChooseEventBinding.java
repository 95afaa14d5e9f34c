/*
 * Maps the views of the fragment_choose_event layout onto typed, final fields. inflate builds the
 * view tree and passes its root to bind. bind finds each required child by id and wraps the
 * included header in its own binding. It then either returns a filled binding or throws a
 * NullPointerException that names the first id it could not find.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.CustomImageTextView;

public final class FragmentChooseEventBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Holds a binding for the included header layout rather than a raw view;
   * HeaderActivityBinding.bind builds it from the view found under choose_event_header.
   */
  @NonNull
  public final HeaderActivityBinding chooseEventHeader;

  @NonNull
  public final CustomImageTextView chooseSmartalertAutoLock;

  @NonNull
  public final Button chooseSmartalertDone;

  @NonNull
  public final CustomImageTextView chooseSmartalertDoorAjar;

  @NonNull
  public final CustomImageTextView chooseSmartalertManualLock;

  @NonNull
  public final CustomImageTextView chooseSmartalertOnetouchLock;

  @NonNull
  public final CustomImageTextView chooseSmartalertUserOperation;

  /**
   * Stores each reference as given, with no checks, so the non-null promise on the fields holds
   * only for arguments that come from bind.
   */
  public FragmentChooseEventBinding(@NonNull ConstraintLayout rootView,
      @NonNull HeaderActivityBinding chooseEventHeader,
      @NonNull CustomImageTextView chooseSmartalertAutoLock, @NonNull Button chooseSmartalertDone,
      @NonNull CustomImageTextView chooseSmartalertDoorAjar,
      @NonNull CustomImageTextView chooseSmartalertManualLock,
      @NonNull CustomImageTextView chooseSmartalertOnetouchLock,
      @NonNull CustomImageTextView chooseSmartalertUserOperation) {
    this.rootView = rootView;
    this.chooseEventHeader = chooseEventHeader;
    this.chooseSmartalertAutoLock = chooseSmartalertAutoLock;
    this.chooseSmartalertDone = chooseSmartalertDone;
    this.chooseSmartalertDoorAjar = chooseSmartalertDoorAjar;
    this.chooseSmartalertManualLock = chooseSmartalertManualLock;
    this.chooseSmartalertOnetouchLock = chooseSmartalertOnetouchLock;
    this.chooseSmartalertUserOperation = chooseSmartalertUserOperation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach always false and adds the view afterwards, so a given parent only
    // supplies layout parameters; attachToParent set to true with a null parent fails at addView
    // with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_choose_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseEventBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    // Every failed lookup breaks out of this labeled block to the shared error path below; the
    // only normal exit is the return at its end.
    missingId: {
      id = R.id.choose_event_header;
      View chooseEventHeader = ViewBindings.findChildViewById(rootView, id);
      if (chooseEventHeader == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so anything HeaderActivityBinding.bind throws ends this
      // method before the smart-alert views are checked.
      HeaderActivityBinding binding_chooseEventHeader = HeaderActivityBinding.bind(chooseEventHeader);

      id = R.id.choose_smartalert_auto_lock;
      CustomImageTextView chooseSmartalertAutoLock = ViewBindings.findChildViewById(rootView, id);
      if (chooseSmartalertAutoLock == null) {
        break missingId;
      }

      id = R.id.choose_smartalert_done;
      Button chooseSmartalertDone = ViewBindings.findChildViewById(rootView, id);
      // Lookups run in order and stop at the first miss: if choose_smartalert_done and
      // choose_smartalert_door_ajar are both absent, id still holds choose_smartalert_done when
      // the block is left, so only that one is reported.
      if (chooseSmartalertDone == null) {
        break missingId;
      }

      id = R.id.choose_smartalert_door_ajar;
      CustomImageTextView chooseSmartalertDoorAjar = ViewBindings.findChildViewById(rootView, id);
      if (chooseSmartalertDoorAjar == null) {
        break missingId;
      }

      id = R.id.choose_smartalert_manual_lock;
      CustomImageTextView chooseSmartalertManualLock = ViewBindings.findChildViewById(rootView, id);
      if (chooseSmartalertManualLock == null) {
        break missingId;
      }

      id = R.id.choose_smartalert_onetouch_lock;
      CustomImageTextView chooseSmartalertOnetouchLock = ViewBindings.findChildViewById(rootView, id);
      if (chooseSmartalertOnetouchLock == null) {
        break missingId;
      }

      id = R.id.choose_smartalert_user_operation;
      CustomImageTextView chooseSmartalertUserOperation = ViewBindings.findChildViewById(rootView, id);
      if (chooseSmartalertUserOperation == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast throws ClassCastException if the
      // root is not a ConstraintLayout, even though every child was found.
      return new FragmentChooseEventBinding((ConstraintLayout) rootView, binding_chooseEventHeader,
          chooseSmartalertAutoLock, chooseSmartalertDone, chooseSmartalertDoorAjar,
          chooseSmartalertManualLock, chooseSmartalertOnetouchLock, chooseSmartalertUserOperation);
    }
    // Turns the id left from the failed lookup into its full resource name (package, type and
    // entry), so the message names the view instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
