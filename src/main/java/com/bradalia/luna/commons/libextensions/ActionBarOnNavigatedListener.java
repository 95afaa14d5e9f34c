package com.bradalia.luna.commons.libextensions;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.arch.core.util.Function;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.google.android.material.appbar.AppBarLayout;

/**
 * A {@link NavController.OnDestinationChangedListener} which switches the title of the {@link ActionBar}
 * to match the label of the destination and shows an 'Up' indicator: the drawable that the
 * {@code destinationIconMapper} maps the destination id to, or a {@link DrawerArrowDrawable}
 * when the mapper returns -1.
 */
@Deprecated
public class ActionBarOnNavigatedListener implements NavController.OnDestinationChangedListener {
    @NonNull
    public final AppCompatActivity activity;
    public final Function<Integer, Integer> destinationIconMapper;
    @Nullable
    public DrawerArrowDrawable drawerArrowDrawable;
    public ValueAnimator animator;

    /**
     * The default mapper returns -1 for every destination, so the drawer arrow is always used.
     */
    public ActionBarOnNavigatedListener(@NonNull AppCompatActivity activity, AppBarLayout appBarLayout) {
        this(activity, appBarLayout, i -> mapToNoIcon(i));
    }

    public ActionBarOnNavigatedListener(
            @NonNull AppCompatActivity activity,
            AppBarLayout appBarLayout,
            Function<Integer, Integer> destinationIconMapper) {
        this.activity = activity;
        this.destinationIconMapper = destinationIconMapper;
    }

    /**
     * Shows the {@link DrawerArrowDrawable} as the up indicator. When it was already created,
     * its progress is animated to the arrow state.
     */
    @SuppressLint("RestrictedApi")
    public void updateUpIndicator() {
        ActionBarDrawerToggle.Delegate actionBarDrawerToggleDelegate
                = activity.getDrawerToggleDelegate();

        // The first call sets the progress at once. Later calls animate from the current progress,
        // which may be partway.
        final boolean useAnimation;

        if (drawerArrowDrawable == null) {
            drawerArrowDrawable =
                    new DrawerArrowDrawable(actionBarDrawerToggleDelegate.getActionBarThemedContext());
            // mutate stops progress changes from reaching other drawables that share the same
            // constant state.
            drawerArrowDrawable = (DrawerArrowDrawable) drawerArrowDrawable.mutate();

            useAnimation = false;
        } else {
            useAnimation = true;
        }
        actionBarDrawerToggleDelegate
                .setActionBarUpIndicator(drawerArrowDrawable, /*contentDescRes=*/ 0);

        if (useAnimation) {
            float end = 1f;
            float start = drawerArrowDrawable.getProgress();
            // Any running animation is cancelled so that two animators never drive progress at the
            // same time.
            if (animator != null) {
                animator.cancel();
            }
            // The "progress" name makes ObjectAnimator call setProgress on the drawable on every
            // frame.
            animator = ObjectAnimator.ofFloat(drawerArrowDrawable, "progress", start, end);
            animator.start();
        } else {
            drawerArrowDrawable.setProgress(1f);
        }
    }

    /**
     * This triggers whenever the {@link NavController} navigates to a destination.
     * {@inheritDoc}
     */
    @Override
    public void onDestinationChanged(@NonNull NavController controller,
                                     @NonNull NavDestination destination, @Nullable Bundle arguments) {

        // The activity must have a support action bar, because the result is used without a null
        // check.
        final ActionBar supportActionBar = activity.getSupportActionBar();
        CharSequence label = destination.getLabel();
        // A null or empty label keeps the previous title.
        if (!TextUtils.isEmpty(label)) {
            supportActionBar.setTitle(label);
        }

        // The up indicator is shown on every destination, including the start destination.
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        // -1 means no custom icon: the DrawerArrowDrawable is used instead
        int customDestinationIcon = destinationIconMapper.apply(destination.getId());

        if (customDestinationIcon == -1) {
            updateUpIndicator();
        } else {
            // The mapped value is used as a drawable resource id. drawerArrowDrawable keeps its
            // state, so a later -1 destination animates from it.
            final Drawable icon = ContextCompat.getDrawable(activity, customDestinationIcon);
            activity.getDrawerToggleDelegate()
                    .setActionBarUpIndicator(icon, /*contentDescRes=*/ 0);
        }

    }

    public static Integer mapToNoIcon(Integer destination) {
        return -1;
    }
}
