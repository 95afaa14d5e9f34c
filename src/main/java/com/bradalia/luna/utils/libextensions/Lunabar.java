package com.bradalia.luna.utils.libextensions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bradalia.luna.R;
import com.google.android.material.snackbar.Snackbar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Utility class to deal with building {@link Snackbar} dialogs
 */
@SuppressWarnings("WeakerAccess")
public class Lunabar {

    /**
     * Builder fields. A null context marks the builder as unusable: every setter then does nothing
     * and show() returns early.
     */
    @Nullable
    public CoordinatorLayout layout;

    public @Nullable
    Context context;

    public @Nullable
    String text;

    @Nullable
    public String actionLabel;

    public int duration = Snackbar.LENGTH_SHORT;

    @Nullable
    public View.OnClickListener actionListener;

    @ColorInt
    public int textColor;

    @Nullable
    public Snackbar.Callback callback;

    /**
     * Cached from the first root view measured and shared by every instance.
     */
    public static DisplayMetrics displayMetrics;

    /**
     * The bar last shown, until it appears: SnackbarManager holds a bar that waits behind another
     * one only weakly, so without this a collection in that wait would drop it unseen.
     */
    @Nullable
    private static Snackbar waiting;

    /**
     * Creates a {@link Lunabar} and initializes required values needed to show a snackbar
     *
     * @param layout Parent {@link CoordinatorLayout}
     */
    public Lunabar(@Nullable CoordinatorLayout layout) {
        // basic validation
        if (layout == null || layout.getContext() == null) {
            // Layout stays null too, so the whole chain becomes a no-op.
            this.context = null;
        } else {
            this.context = layout.getContext();
            this.layout = layout;
        }
    }

    /**
     * Determines whether the visible display frame of the root view is more than 100dp
     * shorter than the root view, i.e. whether a soft keyboard is shown
     */
    public static boolean isKeyboardShown(@NonNull Snackbar snackbar) {
        View root = snackbar.getView().getRootView();
        if (root == null)
            return false;

        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);

        if (displayMetrics == null) {
            displayMetrics = root.getResources().getDisplayMetrics();
        }
        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        int keypadHeight = Math.abs(root.getHeight() - r.height());

        // Converts to dp: a 2000px root with a 1200px visible frame at density 2.75 gives about
        // 291dp, which counts as shown.
        return keypadHeight / displayMetrics.density > 100;
    }

    /**
     * Starting point to creating a {@link Snackbar} dialog
     *
     * @param layout Parent layout to which the SnackBar gets added
     * @return Builder instance to continue creation
     */
    public static Lunabar with(@Nullable CoordinatorLayout layout) {
        return new Lunabar(layout);
    }

    /**
     * Allows for specification of the button text and an actionable callback of the button.
     * If the assigned text is empty, no button will appear.
     *
     * @param label Button text
     */
    public Lunabar action(@NonNull String label,
                          @Nullable View.OnClickListener listener) {
        if (context != null) {
            this.actionLabel = label;
            this.actionListener = listener;
        }
        return this;
    }

    /**
     * @param callback Assign a callback to when the dialog shows, dismisses or times out (on shown)
     * @return modified builder
     */
    public Lunabar dialogCallback(@NonNull Snackbar.Callback callback) {
        if (context != null) {
            this.callback = callback;
        }
        return this;
    }

    /**
     * Specify the duration of the {@link Snackbar} to show
     *
     * @param duration Requires the specific @{@link SnackbarDuration}
     */
    public Lunabar duration(@SnackbarDuration int duration) {
        if (context != null) {
            this.duration = duration;
        }
        return this;
    }

    /**
     * Shortcut to assign String message via resource id
     */
    public Lunabar message(@StringRes int resId) {
        if (this.context != null) {
            this.text = this.context.getString(resId);
        }

        return this;
    }

    /**
     * Finished step to build the {@link Snackbar} dialog
     */
    public void show() {

        // basic validation to allow for safety
        if (this.context == null) {
            return;
        }

        // Text is required whenever a context is present.
        if (TextUtils.isEmpty(this.text)) {
            throw new IllegalArgumentException("Cannot have empty snackbar content");
        }

        // Integer.MIN_VALUE falls back to a short duration.
        if (this.duration == Integer.MIN_VALUE) {
            this.duration = Snackbar.LENGTH_SHORT;
        }

        final Snackbar snackbar = Snackbar.make(this.layout, this.text, this.duration);

        TextView snackView = snackbar.getView().findViewById(R.id.snackbar_text);
        // A color of 0 means none was set, so white is used. Fully transparent can't be chosen.
        snackView.setTextColor(this.textColor != 0 ? this.textColor : Color.WHITE);

        if (!TextUtils.isEmpty(this.actionLabel)) {
            snackbar.setAction(actionLabel, this.actionListener);
        }

        if (this.callback != null) {
            snackbar.addCallback(this.callback);
        }
        // Hides the soft keyboard before the snackbar appears.
        if (isKeyboardShown(snackbar)) {
            InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
        }
        waiting = snackbar;
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onShown(Snackbar shown) {
                if (waiting == shown) {
                    waiting = null;
                }
            }
        });
        snackbar.show();

        // Clearing the references means a second show() returns at the context check without
        // displaying anything.
        this.layout = null;
        this.context = null;
        this.actionListener = null;
        this.callback = null;
    }

    /**
     * Ignored when the builder is unusable.
     */
    public Lunabar textColor(@ColorInt int textColor) {
        if (context != null) {
            this.textColor = textColor;
        }
        return this;
    }

    /**
     * Assigns message to be shown on the snackbar. A required field before show method is called
     *
     * @param text Message to show on the dialog
     */
    public Lunabar message(@NonNull String text) {
        if (context != null) {
            this.text = text;
        }
        return this;
    }

    /**
     * Restricts duration() to the three Snackbar constants at compile time.
     */
    @IntDef(value = {Snackbar.LENGTH_LONG,
            Snackbar.LENGTH_SHORT,
            Snackbar.LENGTH_INDEFINITE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SnackbarDuration {
    }
}
