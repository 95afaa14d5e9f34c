/*
 * Android fragment that renders the in-call screen and implements the contract's View. It hands
 * every button click to a presenter that it builds in onCreate, starts in onResume and pauses in
 * onPause, and the presenter drives the screen back through the view methods. When a media request
 * needs the phone unlocked, showUnlockPhoneDialog raises a confirmation alert. Its result arrives
 * in onActivityResult, which either asks the system to dismiss the keyguard (API 26+) or polls the
 * keyguard state with a Timer. The pending-confirmation flag survives recreation through the
 * saved-instance bundle.
 */
package co.lorbemex.android.app.call.incall;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.R;
import co.lorbemex.android.app.ActivityHelper;
import co.lorbemex.android.app.FragmentHelper;
import co.lorbemex.android.app.base.BaseDialogFragment2;
import co.lorbemex.android.app.base.BaseFragment2;
import co.lorbemex.android.app.base.DialogUtils;
import co.lorbemex.android.app.call.deflection.CallDeflectionDialogFragment;
import co.lorbemex.android.app.call.scheduled.timepicker.ScheduleTimePickerFragment;
import co.lorbemex.android.app.csat.UjetCsatActivity;
import co.lorbemex.android.app.error.AlertDialogFragment;
import co.lorbemex.android.clean.presentation.BaseActivity2;
import co.lorbemex.android.common.util.AppUtils;
import co.lorbemex.android.common.util.PhoneUtils;
import co.lorbemex.android.common.util.ViewStyles;
import co.lorbemex.android.data.enums.MediaRequestType;
import co.lorbemex.android.data.model.CallDeflection;
import co.lorbemex.android.data.model.DeflectionChannel;
import co.lorbemex.android.internal.ComponentProvider;
import co.lorbemex.android.internal.SdkConfig;

import java.util.List;
import java.util.Timer;

public class InCallFragment extends BaseFragment2 implements InCallContract.View {

    /**
     * Assigned in onCreate; every click listener and lifecycle callback dereferences it without a
     * null check.
     */
    private InCallContract.Presenter mPresenter;
    private TextView mTitleView;
    private TextView mAgentNameView;
    private TextView mDescriptionView;
    private Button mMuteButton;
    private Button mSpeakerButton;
    private Button mShowAppButton;
    private ImageButton mCancelCallButton;
    private View mMuteContainer;
    private View mSpeakerContainer;
    private View mShowAppContainer;
    private Chronometer mChronometer;

    /**
     * Records whether start() has been called, so repeated setChronometerBase calls only move the
     * base instead of starting the clock again.
     */
    private boolean mChronometerRunning;
    /**
     * Non-null only while pre-API-26 unlock polling runs; onPause and the tick that sees the
     * unlock both cancel and clear it.
     */
    private Timer mTimer;
    /**
     * True while an unlock confirmation is pending; it blocks a second alert in
     * showUnlockPhoneDialog and is stored under the screen_unlock_confirm key.
     */
    private boolean mScreenUnlockConfirm;

    public static InCallFragment newInstance() {
        return new InCallFragment();
    }

    @Keep
    public InCallFragment() {
        // Empty
    }

    // Accessors for the keyguard callback and timer helper classes
    public static InCallContract.Presenter getPresenter(InCallFragment fragment) {
        return fragment.mPresenter;
    }

    /**
     * A null result tells a pending timer tick that polling has stopped.
     */
    public static Timer getTimer(InCallFragment fragment) {
        return fragment.mTimer;
    }

