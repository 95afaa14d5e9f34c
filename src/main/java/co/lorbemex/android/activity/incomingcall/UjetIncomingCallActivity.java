/*
 * Shows the incoming call screen over the lock screen and alerts the user by ringtone or vibration
 * according to the ringer mode, while the presenter created in onCreate handles accept and dismiss
 * taps. The presenter is started on every onResume, and the contract's view methods drive the
 * screen: checkRingerMode starts the alert, the name methods fill text, and openInCallScreen,
 * openSupportScreen and exitScreen stop the alert and end the task. A receiver registered in
 * onCreate and unregistered in onDestroy restarts the alert when the ringer mode changes
 * mid-alert. startAlert sets the alerting flag, vibrator and ringtone fields, and stopAlert clears
 * them.
 */
package co.lorbemex.android.activity.incomingcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import co.lorbemex.android.R;
import co.lorbemex.android.app.ActivityHelper;
import co.lorbemex.android.app.call.incall.InCallActivity;
import co.lorbemex.android.clean.presentation.BaseActivity2;
import co.lorbemex.android.common.util.ViewStyles;
import co.lorbemex.android.internal.ComponentProvider;
import co.lorbemex.android.internal.SdkConfig;

public class UjetIncomingCallActivity extends BaseActivity2 implements IncomingCallContract.IncomingCallView {

    private ImageButton acceptButton;
    private ImageButton dismissButton;
    private TextView companyName;
    private TextView agentName;

    /**
     * Assigned at the end of onCreate; the click listeners, onResume and onDestroy all dereference
     * it.
     */
    private IncomingCallContract.IncomingCallPresenter presenter;
    /**
     * Set by startAlert for the matching mode and needed by stopAlert to cancel the vibration or
     * stop the ringtone.
     */
    private Vibrator vibrator;
    private Ringtone ringtone;

    /**
     * True from the end of startAlert until stopAlert, even in silent mode where nothing plays;
     * the ringer receiver does nothing while it is false.
     */
    private boolean alerting;

    @Keep
    public UjetIncomingCallActivity() {}

    /**
     * Gives the receiver's anonymous class a way to reach the private startAlert of a given
     * instance.
     */
    public static void handleRingerMode(UjetIncomingCallActivity _this, int ringerMode) {
        _this.startAlert(ringerMode);
    }

    private void startAlert(int ringerMode) {
        if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            vibrator = ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
            if (vibrator != null) {
                try {
                    // The first value is the off time and the second the on time, and repeat index
                    // 0 loops from the start, so the device waits 800 ms, vibrates for 800 ms, and
                    // repeats until cancel.
                    long pattern[] = {800, 800};
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        VibrationEffect vibEffect = VibrationEffect.createWaveform(pattern, 0);
                        vibrator.vibrate(vibEffect);
                    } else {
                        vibrator.vibrate(pattern, 0);
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        } else {
            // Silent mode lands here and plays nothing, but alerting still becomes true below, so
            // a later switch to vibrate or normal is picked up by the receiver.
            try {
                if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                    ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                    if (ringtone != null) {
                        ringtone.play();
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }
        alerting = true;
    }

    private final BroadcastReceiver ringerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Once accept, dismiss or exit has stopped the alert, a later mode change cannot
            // restart it.
            if (!isAlerting(UjetIncomingCallActivity.this)) {
                return;
            }
            // The current alert is stopped first so the old ringtone or vibration does not keep
            // running alongside the new one; for example, normal to vibrate stops the ringtone and
            // then starts vibrating.
            stopAlertFor(UjetIncomingCallActivity.this);

            int ringerMode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1);
            // When the extra is missing the alert stays stopped and alerting stays false, so
            // further broadcasts are ignored too.
            if (ringerMode != -1) {
                handleRingerMode(UjetIncomingCallActivity.this, ringerMode);
            }
        }
    };

    public static boolean isAlerting(UjetIncomingCallActivity _this) {
        return _this.alerting;
    }

    public static void stopAlertFor(UjetIncomingCallActivity _this) {
        _this.stopAlert();
    }

