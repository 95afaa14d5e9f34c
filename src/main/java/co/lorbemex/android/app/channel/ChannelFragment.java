/*
 * Shows the list of contact channels (email, chat, scheduled, instant and phone call, voicemail)
 * and passes the user's choice to a ChannelPresenter. onCreate builds the presenter, onCreateView
 * inflates the layout, hides every channel button and registers a ChannelHolder for each in
 * channelViews, and onResume starts the presenter. The presenter then calls the show methods to
 * reveal and bind rows, and the waiting-time setters to rewrite their descriptions. Those
 * callbacks look their holder up by view id, so they only work after onCreateView has run. The
 * navigation methods finish the host activity or replace this fragment depending on the chosen
 * channel.
 */
package co.lorbemex.android.app.channel;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import co.lorbemex.android.R;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.app.FragmentHelper;
import co.lorbemex.android.app.base.BaseFragment2;
import co.lorbemex.android.app.call.incall.InCallActivity;
import co.lorbemex.android.app.call.scheduled.timepicker.ScheduleTimePickerFragment;
import co.lorbemex.android.app.chat.ChatActivity;
import co.lorbemex.android.clean.entity.menu.channel.ChatChannel;
import co.lorbemex.android.clean.entity.menu.channel.Channel;
import co.lorbemex.android.clean.entity.menu.channel.EmailChannel;
import co.lorbemex.android.clean.entity.menu.channel.InstantChannel;
import co.lorbemex.android.clean.entity.menu.channel.PhoneChannel;
import co.lorbemex.android.clean.entity.menu.channel.ScheduleChannel;
import co.lorbemex.android.clean.entity.menu.channel.VoicemailChannel;
import co.lorbemex.android.common.util.DateUtils2;
import co.lorbemex.android.common.util.PermissionUtils;
import co.lorbemex.android.common.util.PhoneUtils;
import co.lorbemex.android.common.util.ScrollListenerAttachListener;
import co.lorbemex.android.common.util.ScrollVisibilityListener;
import co.lorbemex.android.common.util.ScrollLayoutVisibilityListener;
import co.lorbemex.android.common.util.UiUtils;
import co.lorbemex.android.common.util.ViewStyles;
import co.lorbemex.android.internal.ComponentProvider;
import co.lorbemex.android.internal.SdkConfig;
import co.lorbemex.android.libs.log.LogFacade;

public class ChannelFragment extends BaseFragment2 implements ChannelContract.ChannelView {

  /**
   * Title and description are given defaults in onCreateView and overwritten later by setTitles
   * and setDescription.
   */
  private TextView titleView;
  private TextView descriptionView;
  /**
   * Created in onCreate, so it exists before onCreateView and onResume use it.
   */
  private ChannelPresenter presenter;

  /**
   * Maps a button container's view id, such as R.id.channel_chat, to its holder; get returns null
   * for any id that setupChannelButton has not registered.
   */
  private SparseArray<ChannelHolder> channelViews = new SparseArray<>();

  @Keep
  public ChannelFragment() {
  }

  public static ChannelFragment newInstance() {
    return new ChannelFragment();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, not only the first, so the presenter's start is called again after the
    // screen returns from the background.
    presenter.start();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Activity lifecycleActivity = getLifecycleActivity();
    // A new session is requested when the host is not a UjetActivity (a null host included) or
    // when its session field is null; an existing session on a UjetActivity host is reused.
    boolean shouldCreateUjetSession = !(lifecycleActivity instanceof UjetActivity) ||
        ((UjetActivity) lifecycleActivity).session == null;

    // The fragment is passed in two argument positions, and each use case factory receives the
    // current host activity.
    presenter = new ChannelPresenter(SdkConfig.instance,
        this,
        getStorage(),
        getApiClient(),
        this,
        ComponentProvider.getUseCaseExecutor(),
        ComponentProvider.createFetchCompanyUseCase(getLifecycleActivity()),
        ComponentProvider.createMenuPathUseCase(getLifecycleActivity()),
        ComponentProvider.createMenuDetailUseCase(getLifecycleActivity()),
        ComponentProvider.createSelectLanguageUseCase(getLifecycleActivity()),
        shouldCreateUjetSession);
  }

