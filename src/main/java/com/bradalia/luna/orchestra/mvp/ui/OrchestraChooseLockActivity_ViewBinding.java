/*
 * Binds the content container, progress bar, recycler view, toolbar and continue button of
 * OrchestraChooseLockActivity, and routes taps on that button to onContinueButtonClick. The
 * button's view is kept in continueView, so unbind can detach the listener as well as null the
 * activity's fields.
 */
package com.bradalia.luna.orchestra.mvp.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.OrchestraToolbar;

public final class OrchestraChooseLockActivity_ViewBinding implements Unbinder {
  public OrchestraChooseLockActivity target;

  /**
   * Held only so that unbind can remove the click listener, and null after unbind.
   */
  public View continueView;

  @UiThread
  public OrchestraChooseLockActivity_ViewBinding(OrchestraChooseLockActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrchestraChooseLockActivity_ViewBinding(final OrchestraChooseLockActivity target,
      View source) {
    this.target = target;

    target.mContentView = Utils.findRequiredView(source, R.id.orchestra_choose_lock_content_view, "field 'mContentView'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.orchestra_choose_lock_progressbar, "field 'mProgressBar'", ProgressBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.orchestra_choose_lock_toolbar, "field 'mToolbar'", OrchestraToolbar.class);
    View view;
    // One lookup serves both the field and the click handler, so the description names both for
    // the error message.
    view = Utils.findRequiredView(source, R.id.orchestra_choose_lock_continue, "field 'mContinueBtn' and method 'onContinueButtonClick'");
    // Casts the view already found to Button instead of searching again.
    target.mContinueBtn = Utils.castView(view, R.id.orchestra_choose_lock_continue, "field 'mContinueBtn'", Button.class);
    continueView = view;
    // Uses a debouncing listener, so rapid repeat taps do not each reach onContinueButtonClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onContinueButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    OrchestraChooseLockActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;
    target.mProgressBar = null;
    target.mRecyclerView = null;
    target.mToolbar = null;
    target.mContinueBtn = null;

    // Removing the listener drops the anonymous listener, which captured target, and with it the
    // route back to the activity.
    continueView.setOnClickListener(null);
    continueView = null;
  }
}
