/*
 * Shows the in-app IVR call as a full-screen dialog whose buttons and lifecycle forward to an
 * InAppIvrCallPresenter built in onCreate. onStart starts the presenter and onStop stops it, so
 * the presenter holds its service binding only while the dialog is visible. The presenter calls
 * the View2 methods here to fill in the agent name, avatar and menu path, to open the media dialog
 * for a smart action, and to end the hosting activity, either outright or by handing over to the
 * CSAT survey.
 */
package co.lorbemex.android.app.call.inappivr.incall;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.res.ResourcesCompat;

import co.lorbemex.android.R;
import co.lorbemex.android.app.FragmentHelper;
import co.lorbemex.android.app.base.BaseDialogFragment2;
import co.lorbemex.android.app.base.DialogBuilder2;
import co.lorbemex.android.app.csat.UjetCsatActivity;
import co.lorbemex.android.common.ui.CircleImageView;
import co.lorbemex.android.common.util.ViewStyles;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.enums.MediaRequestType;
import co.lorbemex.android.internal.ComponentProvider;
import co.lorbemex.android.internal.SdkConfig;
import co.lorbemex.android.libs.FancyButtons.FancyButton;
import co.lorbemex.android.libs.image.ImageRequest2;

public class InAppIvrCallDialogFragment extends BaseDialogFragment2 implements InAppIvrCallContract.View2 {

  private InAppIvrCallContract.Presenter presenter;

  private View backgroundView;

  private TextView titleView2;

  private TextView menuPathView;

  private TextView liveCallView;

  private CircleImageView agentAvatarView;

  private FancyButton takePhotoButton;

  private FancyButton takeVideoButton;

  public static InAppIvrCallDialogFragment newInstance() {
    return new InAppIvrCallDialogFragment();
  }

  @Keep
  public InAppIvrCallDialogFragment() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The presenter is created once per fragment instance, so the dialog callbacks below rely on
    // onCreate having run first; getLifecycleActivity supplies the context for the presenter, the
    // repository and the use case.
    presenter = new InAppIvrCallPresenter(
        getLifecycleActivity(),
        ComponentProvider.getContextState(getLifecycleActivity()),
        LocalRepository.getInstance(getLifecycleActivity(), SdkConfig.instance),
        this,
        ComponentProvider.getUseCaseExecutor(),
        ComponentProvider.createLoadInAppIvrCall(getLifecycleActivity()));
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Both dimensions are MATCH_PARENT, so the dialog fills the window and backgroundView acts as
    // a full-screen backdrop.
    DialogBuilder2 builder = createBuilder();
    builder.layoutResId = R.layout.ujet_dialog_ivr_call;
    builder.width = WindowManager.LayoutParams.MATCH_PARENT;
    builder.height = WindowManager.LayoutParams.MATCH_PARENT;

    Dialog dialog = builder.setExitVisible(false).build();
    // The view fields are set only here, after the dialog is built, so presenter calls that touch
    // them depend on onCreateDialog having run.
    backgroundView = dialog.findViewById(R.id.background);
    titleView2 = dialog.findViewById(R.id.title);
    menuPathView = dialog.findViewById(R.id.menu_path);
    liveCallView = dialog.findViewById(R.id.live_call);
    agentAvatarView = dialog.findViewById(R.id.agent_avatar);