  /**
   * Reveals a channel row registered in onCreateView and binds its click to
   * presenter.onChannelSelected with this channel; the id must be one passed to
   * setupChannelButton, otherwise the holder is null.
   */
  private void bindChannelRow(@IdRes int id, @StringRes final int nameResId, @StringRes
      final int descriptionResId, @NonNull final Channel channel) {

    ChannelHolder channelHolder = channelViews.get(id);

    channelHolder.container.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        presenter.onChannelSelected(channel);
      }
    });
    channelHolder.container.setVisibility(View.VISIBLE);

    String nameText = getString(nameResId);
    // Zero is not a valid resource id, so callers pass 0 to mean the row has no description;
    // email, phone and voicemail rows do this, and their description views end up GONE.
    String descriptionText = descriptionResId == 0 ? null : getString(descriptionResId);

    // An empty name or description hides its view instead of leaving a blank gap in the row.
    if (TextUtils.isEmpty(nameText)) {
      channelHolder.nameView.setVisibility(View.GONE);
    } else {
      channelHolder.nameView.setText(nameText);
      channelHolder.nameView.setVisibility(View.VISIBLE);
    }
    if (TextUtils.isEmpty(descriptionText)) {
      channelHolder.descriptionView.setVisibility(View.GONE);
    } else {
      channelHolder.descriptionView.setText(descriptionText);
      channelHolder.descriptionView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Clearing first ensures the exit item is the only entry, whatever the host or another
    // fragment had already added.
    menu.clear();
    inflater.inflate(R.menu.ujet_menu_exit, menu);
  }

  /**
   * Builds one channel button in its hidden state and registers its holder under buttonId. When
   * pressed, the background switches from a white fill with a primary-colour border to a solid
   * primary fill. The icon and name switch to white at the same time, so they stay readable on the
   * filled background.
   */
  private void setupChannelButton(View root, int buttonId, int iconId) {
    FrameLayout channelContainer = root.findViewById(buttonId);
    channelContainer.setVisibility(View.GONE);

    int white = UiUtils.getColor2(getLifecycleActivity(), R.color.ujet_white);

    int typographyColor = getTypography().primaryColor;

    int borderStroke = getResources().getDimensionPixelSize(R.dimen.ujet_channel_button_stroke);
    float cornerRadius = getTypography().buttonRadius;
    Drawable default_btn = UiUtils.createRoundedDrawable
        (white, typographyColor, borderStroke, cornerRadius);
    Drawable selected_btn = UiUtils.createRoundedDrawable
        (typographyColor, typographyColor, borderStroke, cornerRadius);

    channelContainer.setBackground(UiUtils.createStateListDrawable(default_btn, selected_btn));

    Drawable channelIcon = getResources().getDrawable(iconId);

    ImageView channelIconImageView =
        channelContainer.findViewById(R.id.channel_icon);

    StateListDrawable stateListDrawable = null;

    // Some drawables have no constant state; then the image view receives null and the button
    // shows no icon.
    Drawable.ConstantState constantState = channelIcon.getConstantState();

    if (constantState != null) {

      // Two separate copies are created so that the white filter on the selected copy does not
      // also tint the default copy.
      Drawable defaultDrawable = constantState.newDrawable();

      Drawable selectedDrawable = constantState.newDrawable();
      selectedDrawable.setColorFilter(getResources().getColor(R.color.ujet_white),
          PorterDuff.Mode.SRC_ATOP);
      stateListDrawable = UiUtils.createStateListDrawable(defaultDrawable,
          selectedDrawable);

    }
    channelIconImageView.setImageDrawable(stateListDrawable);

    ChannelHolder viewHolder = new ChannelHolder();

    viewHolder.container = channelContainer;
    viewHolder.nameView = channelContainer.findViewById(R.id.channel_name);

    viewHolder.nameView.setTextColor(UiUtils.createColorStateList(typographyColor,
        UiUtils.getColor2(getLifecycleActivity(), R.color.ujet_white)));

    viewHolder.descriptionView =
        channelContainer.findViewById(R.id.channel_description);

    channelViews.put(buttonId, viewHolder);
  }

  public static ChannelPresenter getPresenter(ChannelFragment channelFragment) {
    return channelFragment.presenter;
  }

  public final class ChannelHolder {
    public FrameLayout container;
    public TextView nameView;
    public TextView descriptionView;

    private ChannelHolder() {
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup
      container,
                           @Nullable Bundle savedInstanceState) {

    // Not attached here because the framework attaches the returned root to the container itself.
    View root = inflater.inflate(R.layout.ujet_fragment_channels, container, false);

    getTypography();

    titleView = root.findViewById(R.id.title_view);
    ViewStyles.applyTextViewTypeface(getTypography(), titleView);
    // Defaults only; setTitles keeps them when it receives null or empty values.
    titleView.setText(getString(R.string.ujet_channel_title));

    descriptionView = root.findViewById(R.id.description);
    ViewStyles.applyTextViewTypeface(getTypography(), descriptionView);
    descriptionView.setText(R.string.ujet_channel_description);

    // Seven buttons are registered, and the instant call, phone call and voicemail buttons share
    // the call-now icon. None of the show methods here binds R.id.channel_video_call, so this
    // class leaves that button GONE.
    setupChannelButton(root, R.id.channel_email,
        R.drawable.ujet_ic_email);

    setupChannelButton(root, R.id.channel_chat,
        R.drawable.ujet_ic_chat);

    setupChannelButton(root, R.id.channel_scheduled_call,
        R.drawable.ujet_ic_scheduled);

    setupChannelButton(root, R.id.channel_instant_call,
        R.drawable.ujet_ic_call_now);

    setupChannelButton(root, R.id.channel_phone_call,
        R.drawable.ujet_ic_call_now);

    setupChannelButton(root, R.id.channel_voicemail,
        R.drawable.ujet_ic_call_now);

    setupChannelButton(root, R.id.channel_video_call,
        R.drawable.ujet_ic_video_call);

    final ScrollView scrollView = root.findViewById(R.id.channel_list_view);

    // Only wrap with fading elements if it contains a ViewGroup parent
    if (scrollView.getContext() != null &&
        scrollView.getParent() instanceof ViewGroup &&
        scrollView.getViewTreeObserver().isAlive()) {

      Context context = scrollView.getContext();
      ViewGroup scrollViewParent = (ViewGroup) scrollView.getParent();

      // Detach ScrollView from its parent and wrap with fading gradient element
      scrollViewParent.removeView(scrollView);

      RelativeLayout wrapper = new RelativeLayout(context);
      // The wrapper takes over the scroll view's original layout params so it fills the same place
      // in the parent, while the scroll view now fills the wrapper.
      wrapper.setLayoutParams(scrollView.getLayoutParams());
      wrapper.setBackgroundColor(Color.TRANSPARENT);

      scrollView.setLayoutParams(
          new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

      wrapper.addView(scrollView);

      // A strip 25 dp high pinned to the wrapper's bottom edge, drawn above the list because it is
      // added after the scroll view.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
          MATCH_PARENT, (int) UiUtils.dpToPx(context, 25));
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

      Drawable drawable = ContextCompat.getDrawable(context,
          R.drawable.ujet_list_view_fading_gradient);

      View shadowView = new View(context);
      shadowView.setBackground(drawable);
      shadowView.setLayoutParams(params);
      wrapper.addView(shadowView);

      // The fade helper and the layout listener are both given the scroll view and the shadow
      // view; the helper is attached through an attach-state listener on the scroll view.
      ScrollVisibilityListener scrollFadeHelper = new ScrollVisibilityListener(scrollView, shadowView);

      // Attach scroll fade animations
      scrollView.addOnAttachStateChangeListener(
          new ScrollListenerAttachListener(scrollView, scrollFadeHelper));
      scrollView.addOnLayoutChangeListener(
          new ScrollLayoutVisibilityListener(scrollView, shadowView));

      // Attach new parent
      scrollViewParent.addView(wrapper);
    }

    // Without this the framework would never call onCreateOptionsMenu, and the exit item would not
    // appear.
    setHasOptionsMenu(true);

    return root;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The exit item is consumed even when no host activity is attached, so it never reaches the
    // superclass.
    if (item.getItemId() == R.id.ujet_menu_item_exit) {
      if (getLifecycleActivity() != null) {
        getLifecycleActivity().finish();
      }
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    LogFacade.debug("permission result %d", new Object[]{requestCode});
    // The branch depends on PermissionUtils.unsupportedCallCheck() and not on grantResults. When
    // it is true, request codes 1, 2 and 3 start a VoIP call, a voicemail and a video call, and
    // any other code does nothing.
    if (PermissionUtils.unsupportedCallCheck()) {
      if (requestCode == 1) {
        presenter.startVoipCall();
        return;
      }
      if (requestCode == 2) {
        presenter.startVoicemail();
        return;
      }
      if (requestCode == 3) {
        presenter.startVideoCall();
        return;
      }
    } else {
      presenter.view.showAudioPermissionDenied();
      // Leave the menu when there is nothing else to choose from
      if (presenter.menu.getChannels().getChannels().size() == 1 || presenter.menu.redirect != null) {
        presenter.view.popBackStack();
      }
    }
  }

  @Override
  public final void setTitles(@Nullable String title, @Nullable String subtitle) {
    // A null or empty argument leaves the current text in place, so callers can update just the
    // title or just the subtitle.
    if (!TextUtils.isEmpty(title)) {
      titleView.setText(title);
    }
    if (!TextUtils.isEmpty(subtitle)) {
      descriptionView.setText(subtitle);
    }
  }

  @Override
  public final void setDescription(String description) {
    // The description is inserted as a format argument into the resource string and the result is
    // parsed as HTML, so markup in either one is rendered.
    descriptionView.setText(Html.fromHtml(getString(R.string.ujet_channel_description,
        description)));
  }

  /**
   * Replaces the chat row's description with the waiting time. The call must come after
   * showChatChannel, because binding the row sets the description to the raw resource text again.
   * A negative value means the wait is unknown: the template is filled with an empty string
   * instead of a DateUtils2 duration.
   */
  @Override
  public final void setChatWaitingTime(int seconds) {
    ChannelHolder channelHolder = channelViews.get(R.id.channel_chat);
    String waitingTime;
    if (seconds >= 0) {
      String time = DateUtils2.formatDuration(getLifecycleActivity(), seconds);
      waitingTime = getString(R.string.ujet_channel_menu_waiting_time, time);
    } else {
      waitingTime = getString(R.string.ujet_channel_menu_waiting_time, "");
    }

    channelHolder.descriptionView.setText(Html.fromHtml(waitingTime));
  }

  /**
   * Uses the same rules as setChatWaitingTime, but for the instant call row; it also must follow
   * showInstantCallChannel, or the bind will overwrite the formatted wait.
   */
  @Override
  public final void setInstantCallWaitingTime(int seconds) {
    ChannelHolder channelHolder = channelViews.get(R.id.channel_instant_call);
    String waitingTime;
    if (seconds >= 0) {
      String time = DateUtils2.formatDuration(getLifecycleActivity(), seconds);
      waitingTime = getString(R.string.ujet_channel_menu_waiting_time, time);
    } else {
      waitingTime = getString(R.string.ujet_channel_menu_waiting_time, "");
    }

    channelHolder.descriptionView.setText(Html.fromHtml(waitingTime));
  }

  @Override
  public final boolean isActive() {
    // The fragment counts as active only while it is added to an activity.
    return isAdded();
  }

  @Override
  public final void showMenuUpdatedAlert() {
    FragmentActivity activity = getLifecycleActivity();
    if (activity != null) {
      Toast.makeText(activity, R.string.ujet_menu_updated_alert, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public final void restart() {
    Activity activity = getLifecycleActivity();
    if (activity != null) {
      // The intent is read before finish so that the same launch intent, extras included, starts a
      // new instance of the screen.
      Intent intent = activity.getIntent();
      activity.finish();
      startActivity(intent);
    }
  }

  @Override
  public final void closeScreen() {
    if (getLifecycleActivity() != null) {
      getLifecycleActivity().finish();
    }
  }

  @Override
  public final void popBackStack() {
    FragmentManager manager = getFragmentManager();
    // The manager is null while the fragment is not associated with an activity; the call then
    // does nothing.
    if (manager == null) {
      return;
    }
    manager.popBackStack();
  }

  @Override
  public final void openInCall() {
    Activity activity = getLifecycleActivity();
    // Finishes the host first and then uses it as the context to launch the next activity, so the
    // channel screen is not left in the back stack.
    if (activity != null && isAdded()) {
      activity.finish();
      InCallActivity.start(activity);
    }
  }

  @Override
  public final void openChat() {
    Activity activity = getLifecycleActivity();
    if (activity != null && isAdded()) {
      activity.finish();
      ChatActivity.start(activity);
    }
  }

  @Override
  public final void openScheduleTimePicker() {
    // Replaces this fragment with the time picker, tagged with the picker's simple class name so
    // it can be found later.
    FragmentHelper.replaceFragment(this, ScheduleTimePickerFragment.newInstance(),
        ScheduleTimePickerFragment.class.getSimpleName());
  }

  @Override
  public final boolean canSendEmail() {
    Activity activity = this.getLifecycleActivity();
    if (activity == null) {
      return false;
    }

    final Intent emailIntent = new Intent(Intent.ACTION_SEND);
    // The check resolves ACTION_SEND with an RFC 822 message type, while sendEmail launches
    // ACTION_SENDTO with a mailto URI. An empty result makes the presenter show
    // showNoEmailClientError.
    emailIntent.setType("message/rfc822");

    PackageManager packageManager = activity.getPackageManager();
    List<ResolveInfo> activities =
        packageManager.queryIntentActivities(emailIntent, 0);
    return activities.size() > 0;
  }

  @Override
  public final void showNoEmailClientError() {
    Toast.makeText(getLifecycleActivity(), R.string.ujet_error_no_email_client,
        Toast.LENGTH_LONG).show();
  }

  @Override
  public final void showAudioPermissionDenied() {
    Toast.makeText(getLifecycleActivity(),
        R.string.ujet_error_ujet_audio_permission_denied_android, Toast.LENGTH_LONG).show();
  }

  @Override
  public final void showScheduledCallChannel(
      @NonNull ScheduleChannel channel) {
    // The scheduled call row has a fixed subtitle, while the instant call and chat rows start with
    // the waiting-time template until the setters replace it.
    bindChannelRow(R.id.channel_scheduled_call, R.string.ujet_channel_menu_scheduled_call,
        R.string.ujet_channel_menu_scheduled_call_subtitle, channel);
  }

  @Override
  public final void showInstantCallChannel(
      @NonNull InstantChannel channel) {
    bindChannelRow(R.id.channel_instant_call, R.string.ujet_channel_menu_instant_call,
        R.string.ujet_channel_menu_waiting_time, channel);
  }

  @Override
  public final void showPhoneCallChannel(
      @NonNull PhoneChannel channel) {
    // The phone call row reuses the instant call label and shows no description.
    bindChannelRow(R.id.channel_phone_call, R.string.ujet_channel_menu_instant_call,
        0, channel);
  }

  @Override
  public final void showEmailChannel(@NonNull EmailChannel channel) {
    bindChannelRow(R.id.channel_email, R.string.ujet_channel_menu_email, 0, channel);
  }

  @Override
  public final void showChatChannel(@NonNull ChatChannel channel) {
    bindChannelRow(R.id.channel_chat, R.string.ujet_channel_menu_chat,
        R.string.ujet_channel_menu_waiting_time, channel);
  }

  @Override
  public final void showVoicemailChannel(@NonNull VoicemailChannel channel) {
    bindChannelRow(R.id.channel_voicemail, R.string.ujet_channel_menu_voicemail, 0, channel);
  }

  @Override
  public final void sendEmail(String emailAddress, String type) {
    Activity activity = this.getLifecycleActivity();
    if (activity == null) {
      return;
    }

    // Builds a mailto URI for the address; a non-empty type becomes a bracketed subject, for
    // example "Billing" gives "[Billing]". The body is empty, and the chooser lets the user pick
    // the mail app.
    Uri uri = Uri.fromParts("mailto", emailAddress, null);
    Intent i = new Intent(Intent.ACTION_SENDTO, uri);
    i.putExtra(Intent.EXTRA_TEXT, "");
    if (!TextUtils.isEmpty(type)) {
      i.putExtra(Intent.EXTRA_SUBJECT, String.format("[%s]", type));
    }
    String title = "Send email.";
    Intent chooser = Intent.createChooser(i, title);
    activity.startActivity(chooser);
  }

  @Override
  public final void closeWithMessage(String phoneNumber) {
    Activity activity = getLifecycleActivity();
    if (activity != null) {
      // Hands the given number to the dialer through PhoneUtils and then closes the host activity;
      // nothing happens when no activity is attached.
      PhoneUtils.dialNumber(activity, phoneNumber);
      activity.finish();
    }
  }
}
