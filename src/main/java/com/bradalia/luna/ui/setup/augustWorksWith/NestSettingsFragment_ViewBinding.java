/*
 * Binds the settings fragment's own views on top of the base binding. super first binds the shared
 * list, header and message fields; this constructor then binds the house picker and house name
 * views and wires three debounced click handlers and one list item click handler to fragment
 * methods. The clickable views are kept in fields so unbind can detach their listeners. unbind
 * clears the subclass fields and listeners, then calls the base unbind to clear the shared fields.
 */
package com.bradalia.luna.ui.setup.augustWorksWith;

import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class NestSettingsFragment_ViewBinding extends AbstractLockPairFragment_ViewBinding {
  /**
   * Kept under the subclass type so the click handlers and unbind can reach its fields; the base
   * class holds its own reference to the same object.
   */
  public NestSettingsFragment target;

  public View firstHouseButtonView;

  public View secondHouseButtonView;

  public View augustHouseContainerView;

  public View lockPairListView;

  @UiThread
  public NestSettingsFragment_ViewBinding(final NestSettingsFragment target, View source) {
    // This must come first: it binds the base fields and throws if any shared view is missing,
    // before any subclass view is looked up.
    super(target, source);

    this.target = target;

    View view;
    target.augustHouseName = Utils.findRequiredViewAsType(source, R.id.nest_settings_august_house_field, "field 'augustHouseName'", TextView.class);
    target.augustHouseTitle = Utils.findRequiredViewAsType(source, R.id.nest_settings_august_house_title, "field 'augustHouseTitle'", TextView.class);
    target.houseTab = Utils.findRequiredViewAsType(source, R.id.nest_settings_house_picker_button_container, "field 'houseTab'", RelativeLayout.class);
    target.singleHouseContainer = Utils.findRequiredViewAsType(source, R.id.nest_settings_house_picker_single_house_container, "field 'singleHouseContainer'", RelativeLayout.class);
    target.doubleHouseContainer = Utils.findRequiredViewAsType(source, R.id.nest_settings_house_picker_double_house_container, "field 'doubleHouseContainer'", RelativeLayout.class);
    target.singleHouseNameField = Utils.findRequiredViewAsType(source, R.id.nest_settings_single_house_name, "field 'singleHouseNameField'", TextView.class);
    target.firstHouseField = Utils.findRequiredViewAsType(source, R.id.nest_settings_first_house_field, "field 'firstHouseField'", TextView.class);
    target.secondHouseField = Utils.findRequiredViewAsType(source, R.id.nest_settings_second_house_field, "field 'secondHouseField'", TextView.class);
    // A single lookup serves both the field and the click handler, and castView checks that the
    // view is a FrameLayout. DebouncingOnClickListener ignores repeated clicks that arrive in
    // quick succession.
    view = Utils.findRequiredView(source, R.id.nest_settings_first_house_button, "field 'firstHouseButton' and method 'firstHouseChosen'");
    target.firstHouseButton = Utils.castView(view, R.id.nest_settings_first_house_button, "field 'firstHouseButton'", FrameLayout.class);
    firstHouseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.firstHouseChosen();
      }
    });
    view = Utils.findRequiredView(source, R.id.nest_settings_second_house_button, "field 'secondHouseButton' and method 'secondHouseChosen'");
    target.secondHouseButton = Utils.castView(view, R.id.nest_settings_second_house_button, "field 'secondHouseButton'", FrameLayout.class);
    secondHouseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.secondHouseChosen();
      }
    });
    // This container has no field, only a click handler, so the view is kept only so unbind can
    // clear its listener.
    view = Utils.findRequiredView(source, R.id.nest_settings_august_house_container, "method 'augustHouseClicked'");
    augustHouseContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.augustHouseClicked();
      }
    });
    // The same list view that the base binding assigned to listview is looked up again to attach
    // the item click listener. Only the clicked row view and its position are passed on; the
    // parent and the id are dropped.
    view = Utils.findRequiredView(source, R.id.pairlock_listview, "method 'lockPairListItemClick'");
    lockPairListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.lockPairListItemClick(p1, p2);
      }
    });
  }

  @Override
  public void unbind() {
    NestSettingsFragment target = this.target;
    // The null check runs before any listener is cleared, so a second unbind throws here rather
    // than failing on the already-nulled view fields.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.augustHouseName = null;
    target.augustHouseTitle = null;
    target.houseTab = null;
    target.singleHouseContainer = null;
    target.doubleHouseContainer = null;
    target.singleHouseNameField = null;
    target.firstHouseField = null;
    target.secondHouseField = null;
    target.firstHouseButton = null;
    target.secondHouseButton = null;

    firstHouseButtonView.setOnClickListener(null);
    firstHouseButtonView = null;
    secondHouseButtonView.setOnClickListener(null);
    secondHouseButtonView = null;
    augustHouseContainerView.setOnClickListener(null);
    augustHouseContainerView = null;
    ((AdapterView<?>) lockPairListView).setOnItemClickListener(null);
    lockPairListView = null;

    // Called last, after the subclass state is gone; it clears the shared fields and the base
    // class's own target.
    super.unbind();
  }
}
