/*
 * Base screen for pairing a lock with a partner. A factory picks the concrete subclass from the
 * partner id and stores the partner in the fragment arguments, and onCreate reads it back.
 * onViewCreated binds the views, hands the partner to the embedded hero fragment and fills in the
 * top message, and each resume calls the abstract refreshData. HeaderRowAdapter flattens headers
 * and their matching rows into one list and shows or hides the list's header text and divider. A
 * shared progressDialog field, handled by synchronized show and hide methods, is created once and
 * set back to null after dismissal.
 */
package com.bradalia.luna.ui.setup.augustWorksWith;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.model.augustaccess.AugustAccessPartner;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.AugustUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractLockPairFragment extends BaseFragment {

  public static final Logger logger = LoggerFactory.getLogger(AbstractLockPairFragment.class);

  /**
   * Null whenever no busy indicator is showing or pending; showProgressDialog checks it so it does
   * not stack a second dialog, and dismissDialog resets it.
   */
  public MaterialDialog progressDialog;

  public AugustAccessPartner partner;
  public Unbinder unbinder;

  @BindView(R.id.pairlock_listview)
  public ListView listview;
  @BindView(R.id.pairlock_list_header)
  public TextView listviewTopMessage;
  @BindView(R.id.pairlock_bottom_divider)
  public View listviewBottomLine;
  @BindView(R.id.coordinatorLayout_f)
  public CoordinatorLayout coordinatorLayout;
  @BindView(R.id.pairlock_message_top)
  public TextView messageField;

  /**
   * Only one partner id is accepted and any other id throws IllegalArgumentException, so callers
   * must pass a partner this switch knows. The partner is stored under the same key that onCreate
   * reads, so it is kept when the framework recreates the fragment.
   */
  public static AbstractLockPairFragment newInstance(@NonNull AugustAccessPartner partner) {
    Bundle args = new Bundle(1);
    args.putParcelable("com.bradalia.luna.abstractlockpair.app", partner);
    AbstractLockPairFragment fragment = null;
    switch (partner.id) {
      case "579a5dfaf1a1227b4049a2b1":
        fragment = new NestSettingsFragment();
        break;
      default:
        throw new IllegalArgumentException("Only AirBnB and Nest can instantiate this fragment");
    }
    fragment.setArguments(args);
    return fragment;
  }

  public abstract void refreshData();

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Bundle arguments = getArguments();
    // Without arguments the partner field stays null.
    if (arguments != null) {
      partner = arguments.getParcelable("com.bradalia.luna.abstractlockpair.app");
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    return inflater.inflate(R.layout.fragment_lockpair, container, false);
  }

  @Override public void onDestroyView() {
    // Releases the ButterKnife bindings made in onViewCreated, which nulls the view fields; any
    // use of them after this point sees null.
    AugustUtils.safeUnbind(unbinder);
    super.onDestroyView();
  }

  @Override public void onResume() {
    super.onResume();
    // Runs on every resume, including a return from another screen, so subclasses reload their
    // data each time the fragment comes back to the foreground.
    refreshData();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding happens here rather than in onCreateView, so the @BindView fields stay null until
    // the view exists. The unbinder is kept for onDestroyView.
    unbinder = ButterKnife.bind(this, view);

    // Hero
    final WorksWithHeroFragment heroFragment = WorksWithHeroFragment.findChildFragmentInView(this, view, R.id.pairlock_hero_fragment);
    // The hero fragment may be absent; findChildFragmentInView then returns null and the partner
    // hand-off is skipped.
    if (heroFragment != null) {
      heroFragment.setWorksWithPartner(partner);
    }

    // Message
    String message = getString(R.string.workswith_integration_messaging, partner.name);
    messageField.setText(message);

  }

  /**
   * Show a busy indicator
   */
  public synchronized void showProgressDialog() {
    // Does nothing while the activity is gone or finishing, or while a dialog already exists.
    // Otherwise it builds an indeterminate dialog that names the partner, and only the show call
    // is posted with runOnUiThread.
    final Activity activity = getActivity();
    if (activity == null || activity.isFinishing()) {
      return;
    }
    if (progressDialog != null) {
      return;
    }
      progressDialog = new MaterialDialog.Builder(activity)
          .content(getString(R.string.chatting_with_partner_name, partner.name))
          .progress(true, 100)
          .progressIndeterminateStyle(true).build();
      activity.runOnUiThread(this::showDialog);
  }

  private void showDialog() {
    progressDialog.show();
  }

  /**
   * Hide the busy indicator
   */
  public synchronized void hideProgressDialog() {
    // A null field means there is no dialog to hide. The dismissal is posted, and dismissDialog
    // checks again because an earlier posted dismissal may already have cleared the field by the
    // time this one runs.
    if (progressDialog == null) {
      return;
    }
    AugustUtils.runOnUiThread(getActivity(), this::dismissDialog);
  }

  private void dismissDialog() {
    if (progressDialog == null) {
      return;
    }
    progressDialog.dismiss();
    // Clearing the field lets the next showProgressDialog build a fresh dialog.
    progressDialog = null;
  }

  /**
   * One entry of the flattened list. Header entries carry only their header; row entries carry the
   * row, the header they were listed under and their checked state.
   */
  public static class HeaderRowItem<H, R> {
    // Constant type information
    public boolean isHeader;
    // Value information
    public H header = null;
    public R row = null;
    public boolean checked = false;

    public HeaderRowItem(boolean isHeader, H header, R row, boolean checked) {
      this.isHeader = isHeader;
      this.header = header;
      this.row = row;
      this.checked = checked;
    }
  }

  /**
   * Not static, so setItems can reach the fragment's list, header text and divider views; setItems
   * must therefore run while those views are bound.
   */
  public abstract class HeaderRowAdapter<HEADER, ROW> extends BaseAdapter {
    public List<HeaderRowItem<HEADER, ROW>> items = new ArrayList<>(0);

    public HeaderRowAdapter() {
    }

    public void setItems(List<HEADER> headers, List<ROW> rows) {
      // With no headers or no rows, the previous items stay in place and no change is notified;
      // only the header text and divider are hidden.
      if (headers == null || headers.isEmpty()) {
        listviewTopMessage.setVisibility(View.INVISIBLE);
        listviewBottomLine.setVisibility(View.INVISIBLE);
        return;
      }
      if (rows == null || rows.isEmpty()) {
        listviewTopMessage.setVisibility(View.INVISIBLE);
        listviewBottomLine.setVisibility(View.INVISIBLE);
        return;
      }
      // The capacity covers the case where every row is shown under every header: 2 headers and 3
      // rows reserve 2 + 2*3 = 8 slots.
      final List<HeaderRowItem<HEADER, ROW>> rowItems = new ArrayList<>(headers.size() + headers.size() * rows.size());
      boolean hasRow = false;

      // Example: headers A and B, rows r1 to r3, and shouldShowRow true only for (A,r1) and
      // (A,r3). A, r1 and r3 are added; B is added and then removed, leaving three items. A row
      // accepted by several headers appears once under each of them.
      for (int i = 0, headerSize = headers.size(); i < headerSize; i++) {
        final HEADER header = headers.get(i);
        hasRow = false;
        rowItems.add(new HeaderRowItem<>(true, header, null, false));

        // now build the rows for this header if we have rows
        for (int j = 0, rowsSize = rows.size(); j < rowsSize; j++) {
          final ROW row = rows.get(j);
          if (shouldShowRow(header, row)) {
            hasRow = rowItems.add(new HeaderRowItem<>(false, header, row, isRowChecked(header, row)));
          }
        }
        if (!hasRow) {
          // This removes the header because, when hasRow is false, nothing has been appended after
          // it.
          rowItems.remove(rowItems.size() - 1); // delete the header row as this header has no rows.
        }
      }
      items = rowItems;

      notifyDataSetChanged();

      // When every header was dropped, the list ends up empty and the visibility of all three
      // views is left as it was.
      if (!items.isEmpty()) {
        listview.setVisibility(View.VISIBLE);
        listviewTopMessage.setVisibility(View.VISIBLE);
        listviewBottomLine.setVisibility(View.VISIBLE);
      }

      // After the next layout pass, the list height is set from its children. The listener removes
      // itself, so this runs once for each setItems call.
      final ViewTreeObserver observer = listview.getViewTreeObserver();

      observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
          AugustUtils.setListViewHeightBasedOnChildren(listview);
          observer.removeOnGlobalLayoutListener(this);
        }
      });

      notifyDataSetChanged();
    }

    /**
     * Should be overriden by implementing classes and returns true when we should show a ROW and false if we shouldn't.
     *
     * @return true or false on whether we should show the row.
     */
    public abstract boolean shouldShowRow(HEADER header, ROW row);

    /**
     * Should be overriden by implementing classes and returns true for the row being returned
     *
     * @return true or false whether the row should be checked.
     */
    public abstract boolean isRowChecked(HEADER header, ROW row);

    /**
     * Should be overriden by implementing classes and returns a View for the header row.
     */
    public abstract View getHeaderView(HeaderRowItem<HEADER, ROW> rowItem, View convertView, ViewGroup parent);

    /**
     * Should be overriden by implementing classes and returns a View for the ROW being returned
     */
    public abstract View getRowView(HeaderRowItem<HEADER, ROW> rowItem, View convertView, ViewGroup parent);

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public HeaderRowItem<HEADER, ROW> getItem(int position) { return items.get(position); }

    // This is the hint we give our ListView so it knows when to use getRowView or getHeaderView
    @Override public int getItemViewType(int position) {
      // Header entries are type 0 and rows are type 1. Together with a view type count of 2, this
      // makes ListView hand each getHeaderView or getRowView call only a convertView of the same
      // kind.
      return getItem(position).isHeader ? 0 : 1;
    }

    @Override public int getViewTypeCount() {
      return 2;
    }

    @Override public final View getView(int position, View convertView, ViewGroup parent) {
      final View view;
      // Position 0 always holds a header entry, because setItems never keeps a header that has no
      // rows, so this check agrees with the view type. The enabled flag is set on every call
      // because a recycled view may carry the other state.
      if (position == 0 || getItemViewType(position) == 0) {
        view = getHeaderView(getItem(position), convertView, parent);
        view.setEnabled(false);
      } else {
        view = getRowView(getItem(position), convertView, parent);
        view.setEnabled(true);
      }
      return view;
    }

    @Override public int getCount() {
      return items.size();
    }
  }


}
