/*
 * Draws a vertical activity timeline for one Story on a custom View and makes its rows tappable.
 * Each row shows a timestamp, a small icon, the action text wrapped to the width, an optional user
 * avatar and name, and an optional large image with a play overlay for video events, all joined by
 * connector lines. setStory is the entry point: it sets up the paints once, sizes the row-offset
 * array and starts Glide loads that fill per-event bitmap arrays and trigger redraws. onMeasure
 * sizes the view from the story height plus extra for wrapped text, and onDraw lays out the rows
 * and records each row's pixel bounds in rowOffsets, which handleTouch uses to map a tap to an
 * event's deep link. The static displayMetrics and playIcon are shared by every instance, and
 * initPaints must run before toPx because it sets displayMetrics.
 */
package com.bradalia.luna.ui.main.house.activitylog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.bradalia.luna.R;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.utility.Event;
import com.bradalia.luna.model.utility.Story;
import com.bradalia.luna.utils.FormatUtils;
import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StoryView extends View {
    public final static Logger log = LoggerFactory.getLogger(StoryView.class);
    /**
     * Set by the first initPaints call and then reused by every instance for dp-to-pixel
     * conversion.
     */
    public static DisplayMetrics displayMetrics;
    /**
     * Decoded once, by the first instance whose story holds a camera or doorbell event, and then
     * shared by all instances.
     */
    public static Bitmap playIcon = null;
    /**
     * Indexed by event position and null until Glide delivers; setStory replaces the whole array,
     * so a late callback can tell by identity that its result is stale.
     */
    public Bitmap[] userIcons;
    public Bitmap[] bigIcons;
    public Rect userIconBounds;
    public Rect bigIconBounds;
    public Rect playIconBounds;
    public Paint timestampPaint;
    public Paint actionPaint;
    public Paint userNamePaint;
    public Paint linePaint;
    public Paint connectorPaint;
    public Story story;
    public boolean initialized;
    /**
     * Index of the row pressed in the current gesture, or -1 when none.
     */
    public int selectedIndex = -1;
    /**
     * Row boundaries in pixels: entry i is the top of row i and entry i+1 its bottom, so the array
     * holds one more entry than there are events; onDraw fills it and setStory resets it to -1.
     */
    public float[] rowOffsets;
    /**
     * Y position of the ACTION_DOWN, used to cancel the press once the finger drifts.
     */
    public float touchY;
    /**
     * Whether the last row's connector line runs on to the bottom edge of the view.
     */
    public boolean connectsToBottom = true;
    /**
     * Whether the first row's connector line runs up to the top edge of the view.
     */
    public boolean connectsToTop = true;

    public StoryView(Context context) {
        super(context);
    }

    public StoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Camera and doorbell events count as video: they get the play overlay and cause the play icon
     * to be loaded.
     */
    public static boolean isVideoEvent(Event event) {
        return event instanceof Event.CameraEvent ||
                event instanceof Event.DoorbellEvent;
    }

    /**
     * DOWN always returns true so the listener keeps getting this gesture's later events; UP and
     * MOVE consume the event only while a row is selected.
     */
    private boolean handleTouch(Context context, View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float y = event.getY();
            selectedIndex = -1;
            log.debug("Touch coordinates: {}, {}", event.getX(), event.getY());
            // Picks the row whose bounds strictly contain y, so a touch exactly on a boundary
            // selects nothing; with rowOffsets {0, 120, 260}, y = 150 selects row 1. Before the
            // first draw every entry is -1, so no row matches.
            for (int i = 0; i < rowOffsets.length - 1; i++) {
                if (y > rowOffsets[i] && y < rowOffsets[i + 1]) {
                    selectedIndex = i;
                    touchY = y;
                    break;
                }
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (selectedIndex != -1) {
                // selectedIndex is at most events - 1 because rowOffsets has one more entry than
                // the story has events.
                Event selectedEvent = story.getEvents()[selectedIndex];
                log.debug("User clicked on event at index {}. {}:{}", selectedIndex,
                        selectedEvent.getTimestamp(), selectedEvent.getAction());
                // A null intent means the event has no target, and the tap is consumed without
                // opening anything.
                Intent intent = selectedEvent.getDeepLink(context);
                if (intent != null) {
                    context.startActivity(intent);
                }
                selectedIndex = -1;
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (selectedIndex != -1) {
                // The 20 threshold is in raw pixels, not dp; dragging further than that turns the
                // press into a scroll and drops the selection.
                if (Math.abs(event.getY() - touchY) > 20) {
                    selectedIndex = -1;
                    touchY = -1;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Reads story, so it must be called after setStory; the context is captured and used later to
     * start the deep-link activity.
     */
    public void addClickTargets(Context context) {
        if (!story.isClickable()) {
            return;
        }

        setOnTouchListener((view, motionEvent) -> handleTouch(context, view, motionEvent));
    }

    /**
     * Sets initialized so that setStory does this only once, and setWillNotDraw(false) makes the
     * framework call onDraw for this View. The one- and two-element arrays are placeholders until
     * setStory sizes them to the story.
     */
    public final void initPaints() {
        initialized = true;
        setWillNotDraw(false);
        // Filled here because toPx, used just below for the text sizes, reads it.
        if (displayMetrics == null) {
            displayMetrics = getResources().getDisplayMetrics();
        }

        Typeface opensansBold = ResourcesCompat.getFont(getContext(), R.font.proxima_nova_semibold);
        Typeface opensansNormal = ResourcesCompat.getFont(getContext(), R.font.proxima_nova_regular);

        timestampPaint = new Paint();
        timestampPaint.setColor(getResources().getColor(R.color.aug_lightish_gray));
        timestampPaint.setStrokeWidth(20);
        timestampPaint.setTextSize(toPx(12));
        timestampPaint.setTypeface(opensansBold);

        actionPaint = new Paint();
        actionPaint.setColor(getResources().getColor(R.color.aug_dark_gray));
        actionPaint.setStrokeWidth(20);
        actionPaint.setTextSize(toPx(17));
        actionPaint.setTypeface(opensansNormal);

        userNamePaint = new Paint();
        userNamePaint.setColor(getResources().getColor(R.color.aug_dark_gray));
        userNamePaint.setStrokeWidth(20);
        userNamePaint.setTextSize(toPx(14));
        userNamePaint.setTypeface(opensansNormal);

        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.aug_lightish_gray_15));
        linePaint.setStrokeWidth(toPx(2));

        connectorPaint = new Paint();
        connectorPaint.setColor(getResources().getColor(R.color.aug_lightish_gray));
        connectorPaint.setStrokeWidth(toPx(2));

        userIconBounds = new Rect(0, 0, 0, 0);
        bigIconBounds = new Rect(0, 0, 0, 0);
        playIconBounds = new Rect(0, 0, 0, 0);

        rowOffsets = new float[2];
        bigIcons = new Bitmap[1];
        userIcons = new Bitmap[1];
    }

    /**
     * Converts a dp value to pixels, e.g. 16 at density 2.0 gives 32.0. In the layout editor it
     * multiplies by 3 instead, so 16 gives 48.
     */
    public final float toPx(int pixelVal) {
        if (isInEditMode()) {
            return pixelVal * 3;
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixelVal, displayMetrics);
    }

    /**
     * Drops the view's references to any live bitmaps in the current arrays without recycling
     * them, then starts fresh loads for the current story.
     */
    public void loadIcons() {
        if (bigIcons != null && userIcons != null) {
            for (int i = 0; i < bigIcons.length; i++) {
                Bitmap target = bigIcons[i];
                if (target != null && !target.isRecycled()) {
                    bigIcons[i] = null;
                }
            }

            for (int i = 0; i < userIcons.length; i++) {
                Bitmap target = userIcons[i];
                if (target != null && !target.isRecycled()) {
                    userIcons[i] = null;
                }
            }
        }

        mergeIconsIntoEvent();
    }

    /**
     * The arrays are swapped for new ones sized to the event count, and each callback keeps a
     * local reference to the array it was made for. It stores its bitmap only if the field still
     * points at that same array, so a result from before a later setStory is dropped and never
     * lands in the wrong row.
     */
    private void mergeIconsIntoEvent() {
        int eventCount = story.getEvents().length;
        bigIcons = new Bitmap[eventCount];
        userIcons = new Bitmap[eventCount];
        Bitmap[] requestBigIcons = bigIcons;
        Bitmap[] requestUserIcons = userIcons;

        // Avatars are requested at 21 dp square, the same size onDraw draws them.
        int iconSize = (int) toPx(21);

        for (int i = 0; i < eventCount; i++) {
            Event event = story.getEvents()[i];
            // Copied into an effectively final local so that the anonymous targets can capture the
            // row index.
            int position = i;
            if (event.getUser() != null && event.getUser().getThumbnailUrl() != null) {
                Glide.with(getContext())
                        .asBitmap()
                        .load(event.getUser().getThumbnailUrl())
                        .transition(new GenericTransitionOptions<>().dontTransition())
                        .apply(new RequestOptions().circleCrop())
                        .into(new SimpleTarget<Bitmap>(iconSize, iconSize) {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (requestUserIcons != userIcons || position >= userIcons.length) {
                                    log.warn("Icon loaded after view was recycled");
                                    return;
                                }
                                userIcons[position] = resource;
                                log.debug("Saving bitmap {} to story {}. userIcons[{}]. Size={}",
                                        userIcons[position], story, position, FormatUtils.humanReadableByteCount(resource.getByteCount()));
                                // postInvalidate asks for a redraw so the new bitmap appears in
                                // its row.
                                postInvalidate();

                            }
                        });
            }

            if (event.getBigIconUrl() != null) {
                Glide.with(getContext())
                        .asBitmap()
                        .load(event.getBigIconUrl())
                        .into(new CustomTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (requestBigIcons != bigIcons || position >= bigIcons.length) {
                                    log.warn("Icon loaded after view was recycled");
                                    return;
                                }

                                bigIcons[position] = resource;
                                log.debug("Saving bitmap {} to story {}. userIcons[{}]. Size={}",
                                        bigIcons[position], story, position, FormatUtils.humanReadableByteCount(resource.getByteCount()));

                                postInvalidate();
                            }

                            // Nothing is released here; the array keeps its reference, and onDraw
                            // checks isRecycled before drawing it.
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
            }

            // Checked per event, so the decode happens at most once for as long as the shared
            // field holds a bitmap.
            if (playIcon == null && isVideoEvent(event)) {
                log.debug("Loading the play icon");
                playIcon = BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.ic_start_playback);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A story that should not show draws nothing; onMeasure also gives it a height spec of 0.
        if (!story.shouldShow()) {
            return;
        }

        // A date-break story draws only the first event's timestamp as a header, plus a divider
        // along the bottom edge.
        if (story.isDateBreak()) {
            String dateBreakText = ((Event.DateBreakEvent) story.getEvents()[0]).getTimestamp();
            canvas.drawText(dateBreakText, 0, dateBreakText.length(), toPx(16), toPx(16), timestampPaint);
            canvas.drawLine(0, canvas.getHeight(), canvas.getWidth(), canvas.getHeight(), linePaint);
            return;
        }

        // Top of the current row in dp; it starts at 12 and grows by 24 plus the event height plus
        // any wrap overflow per row.
        int offset = 12;
        int i;
        // Bottom of the previous event's icon, where the next connector line ends
        int previousIconBottom = 0;

        rowOffsets[0] = 0;

        for (i = 0; i < story.getEvents().length; i++) {
            int deltaOffset = 0;
            Event event = story.getEvents()[i];
            Drawable icon = null;
            // X position of the timeline icon, which is also the right limit of the timestamp
            // column.
            int iconPadding = (int) toPx(78);

            if (event.getIconId() != 0) {
                icon = getResources().getDrawable(event.getIconId());
                if (icon != null) {
                    icon.setBounds(iconPadding, (int) toPx(offset), (int) toPx(32) + iconPadding, (int) toPx(offset + 32));
                    icon.draw(canvas);
                }
            }

            String timestamp = event.getTimestamp();
            Rect bounds = new Rect();
            float textSize = timestampPaint.getTextSize();
            float newTextSize;
            timestampPaint.getTextBounds(timestamp, 0, timestamp.length(), bounds);
            // Shrinks the text so it fits between the 16 dp margin and the icon, less 1 dp. At
            // density 1 that leaves 61 px, so text 80 px wide at size 12 is drawn at 12 * 61 / 80
            // = 9.15. An empty timestamp divides by zero, giving Infinity in float math, so min
            // keeps the base size.
            newTextSize = textSize * (iconPadding - toPx(16) - toPx(1)) / bounds.width();
            timestampPaint.setTextSize(Math.min(textSize, newTextSize));
            canvas.drawText(timestamp, 0, timestamp.length(), toPx(16), toPx(offset) + toPx(20), timestampPaint);
            // Restores the base size so the next row measures its timestamp from the same starting
            // size.
            timestampPaint.setTextSize(textSize);

            // Width of the text column, from the 116 dp left edge to the right edge of the canvas.
            int expectedWidth = (int) (canvas.getWidth() - toPx(116));
            String action = event.getAction();
            if (actionPaint.measureText(action, 0, action.length()) > expectedWidth && !isInEditMode()) {
                int start = 0;
                while (start < action.length()) {
                    int numChars = actionPaint.breakText(action, start, action.length(), true, expectedWidth, null);
                    // When the break falls inside a word and text remains, this steps back to the
                    // last space after start so the line ends just after that space; if there is
                    // no space, the hard break stands.
                    if (numChars < action.length() - start && numChars + start < action.length() && action.charAt(start + numChars - 1) != ' ') {
                        for (int j = start + numChars - 1; j > start; j--) {
                            if (action.charAt(j) == ' ') {
                                numChars = j - start + 1;
                                break;
                            }
                        }
                    }
                    canvas.drawText(action, start, start + numChars, toPx(116), toPx(offset + deltaOffset + 20), actionPaint);
                    start += numChars;
                    // Each wrapped line moves the next one down by 18 dp.
                    deltaOffset += 18;
                }
            } else {
                canvas.drawText(action, 0, action.length(), toPx(116), toPx(offset) + toPx(20), actionPaint);
            }

            // The first line is already counted in the row height, so 20 is taken back once: two
            // lines give 36 - 20 = 16 extra dp, three give 34.
            if (deltaOffset >= 20) { // Checking to see if the text action requires more than a single line and decrease the offset accordingly
                deltaOffset -= 20;
            }

            int extraOffset = 0;

            // A user adds an avatar line at 116 dp with the name at 144 dp, and extraOffset pushes
            // the large image 21 dp further down.
            User user = event.getUser();
            if (user != null) {
                if (userIcons[i] != null && !userIcons[i].isRecycled()) {
                    userIconBounds.left = (int) toPx(116);
                    userIconBounds.top = (int) toPx(offset + deltaOffset + 32);
                    userIconBounds.right = userIconBounds.left + (int) toPx(21);
                    userIconBounds.bottom = userIconBounds.top + (int) toPx(21);
                    canvas.drawBitmap(userIcons[i], null, userIconBounds, null);
                } else {
                    // Until the avatar bitmap arrives, or if it has been recycled, the
                    // blank-profile drawable stands in at the same size.
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_blank_profile);
                    if (drawable != null) {
                        int left = (int) toPx(116);
                        int top = (int) toPx(offset + deltaOffset + 31);
                        drawable.setBounds(left, top, left + (int) toPx(21), top + (int) toPx(21));
                        drawable.draw(canvas);
                    }
                }

                canvas.drawText(user.fullName(), 0, user.fullName().length(), toPx(144), toPx(offset + deltaOffset + 48), userNamePaint);

                extraOffset += 21;
            }

            if (bigIcons[i] != null && !bigIcons[i].isRecycled()) {
                bigIconBounds.left = (int) toPx(116);
                bigIconBounds.top = (int) toPx(offset + extraOffset + deltaOffset + 40);
                // The image bounds come from the event's declared size in dp, not from the bitmap,
                // so the bitmap is scaled into them.
                bigIconBounds.right = bigIconBounds.left + (int) toPx(event.getBigIconWidth());
                bigIconBounds.bottom = bigIconBounds.top + (int) toPx(event.getBigIconHeight());
                canvas.drawBitmap(bigIcons[i], null, bigIconBounds, null);

                // The 32 dp play overlay is centred on the image and appears only on clickable
                // video events, and on doorbell events only when they have video.
                if (isVideoEvent(event) && event.isClickable()) {
                    if (!playIcon.isRecycled()) {
                        if (!(event instanceof Event.DoorbellEvent) || ((Event.DoorbellEvent) event).hasVideo()) {
                            playIconBounds.left = bigIconBounds.centerX() - (int) toPx(16);
                            playIconBounds.top = bigIconBounds.centerY() - (int) toPx(16);
                            playIconBounds.right = playIconBounds.left + (int) toPx(32);
                            playIconBounds.bottom = playIconBounds.top + (int) toPx(32);
                            canvas.drawBitmap(playIcon, null, playIconBounds, null);
                        }
                    }
                }
            } else if (event.getBigIconUrl() != null) {
                bigIconBounds.left = (int) toPx(116);
                bigIconBounds.top = (int) toPx(offset + extraOffset + deltaOffset + 40);
                bigIconBounds.right = bigIconBounds.left + (int) toPx(event.getBigIconWidth());
                bigIconBounds.bottom = bigIconBounds.top + (int) toPx(event.getBigIconHeight());
                canvas.drawRect(bigIconBounds, linePaint);
            }

            if (icon != null) {
                Rect iconBounds = icon.getBounds();
                int circleCenterX = iconBounds.centerX();

                Paint linePaint = this.linePaint;
                // The first row's line is drawn with linePaint and later rows' lines with
                // connectorPaint.
                if (story.getEvents().length > 1 && i > 0) {
                    linePaint = connectorPaint;
                }

                // Joins 4 dp above this icon to the previous icon's bottom; for the first row that
                // bottom is 0, the top of the view, so the line is drawn only when connectsToTop
                // is set.
                if (connectsToTop || i > 0) {
                    canvas.drawLine(circleCenterX, iconBounds.top - toPx(4), circleCenterX, previousIconBottom, linePaint);
                }

                // Changes only on rows with an icon, so a row without one is skipped by the line
                // from the next icon.
                previousIconBottom = (int) (iconBounds.bottom + toPx(4));

                if (i == story.getEvents().length - 1) {
                    if (connectsToBottom) {
                        canvas.drawLine(circleCenterX, iconBounds.bottom + toPx(4), circleCenterX, canvas.getHeight(), this.linePaint);
                    }
                }
            }

            offset += 24 + event.getHeight() + deltaOffset;
            // Stored in pixels so handleTouch can compare it directly with touch coordinates.
            rowOffsets[i + 1] = toPx(offset);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout editor never calls setStory, so a demo story and the paints are set up here.
        if (isInEditMode()) {
            story = Story.demoStory();
            initPaints();
        }

        int measuredHeight = (int) toPx(24 + story.getHeight());

        // Wraps at the same text-column width as onDraw, but from the spec size; a negative result
        // falls back to the suggested minimum width.
        int expectedWidth = MeasureSpec.getSize(widthMeasureSpec) - (int) toPx(116);
        if (expectedWidth < 0) {
            expectedWidth = getSuggestedMinimumWidth();
        }

        Event[] events = story.getEvents();
        int deltaHeight = 0;
        for (Event event : events) {
            String action = event.getAction();
            if (actionPaint.measureText(action, 0, action.length()) > expectedWidth) {
                int start = 0;
                while (start < action.length()) {
                    int numChars = actionPaint.breakText(action, start, action.length(), true, expectedWidth, null);
                    // Stops when not even one character fits, because start would never advance.
                    if (numChars == 0) {
                        break;
                    }
                    start += numChars;
                    // Adds 8 dp for every wrapped line, so an action that breaks into three lines
                    // adds 24 dp.
                    deltaHeight += 10 - 2;
                }
            }
        }

        int heightMeasureSpec1 = MeasureSpec.makeMeasureSpec((int) (measuredHeight + toPx(deltaHeight)), MeasureSpec.EXACTLY);
        if (!story.shouldShow()) {
            // A spec of 0 is UNSPECIFIED with size 0, so the default measurement falls back to the
            // suggested minimum height.
            super.onMeasure(widthMeasureSpec, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec1);
        }
    }

    /**
     * Read only in onDraw, so a change shows on the next redraw.
     */
    public void setConnectsToBottom(boolean connectsToBottom) {
        this.connectsToBottom = connectsToBottom;
    }

    public void setConnectsToTop(boolean connectsToTop) {
        this.connectsToTop = connectsToTop;
    }


    /**
     * The argument must be non-null because equals is called on it, and a story equal to the
     * current one leaves icons and offsets untouched. The offsets are reset to -1 so taps before
     * the next draw select nothing, requestLayout is needed because the height depends on the
     * story, and invalidate forces a redraw.
     */
    public void setStory(Story story) {
        if (story.equals(this.story)) return; //No duplicate updates please.
        this.story = story;
        if (!initialized) {
            initPaints();
        }

        rowOffsets = new float[story.getEvents().length + 1];
        Arrays.fill(rowOffsets, -1);
        selectedIndex = -1;
        loadIcons();

        requestLayout();
        invalidate();
    }
}
