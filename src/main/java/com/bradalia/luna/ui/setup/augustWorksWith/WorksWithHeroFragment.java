/*
 * Shows a partner's picture at the top of an integration screen. The parent finds this child
 * through findChildFragmentInView and passes the partner with setWorksWithPartner. The picture
 * loads at that point if this fragment's view already exists, or later from onCreateView, so the
 * partner can arrive before or after the view is created. updateHeroImage picks a drawable from a
 * fixed set of partner ids and loads it with Glide.
 */
package com.bradalia.luna.ui.setup.augustWorksWith;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bradalia.luna.R;
import com.bradalia.luna.model.augustaccess.AugustAccessPartner;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.utils.AugustUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorksWithHeroFragment extends BaseFragment {

  public static final Logger logger = LoggerFactory.getLogger(WorksWithHeroFragment.class);

  public Unbinder unbinder;

  public AugustAccessPartner partner = null;

  @BindView(R.id.workswith_fragment_hero_text)
  public TextView heroText;
  @BindView(R.id.workswith_fragment_hero_image)
  public ImageView heroImage;

  public static @Nullable WorksWithHeroFragment findChildFragmentInView(@NonNull Fragment fragment, View view, @IdRes int viewId) {
    // Looks the fragment up in the child fragment manager by its container id. When none is found,
    // it logs the id of the view at that spot and returns null, so callers must handle a missing
    // hero.
    WorksWithHeroFragment heroFragment = (WorksWithHeroFragment) fragment.getChildFragmentManager().findFragmentById(viewId);
    if (heroFragment == null && fragment.getChildFragmentManager() != null) {
      heroFragment = (WorksWithHeroFragment) fragment.getChildFragmentManager().findFragmentById(viewId);
    }
    if (heroFragment != null) {
      return heroFragment;
    }
    View viewFrag = view.findViewById(viewId);
    logger.error("Error: could not load Hero Fragment; Fragment ID: {} vs ", viewFrag.getId(), viewId);
    return null;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.fragment_hero_workswith, container, false);
    // Views are bound before updateHeroImage so that heroImage is set when a partner was supplied
    // before the view existed.
    unbinder = ButterKnife.bind(this, view);
    updateHeroImage();
    return view;
  }

  @Override public void onDestroyView() {
    AugustUtils.safeUnbind(unbinder);
    super.onDestroyView();
  }

  public void setWorksWithPartner(AugustAccessPartner partner) {
    this.partner = partner;
    // Before the view exists, only the partner is stored, and onCreateView performs the load.
    if (getView() != null && heroImage != null) {
      updateHeroImage();
    }
  }

  @SuppressLint("ResourceType")
  public final void updateHeroImage() {
    // Without a partner nothing is loaded; a later setWorksWithPartner call triggers the load.
    if (partner == null) {
      return;
    }
    // Ids outside this switch keep -1, so no load starts and the image view is left unchanged.
    int resourceId = -1;
    switch (partner.id) {
      case "579a5dfaf1a1227b4049a2af":
        resourceId = R.drawable.photo_airbnb;
        break;
      case "579a92a5e33fc1c6719a4951":
        resourceId = R.drawable.photo_amazon;
        break;
      case "579a8560e33fc1c6719a494d":
        resourceId = R.drawable.photo_honeywell;
        break;
      case "579a8560e33fc1c6719a494c":
        resourceId = R.drawable.photo_ifttt;
        break;
      case "579a5dfaf1a1227b4049a2b0":
        resourceId = R.drawable.photo_logitech;
        break;
      case "579a5dfaf1a1227b4049a2b1":
        resourceId = R.drawable.photo_nest;
        break;
      case "579a5dfaf1a1227b4049a2b2":
        resourceId = R.drawable.photo_xfinity;
        break;
      default:
        resourceId = -1;
        break;
    }

    if (resourceId > -1) {
      // Glide.with(this) ties the request to this fragment's lifecycle. The image is scaled to fit
      // inside the view and faded in with a cross-fade.
      Glide.with(this)
          .load(resourceId)
          .apply(RequestOptions.fitCenterTransform())
          .transition(new DrawableTransitionOptions().crossFade())
          .into(heroImage);
    }
  }
}