    /**
     * Each field is nulled after it is cancelled or stopped, so repeated calls only reset the
     * flag.
     */
    private void stopAlert() {
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }

        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }

        alerting = false;
    }

    @Override
    public void setButtonsEnabled(boolean enabled) {
        acceptButton.setEnabled(enabled);
        dismissButton.setEnabled(enabled);
    }

    @Override public boolean isActive() {
        return !isFinishing() && !isDestroyed();
    }

    public static IncomingCallContract.IncomingCallPresenter getPresenter(UjetIncomingCallActivity _this) {
        return _this.presenter;
    }

    @Override public void setCompanyName(String name) {
        this.companyName.setText(name);
    }

    @Override public void hideAgentName() {
        this.agentName.setVisibility(View.GONE);
    }

    @Override public void showAgentName(String name) {
        this.agentName.setText(name);
        this.agentName.setVisibility(View.VISIBLE);
    }

    @Override public void showConnectFailure() {
        Toast.makeText(this, R.string.ujet_error_call_connect_fail_android, Toast.LENGTH_LONG).show();
    }

    /**
     * The buttons are disabled first so further taps cannot reach the presenter while the task
     * closes. The alert is then stopped and the task finished before the next screen is started
     * with this activity as its context.
     */
    @Override public void openSupportScreen() {
        setButtonsEnabled(false);

        stopAlert();
        ActivityHelper.finishTask(this);
        SupportScheduleActivity.launch(this);
    }

    @Override public void openInCallScreen() {
        setButtonsEnabled(false);

        stopAlert();
        ActivityHelper.finishTask(this);
        InCallActivity.start(this);
    }

    /**
     * If the audio service is unavailable, no alert starts and alerting stays false, so ringer
     * mode changes are also ignored.
     */
    @Override public void checkRingerMode() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager == null) {
            // ignore
            return;
        }
        startAlert(audioManager.getRingerMode());
    }

    @Override public void exitScreen() {
        // Returns early if the screen is already finishing, so the alert is not stopped and the
        // task is not finished a second time.
        if (isFinishing()) {
            return;
        }

        stopAlert();
        ActivityHelper.finishTask(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ujet_activity_incoming_call);

        // Set gradient background
        View background = findViewById(R.id.background);
        // A solid layer in the theme's primary color sits under a gradient that runs from
        // half-transparent black at the bottom to fully transparent at the top.
        GradientDrawable solid = new GradientDrawable();
        solid.setColor(ComponentProvider.getThemeStyleConfig(this).primaryColor);
        GradientDrawable gradient = new GradientDrawable();
        gradient.setColors(new int[]{ 0x88000000, 0x00000000 });
        gradient.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        LayerDrawable layers = new LayerDrawable(new GradientDrawable[] { solid, gradient });
        background.setBackground(layers);

        // Set title and app icon
        TextView title = findViewById(R.id.title);
        String titleText = getString(R.string.ujet_incoming_call_title) + "...";
        title.setText(titleText);
        ViewStyles.applyTextViewTypeface(
                ComponentProvider.getThemeStyleConfig(this),
                title);
        // The logo shows the host application's own icon, loaded from its ApplicationInfo.
        ApplicationInfo appInfo = getApplicationInfo();
        PackageManager packageManager = getPackageManager();
        Drawable appIcon = appInfo.loadIcon(packageManager);
        ImageView logo = findViewById(R.id.company_logo);
        logo.setImageDrawable(appIcon);

        companyName = findViewById(R.id.company_name);
        ViewStyles.applyTextViewTypeface(
                ComponentProvider.getThemeStyleConfig(this),
                companyName);

        agentName = findViewById(R.id.agent_name);
        ViewStyles.applyTextViewTypeface(
                ComponentProvider.getThemeStyleConfig(this),
                agentName);

        // Set action buttons
        acceptButton = findViewById(R.id.accept_call);
        // Both listeners read the presenter field when tapped, and that field is assigned later in
        // this method.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onAcceptClicked();
            }
        });
        dismissButton = findViewById(R.id.dismiss_call);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onDismissClicked();
            }
        });

        // Set status bar color
        int color = ComponentProvider.getThemeStyleConfig(UjetIncomingCallActivity.this).primaryColor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }

        // The screen stays on while this window is visible; onDestroy clears the flag again.
        ActivityHelper.showOverLockscreen(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        registerReceiver(ringerReceiver, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));

        // The call id comes from the extra written by launch and is 0 when the extra is missing.
        presenter = new IncomingCallPresenterImpl(
                SdkConfig.instance,
                ComponentProvider.getContextState(this),
                ComponentProvider.getApiClient(this),
                this,
                getIntent().getIntExtra("call_id", 0),
                ComponentProvider.getUseCaseExecutor(),
                ComponentProvider.createFetchCompanyUseCase(this),
                ComponentProvider.createResetUseCase(this));
    }

    /**
     * Back does nothing, so the call can only be left through the accept or dismiss buttons.
     */
    @Override
    public void onBackPressed() {
        // ignore back button
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before stopAlert, so a late ringer broadcast cannot restart
        // the alert after it has been stopped.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        unregisterReceiver(ringerReceiver);

        stopAlert();
        presenter.onViewDestroyed();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The presenter is started on every resume, not just the first, so coming back from the
        // background runs start again.
        this.presenter.start();
    }

    public static void launch(@NonNull Context context, int callId) {
        Intent intent = new Intent(context, UjetIncomingCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("call_id", callId);
        context.startActivity(intent);
    }

}
