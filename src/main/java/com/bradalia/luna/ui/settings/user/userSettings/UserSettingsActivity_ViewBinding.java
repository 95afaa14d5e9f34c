/*
 * Uses ButterKnife to tie views from UserSettingsActivity's layout to the activity's fields and
 * click handlers. The constructor looks up each view by id under the source view, assigns the
 * typed fields on the target, and attaches debounced click listeners that call the activity's
 * methods. It keeps every clickable view in its own fields so that unbind can detach the listeners
 * later. unbind then nulls the activity's view fields and its own references, and a second unbind
 * call throws.
 */
package com.bradalia.luna.ui.settings.user.userSettings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class UserSettingsActivity_ViewBinding implements Unbinder {
  /**
   * Not null from construction until unbind, where a null means the bindings are already cleared.
   */
  public UserSettingsActivity target;

  /**
   * These view fields exist only so unbind can remove their listeners, so a view bound just to an
   * activity field with no click handler gets none.
   */
  public View viewName;

  public View viewEmail;

  public View viewPhone;

  public View viewManageAccount;

  public View viewBindAccount;

  public View viewRemoveUser;

  public View viewChangePassword;

  public View viewFabScrim;

  public View viewFabMenuExpanded;

  public View viewSignOut;

  @UiThread
  public UserSettingsActivity_ViewBinding(UserSettingsActivity target) {
    // Looks up views under the window's decor view, which only holds the layout after the activity
    // has set its content view; before that, the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserSettingsActivity_ViewBinding(final UserSettingsActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing under source or the view isn't a CoordinatorLayout; the quoted
    // text only names the binding in that error message.
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout_a, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.userPicture = Utils.findRequiredViewAsType(source, R.id.user_settings_user_picture, "field 'userPicture'", ImageView.class);
    target.editProfileButton = Utils.findRequiredViewAsType(source, R.id.user_settings_fab, "field 'editProfileButton'", FloatingActionButton.class);
    // The view is looked up once and cast afterwards, so the nameValue field and the click
    // listener share the same View.
    view = Utils.findRequiredView(source, R.id.user_settings_name, "field 'nameValue' and method 'editName'");
    target.nameValue = Utils.castView(view, R.id.user_settings_name, "field 'nameValue'", TextView.class);
    viewName = view;
    // The debouncing listener drops clicks that follow one already being handled until that one
    // has finished, so a quick double tap runs editName once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.editName();
      }
    });
    // Same lookup, cast and listener steps as the name view, but clicks go to editEmail.
    view = Utils.findRequiredView(source, R.id.user_settings_email, "field 'emailValue' and method 'editEmail'");
    target.emailValue = Utils.castView(view, R.id.user_settings_email, "field 'emailValue'", TextView.class);
    viewEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.editEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_settings_phone_container_phone, "field 'userPhoneField' and method 'editPhone'");
    target.userPhoneField = Utils.castView(view, R.id.user_settings_phone_container_phone, "field 'userPhoneField'", TextView.class);
    viewPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.editPhone();
      }
    });
    // Bound as a MaterialButton and not a TextView; a view of another type under this id makes
    // castView throw.
    view = Utils.findRequiredView(source, R.id.fab_menu_action_2, "field 'materialButtonAction' and method 'manageAccountClick'");
    target.materialButtonAction = Utils.castView(view, R.id.fab_menu_action_2, "field 'materialButtonAction'", MaterialButton.class);
    viewManageAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.manageAccountClick();
      }
    });
    // The icon gets a field but no listener, so no reference is kept for unbind.
    target.iconBindAccount = Utils.findRequiredViewAsType(source, R.id.user_settings_icon_bindaccount, "field 'iconBindAccount'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.user_settings_bindaccount_container_account, "field 'textBindAccount' and method 'bindAccount'");
    target.textBindAccount = Utils.castView(view, R.id.user_settings_bindaccount_container_account, "field 'textBindAccount'", TextView.class);
    viewBindAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.bindAccount();
      }
    });
    // Only a click target: the activity has no field for it, and the view is kept just so unbind
    // can clear its listener.
    view = Utils.findRequiredView(source, R.id.user_settings_remove_user_container_account, "method 'removeUser'");
    viewRemoveUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.removeUser();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_menu_action_1, "method 'changePassword'");
    viewChangePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.changePassword();
      }
    });
    // The scrim and the expanded FAB both call dismissClick, but each needs its own held reference
    // so that unbind removes both listeners.
    view = Utils.findRequiredView(source, R.id.fab_scrim, "method 'dismissClick'");
    viewFabScrim = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.dismissClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_menu_fab_expanded, "method 'dismissClick'");
    viewFabMenuExpanded = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.dismissClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_settings_signout, "method 'signOut'");
    viewSignOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.signOut();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSettingsActivity target = this.target;
    // A second unbind, or one after the target was cleared, fails here before any fields are
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other steps, so any later call hits the guard above.
    this.target = null;

    // Nulling the activity's view fields lets it stop holding views from the old layout.
    target.coordinatorLayout = null;
    target.userPicture = null;
    target.editProfileButton = null;
    target.nameValue = null;
    target.emailValue = null;
    target.userPhoneField = null;
    target.materialButtonAction = null;
    target.iconBindAccount = null;
    target.textBindAccount = null;

    // Each anonymous listener captures target, so removing the listeners stops the views from
    // keeping the activity reachable.
    viewName.setOnClickListener(null);
    viewName = null;
    viewEmail.setOnClickListener(null);
    viewEmail = null;
    viewPhone.setOnClickListener(null);
    viewPhone = null;
    viewManageAccount.setOnClickListener(null);
    viewManageAccount = null;
    viewBindAccount.setOnClickListener(null);
    viewBindAccount = null;
    viewRemoveUser.setOnClickListener(null);
    viewRemoveUser = null;
    viewChangePassword.setOnClickListener(null);
    viewChangePassword = null;
    viewFabScrim.setOnClickListener(null);
    viewFabScrim = null;
    viewFabMenuExpanded.setOnClickListener(null);
    viewFabMenuExpanded = null;
    viewSignOut.setOnClickListener(null);
    viewSignOut = null;
  }
}
