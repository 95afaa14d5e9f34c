/*
 * Shows a location permission prompt and reports the outcome through one MaybeSubject. The prompt
 * is either a full dialog with toolbar, images and a decline button or, when embedded, only body
 * text and the positive button. Each positive tap runs a permission request whose Boolean result
 * or error goes into the subject. Declining, cancelling, or a resume or visibility check that
 * finds both permissions granted also feed it. After a request switches the prompt into its
 * settings state, the next tap opens the app's system settings instead, and dismissal completes
 * the subject.
 */
package com.bradalia.luna.ui.firstRun.permissions;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.BaseDialogFragment;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.utils.rx.RxPermissions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.appbar.AppBarLayout;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.subjects.MaybeSubject;

@Deprecated
public class LocationPermissionPromptDialogFragment extends BaseDialogFragment {
  /**
   * Callers subscribe through getSignal; a MaybeSubject keeps only its first terminal event, so a
   * later true, false or completion is dropped once one has arrived.
   */
  public MaybeSubject<Boolean> signal = MaybeSubject.create();

  /**
   * embedded is read from the arguments in onCreate; openedSettings becomes true only in
   * showOpenSettingsState and changes what the next positive tap does.
   */
  public boolean embedded, openedSettings = false;
  @BindView(R.id.doubleprompt_backgroundImage) public ImageView backgroundImage;
  @BindView(R.id.doubleprompt_deviceImageView) public ImageView deviceImage;
  @BindView(R.id.doubleprompt_negative) public TextView negativeButton;
  @BindView(R.id.doubleprompt_positive) public TextView positiveButton;
  @BindView(R.id.doubleprompt_text) public TextView bodyText;
  @BindView(R.id.doubleprompt_hero) public ImageView hero;
  @BindView(R.id.doubleprompt_header) public AppBarLayout appbar;
  @BindView(R.id.header_toolbar) public Toolbar toolbar;

  public Unbinder unbinder;


  private MaybeSource<Boolean> requestLocationPermissions(String [] perm, Boolean b) throws Exception {
    // Once the user was sent to the settings state, a further click opens the app's system settings
    if (!RxPermissions.isGranted(getActivity(), perm) && openedSettings) {
      startActivity(AugustUtils.getAppAndroidSettingsIntent());
      // Empty means this tap yields no value; if the user grants access in settings,
      // notifyIfGranted reports it on resume.
      return Maybe.empty();
    } else {
      // showOpenSettingsState is handed over as a callback, so the request decides when the prompt
      // switches to the settings wording and flag.
      RxPermissions rxPermissions =
          new RxPermissions(requireContext(), 
              Maybe.just(false),
              this::showOpenSettingsState);

      return rxPermissions.requestPermissions(perm);
    }
  }

  /**
   * Drawable overload: the hero key holds an int resource id, and no background image key is
   * written.
   */
  public static LocationPermissionPromptDialogFragment newInstance(boolean embedded, @Nullable String titleText, String message, String description, @DrawableRes int placeholder) {
    final Bundle b = new Bundle(5);
    b.putBoolean("luna:prompt:embedded", embedded);
    b.putInt("luna:prompt:hero", placeholder);
    b.putString("luna:prompt:title", titleText);
    b.putString("luna:dialog:message:text", message);
    b.putString("luna:dialog:description:text", description);
    final LocationPermissionPromptDialogFragment ppdf = new LocationPermissionPromptDialogFragment();
    ppdf.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
    ppdf.setArguments(b);

    return ppdf;
  }
  /**
   * URL overload: hero and background are strings, so onCreateView's untyped args.get returns a
   * String here and an Integer for the other overload.
   */
  public static LocationPermissionPromptDialogFragment newInstance(boolean embedded, @Nullable String titleText, String message, String description, String heroImage, String backgroundImage) {
    final Bundle b = new Bundle(5);
    b.putBoolean("luna:prompt:embedded", embedded);
    b.putString("luna:prompt:hero", heroImage);
    b.putString("luna:prompt:backgroundImage", backgroundImage);
    b.putString("luna:prompt:title", titleText);
    b.putString("luna:dialog:message:text", message);
    b.putString("luna:dialog:description:text", description);
    final LocationPermissionPromptDialogFragment ppdf = new LocationPermissionPromptDialogFragment();
    ppdf.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
    ppdf.setArguments(b);

    return ppdf;
  }
  /**
   * Swaps the body to the description argument and the positive label to the settings text, then
   * sets the flag that requestLocationPermissions checks.
   */
  public void showOpenSettingsState() {
    bodyText.setText(getArguments().getString("luna:dialog:description:text"));
    positiveButton.setText(R.string.open_device_settings);
    openedSettings = true;
  }