    /**
     * Lets the timer's runnable stop polling from outside; cancelTimer does nothing when no timer
     * exists.
     */
    public static void cancelTimerFor(InCallFragment fragment) {
        fragment.cancelTimer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before any view exists, while the view methods the presenter later calls use
        // fields that are set only in onCreateView.
        mPresenter = new InCallPresenter(
            getLifecycleActivity(),
            ComponentProvider.getContextState(getLifecycleActivity()),
            this,
            ComponentProvider.getApiClient(getLifecycleActivity()),
            ComponentProvider.getUseCaseExecutor(),
            ComponentProvider.createFetchCompanyUseCase(getLifecycleActivity()), SdkConfig.instance);
        // The chronometer view is recreated in onCreateView, so a recreated fragment must start it
        // again.
        mChronometerRunning = false;
        // The flag is read here, in onCreateView and in onViewStateRestored, always from the same
        // key with default false, so the reads agree.
        if (savedInstanceState != null) {
            mScreenUnlockConfirm = savedInstanceState.getBoolean("screen_unlock_confirm", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ujet_fragment_in_call, container, false);

        mChronometer = root.findViewById(R.id.ujet_chronometer);
        mChronometer.setTypeface(getTypography().getTypeface());
        // Hidden until the presenter supplies a base time through setChronometerBase.
        mChronometer.setVisibility(View.INVISIBLE);

        mTitleView = root.findViewById(R.id.title);
        ViewStyles.applyTextViewTypeface(getTypography(), mTitleView);

        mAgentNameView = root.findViewById(R.id.agent_name);
        ViewStyles.applyTextViewTypeface(getTypography(), mAgentNameView);

        mDescriptionView = root.findViewById(R.id.description);
        ViewStyles.applyTextViewTypeface(getTypography(), mDescriptionView);

        ImageView logoImageView = root.findViewById(R.id.company_logo);
        Activity activity = getLifecycleActivity();
        // The logo shows the host application's own icon and is left unset when no activity is
        // attached.
        if (activity != null) {
            logoImageView.setImageDrawable(activity.getApplicationInfo()
                    .loadIcon(activity.getPackageManager()));
        }

        mMuteButton = root.findViewById(R.id.ujet_mute_button);
        mMuteButton.setBackgroundResource(R.drawable.ujet_button_mute);
        mMuteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter is told first, then the button flips its own selected state;
                // setMuteSelected can later bring it back in line with the real state.
                mPresenter.onMuteClicked();
                mMuteButton.setSelected(!mMuteButton.isSelected());
            }
        });
        mMuteContainer = root.findViewById(R.id.ujet_mute_container);

        mSpeakerButton = root.findViewById(R.id.ujet_speaker_button);
        mSpeakerButton.setBackgroundResource(R.drawable.ujet_button_speaker);
        mSpeakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onSpeakerClicked();
                mSpeakerButton.setSelected(!mSpeakerButton.isSelected());
            }
        });
        mSpeakerContainer = root.findViewById(R.id.ujet_speaker_container);

        mShowAppButton = root.findViewById(R.id.ujet_showapp_button);
        mShowAppButton.setBackgroundResource(R.drawable.ujet_button_hide);
        mShowAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onShowAppClicked();
            }
        });
        mShowAppContainer = root.findViewById(R.id.ujet_showapp_container);

        mCancelCallButton = root.findViewById(R.id.ujet_cancel_call_button);
        mCancelCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onCancelCallClicked();
            }
        });
        // Hidden until showCancelButton; showControls reveals the three control containers.
        mCancelCallButton.setVisibility(View.INVISIBLE);

        View background = root.findViewById(R.id.background);
        // Stacks a solid overlay color under a gradient running bottom to top, since a
        // LayerDrawable draws its first drawable underneath.
        GradientDrawable backgroundColor = new GradientDrawable();
        backgroundColor.setColor(getTypography().overlayColor);
        GradientDrawable scrim = new GradientDrawable();
        scrim.setColors(new int[]{0x88000000, 0x00000000});
        scrim.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        background.setBackground(new LayerDrawable(new Drawable[]{backgroundColor, scrim}));

        if (savedInstanceState != null) {
            mScreenUnlockConfirm = savedInstanceState.getBoolean("screen_unlock_confirm", false);
        }

        return root;
    }

    @Override
    public void onPause() {
        // Shows again the action bar hidden in onResume; the cast requires the host activity to be
        // a BaseActivity2.
        BaseActivity2 activity = (BaseActivity2) getLifecycleActivity();
        if (activity != null) {
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().show();
            }
        }
        // Any unlock polling ends here, and onResume does not restart it.
        cancelTimer();
        mPresenter.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseActivity2 activity = (BaseActivity2) getLifecycleActivity();
        if (activity != null) {
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().hide();
            }
        }
        // start() runs on every resume, paired with onPause() on every pause.
        mPresenter.start();
    }

    /**
     * Idempotent: a second call finds mTimer null and returns.
     */
    private void cancelTimer() {
        if (mTimer == null) {
            return;
        }
        mTimer.cancel();
        mTimer = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending flag so that after recreation showUnlockPhoneDialog still sees a
        // confirmation in progress.
        outState.putBoolean("screen_unlock_confirm", mScreenUnlockConfirm);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mScreenUnlockConfirm = savedInstanceState.getBoolean("screen_unlock_confirm", false);
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public final void endCall() {
        Activity activity = getLifecycleActivity();
        if (activity != null) {
            // finish() only requests the close, so the activity can still launch the CSAT screen
            // afterwards.
            activity.finish();
            UjetCsatActivity.startFromActivity(activity);
        }
    }

    @Override
    public final void setTitle2(String title) {
        mTitleView.setText(title);
    }

    @Override
    public final void dismissDeflection() {
        // Does nothing when no deflection dialog is showing; the tag matches the one used in
        // showCallDeflection.
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        Fragment existingDialog = fm.findFragmentByTag("CallDeflectionDialogFragment");
        if (existingDialog != null) {
            ((CallDeflectionDialogFragment) existingDialog).dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 returns the chosen deflection channel and its data as string extras; the
        // channel string is mapped to a DeflectionChannel before it reaches the presenter.
        if (requestCode == 1 &&
                resultCode == Activity.RESULT_OK) {
            String deflectionType = data.getStringExtra("deflection_type");
            String deflectionData = data.getStringExtra("deflection_data");
            mPresenter.handleDeflection(DeflectionChannel.fromString(deflectionType), deflectionData);
        } else if (requestCode == 2) {
            mScreenUnlockConfirm = false;
            if (resultCode == Activity.RESULT_OK) {
                // isKeyguardLocked counts only a secure, locked keyguard, so a swipe-only lock
                // screen goes straight to success in the else branch.
                if (isKeyguardLocked()) {
                    // API 26+ can ask the system to dismiss the keyguard and receive a callback;
                    // older versions fall back to polling.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Activity activity = getLifecycleActivity();
                        if (activity == null) {
                            return;
                        }
                        KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
                        if (km == null) {
                            return;
                        }
                        // This check uses the manager's locked state without isKeyguardSecure; if
                        // it already reports unlocked, success is reported without a dismiss
                        // request.
                        if (!km.isKeyguardLocked()) {
                            mPresenter.onUnlockSucceeded();
                            return;
                        }
                        km.requestDismissKeyguard(activity, new KeyguardDismissCallbackImpl(this));
                    } else if (mTimer == null) {
                        if (isKeyguardLocked()) {
                            mTimer = new Timer();
                            // First tick after 1000 ms, then about every 500 ms; for example, an
                            // unlock at 2.2 s is seen by the fourth tick at about 2.5 s, which
                            // cancels the timer and reports success.
                            mTimer.schedule(new CallTimerTask(this), 1000, 500);
                        }
                    }
                } else {
                    mPresenter.onUnlockSucceeded();
                }
            } else {
                // Any result other than OK counts as a failed unlock.
                mPresenter.onUnlockFailed();
            }
        }
    }

    @Override
    public final void showCallDeflection(CallDeflection callDeflection) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        // A DialogFragment shown after state is saved would throw, so the deflection dialog is
        // skipped then.
        if (isStateSaved()) {
            return;
        }

        CallDeflectionDialogFragment dialogFragment =
                CallDeflectionDialogFragment.newInstance(this, callDeflection);
        dialogFragment.show(fm, "CallDeflectionDialogFragment");
    }

    @Override
    public final boolean isTopFragmentAllowed() {
        return FragmentHelper.isTopFragmentDialog(this);
    }

    @Override
    public final void showScheduleTimePicker() {
        FragmentHelper.popAndReplaceFragment(this, ScheduleTimePickerFragment.newInstance(),
                "ScheduleTimePickerFragment");
    }

    @Override
    public final void showInCallScreen() {
        // Replaces this screen with a fresh InCallFragment, which builds its own presenter in
        // onCreate.
        FragmentHelper.popAndReplaceFragment(this, new InCallFragment(), "InCallFragment");
    }

    @Override
    public final void showControls() {
        mMuteContainer.setVisibility(View.VISIBLE);
        mSpeakerContainer.setVisibility(View.VISIBLE);
        mShowAppContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showCancelButton() {
        mCancelCallButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void setAgentName(String agentName) {
        mAgentNameView.setText(agentName);
        // Showing the agent name hides the waiting description; showConnecting does the reverse.
        mAgentNameView.setVisibility(View.VISIBLE);
        mDescriptionView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void setChronometerBase(long base) {
        // The base is measured on the SystemClock.elapsedRealtime clock; a base 65 000 ms before
        // now displays 01:05.
        mChronometer.setBase(base);
        mChronometer.setVisibility(View.VISIBLE);
        // Only the first call starts the clock; stopChronometer resets the flag, so the next base
        // given starts it again.
        if (!mChronometerRunning) {
            mChronometer.start();
            mChronometerRunning = true;
        }
    }

    @Override
    public final void stopChronometer() {
        // Null if called before onCreateView has run.
        if (mChronometer != null) {
            mChronometer.stop();
        }
        mChronometerRunning = false;
    }

    @Override
    public final void finishActivity() {
        Activity activity = getLifecycleActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public final void setSpeakerSelected(boolean selected) {
        if (mSpeakerButton.isSelected() != selected) {
            mSpeakerButton.setSelected(selected);
        }
    }

    @Override
    public final void sendEmail(String email, String csatUrl) {
        FragmentActivity activity = getLifecycleActivity();
        if (activity == null) {
            return;
        }

        new DialogUtils();
        // With no address there is nothing to send, so the user is returned to the app instead.
        if (TextUtils.isEmpty(email)) {
            showApp();
            return;
        }

        final Intent intent = new Intent(Intent.ACTION_SEND);
        // This probe intent with the rfc822 type only checks that some email app exists; the
        // chooser itself uses a mailto SENDTO intent.
        intent.setType("message/rfc822");

        // Only offer the chooser when some app can handle e-mail
        if (activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {

            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", email, null));
            if (!TextUtils.isEmpty(csatUrl)) {
                // The CSAT link goes into the subject in square brackets, so a link u becomes [u];
                // the body is left empty.
                emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                        String.format("[%s]", csatUrl));
            }
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            activity.startActivity(Intent.createChooser(emailIntent, "Send email."));
            // Leaves for the app once the chooser is launched; when no email app exists, a toast
            // is shown and the screen stays.
            showApp();
        } else {
            Toast.makeText(getLifecycleActivity(), R.string.ujet_error_no_email_client,
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void showAlert(String title) {
        FragmentManager fm = getFragmentManager();
        // Skipped when detached or after state is saved, because committing a dialog at that point
        // would throw.
        if (!isAdded() || fm == null || isStateSaved()) {
            return;
        }
        DialogFragment dialogFragment = AlertDialogFragment.newErrorInstance(title);
        dialogFragment.show(fm, "AlertDialogFragment");
    }

    @Override
    public final void showSnackbar(String phoneNumber) {
        FragmentActivity activity = getLifecycleActivity();
        if (activity != null) {
            // Hands the number to PhoneUtils.dialNumber; nothing is displayed here.
            PhoneUtils.dialNumber(activity, phoneNumber);
        }
    }

    @Override
    public final void setMuteSelected(boolean enabled) {
        if (mMuteButton.isSelected() != enabled) {
            mMuteButton.setSelected(enabled);
        }
    }

    @Override
    public final boolean isActive() {
        // Active means attached to an activity.
        return isAdded();
    }

    @Override
    public boolean isKeyguardLocked() {
        Activity activity = getLifecycleActivity();
        boolean locked = false;
        if (activity != null) {
            KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
            // A keyguard that is locked but not secure counts as unlocked, and a detached fragment
            // also yields false.
            if (km != null && km.isKeyguardLocked() && km.isKeyguardSecure()) {
                locked = true;
            }
        }
        return locked;
    }

    @Override
    public boolean isScreenUnlockConfirm() {
        return mScreenUnlockConfirm;
    }

    @Override
    public void dismissUnlockAlert() {
        FragmentManager fm = getFragmentManager();
        // Acts only while a confirmation is pending: it clears the flag and closes the top
        // fragment, the last entry of getFragments(), only if that is an AlertDialogFragment,
        // allowing state loss.
        if (fm != null && isAdded() && mScreenUnlockConfirm) {
            mScreenUnlockConfirm = false;
            List<Fragment> files = fm.getFragments();
            if (files.size() != 0) {
                Fragment topFragment = files.get(files.size() - 1);
                if (topFragment instanceof AlertDialogFragment) {
                    ((AlertDialogFragment) topFragment).dismissAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public final void showApp() {
        FragmentActivity activity = getLifecycleActivity();
        if (isAdded() && activity != null) {
            ActivityHelper.finishTask(activity);
        }
    }

    @Override
    public final void openFeedback() {
        FragmentActivity activity = getLifecycleActivity();
        if (activity != null) {
            // The only feedback given is a ringtone or vibration through AppUtils.
            AppUtils.playRingtoneOrVibrate(activity);
        }
    }

    @Override
    public final void showUnlockPhoneDialog(MediaRequestType pushType) {
        // Returns early while a confirmation is pending, so repeated media requests raise one
        // alert.
        if (!isAdded() || getFragmentManager() == null || mScreenUnlockConfirm) {
            return;
        }
        // Set before the dialog is shown; it is cleared by the request code 2 result or by
        // dismissUnlockAlert.
        mScreenUnlockConfirm = true;
        String title;
        // Each known media type gets its own prompt, and below API 26 the unlock text is appended
        // after a period, so prompt P becomes "P. " plus the unlock text, matching the path that
        // polls while the user unlocks by hand; other types show only the unlock text.
        if (pushType == MediaRequestType.VERIFY) {
            title = getString(R.string.ujet_push_verify);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                title = String.format("%s. %s", title, getString(R.string.ujet_common_unlock_phone));
            }
        } else if (pushType == MediaRequestType.SCREENSHOT) {
            title = getString(R.string.ujet_push_screenshot_request);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                title = String.format("%s. %s", title, getString(R.string.ujet_common_unlock_phone));
            }
        } else if (pushType == MediaRequestType.PHOTO) {
            title = getString(R.string.ujet_push_photo_request);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                title = String.format("%s. %s", title, getString(R.string.ujet_common_unlock_phone));
            }
        } else if (pushType == MediaRequestType.VIDEO) {
            title = getString(R.string.ujet_push_video_request);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                title = String.format("%s. %s", title, getString(R.string.ujet_common_unlock_phone));
            }
        } else if (pushType == MediaRequestType.TEXT) {
            title = getString(R.string.ujet_push_text_request);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                title = String.format("%s. %s", title, getString(R.string.ujet_common_unlock_phone));
            }
        } else {
            title = getString(R.string.ujet_common_unlock_phone);
        }
        DialogFragment dialog = AlertDialogFragment.
                newInstanceWithTarget(this, title);
        // Uses the same tag as the error dialog from showAlert.
        dialog.show(getFragmentManager(), "AlertDialogFragment");
    }

    @Override
    public final void showPushError(MediaRequestType pushType) {
        FragmentHelper.showDialog(this, pushType);
    }

    @Override
    public final void showInTransfer() {
        // Reuses the agent-name line for the transfer notice without changing its visibility.
        mAgentNameView.setText(R.string.ujet_call_in_transfer);
    }

    @Override
    public final void showConnecting() {
        // The ellipsis is appended in code to the localized connecting text.
        String title = getString(R.string.ujet_incall_connecting) + "...";
        mTitleView.setText(title);
        mDescriptionView.setText(R.string.ujet_call_waiting_description);
        mDescriptionView.setVisibility(View.VISIBLE);
        mAgentNameView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void showVoicemail() {
        mTitleView.setText(R.string.ujet_incall_voicemail);
        mAgentNameView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void dismissAlert() {
        FragmentManager fm = getFragmentManager();
        // Closes the top fragment only when FragmentHelper recognises it as a known dialog; it is
        // cast to BaseDialogFragment2 and dismissed allowing state loss.
        if (fm != null && isAdded() && FragmentHelper.isTopFragmentDialog(this)) {
            List<Fragment> files = fm.getFragments();
            if (files.size() != 0) {
                Fragment topFragment = files.get(files.size() - 1);
                if (FragmentHelper.isKnownDialogFragment(topFragment)) {
                    ((BaseDialogFragment2) topFragment).dismissAllowingStateLoss();
                }
            }
        }
    }
}
