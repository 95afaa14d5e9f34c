/*
 * Holds typed references to the fragment_carousel layout: a RelativeLayout root, a ViewPager and a
 * PageIndicatorView. inflate builds the tree and hands it to bind. bind requires both children and
 * throws a NullPointerException naming the first id it could not find.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.bradalia.luna.R;
import com.rd.PageIndicatorView;

public final class FragmentCarouselBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final PageIndicatorView carouselPageIndicator;

  @NonNull
  public final ViewPager carouselViewPager;

  public FragmentCarouselBinding(@NonNull RelativeLayout rootView,
      @NonNull PageIndicatorView carouselPageIndicator, @NonNull ViewPager carouselViewPager) {
    this.rootView = rootView;
    this.carouselPageIndicator = carouselPageIndicator;
    this.carouselViewPager = carouselViewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is done below, so bind gets the inflated
    // root and not the parent.
    View root = inflater.inflate(R.layout.fragment_carousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCarouselBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The indicator is checked before the pager, so a layout that lacks both reports
      // carousel_page_indicator.
      id = R.id.carousel_page_indicator;
      PageIndicatorView carouselPageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (carouselPageIndicator == null) {
        break missingId;
      }

      id = R.id.carousel_view_pager;
      ViewPager carouselViewPager = ViewBindings.findChildViewById(rootView, id);
      if (carouselViewPager == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a RelativeLayout;
      // FragmentCarouselDotsInsideBinding looks up the same two ids but expects a FrameLayout
      // root.
      return new FragmentCarouselBinding((RelativeLayout) rootView, carouselPageIndicator,
          carouselViewPager);
    }
    // getResourceName turns the numeric id left by the failed lookup into a readable resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
