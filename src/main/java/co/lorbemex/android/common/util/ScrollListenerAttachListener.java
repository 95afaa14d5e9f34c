/*
 * Registers a scroll-changed listener on a scroll view's tree observer when that view attaches to
 * a window and removes it on detach, so the listener lives only while attached. Callbacks for
 * other views, or when the observer is no longer alive, do nothing.
 */
package co.lorbemex.android.common.util;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

public final class ScrollListenerAttachListener implements View.OnAttachStateChangeListener {
    public final ScrollView scrollView;

    public final ViewTreeObserver.OnScrollChangedListener listener;

    public ScrollListenerAttachListener(ScrollView scrollView, ViewTreeObserver.OnScrollChangedListener listener) {
        this.scrollView = scrollView;
        this.listener = listener;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (scrollView == v && scrollView.getViewTreeObserver().isAlive()) {
            scrollView.getViewTreeObserver().addOnScrollChangedListener(listener);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (scrollView == v && scrollView.getViewTreeObserver().isAlive()) {
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(listener);
        }
    }
}
