/*
 * Holds the settings that a concrete builder turns into a Dialog for a BaseDialogFragment2. The
 * fields are public and are read directly by build. The constructor sets the default size from the
 * screen and inflates the base dialog layout. The setters return this so they can be chained, and
 * two of them edit the exit-button flag bits.
 */
package co.lorbemex.android.app.base;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import co.lorbemex.android.R;
import co.lorbemex.android.common.util.Preconditions2;
import co.lorbemex.android.common.util.UiUtils;

public abstract class DialogBuilder2 {

    public final BaseDialogFragment2 fragment;
    public final ThemeStyle typography;
    public ViewGroup container;
    public View contentView;
    public int height;
    public int width;
    public int layoutResId;
    public int gravity = Gravity.NO_GRAVITY;
    public boolean cancelable = false;
    // Exit button flags: 1 finishes the activity on exit, 2 only closes the dialog, 0 hides the exit button
    public int buttonFlags = 1;
    public String title;
    public String description;
    public boolean blurBackground = true;

    /**
     * The fragment must already be attached, because the size and inflation use its activity. The
     * default width is screen width minus the outside margin. For example, 1080 minus 64 gives
     * 1016 pixels.
     */
    public DialogBuilder2(@NonNull final BaseDialogFragment2 fragment, @NonNull final ThemeStyle typography) {
        this.fragment = Preconditions2.requireNonNull(fragment);
        this.typography = Preconditions2.requireNonNull(typography);
        height = fragment.getMaxHeight();
        width = UiUtils.getDisplayMetrics2(fragment.getLifecycleActivity()).widthPixels - (int) fragment.getLifecycleActivity().getResources().getDimension(R.dimen.ujet_dialog_outside_margin);

        LayoutInflater inflater = LayoutInflater.from(this.fragment.getLifecycleActivity());
        // Inflated with no parent, so the root view's layout params are given later by
        // setContentView in build.
        container = (ViewGroup) inflater.inflate(R.layout.ujet_base_dialog, null);
    }

    /**
     * Resolves the string at once, so it needs an attached activity.
     */
    public final DialogBuilder2 setTitle(@StringRes int resId) {
        this.title = fragment.getLifecycleActivity().getResources().getString(resId);
        return this;
    }

    public final DialogBuilder2 setExitVisible(final boolean visible) {
        if (visible) {
            // Sets bit 1 and clears bit 2. From the default 1, or from 2, the result is 1: a
            // visible exit button that finishes the activity.
            buttonFlags = (buttonFlags | 1) & ~2;
        } else {
            // Clearing bit 1 from the default 1 gives 0, which hides the exit button in build.
            buttonFlags &= ~1;
        }
        return this;
    }

    public final DialogBuilder2 setDescription(@StringRes int resId) {
        this.description = fragment.getLifecycleActivity().getResources().getString(resId);
        return this;
    }

    public final DialogBuilder2 setHeaderHidden(final boolean headerHidden) {
        if (headerHidden) {
            // Sets bit 2 and clears bit 1. From 1 the result is 2: the exit button stays visible
            // but only dismisses the dialog.
            buttonFlags = (buttonFlags | 2) & ~1;
        } else {
            buttonFlags &= ~2;
        }
        return this;
    }

    public abstract Dialog build();
}
