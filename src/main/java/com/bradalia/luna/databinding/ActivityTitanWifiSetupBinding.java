/*
 * Exposes the activity_titan_wifi_setup layout through typed fields. These cover background and
 * device images, a disconnect-Wi-Fi notice with three texts, button and progress containers, text
 * and hero switchers, a lock chooser, a dark-status-bar header binding and an info text. bind
 * looks up nineteen required children in a fixed order and wraps the header in its own binding.
 * Only then does it call the constructor, so a returned binding has all twenty-one fields filled.
 * The root layout fills two of those fields, rootView and mainLayout.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.ChooseFlagshipDeviceView;

public final class ActivityTitanWifiSetupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final ConstraintLayout disconnectWifiInformationContainer;

  @NonNull
  public final TextView disconnectWifiInformationText1;

  @NonNull
  public final TextView disconnectWifiInformationText2;

  @NonNull
  public final TextView disconnectWifiInformationText3;

  @NonNull
  public final LinearLayout genericWifiSetupButtonContainer;

  /**
   * A Guideline only positions other views in a ConstraintLayout and draws nothing. It is still
   * required: bind throws if it is absent.
   */
  @NonNull
  public final Guideline heroImageSeperationGuideline;

  /**
   * Same object as rootView; bind casts the root into it instead of searching for it.
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final TextView standaloneErrorText;

  @NonNull
  public final FrameLayout titanSetupFrame;

  @NonNull
  public final LinearLayout titanSetupProgressContainer;

  @NonNull
  public final TextView titanSetupProgressText;

  @NonNull
  public final TextView titanWifiSetupButtonNeutral;

  @NonNull
  public final TextView titanWifiSetupButtonPositive;

  /**
   * This TextSwitcher and the ViewSwitcher below show one child at a time. The binding holds the
   * switchers, not the children inside them.
   */
  @NonNull
  public final TextSwitcher titanWifiSetupContent;

  @NonNull
  public final ViewSwitcher titanWifiSetupHero;

  @NonNull
  public final ChooseFlagshipDeviceView venusSetupChooseLock;

  /**
   * A nested binding built from the view found under venus_setup_header, so the header's inner
   * views are reached through it.
   */
  @NonNull
  public final HeaderActivityDarkStatusbarBinding venusSetupHeader;

  @NonNull
  public final TextView wifiSetupInfoText;

  public ActivityTitanWifiSetupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull ImageView deviceImage,
      @NonNull ConstraintLayout disconnectWifiInformationContainer,
      @NonNull TextView disconnectWifiInformationText1,
      @NonNull TextView disconnectWifiInformationText2,
      @NonNull TextView disconnectWifiInformationText3,
      @NonNull LinearLayout genericWifiSetupButtonContainer,
      @NonNull Guideline heroImageSeperationGuideline, @NonNull ConstraintLayout mainLayout,
      @NonNull TextView standaloneErrorText, @NonNull FrameLayout titanSetupFrame,
      @NonNull LinearLayout titanSetupProgressContainer,
      @NonNull TextView titanSetupProgressText, @NonNull TextView titanWifiSetupButtonNeutral,
      @NonNull TextView titanWifiSetupButtonPositive,
      @NonNull TextSwitcher titanWifiSetupContent, @NonNull ViewSwitcher titanWifiSetupHero,
      @NonNull ChooseFlagshipDeviceView venusSetupChooseLock,
      @NonNull HeaderActivityDarkStatusbarBinding venusSetupHeader,
      @NonNull TextView wifiSetupInfoText) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.deviceImage = deviceImage;
    this.disconnectWifiInformationContainer = disconnectWifiInformationContainer;
    this.disconnectWifiInformationText1 = disconnectWifiInformationText1;
    this.disconnectWifiInformationText2 = disconnectWifiInformationText2;
    this.disconnectWifiInformationText3 = disconnectWifiInformationText3;
    this.genericWifiSetupButtonContainer = genericWifiSetupButtonContainer;
    this.heroImageSeperationGuideline = heroImageSeperationGuideline;
    this.mainLayout = mainLayout;
    this.standaloneErrorText = standaloneErrorText;
    this.titanSetupFrame = titanSetupFrame;
    this.titanSetupProgressContainer = titanSetupProgressContainer;
    this.titanSetupProgressText = titanSetupProgressText;
    this.titanWifiSetupButtonNeutral = titanWifiSetupButtonNeutral;
    this.titanWifiSetupButtonPositive = titanWifiSetupButtonPositive;
    this.titanWifiSetupContent = titanWifiSetupContent;
    this.titanWifiSetupHero = titanWifiSetupHero;
    this.venusSetupChooseLock = venusSetupChooseLock;
    this.venusSetupHeader = venusSetupHeader;
    this.wifiSetupInfoText = wifiSetupInfoText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTitanWifiSetupBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree with no parent layout params; the caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTitanWifiSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the addView below is the only attach step. That step
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_titan_wifi_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTitanWifiSetupBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // id is set before each search, so a break leaves the id of the missing view for the error
      // message.
      id = R.id.backgroundImage;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.deviceImage;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.disconnect_wifi_information_container;
      // The container and its three texts are each searched from the root. Because
      // findChildViewById searches every descendant, the texts are found wherever they sit in the
      // tree.
      ConstraintLayout disconnectWifiInformationContainer = ViewBindings.findChildViewById(rootView, id);
      if (disconnectWifiInformationContainer == null) {
        break missingId;
      }

      id = R.id.disconnect_wifi_information_text1;
      TextView disconnectWifiInformationText1 = ViewBindings.findChildViewById(rootView, id);
      if (disconnectWifiInformationText1 == null) {
        break missingId;
      }

      id = R.id.disconnect_wifi_information_text2;
      TextView disconnectWifiInformationText2 = ViewBindings.findChildViewById(rootView, id);
      if (disconnectWifiInformationText2 == null) {
        break missingId;
      }

      id = R.id.disconnect_wifi_information_text3;
      TextView disconnectWifiInformationText3 = ViewBindings.findChildViewById(rootView, id);
      if (disconnectWifiInformationText3 == null) {
        break missingId;
      }

      id = R.id.generic_wifi_setup_button_container;
      LinearLayout genericWifiSetupButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (genericWifiSetupButtonContainer == null) {
        break missingId;
      }

      id = R.id.hero_image_seperation_guideline;
      Guideline heroImageSeperationGuideline = ViewBindings.findChildViewById(rootView, id);
      if (heroImageSeperationGuideline == null) {
        break missingId;
      }

      // The root is cast here, between lookups, because findChildViewById skips the root and
      // cannot find it by id. A root other than a ConstraintLayout throws ClassCastException at
      // this point, after the first eight lookups have passed.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      id = R.id.standalone_error_text;
      TextView standaloneErrorText = ViewBindings.findChildViewById(rootView, id);
      if (standaloneErrorText == null) {
        break missingId;
      }

      id = R.id.titan_setup_frame;
      FrameLayout titanSetupFrame = ViewBindings.findChildViewById(rootView, id);
      if (titanSetupFrame == null) {
        break missingId;
      }

      id = R.id.titan_setup_progress_container;
      LinearLayout titanSetupProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (titanSetupProgressContainer == null) {
        break missingId;
      }

      id = R.id.titan_setup_progress_text;
      TextView titanSetupProgressText = ViewBindings.findChildViewById(rootView, id);
      if (titanSetupProgressText == null) {
        break missingId;
      }

      id = R.id.titan_wifi_setup_button_neutral;
      TextView titanWifiSetupButtonNeutral = ViewBindings.findChildViewById(rootView, id);
      if (titanWifiSetupButtonNeutral == null) {
        break missingId;
      }

      id = R.id.titan_wifi_setup_button_positive;
      TextView titanWifiSetupButtonPositive = ViewBindings.findChildViewById(rootView, id);
      if (titanWifiSetupButtonPositive == null) {
        break missingId;
      }

      id = R.id.titan_wifi_setup_content;
      TextSwitcher titanWifiSetupContent = ViewBindings.findChildViewById(rootView, id);
      if (titanWifiSetupContent == null) {
        break missingId;
      }

      id = R.id.titan_wifi_setup_hero;
      ViewSwitcher titanWifiSetupHero = ViewBindings.findChildViewById(rootView, id);
      if (titanWifiSetupHero == null) {
        break missingId;
      }

      id = R.id.venus_setup_choose_lock;
      ChooseFlagshipDeviceView venusSetupChooseLock = ViewBindings.findChildViewById(rootView, id);
      if (venusSetupChooseLock == null) {
        break missingId;
      }

      id = R.id.venus_setup_header;
      View venusSetupHeader = ViewBindings.findChildViewById(rootView, id);
      if (venusSetupHeader == null) {
        break missingId;
      }
      // The header view is wrapped before the last lookup runs. A missing wifi_setup_infoText
      // still fails after this wrapping is done.
      HeaderActivityDarkStatusbarBinding binding_venusSetupHeader = HeaderActivityDarkStatusbarBinding.bind(venusSetupHeader);

      id = R.id.wifi_setup_infoText;
      TextView wifiSetupInfoText = ViewBindings.findChildViewById(rootView, id);
      if (wifiSetupInfoText == null) {
        break missingId;
      }

      // rootView and mainLayout receive the same root object. This second cast repeats the one
      // above, so it cannot fail once that one has passed.
      return new ActivityTitanWifiSetupBinding((ConstraintLayout) rootView, backgroundImage,
          deviceImage, disconnectWifiInformationContainer, disconnectWifiInformationText1,
          disconnectWifiInformationText2, disconnectWifiInformationText3,
          genericWifiSetupButtonContainer, heroImageSeperationGuideline, mainLayout,
          standaloneErrorText, titanSetupFrame, titanSetupProgressContainer,
          titanSetupProgressText, titanWifiSetupButtonNeutral, titanWifiSetupButtonPositive,
          titanWifiSetupContent, titanWifiSetupHero, venusSetupChooseLock,
          binding_venusSetupHeader, wifiSetupInfoText);
    }
    // With, say, venus_setup_header absent, id holds that id here, and the message reads "Missing
    // required view with ID: com.bradalia.luna:id/venus_setup_header".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
