/*
 * Offers to share a rating on Facebook or Twitter, or to skip. SharingPresenter is started on each
 * resume; it hides buttons for disabled providers and ends the flow when sharing is not possible.
 * A Facebook share goes through the Facebook ShareDialog and a callback manager, and a Twitter
 * share starts an activity for result with request code 17001. Both outcomes return to the
 * presenter, which reports successful shares to the server and eventually calls finishSharing,
 * handing control to the host's onRatingSkipped.
 */
package co.lorbemex.android.app.csat.sharing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import co.lorbemex.android.BuildFlags;
import co.lorbemex.android.R;
import co.lorbemex.android.app.base.BaseDialogFragment2;
import co.lorbemex.android.app.base.DialogBuilder2;
import co.lorbemex.android.app.csat.OnCsatRatingListener;
import co.lorbemex.android.common.util.ViewStyles;
import co.lorbemex.android.data.enums.SocialProvider;
import co.lorbemex.android.internal.SdkConfig;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.net.URL;

public final class SharingDialogFragment extends BaseDialogFragment2 implements
        SharingContract.SharingView {
    private SharingPresenter presenter;

    private FancyButton skipButton;
    private ImageButton facebookButton;
    private ImageButton twitterButton;

    private CallbackManager callbackManager;
    private OnCsatRatingListener host;

    /**
     * Records whether the last Facebook share used the native app. It is passed to the presenter,
     * so a cancel or error in native mode leaves the dialog open.
     */
    private boolean nativeShown;
    /**
     * Set when a Facebook share starts and cleared in every FacebookShareCallback path, so taps
     * made during a share are ignored.
     */
    private boolean shareInProgress;

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void closeDialog() {
        // Closing goes through the presenter and ends the flow the same way the skip button does.
        presenter.notifyFinished();
    }

    @Override
    public void finishSharing() {
        host.onRatingSkipped();
    }

    @Override
    public void shareOnFacebook() {
        if (shareInProgress) {
            return;
        }

        // Created lazily and kept, because onActivityResult forwards non-Twitter results to it.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }

        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        getStorage();
        // The shared link is SdkConfig's companyUrl. The presenter hides the Facebook button when
        // that value is null.
        ShareLinkContent content = builder.setContentUrl(
                Uri.parse(SdkConfig.instance.companyUrl)
        ).build();

        ShareDialog dialog = new ShareDialog(this);
        dialog.registerCallback(callbackManager, new FacebookShareCallback());

        // Native mode is used when the Facebook app can show the content; otherwise AUTOMATIC lets
        // the SDK choose. nativeShown records which mode ran.
        if (dialog.canShow(content, ShareDialog.Mode.NATIVE)) {
            dialog.show(content, ShareDialog.Mode.NATIVE);
            nativeShown = true;
        } else {
            dialog.show(content, ShareDialog.Mode.AUTOMATIC);
            nativeShown = false;
        }

        shareInProgress = true;
    }

    @Override
    public void shareOnTwitter() {
        String twitterText = getString(R.string.ujet_rating_twitter_content_android);
        ShareIntentBuilder shareBuilder = new ShareIntentBuilder(getLifecycleActivity());
        shareBuilder.text = twitterText;

        Intent intent = new Intent(Intent.ACTION_SEND);
        StringBuilder message = new StringBuilder();
        // The message is the text, then a space, then the URL, with empty parts left out. Since no
        // url is set here, the message is just the Twitter string.
        if (!TextUtils.isEmpty(shareBuilder.text)) {
            message.append(shareBuilder.text);
        }
        if (shareBuilder.url != null) {
            if (message.length() > 0) {
                message.append(' ');
            }
            message.append(shareBuilder.url.toString());
        }
        intent.putExtra(Intent.EXTRA_TEXT, message.toString());
        intent.setType("text/plain");
        Uri image = shareBuilder.imageUri;
        // An image changes the type to image/jpeg and attaches the image as a stream.
        if (image != null) {
            intent.putExtra(Intent.EXTRA_STREAM, image);
            intent.setType("image/jpeg");
        }

        // Prefer the installed Twitter app, otherwise fall back to the web intent
        Intent twitterIntent = null;
        // The first resolved activity whose package starts with com.twitter.android becomes the
        // explicit target of the same send intent.
        for (ResolveInfo info : shareBuilder.context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            if (info.activityInfo.packageName.startsWith("com.twitter.android")) {
                ActivityInfo activityInfo = info.activityInfo;
                intent.setClassName(activityInfo.packageName, activityInfo.name);
                twitterIntent = intent;
                break;
            }
        }
        // Without the app, the code falls back to the web tweet intent, with the text and URL
        // URL-encoded. A null URL becomes an empty string.
        if (twitterIntent == null) {
            URL url = shareBuilder.url;
            String urlText = url == null ? "" : url.toString();
            String webUrl = String.format("https://twitter.com/intent/tweet?text=%s&url=%s",
                    ShareIntentBuilder.urlEncode(shareBuilder.text), ShareIntentBuilder.urlEncode(urlText));
            twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
        }

        // Both the app and web paths use request code 17001, which lets onActivityResult tell
        // Twitter results apart from Facebook ones.
        startActivityForResult(twitterIntent, 17001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code is passed to the Facebook callback manager, which is how
        // FacebookShareCallback receives its outcome.
        if (requestCode != 17001) {
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }

            return;
        }

        // RESULT_OK reports a Twitter share to the server. Cancel and any other code pass false
        // for nativeShown, so both end the flow.
        if (resultCode == Activity.RESULT_OK) {
            presenter.sharePost(SocialProvider.Twitter);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            presenter.onShareCancelled(false);
        } else {
            presenter.onShareFailed(false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            host = (OnCsatRatingListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " should implement OnCsatRatingListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new SharingPresenter(
                getLifecycleActivity(),
                getStorage(),
                getApiClient(),
                this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;

        // The two branches differ in title, exit-button visibility, skip-button style and whether
        // the description is styled.
        if (BuildFlags.disabled) {
            DialogBuilder2 builder = createBuilder();
            builder.layoutResId = R.layout.ujet_dialog_rating_share;
            builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            builder.gravity = Gravity.CENTER;
            dialog = builder.setExitVisible(false).build();

            skipButton = dialog.findViewById(R.id.ujet_rating_skip);
            ViewStyles.applyOutlineButtonStyle(getTypography(), skipButton);
        } else {
            DialogBuilder2 builder = createBuilder().setTitle(R.string.ujet_rating_share_title);
            builder.layoutResId = R.layout.ujet_dialog_rating_share;
            builder.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            builder.gravity = Gravity.CENTER;
            dialog = builder.setExitVisible(true).build();

            skipButton = dialog.findViewById(R.id.ujet_rating_skip);
            ViewStyles.applyTextButtonStyle(getTypography(), skipButton);

            final TextView description = dialog.findViewById(R.id.description);
            ViewStyles.applyTextViewTypeface(getTypography(), description);
        }
        facebookButton = dialog.findViewById(R.id.facebook);
        // The touch listener only dims the button. Because it returns false, taps still reach the
        // click listener below.
        facebookButton.setOnTouchListener(new PressDimListener());
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.view.shareOnFacebook();
            }
        });

        twitterButton = dialog.findViewById(R.id.twitter);
        twitterButton.setOnTouchListener(new PressDimListener());
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.view.shareOnTwitter();
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip ends sharing without reporting anything to the server.
                presenter.notifyFinished();
            }
        });

        final ImageView circle = dialog.findViewById(R.id.circle);
        circle.setColorFilter(getTypography().primaryColor);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // start() reruns on each resume, including the return from a share activity, and either
        // reapplies button visibility or ends the flow.
        presenter.start();
    }

    @Override
    public void hideTwitterButton() {
        twitterButton.setVisibility(View.GONE);
    }

    @Override
    public void hideFacebookButton() {
        facebookButton.setVisibility(View.GONE);
    }

    /**
     * Each outcome clears shareInProgress after calling the presenter. Success reports the
     * Facebook share, while cancel and error end the flow only when the share did not use native
     * mode.
     */
    private final class FacebookShareCallback implements FacebookCallback<Sharer.Result> {

        @Override
        public void onSuccess(Sharer.Result result) {
            presenter.sharePost(SocialProvider.Facebook);
            shareInProgress = false;
        }

        @Override
        public void onCancel() {
            presenter.onShareCancelled(nativeShown);
            shareInProgress = false;
        }

        @Override
        public void onError(FacebookException error) {
            presenter.onShareFailed(nativeShown);
            error.printStackTrace();
            shareInProgress = false;
        }
    }

    /**
     * Dims a view to 0.6 alpha on ACTION_DOWN and restores the alpha saved at that moment on
     * ACTION_UP.
     */
    private final class PressDimListener implements View.OnTouchListener {
        private float savedAlpha;

        /**
         * Every branch returns false, so the event continues to the view's click handling.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                savedAlpha = v.getAlpha();
                v.setAlpha(0.6f);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setAlpha(savedAlpha);
            } else {
                return false;
            }

            return false;
        }
    }
}
