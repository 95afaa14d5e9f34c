package co.lorbemex.android.common.util;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

/**
 * Shows targetView while the scroll view can still scroll down, meaning more content lies below.
 * INVISIBLE keeps the view's space, so hiding it does not shift the layout.
 */
public final class ScrollVisibilityListener implements ViewTreeObserver.OnScrollChangedListener {
    public final ScrollView scrollView;
    public final View targetView;

    /**
     * Constructor.
     *
     * @param scrollView A {@link ScrollView} to detect scroll event
     * @param targetView A {@link View} to be updated when user scrolls the {@link ScrollView}
     */
    public ScrollVisibilityListener(ScrollView scrollView, View targetView) {
        this.scrollView = scrollView;
        this.targetView = targetView;
    }

    @Override
    public void onScrollChanged() {
        if (scrollView.canScrollVertically(1)) {
            targetView.setVisibility(View.VISIBLE);
        } else {
            targetView.setVisibility(View.INVISIBLE);
        }
    }
}
