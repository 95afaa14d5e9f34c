/*
 * Shows one setting, the video-in-notification flag of LunaConfig, as a switch with a line of text
 * that follows its state. onCreate copies the stored flag onto the switch and the text. Later
 * switch changes write the flag back, save the config and swap the text. The initializing flag
 * keeps these two paths apart, because setting the switch in onCreate also fires the bound change
 * listener.
 */
package com.bradalia.luna.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.system.LunaConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppSettingsActivity extends BaseActivity {
    public static final Logger logger = LoggerFactory.getLogger(AppSettingsActivity.class);

    public static Intent createIntent(Context context) {
        return new Intent(context, AppSettingsActivity.class);
    }

    @BindView(R.id.header_action_bar_title)
    public TextView actionBarTitle;

    @BindView(R.id.appsettings_preload_video_switch)
    public Switch preloadVideoSwitch;
    @BindView(R.id.appsettings_preload_video_flavor)
    public TextView preloadVideoFlavor;

    /**
     * Stays true until onCreate has put the stored value on the switch, so the listener call
     * caused by setChecked neither logs a user change nor saves the config.
     */
    public boolean initializing = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);
        ButterKnife.bind(this);

        actionBarTitle.setText(R.string.app_settings_title);

        boolean videoInNotificationEnabled = LunaConfig.getConfig().isVideoInNotificationEnabled();
        preloadVideoSwitch.setChecked(videoInNotificationEnabled);
        preloadVideoFlavor.setText(videoInNotificationEnabled
                ? R.string.live_video_on_doorbell_ringing : R.string.live_video_until_user_answer);
        initializing = false;
    }

    @OnClick(R.id.header_back_button_ripple)
    public void onExitClicked() {
        onBackPressed();
    }

    @OnCheckedChanged(R.id.appsettings_preload_video_switch)
    public void onPreloadVideoChecked(boolean isExisting) {
        if (initializing) {
            return;
        }
        logger.debug("User has set Preload Video to {}", isExisting);

        LunaConfig lunaConfig = LunaConfig.getConfig();
        lunaConfig.setVideoInNotificationEnabled(isExisting);
        lunaConfig.save();

        // The text choice mirrors the one in onCreate, so the same flag value always shows the
        // same string.
        if (isExisting) {
            preloadVideoFlavor.setText(R.string.live_video_on_doorbell_ringing);
        } else {
            preloadVideoFlavor.setText(R.string.live_video_until_user_answer);
        }
    }


}