    takePhotoButton = dialog.findViewById(R.id.take_photo);
    takePhotoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        presenter.takePhoto();
      }
    });

    takeVideoButton = dialog.findViewById(R.id.take_video);
    takeVideoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        presenter.takeVideo();
      }
    });

    dialog.findViewById(R.id.back_to_app_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        presenter.backToApp();
      }
    });

    // A light primary typography switches to a white backdrop with black title and menu text,
    // plain-styled buttons, and the plain live tag and gray close icons; otherwise the
    // typography's overlay colour and the secondary button style are used.
    if (getTypography().lightPrimary) {
      backgroundView.setBackgroundColor(Color.WHITE);
      titleView2.setTextColor(Color.BLACK);
      ViewStyles.applyTextViewTypeface(getTypography(), titleView2);
      menuPathView.setTextColor(Color.BLACK);
      ViewStyles.applyTextViewTypeface(getTypography(), menuPathView);
      liveCallView.setTextColor(Color.WHITE);
      ViewStyles.applyTextViewTypeface(getTypography(), liveCallView);

      ViewStyles.applyPlainButtonStyle(getTypography(), takePhotoButton);
      ViewStyles.applyPlainButtonStyle(getTypography(), takeVideoButton);

      ImageView liveTagImage = dialog.findViewById(R.id.live_call_background);
      Drawable liveTagDrawable = ResourcesCompat.getDrawable(
          getResources(),
          R.drawable.ujet_ic_tag_live_plain,
          getLifecycleActivity().getTheme());
      liveTagImage.setImageDrawable(liveTagDrawable);

      Drawable closeDrawable = ResourcesCompat.getDrawable(
          getResources(),
          R.drawable.ujet_button_close_gray,
          getLifecycleActivity().getTheme());
      ((ImageButton) dialog.findViewById(R.id.back_to_app_button)).setImageDrawable(closeDrawable);
    } else {
      backgroundView.setBackgroundColor(getTypography().overlayColor);
      ViewStyles.applyTextViewTypeface(getTypography(), titleView2);
      ViewStyles.applyTextViewTypeface(getTypography(), menuPathView);
      ViewStyles.applyTextViewTypeface(getTypography(), liveCallView);
      ViewStyles.applySecondaryButtonStyle(getTypography(), takePhotoButton);
      ViewStyles.applySecondaryButtonStyle(getTypography(), takeVideoButton);
    }

    // Both media buttons start invisible rather than gone, so they keep their place in the layout.
    takePhotoButton.setVisibility(View.INVISIBLE);
    takeVideoButton.setVisibility(View.INVISIBLE);

    return dialog;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Starting the presenter here, and stopping it before super.onStop, keeps its service binding
    // in step with the dialog being visible.
    presenter.start();
  }

  @Override
  public void onStop() {
    presenter.stop();
    super.onStop();
  }

  @Override
  public final void showSmartAction(MediaRequestType smartActionType) {
    FragmentHelper.showDialog(this, smartActionType);
  }

  @Override
  public final boolean isActive() {
    // isAdded is false before the fragment is attached and after it is removed; the presenter
    // checks this before it touches any views.
    return isAdded();
  }

  @Override
  public final void showTitle(String agentName) {
    // The string resource is parsed as HTML, so markup in it can style the agent name inside the
    // title.
    String title = getString(R.string.ujet_in_app_ivr_call_title, agentName);
    //noinspection deprecation
    titleView2.setText(Html.fromHtml(title));
  }

  @Override
  public final void showAgentAvatar(String agentAvatarUrl) {
    // The sample agent drawable is used as the placeholder for the avatar image.
    ImageRequest2.create(getLifecycleActivity())
        .fromUrl(agentAvatarUrl)
        .placeholder(R.drawable.ujet_agent_sample)
        .into(agentAvatarView);
  }

  @Override
  public final void setAgentAvatarVisible(boolean visible) {
    // INVISIBLE rather than GONE keeps the avatar's space, so the header layout does not shift.
    agentAvatarView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  @Override
  public final boolean setupDescription() {
    // Returns true when the topmost fragment is a dialog; the presenter reads true as a smart
    // action already on screen and skips opening another.
    return FragmentHelper.isTopFragmentDialog(this);
  }

  @Override
  public final void showMenuPath(String menuNames) {
    menuPathView.setText(menuNames);
  }

  @Override
  public final void updateHeaderVisibility() {
    // Replaces this screen with the CSAT survey
    Activity activity = getLifecycleActivity();
    if (activity != null) {
      activity.finish();
      UjetCsatActivity.start(activity);
    }
  }

  @Override
  public final void closeDialog() {
    // With no activity to finish, the dialog is dismissed directly instead.
    Activity activity = getLifecycleActivity();
    if (activity != null)
      activity.finish();
    else
      dismiss();
  }

  @Override
  public final void finishView() {
    // With no activity attached, this does nothing.
    Activity activity = getLifecycleActivity();
    if (activity != null) {
      activity.finish();
    }
  }
}