  public void signalGranted() {
    // hasComplete is true only after onComplete, which onDismiss sends, so a subject finished by
    // dismissal or cleared by onDestroyView is skipped.
    if (signal != null && !signal.hasComplete()) {
      signal.onSuccess(true);
    }
  }

  public Maybe<Boolean> getSignal() {
    return signal;
  }


  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    // A back press or an outside tap counts as a refusal and emits false.
    onNegativeClick(null);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    embedded = getArguments().getBoolean("luna:prompt:embedded");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View v = inflater.inflate(R.layout.fragment_dialog_doubleprompt, container, false);
    unbinder = ButterKnife.bind(this, v);
    final Bundle args = getArguments();

    // Embedded mode hides the decline button and the toolbar, so the toolbar navigation path to
    // onNegativeClick is not available there.
    if (embedded){
      hero.setVisibility(View.GONE);
      negativeButton.setVisibility(View.GONE);
      appbar.setVisibility(View.GONE);
    } else {
      toolbar.setTitle(args.getString("luna:prompt:title"));
      toolbar.setNavigationOnClickListener(this::onNegativeClick);
      // The hero is either an image URL string or a drawable resource id, depending on newInstance.
      final Object heroUrl = args.get("luna:prompt:hero");

      final String backgroundImageUrl = args.getString("luna:prompt:backgroundImage");
      // INVISIBLE keeps the hero's space in the layout while the images are drawn into the device
      // and background views.
      hero.setVisibility(View.INVISIBLE);
      backgroundImage.setVisibility(View.VISIBLE);
      deviceImage.setVisibility(View.VISIBLE);
      Glide.with(this)
          .load(backgroundImageUrl)
          .transition(DrawableTransitionOptions.withCrossFade())
          .into(backgroundImage);
      Glide.with(this)
          .load(heroUrl)
          .transition(DrawableTransitionOptions.withCrossFade())
          .into(deviceImage);
    }

    bodyText.setText(args.getString("luna:dialog:message:text"));

    String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    // Each positive tap becomes one permission request. flatMapMaybe lets a tap produce no value,
    // as in the settings path, and the chain is scoped by Rx.autoDispose to this fragment's
    // ON_DESTROY.
    Rx.clickRx(v.findViewById(R.id.doubleprompt_positive))
        .flatMapMaybe(aBoolean -> requestLocationPermissions(locationPermissions, aBoolean))
        .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
        .subscribe(
            this.signal::onSuccess,
            this.signal::onError
        );

    return v;
  }

  @Override
  public void onDestroyView() {
    AugustUtils.safeUnbind(unbinder);
    // Clearing the reference makes signalGranted and onDismiss skip the subject once the view is
    // gone.
    signal = null;
    super.onDestroyView();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    if (signal != null) {
      // Completion ends the stream for a subscriber that got no value, for example after a
      // dismissal without any choice.
      signal.onComplete();
    }
  }
  @OnClick(R.id.doubleprompt_negative)
  public void onNegativeClick(View view) {
    signal.onSuccess(false);
  }

  @Override
  public void onResume() {
    super.onResume();
    notifyIfGranted();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Only a visible, resumed page is checked, so a prompt inside a pager reports a grant when it
    // is swiped into view.
    if (isVisibleToUser && isResumed()) {
      notifyIfGranted();
    }
  }

  public final void notifyIfGranted() {
    // Both coarse and fine location must be granted; either one alone does not signal.
    if (RxPermissions.isGranted(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
      signalGranted();
    }
  }
}
