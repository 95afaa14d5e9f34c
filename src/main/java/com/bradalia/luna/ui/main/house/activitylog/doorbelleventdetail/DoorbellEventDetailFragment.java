/*
 * Shows one doorbell event: a circular user picture, action and message text, a snapshot that can
 * give way to an inline video player, and buttons for fullscreen playback, download and a premium
 * trial banner. The fragment is a passive view: onCreate builds a DoorbellEventDetailPresenter
 * from the event in its arguments, onStart snapshots the live constraints into constraintSet and
 * then calls presenter.start(), and the presenter drives the screen through the contract methods.
 * Display states are switched by copying another layout's constraints onto the live layout and
 * animating to them. Downloads run as an Rx chain that asks for permissions, streams results from
 * VideoDownloadService and turns chosen statuses into dialogs, one of which is held in the dialog
 * field.
 */
package com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.core.util.Preconditions;
import androidx.core.widget.NestedScrollView;
import androidx.transition.TransitionManager;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import butterknife.ViewCollections;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.system.VideoDownloadData;
import com.bradalia.luna.system.VideoDownloadService;
import com.bradalia.luna.system.videostream.DoorbellAudioManager;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.main.house.activitylog.FullscreenVideoActivity;
import com.bradalia.luna.ui.main.house.activitylog.Injection;
import com.bradalia.luna.ui.premium.AugustPremiumActivity;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.FileUtils;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.utils.rx.RxPermissions;
import com.bradalia.luna.utils.rx.rxmaterialdialog.RxMaterialDialogBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.inject.Inject;

import kotlinx.coroutines.Dispatchers;

