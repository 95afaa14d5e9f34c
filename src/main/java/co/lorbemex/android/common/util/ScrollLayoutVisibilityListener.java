package co.lorbemex.android.common.util;

import android.view.View;
import android.widget.ScrollView;

/**
 * Shows the target view while the scroll view is not scrolled to bottom and hides it
 * when the scroll view is already scrolled to bottom.
 *
 * This is only for the case of a layout change:
 *  - Case that didn't need scroll -> need scroll (by adding a child into the scroll view)
 *  - Case that no scroll anymore
 *
 * The 2 cases above don't fire OnScrollChanged.
 */
public final class ScrollLayoutVisibilityListener implements View.OnLayoutChangeListener {
    public final ScrollView scrollView;
    public final View targetView;

    /**
     * Constructor.
     *
     * @param scrollView A {@link ScrollView} to detect layout changes of
     * @param targetView A {@link View} to be updated when the layout of the {@link ScrollView} changes
     */
    public ScrollLayoutVisibilityListener(ScrollView scrollView, View targetView) {
        this.scrollView = scrollView;
        this.targetView = targetView;
    }

    /**
     * This runs on every layout pass of the view it is registered on. Other views are ignored.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (scrollView == v) {
            // Re-calculate visibility
            if (scrollView.canScrollVertically(1)) {
                targetView.setVisibility(View.VISIBLE);
            } else {
                targetView.setVisibility(View.INVISIBLE);
            }
        }
    }

}
