/*
 * Runs a swipeable carousel of image-and-text pages that advances on a timer. The factory stores
 * the image ids and messages both in fields and in the argument bundle. onCreateView reads them
 * back from the bundle, inflates the frame and builds a CarouselPagerAdapter to fill each page. An
 * AutoScrollHandler built in the same place moves the pager one page per delay and wraps to the
 * first page after the last. onResume starts the timer, onPause stops it, and a user drag also
 * stops it until the next resume.
 */
package com.bradalia.luna.ui.widgets;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.AugustUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.rd.PageIndicatorView;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class CarouselFragment extends BaseFragment {
    /**
     * Image resource per page, paired by index with messages; newInstance rejects arrays of
     * unequal length.
     */
    public int[] drawableIds;
    public CharSequence[] messages;
    /**
     * Page count reported by the adapter; it is kept in step with messages.length wherever
     * messages is assigned.
     */
    public int messageCount;
    /**
     * Milliseconds between automatic page turns. It is copied into the handler only in
     * onCreateView, so a change made after the view exists has no effect until the view is created
     * again.
     */
    public long scrollDelay = 4000;
    @LayoutRes
    public int layoutRes;
    /**
     * Chooses between the two frame layouts in onCreateView; it has no other effect in this class.
     */
    public boolean dotsInside;
    public Unbinder unbinder;

    @BindView(R.id.carousel_view_pager)
    public ViewPager viewPager;
    @BindView(R.id.carousel_page_indicator)
    public PageIndicatorView pageIndicator;
    public AutoScrollHandler autoScrollHandler;

    private static final String ARG_DRAWABLE_IDS = "carousel_drawable_ids";
    private static final String ARG_MESSAGES = "carousel_messages";
    private static final String ARG_LAYOUT_RES = "carousel_layout_res";
    private static final String ARG_DOTS_INSIDE = "carousel_dots_inside";

    /**
     * Validates the inputs, sets the fields directly and also copies them into the argument
     * bundle. A null array or arrays of different length throw IllegalArgumentException before any
     * fragment is built.
     */
    public static CarouselFragment newInstance(int[] drawableIds, CharSequence[] messages, @LayoutRes int layoutRes, boolean dotsInside) {
        if (drawableIds == null || messages == null) {
            throw new IllegalArgumentException("Parameters drawableIds and messages cannot be null");
        }

        if (drawableIds.length != messages.length) {
            throw new IllegalArgumentException("drawableIds.length != messages.length");
        }
        CarouselFragment fragment = new CarouselFragment();
        fragment.drawableIds = drawableIds;
        fragment.messages = messages;
        fragment.messageCount = messages.length;
        fragment.layoutRes = layoutRes;
        fragment.dotsInside = dotsInside;
        Bundle args = new Bundle();
        args.putIntArray(ARG_DRAWABLE_IDS, drawableIds);
        args.putCharSequenceArray(ARG_MESSAGES, messages);
        args.putInt(ARG_LAYOUT_RES, layoutRes);
        args.putBoolean(ARG_DOTS_INSIDE, dotsInside);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle args = getArguments();
        // The framework keeps arguments when it recreates a fragment through its no-argument
        // constructor, while plain fields start empty. Reading the bundle here restores the pages
        // in both cases; the ARG_MESSAGES key tells a bundle made by newInstance apart from a
        // missing or foreign one.
        if (args != null && args.containsKey(ARG_MESSAGES)) {
            drawableIds = args.getIntArray(ARG_DRAWABLE_IDS);
            messages = args.getCharSequenceArray(ARG_MESSAGES);
            messageCount = messages.length;
            layoutRes = args.getInt(ARG_LAYOUT_RES);
            dotsInside = args.getBoolean(ARG_DOTS_INSIDE);
        }

        View rootView = inflater.inflate(dotsInside ? R.layout.fragment_carousel_dots_inside : R.layout.fragment_carousel, container, false);
        // Binding fills viewPager and pageIndicator, which the next lines need. The unbinder is
        // kept so onDestroyView can release the views.
        unbinder = ButterKnife.bind(this, rootView);
        CarouselPagerAdapter adapter = new CarouselPagerAdapter();

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new PageScrollListener());
        // The handler is created on the thread running onCreateView and uses that thread's looper.
        // It is rebuilt with each new view and takes scrollDelay as it stands at that moment.
        autoScrollHandler = new AutoScrollHandler(viewPager, scrollDelay);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        AugustUtils.safeUnbind(unbinder);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes any pending page turn so the pager does not move while the fragment is paused.
        autoScrollHandler.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Schedules the first page turn one delay after the fragment becomes visible. This also
        // resumes scrolling after a drag stopped it.
        autoScrollHandler.start();
    }

    /**
     * Converts to milliseconds, so setScrollDelay(2, TimeUnit.SECONDS) stores 2000.
     */
    public void setScrollDelay(int delay, TimeUnit timeUnit) {
        scrollDelay = timeUnit.toMillis(delay);
    }

    /**
     * Turns pages by posting a delayed message to itself, and each handled message posts the next
     * one. The pager is held through a weak reference so a queued message does not keep the view
     * alive.
     */
    public static class AutoScrollHandler extends Handler {
        public WeakReference<ViewPager> pagerRef;
        public long delayMillis;

        private static final int MSG_SCROLL = 0x01;

        public AutoScrollHandler(ViewPager pager, long delayMillis) {
            this.pagerRef = new WeakReference<>(pager);
            this.delayMillis = delayMillis;
        }

        public void start() {
            // Clearing first keeps only one chain of page-turn messages alive when start is called
            // twice.
            stop();
            sendEmptyMessageDelayed(MSG_SCROLL, this.delayMillis);
        }

        public void stop() {
            removeMessages(MSG_SCROLL);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SCROLL) {
                ViewPager pager = pagerRef.get();
                // Once the pager has been collected, the message chain ends here rather than
                // rescheduling.
                if (pager == null) {
                    stop();
                    return;
                }
                int max = pager.getAdapter().getCount();
                int next = pager.getCurrentItem() + 1;
                // Wraps around at the end: with 3 pages and the current item at 2, next is 3,
                // which equals max, so the pager returns to page 0.
                if (next == max) {
                    pager.setCurrentItem(0, true);
                } else {
                    pager.setCurrentItem(next, true);
                }
                // Posting again after each move keeps the carousel advancing until stop removes
                // the pending message.
                sendEmptyMessageDelayed(MSG_SCROLL, delayMillis);
            }
        }
    }

    public class PageScrollListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

            // A finger drag cancels automatic scrolling so it does not fight the user. Only
            // onResume calls start again.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) { // swipe action
                if (autoScrollHandler != null) {
                    autoScrollHandler.stop();
                }
            }
        }
    }

    /**
     * Builds one view per page, adds it to the pager and uses that view as the page key.
     */
    public class CarouselPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page key is its own view, so identity comparison is enough.
            return view == object;
        }

        @Override
        public int getCount() {
            return messageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflates with no parent, so the root layout params of layoutRes are not applied; the
            // view is attached by addView below.
            View itemView = getActivity().getLayoutInflater().inflate(layoutRes, null);
            ImageView imageView = itemView.findViewById(R.id.carousel_page_image);
            TextView textView = itemView.findViewById(R.id.carousel_page_text);

            // The guard skips filling a page whose position is beyond the arrays, leaving it
            // empty.
            if (position < messageCount) {
                // Loading through the fragment ties the image request to the fragment's lifecycle.
                // Each image fades in as it loads.
                Glide.with(CarouselFragment.this)
                        .load(drawableIds[position])
                        .transition(new DrawableTransitionOptions().crossFade())
                        .into(imageView);
                textView.setText(messages[position]);
                // Turns web addresses in the message into links. The movement method on the next
                // line is what makes those links respond to taps.
                Linkify.addLinks(textView, Linkify.WEB_URLS);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            container.addView(itemView, 0);
            return itemView;
        }
    }
}