import org.reactivestreams.Publisher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DoorbellEventDetailFragment extends BaseFragment implements DoorbellEventDetailContract.View {
    public static final Logger logger = LoggerFactory.getLogger(DoorbellEventDetailFragment.class);

    /**
     * Each value is mapped to a layout resource by getLayoutForState; several values share a
     * layout, so they differ only in how the presenter fills the views.
     */
    public enum DisplayState {
        Paid_VideoAvailable,
        Paid_VideoExpired,
        Paid_VideoProgress,
        Paid_VideoError,

        Unpaid_VideoAvailable,
        Unpaid_VideoAvailable_Grandfathered,
        Unpaid_VideoExpired,
        Unpaid_VideoProgress,
        Unpaid_VideoError
    }

    /**
     * Both fields are filled by Injector in onCreate before the arguments are read, so
     * doorbellRepository is usable for the lookup there.
     */
    @Inject public DoorbellRepository doorbellRepository;
    @Inject public DoorbellEventDetailRepository eventDetailRepository;

    @BindView(R.id.motion_message_text) public TextView messageText;
    @BindView(R.id.motion_doorbell_user_pic) public ImageView userpicView;
    @BindView(R.id.motion_doorbell_text) public TextView titleTextView;
    @BindView(R.id.motion_doorbell_dvr_trial_cta_container) public FrameLayout trialCTAContainer;
    @BindView(R.id.motion_doorbell_dvr_trial_cta) public TextView trialCTABannerText;
    /**
     * The download, fullscreen and play buttons are toggled as one group: hidden in onCreateView
     * and shown only once setDvrContent receives a video URL.
     */
    @BindViews({R.id.motion_download, R.id.motion_fullscreen, R.id.motion_doorbell_playbutton})
    public List<View> dvrContentGroup;

    @BindView(R.id.constraintLayout) public ConstraintLayout constraintLayout;
    @BindView(R.id.coordinatorLayout_f) public CoordinatorLayout coordinatorLayout;
    @BindView(R.id.motion_doorbell_snapshot_frame) public ViewGroup imageContainer;
    @BindView(R.id.motion_doorbell_snapshot) public ImageView snapshotView;
    @BindView(R.id.motion_doorbell_playbutton) public ImageButton playButton;
    @BindView(R.id.motion_doorbell_videoview) public VideoView videoView;
    @BindView(R.id.motion_doorbell_overlay) public View overlay;
    @BindView(R.id.motion_download) public View downloadButton;
    @BindView(R.id.motion_scrollview) public NestedScrollView parentScrollContainer;

    /**
     * The platform's short animation duration, used for every fade in and out on this screen.
     */
    @BindInt(android.R.integer.config_shortAnimTime) public int animateTime;

    public static final String FRAGMENT_TAG = "doorbellEventDetailFragmentTag";

    public Unbinder unbinder;
    public DoorbellEventDetailContract.Presenter presenter;
    public DoorbellEventDetail eventDetail;
    public DoorbellAudioManager audioManager;
    public MediaController mediaController;
    /**
     * Kept so updateDisplayState can reapply the ratio after cloning another layout's constraints,
     * which would otherwise replace it.
     */
    public String dimensionRatio;
    /**
     * Stays null until onStart, so setIconAspectRation and updateDisplayState must only run after
     * onStart; presenter.start() is called after the set is built, which keeps that order.
     */
    public ConstraintSet constraintSet = null;

    /**
     * The download-related dialog currently on screen; dismissDialog closes it before a new one is
     * assigned, so replacing it leaves no earlier dialog open.
     */
    public MaterialDialog dialog = null;

    /**
     * The event is stored under "extra:data", the same key onCreate reads it back from.
     */
    public static DoorbellEventDetailFragment newInstance(DoorbellEventDetail eventDetail) {
        DoorbellEventDetailFragment fragment = new DoorbellEventDetailFragment();
        Bundle args = new Bundle(1);
        args.putParcelable("extra:data", eventDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.get().inject(this);
        final Bundle args = getArguments();
        if (args != null) {
            eventDetail = (DoorbellEventDetail) args.getParcelable("extra:data");
            // The doorbell lookup only logs when the record is missing; the fragment goes on
            // either way and the result is not passed on.
            Doorbell doorbell = doorbellRepository.doorbellFromDB(eventDetail.getDeviceID());
            if (doorbell == null) {
                logger.error("Error - doorbell for {} is null! ", eventDetail.getDeviceID());
            }
        }

        // The presenter gets the event, a repository from Injection, this view, and the main and
        // IO coroutine dispatchers; setPresenter can later replace it.
        presenter = new DoorbellEventDetailPresenter(eventDetail, Injection.provideTasksRepository(getContext()), this,
                Dispatchers.getMain(),
                Dispatchers.getIO());

    }

    @Override @Nullable public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The paid-video-available layout is always inflated; other display states reach the
        // screen by moving constraints in updateDisplayState rather than by inflating again.
        View view = inflater.inflate(R.layout.fragment_doorbell_event_detail_paid_videoavailable, container, false);
        unbinder = ButterKnife.bind(this, view);
        // A new audio manager is made with each view; restoreAudio is called on destroy, on video
        // error and on completion to undo setupAudio.
        audioManager = new DoorbellAudioManager(requireContext());
        // The DVR buttons start hidden until a video URL arrives through setDvrContent.
        ViewCollections.set(dvrContentGroup, (view1, visibility, index) -> view1.setVisibility(visibility), View.GONE);
        return view;
    }

    /**
     * Only visibility changes here; playback itself is started by onVideoPrepared, not by this
     * click.
     */
    @OnClick(R.id.motion_doorbell_playbutton)
    public void OnPlayButtonClick() {
        AugustUtils.animateOut(snapshotView, animateTime);
        AugustUtils.animateOut(playButton, animateTime);
        AugustUtils.animateIn(videoView, animateTime);
    }

    /**
     * Storage permissions are requested later in download through RxPermissions, after the
     * presenter calls back.
     */
    @OnClick(R.id.motion_download)
    @SuppressLint("MissingPermission")
    public void onDownloadClick() {
        logger.debug("download clicked!");
        presenter.onDownloadClick();
    }

    @OnClick(R.id.motion_fullscreen)
    public void onFullscreenClick() {
        presenter.onFullscreenClick();
    }

    /**
     * Every current value has a case; grandfathered unpaid shares the unpaid-available layout, and
     * paid expired shares the paid error layout. The default 0 is not a valid layout id, so
     * inflating it in updateDisplayState would fail, and a null state throws in the switch.
     */
    @LayoutRes
    public static int getLayoutForState(DisplayState state) {
        switch (state) {
            case Paid_VideoAvailable:
                return R.layout.fragment_doorbell_event_detail_paid_videoavailable;
            case Paid_VideoExpired:
            case Paid_VideoError:
                return R.layout.fragment_doorbell_event_detail_paid_videoerror;
            case Paid_VideoProgress:
                return R.layout.fragment_doorbell_event_detail_paid_videoprogress;
            case Unpaid_VideoExpired:
                return R.layout.fragment_doorbell_event_detail_unpaid_videoexpired;
            case Unpaid_VideoProgress:
                return R.layout.fragment_doorbell_event_detail_unpaid_videoprogress;
            case Unpaid_VideoError:
                return R.layout.fragment_doorbell_event_detail_unpaid_videoerror;
            case Unpaid_VideoAvailable:
            case Unpaid_VideoAvailable_Grandfathered:
                return R.layout.fragment_doorbell_event_detail_unpaid_videoavailable;
            default:
                return 0;
        }
    }

    /**
     * A null or empty URI loads the blank profile drawable directly, and a URL that fails to load
     * falls back to the same drawable.
     */
    @Override public void showThumbnail(String thumbnailUri) {
        Glide.with(this)
                .load(TextUtils.isEmpty(thumbnailUri) ? Integer.valueOf(R.drawable.ic_blank_profile) : thumbnailUri)
                .error(R.drawable.ic_blank_profile)
                .transition(new DrawableTransitionOptions().crossFade())
                .circleCrop()
                .into(userpicView);
    }

    @Override
    public void showBigIcon(String imageURI) {
        // The disk cache is turned off for the snapshot, so it is neither written to nor read from
        // disk.
        Glide.with(this).load(imageURI)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .transition(new DrawableTransitionOptions().crossFade())
                .into(snapshotView);
    }

    @Override
    public void setPresenter(DoorbellEventDetailContract.Presenter presenter) {
        // Replaces the presenter made in onCreate; a null presenter throws instead of being
        // stored.
        this.presenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void setIconAspectRation(float width, float height) {
        // Locale.US fixes '.' as the decimal separator so ConstraintLayout can parse the ratio,
        // and "##.##" keeps at most two decimals. For width 16 and height 9, 16 / 9 = 1.777...
        // formats as "1.78", giving "H, 1.78:1", where "H," makes the height follow from the
        // width.
        final DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        dimensionRatio = "H, " + df.format(width / height) + ":1";
        // Needs constraintSet from onStart; the ratio is also kept in dimensionRatio for later
        // state changes.
        constraintSet.setDimensionRatio(imageContainer.getId(), dimensionRatio);
        constraintSet.applyTo(constraintLayout);
    }

    @Override
    public void setMessageText(String messageHTML) {
        // The text is set as given, without the Html.fromHtml parsing that setAction applies.
        messageText.setText(messageHTML);
    }

    @Override
    public void setAction(String actionHTML) {
        titleTextView.setText(Html.fromHtml(actionHTML));
    }

    @Override
    public void downloadButtonVisibility(boolean visible) {
        downloadButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDvrContent(String videoUrl) {
        // Shows the DVR buttons and hides the overlay, then wires the player before setting the
        // URI so the prepared, error and completion listeners are in place before the VideoView
        // prepares the stream.
        ViewCollections.set(dvrContentGroup, (view, visibility, index) -> view.setVisibility(visibility), View.VISIBLE);
        overlay.setVisibility(View.GONE);

        // The cast picks the View.OnScrollChangeListener overload, whose five-argument signature
        // hideMediaControllerOnScroll matches.
        parentScrollContainer.setOnScrollChangeListener((View.OnScrollChangeListener) this::hideMediaControllerOnScroll);
        setupVideoPlayer();
        videoView.setVideoURI(Uri.parse(videoUrl));
    }

    @Override
    public void hideDvrContent() {
        // Same effect as the lambda in onCreateView, routed through the static hideView helper.
        ViewCollections.set(dvrContentGroup, (view1, visibility, index) -> hideView(view1, visibility, index), View.GONE);
    }

    public static void hideView(View view, Integer visibility, int index) {
        view.setVisibility(visibility);
    }

    @Override
    public void trialCTABannerText(String text) {
        trialCTABannerText.setText(text);
    }

    @Override
    public void setTrialCtaVisibility(boolean visible) {
        // Container and text are switched together so the banner never shows an empty frame or
        // floating text.
        trialCTAContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        trialCTABannerText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateDisplayState(DisplayState state, DvrVideoEvent dvrVideoEvent, Doorbell doorbell) {
        logger.debug("updating display state to: {}", state);
        // The target state's layout is inflated with no parent only to read the constraints of its
        // constraintLayout; the views are discarded. Each state layout must therefore hold
        // R.id.constraintLayout with children using the same ids as the live layout.
        ConstraintLayout targetLayout = (ConstraintLayout) LayoutInflater.from(getActivity()).inflate(DoorbellEventDetailFragment.getLayoutForState(state), null).findViewById(R.id.constraintLayout);
        // Cloning overwrites the whole set, including the image ratio, which is why the saved
        // dimensionRatio is applied again before the set goes onto the live layout.
        constraintSet.clone(targetLayout);
        // Starting the delayed transition before applyTo makes the constraint change animate
        // instead of jumping.
        TransitionManager.beginDelayedTransition(constraintLayout);
        constraintSet.setDimensionRatio(imageContainer.getId(), dimensionRatio);
        constraintSet.applyTo(constraintLayout);
    }

    @Override
    public Context context() {
        return getContext();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilt on each start from the live layout, and before presenter.start() so callbacks
        // that need the set find it ready.
        constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        presenter.start();
    }

    @Override
    public void onDestroyView() {
        // The presenter is stopped first, while the views are still bound; audio is restored last
        // so a volume change made for playback does not outlive the view.
        presenter.stop();
        AugustUtils.safeUnbind(unbinder);
        audioManager.restoreAudio();
        super.onDestroyView();
    }

    @OnClick({R.id.motion_doorbell_dvr_trial_cta, R.id.motion_doorbell_dvr_trial_cta_btn})
    public void onCTABannerClick() {
        // Opens the premium screen and finishes the host activity, so the user does not come back
        // to this event with Back.
        startActivity(new Intent(getActivity(), AugustPremiumActivity.class));
        getActivity().finish();
    }

    public void setupVideoPlayer() {
        // The false argument drops the fast-forward and rewind buttons; the controller is anchored
        // to the video and later hidden on scroll.
        mediaController = new MediaController(getActivity(), false);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // Volume keys then change the music stream, the same stream onVideoPrepared sets up for
        // playback.
        requireActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        videoView.setOnPreparedListener(this::onVideoPrepared);
        videoView.setOnErrorListener(this::onVideoError);
        videoView.setOnCompletionListener(this::onVideoCompletion);
    }

    private void onVideoPrepared(MediaPlayer mp) {
        // Audio is set up only once the media is prepared, and playback starts at once with the
        // controller visible; looping is off so completion fires.
        audioManager.setupAudio(AudioManager.STREAM_MUSIC, null);
        mp.setLooping(false);
        videoView.start();
        mediaController.show();
    }

    /**
     * Maps the error codes to names only for logging; a what code other than the two checked logs
     * null. Returning true marks the error handled, which stops VideoView from showing its own
     * error dialog, and the screen falls back to the snapshot with the overlay.
     */
    private boolean onVideoError(MediaPlayer mediaPlayer, int what, int extra) {
        String whatName = null;
        if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            whatName = "MEDIA_ERROR_UNKNOWN";
        } else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            whatName = "MEDIA_ERROR_SERVER_DIED";
        }
        logger.error("Error: {}", whatName);

        // an unrecognised extra code logs the description of the what code again
        String extraName = whatName;
        if (extra == MediaPlayer.MEDIA_ERROR_IO) {
            extraName = "MEDIA_ERROR_IO";
        } else if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
            extraName = "MEDIA_ERROR_MALFORMED";
        } else if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
            extraName = "MEDIA_ERROR_UNSUPPORTED";
        } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            extraName = "MEDIA_ERROR_TIMED_OUT";
        }
        logger.error("Error: {}", extraName);

        videoView.stopPlayback();
        audioManager.restoreAudio();
        // Posted through the activity so the view animations run on the UI thread.
        AugustUtils.runOnUiThread(getActivity(), this::showSnapshotOverlay);
        return true;
    }

    /**
     * Unlike completion, the play button is not brought back, so after an error the overlay and
     * snapshot stay without a replay control.
     */
    private void showSnapshotOverlay() {
        AugustUtils.animateIn(overlay, animateTime);
        AugustUtils.animateIn(snapshotView, animateTime);
        AugustUtils.animateOut(videoView, animateTime);
    }

    /**
     * Puts the screen back to snapshot and play button so the user can replay, and undoes the
     * audio setup.
     */
    private void onVideoCompletion(MediaPlayer mediaPlayer) {
        audioManager.restoreAudio();
        AugustUtils.animateIn(snapshotView, animateTime);
        AugustUtils.animateIn(playButton, animateTime);
        AugustUtils.animateOut(videoView, animateTime);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        logger.debug("onActivityResult: request: {} | result: {}", requestCode, resultCode);
        // 126 is the request code used by fullscreen(); only a result reporting incomplete
        // playback resumes anything here.
        if (requestCode == 126 && resultCode == FullscreenVideoActivity.RESULT_INCOMPLETE_PLAYBACK) {
            if (data != null) {
                // A missing extra yields -1, so only a positive position in milliseconds resumes
                // inline; for example 4500 swaps to the video and seeks to 4.5 seconds.
                final int progress = data.getIntExtra("luna:fullscreen:progress", -1);
                if (progress > 0) {
                    AugustUtils.animateOut(snapshotView, animateTime);
                    AugustUtils.animateOut(playButton, animateTime);
                    AugustUtils.animateIn(videoView, animateTime);
                    videoView.seekTo(progress);
                    return;
                }
            }
            // without a saved position, show the player after a delay if playback is running
            getView().postDelayed(this::showVideoPlayback, 1000);
        }
    }

    /**
     * Runs one second after returning from fullscreen; if the video is not playing by then, the
     * snapshot stays on screen.
     */
    private void showVideoPlayback() {
        if (videoView != null && videoView.isPlaying()) {
            AugustUtils.animateOut(snapshotView, animateTime);
            AugustUtils.animateIn(videoView, animateTime);
            AugustUtils.animateOut(playButton, animateTime);
        }
    }

    /**
     * Snapshot and video share one transition name so either can morph into the fullscreen player,
     * which receives the current position; the 126 request code brings the result back to
     * onActivityResult.
     */
    @Override public void fullscreen(String deviceId, String eventId) {
        final String transitionName = getString(R.string.transition_video);
        Pair<View, String> pair1 = new Pair<>(snapshotView, transitionName);
        Pair<View, String> pair2 = new Pair<>(videoView, transitionName);

        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair1, pair2);
        final Intent intent = FullscreenVideoActivity.createIntent(getActivity(), deviceId, eventId,
                videoView.getCurrentPosition());
        startActivityForResult(intent, 126, options.toBundle());
    }

    /**
     * Handed to RxPermissions in download as its callback; the positive button leads to the app's
     * system settings via openAppSettings.
     */
    public void showStoragePermissionDialog() {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.access_gallery_photos)
                .content(R.string.allow_storage_permission)
                .negativeText(R.string.all_cancel)
                .positiveText(R.string.open_device_settings)
                .onPositive(this::openAppSettings)
                .show();
    }

    private void openAppSettings(MaterialDialog dialog, DialogAction which) {
        Intent intent = AugustUtils.getAppAndroidSettingsIntent();
        startActivity(intent);
    }

    /**
     * Emits true only for the positive button; firstElement takes just the first button press, so
     * the Maybe finishes after one answer.
     */
    public Maybe<Boolean> observeStoragePermission() {
        return new RxMaterialDialogBuilder(requireActivity())
                .title(R.string.access_gallery_photos)
                .content(R.string.need_device_storage_permission)
                .positiveText(R.string.grant_access)
                .negativeText(R.string.all_cancel)
                .observeButtonAction()
                .firstElement()
                .map(DoorbellEventDetailFragment::isPositiveAction);
    }

    /**
     * DialogAction is an enum, so comparing by identity is enough; the raw Pair's second element
     * holds the pressed button.
     */
    public static Boolean isPositiveAction(Pair action) throws Exception {
        return action.second == DialogAction.POSITIVE;
    }

    /**
     * The permission answer starts one download stream; onBackpressureDrop drops results the main
     * thread cannot keep up with, the filter keeps only results that pass isDownloadInvalid, and
     * distinctUntilChanged skips consecutive results with the same status and progress key so a
     * dialog is not rebuilt for a repeat. autoDispose ends the subscription with this fragment's
     * lifecycle.
     */
    @Override public void download(DoorbellEventDetail eventDetail) {
        new RxPermissions(requireContext(), observeStoragePermission(), this::showStoragePermissionDialog)
                .requestPermissions(
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.CAMERA)
                .flatMapPublisher(hasPermission -> startDownload(eventDetail, hasPermission))
                .onBackpressureDrop()
                .filter(DoorbellEventDetailFragment::isDownloadInvalid)
                .distinctUntilChanged(DoorbellEventDetailFragment::downloadResultKey)
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this))
                .subscribe(this::handleDownloadResult, this::handleDownloadError);
    }

    /**
     * The permission flag is not read; the download starts from the event's data whatever the
     * answer.
     */
    private Publisher<VideoDownloadService.VideoDownloadResult> startDownload(DoorbellEventDetail eventDetail, Boolean hasPermission) throws Exception {
        return VideoDownloadService.downloadVideo(getActivity(), VideoDownloadData.from(eventDetail));
    }

    /**
     * True when progress is negative or status is above 1: status 2 with progress 50 passes,
     * status 0 with progress 30 does not, and status 1 with progress -1 passes.
     */
    public static boolean isDownloadInvalid(VideoDownloadService.VideoDownloadResult res) throws Exception {
        return res.getProgress() < 0 || res.getStatus() > 1;
    }

    /**
     * Objects.hash computes 31 * (31 + status) + progress; for status 2 and progress 0 that is 31
     * * 33 = 1023.
     */
    public static Integer downloadResultKey(VideoDownloadService.VideoDownloadResult res) throws Exception {
        return Objects.hash(res.getStatus(), res.getProgress());
    }

    /**
     * The positive button sends the download action, and any other button sends the cancel action;
     * the large-video dialog cannot be cancelled, so one of the two is always sent.
     */
    private void broadcastDownloadChoice(MaterialDialog dialog, DialogAction which) {
        Intent intent;
        if (which == DialogAction.POSITIVE) {
            intent = new Intent("com.bradalia.luna.videodownload.broadcast.download");
        } else {
            intent = new Intent("com.bradalia.luna.videodownload.broadcast.cancel");
        }
        getActivity().sendBroadcast(intent);
    }

    /**
     * Positive opens the saved file with ACTION_VIEW and any other button opens a chooser for the
     * share intent. Because the dialog does not auto-dismiss, it stays open after a choice and is
     * dismissed only when starting an activity throws, such as when no app handles the intent.
     */
    private void openOrShareVideo(Uri url, Intent intent, MaterialDialog dialog, DialogAction which) {
        try {
            if (which == DialogAction.POSITIVE) {
                startActivity(new Intent(Intent.ACTION_VIEW, url));
            } else {
                startActivity(Intent.createChooser(intent, getString(R.string.share_august_video_with)));
            }
        } catch (Exception e) {
            logger.error("Error doing something that the user wanted, ", e);
            dialog.dismiss();
        }
    }

    private void handleDownloadResult(VideoDownloadService.VideoDownloadResult res) throws Exception {
        // Results can arrive after the fragment has left its activity, when getActivity() could no
        // longer back a dialog.
        if (AugustUtils.isFragmentDetached(this)) {
            return;
        }
        // Statuses without a case are ignored, leaving any open dialog as it is.
        switch (res.getStatus()) {
            case VideoDownloadService.VideoDownloadStatus.SERVER_PROCESSING:
                dismissDialog();
                dialog = new MaterialDialog.Builder(getActivity())
                        .title(R.string.video_processing)
                        .content(R.string.video_processing_for_download_content)
                        .positiveText(R.string.all_ok)
                        .show();
                break;
            case VideoDownloadService.VideoDownloadStatus.VIDEO_AVAILABLE:
                // 20 * 1024 * 1024 = 20,971,520 bytes; only a larger file on a metered network
                // raises the warning, otherwise this status shows nothing.
                if (res.getFilesizeInBytes() > (20 * 1024 * 1024)) {
                    ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm.isActiveNetworkMetered()) {
                        dismissDialog();
                        dialog = new MaterialDialog.Builder(getActivity())
                                .title(R.string.warning_large_video_download)
                                .content(R.string.warning_large_video_need_wifi_content)
                                .positiveText(R.string.proceed)
                                .negativeText(R.string.cancel_download)
                                .onAny(this::broadcastDownloadChoice)
                                .cancelable(false)
                                .show();
                    }
                }
                break;
            case VideoDownloadService.VideoDownloadStatus.VIDEO_DOWNLOADED:
                logger.error("finished download");
                final Uri url = res.getUrl();
                // The share intent carries the downloaded file's URI as the stream with an mp4
                // type, plus a default message.
                final Intent shareIntent = new Intent(Intent.ACTION_SEND)
                        .putExtra(Intent.EXTRA_TEXT, getString(R.string.downloaded_video_share))
                        .putExtra(Intent.EXTRA_STREAM, url)
                        .setType("video/mp4");
                dismissDialog();
                dialog = new MaterialDialog.Builder(getActivity())
                        .title(R.string.video_downloaded_title)
                        .content(R.string.video_downloaded_content)
                        .positiveText(R.string.view_in_gallery)
                        .neutralText(R.string.share)
                        .autoDismiss(false)
                        .onAny((dialog, which) -> openOrShareVideo(url, shareIntent, dialog, which))
                        .show();
                break;
        }
    }

    /**
     * Any open dialog is dismissed first; disk-full and already-in-progress errors replace the
     * default title and text, and a cancelled download returns without showing anything. For disk
     * full the error's data is cast to Long and shown as a readable size, so any other type there
     * throws.
     */
    private void handleDownloadError(Throwable t) throws Exception {
        logger.error("Error downloading video:", t);
        dismissDialog();
        String title = getString(R.string.error_downloading_video);
        String content = getString(R.string.error_downloading_video_content);
        if (t instanceof VideoDownloadService.VideoDownloadException) {
            VideoDownloadService.VideoDownloadException de = (VideoDownloadService.VideoDownloadException) t;
            switch (de.getErrorCode()) {
                case VideoDownloadService.VideoDownloadException.DISK_FULL:
                    title = getString(R.string.no_free_space_download_title);
                    content = getString(R.string.gallery_no_free_space_with_size, FileUtils.byteCountToDisplaySize((Long) de.getData()));
                    break;
                case VideoDownloadService.VideoDownloadException.DOWNLOAD_IN_PROGRESS:
                    title = getString(R.string.download_in_progresss);
                    content = getString(R.string.video_download_progress_content);
                    break;
                case VideoDownloadService.VideoDownloadException.CANCELED:
                    return;
            }
        }

        dialog = new MaterialDialog.Builder(getActivity())
                .title(title)
                .content(content)
                .positiveText(R.string.all_ok)
                .show();
    }

    /**
     * Clearing the field after dismissing keeps a later call from dismissing the same dialog
     * twice.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Any scroll of the parent container hides a showing controller; the scroll coordinates are
     * not used.
     */
    private void hideMediaControllerOnScroll(View view, int x, int y, int ox, int oy) {
        if (mediaController != null && mediaController.isShowing()) {
            mediaController.hide();
        }
    }
}
