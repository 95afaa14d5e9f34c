/*
 * Shows a screen telling the user the phone cannot be used for setup, and offers retry, contacting
 * support or viewing compatible phones. createIntent builds the launch Intent and carries the
 * fromSetup flag. onCreate injects the BrandedUrlCreator, binds the views, and hides retry when
 * the screen was not opened from setup. Retry ends the screen with RESULT_RESTART, while the
 * support and compatibility buttons each open a branded link and then finish.
 */
package com.bradalia.luna.ui.setup.lock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.framework.BaseActivity;

import javax.inject.Inject;

public class IncompatiblePhoneForSetupActivity extends BaseActivity {
    /**
     * Result code for the retry path; when createIntent sets FLAG_ACTIVITY_FORWARD_RESULT, this
     * result goes to the activity that started the caller for a result.
     */
    public static final int RESULT_RESTART = 4001;
    public static final String FROM_SETUP_KEY = "fromSetup";
    /**
     * Defaults to true, so an Intent without the extra still shows the retry button.
     */
    public boolean fromSetup = true;

    @BindView(R.id.header_action_bar_title) public TextView actionBarTitle;
    @BindView(R.id.incompatible_device_textview) public TextView textView;
    @BindView(R.id.incompatible_device_retry_setup) public Button retryButton;
    @BindString(R.string.incompatible_device_message) public String message;

    @Inject public BrandedUrlCreator brandedUrlCreator;

    public static Intent createIntent(Context context, boolean fromSetup) {
        Intent i = new Intent(context, IncompatiblePhoneForSetupActivity.class);
        // With this flag, the result is forwarded past the caller; the caller must itself have
        // been started for a result.
        if (fromSetup) {
            i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        }
        i.putExtra(FROM_SETUP_KEY, fromSetup);
        return i;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so brandedUrlCreator is already set during the
        // base activity's onCreate.
        Injector.get().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incompatible_phone_for_setup);
        // Binding must follow setContentView, because the required views are looked up in the
        // layout set just above.
        ButterKnife.bind(this);

        // When the extra is absent, fromSetup keeps its default of true; the default passed to
        // getBooleanExtra is also true, so both paths agree.
        if(getIntent().hasExtra(FROM_SETUP_KEY)) {
            fromSetup = getIntent().getBooleanExtra(FROM_SETUP_KEY, true);
        }
        if (!fromSetup) {
            retryButton.setVisibility(View.GONE);
        }

        actionBarTitle.setText(R.string.nexus_issue);
        // The message resource holds HTML markup, and Html.fromHtml turns it into styled text.
        textView.setText(Html.fromHtml(message));
    }

    /**
     * Closes this activity.
     */
    @OnClick(R.id.header_action_bar_button) public void onCloseClick() {
        finish();
    }

    @OnClick(R.id.incompatible_device_retry_setup)
    public void onRetrySetupClick() {
        setResult(RESULT_RESTART);
        finish();
    }

    @OnClick(R.id.incompatible_device_call_support)
    public void onCallSupportClick() {
        // finish() after startActivity means that leaving the support link does not return the
        // user to this screen.
        startActivity(brandedUrlCreator.getBrandedIntent(Urls.SUPPORT_CONTACT));
        finish();
    }

    @OnClick(R.id.incompatible_device_view_compatible)
    public void onCompatibleDevicesClick() {
        startActivity(brandedUrlCreator.getBrandedIntent(Urls.PHONE_COMPATIBILITY));
        finish();
    }

}
