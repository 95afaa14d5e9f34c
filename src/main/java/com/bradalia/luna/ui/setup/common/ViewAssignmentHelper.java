/*
 * Fills the hidden child of a ViewSwitcher and of a TextSwitcher with a new image and text, plus
 * optional button labels, then switches both to reveal them. A constructor captures the switchers'
 * next views. The chained content, hero and button setters write into those views and return the
 * same helper. assign shows the next child of each switcher and drops every reference, so all
 * setters must run before assign and the helper cannot be reused afterwards.
 */
package com.bradalia.luna.ui.setup.common;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.bradalia.luna.ui.widgets.RippleFrameLayout;
import com.bumptech.glide.Glide;

/**
 * Sets content on the onboarding layout cleanly
 */

public class ViewAssignmentHelper {

    public ImageView heroImage;
    public ViewSwitcher viewSwitcher;
    public TextView contentView;
    public TextSwitcher textSwitcher;
    public TextView posButtonView;
    public TextView neutralButtonView;
    public RippleFrameLayout posButtonContainer;
    public RippleFrameLayout neutralButtonContainer;

    public ViewAssignmentHelper(ViewSwitcher vs, TextSwitcher ts) {
        this(vs, ts, null);
    }

    public ViewAssignmentHelper(ViewSwitcher vs, TextSwitcher ts, @Nullable TextView posButtonView) {
        this(vs, ts, posButtonView, null);
    }

    public ViewAssignmentHelper(ViewSwitcher vs, TextSwitcher ts, @Nullable TextView posButtonView, @Nullable TextView neutralButtonView) {
        // getNextView is the child not currently shown, so content set here appears only when
        // assign calls showNext. The casts expect an ImageView child and a TextView child.
        heroImage = (ImageView) vs.getNextView();
        this.viewSwitcher = vs;
        contentView = (TextView) ts.getNextView();
        this.textSwitcher = ts;
        this.posButtonView = posButtonView;
        this.neutralButtonView = neutralButtonView;
    }

    /**
     * In this variant the button text views are not known yet; each button setter reads one from
     * its container's child.
     */
    public ViewAssignmentHelper(ViewSwitcher vs, TextSwitcher ts, @Nullable RippleFrameLayout posButtonContainer, @Nullable RippleFrameLayout neutralButtonContainer) {
        heroImage = (ImageView) vs.getNextView();
        this.viewSwitcher = vs;
        contentView = (TextView) ts.getNextView();
        this.textSwitcher = ts;
        this.posButtonContainer = posButtonContainer;
        this.neutralButtonContainer = neutralButtonContainer;
    }

    /**
     * After this every field is null, so any further setter call on this helper fails.
     */
    public void assign() {
        viewSwitcher.showNext();
        textSwitcher.showNext();
        heroImage = null;
        viewSwitcher = null;
        contentView = null;
        textSwitcher = null;
        posButtonView = null;
        neutralButtonView = null;
        posButtonContainer = null;
        neutralButtonContainer = null;
    }

    @CheckResult
    public ViewAssignmentHelper content(@StringRes int contentStringRes) {
        // getText keeps the resource's styling, and the CharSequence overload passes that styling
        // on unchanged.
        return content(contentView.getContext().getText(contentStringRes));
    }

    @CheckResult
    public ViewAssignmentHelper content(String content) {
        contentView.setText(content);
        return this;
    }

    @CheckResult
    public ViewAssignmentHelper content(CharSequence content) {
        contentView.setText(content);
        return this;
    }

    @CheckResult
    public ViewAssignmentHelper hero(@DrawableRes int heroRes) {
        return hero(ContextCompat.getDrawable(heroImage.getContext(), heroRes));
    }

    @CheckResult
    public ViewAssignmentHelper hero(String herourl) {
        // Glide loads the URL asynchronously as a bitmap into the hidden image view, so the image
        // may arrive after assign has switched.
        Glide.with(heroImage)
                .asBitmap()
                .load(herourl)
                .into(heroImage);

        return this;
    }

    @CheckResult
    public ViewAssignmentHelper herourl(String url) {
        // Without asBitmap, Glide may also load animated images here.
        Glide.with(heroImage.getContext())
                .load(url)
                .into(heroImage);
        return this;
    }

    @CheckResult
    public ViewAssignmentHelper hero(Drawable heroDrawable) {
        heroImage.setImageDrawable(heroDrawable);
        return this;
    }

    @CheckResult
    public ViewAssignmentHelper posButton(@StringRes int posButtonTextRes) {
        // The context comes from whichever of the text view or the container is set, with the text
        // view preferred.
        View target = posButtonView == null ? posButtonContainer : posButtonView;
        return posButton(target.getContext().getString(posButtonTextRes));
    }

    @CheckResult
    public ViewAssignmentHelper posButton(@Nullable String posButtonText) {
        if (posButtonContainer != null) {
            // With a container, the text view is read again from its child on each call; if there
            // is no child, the call changes nothing.
            posButtonView = (TextView) posButtonContainer.getChildView();
            if (posButtonView == null) {
                return this;
            }
        }
        if (posButtonText == null) {
            // Null text hides only the text view and leaves the container's visibility as it was.
            posButtonView.setVisibility(View.GONE);
            return this;
        }
        posButtonView.setText(posButtonText);
        posButtonView.setVisibility(View.VISIBLE);
        // Visibility and full opacity are set together, so a button that was hidden or faded shows
        // again.
        posButtonView.setAlpha(1f);
        if (posButtonContainer != null) {
            posButtonContainer.setVisibility(View.VISIBLE);
        }
        return this;
    }

    @CheckResult
    public ViewAssignmentHelper neutralButton(@StringRes int neutralButtonTextRes) {
        View target = neutralButtonView == null ? neutralButtonContainer : neutralButtonView;
        return neutralButton(target.getContext().getString(neutralButtonTextRes));
    }

    @CheckResult
    public ViewAssignmentHelper neutralButton(@Nullable String neutralButtonText) {
        if (neutralButtonContainer != null) {
            // Same rules as posButton: the text view is read again from the container, null text
            // hides it, and other text shows both the view and the container.
            neutralButtonView = (TextView) neutralButtonContainer.getChildView();
            if (neutralButtonView == null) {
                return this;
            }
        }
        if (neutralButtonText == null) {
            neutralButtonView.setVisibility(View.GONE);
            return this;
        }
        neutralButtonView.setText(neutralButtonText);
        neutralButtonView.setVisibility(View.VISIBLE);
        neutralButtonView.setAlpha(1f);
        if (neutralButtonContainer != null) {
            neutralButtonContainer.setVisibility(View.VISIBLE);
        }
        return this;
    }
}
