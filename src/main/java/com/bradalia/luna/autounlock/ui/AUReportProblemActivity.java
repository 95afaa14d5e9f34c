/*
 * Collects an auto-unlock problem report. The user checks one radio option, which records a
 * failure type on metrics, may add free text, and then sends. onSendReport refuses to send until
 * an option is checked; it then submits the built metrics through WorkRequestSubmitter, stores a
 * REPORTED_PROBLEM UserLocation at the device's coordinates and moves to the thank-you screen.
 * metrics is created in onCreate and carries the choice between clicks, so both click handlers
 * depend on onCreate having run.
 */
package com.bradalia.luna.autounlock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.autounlock.AutoUnlockMetrics;
import com.bradalia.luna.database.DeviceLocation;
import com.bradalia.luna.database.UserLocation;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.scheduled.WorkRequestSubmitter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AUReportProblemActivity extends BaseActivity {
    @BindView(R.id.toolbar) public Toolbar toolbar;
    @BindView(R.id.radioGroup) public RadioGroup radioGroup;
    @BindView(R.id.additionInfoBox) public EditText additionInfoBox;
    @BindView(R.id.scrollView) public ScrollView scrollView;
    /**
     * May be null when the intent lacks the extra; saveReportedProblem then skips storing the
     * location event, but the report is still submitted.
     */
    public String deviceID;
    public AutoUnlockMetrics metrics;

    public static final Logger logger = LoggerFactory.getLogger(AUReportProblemActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_unlock_report);

        ButterKnife.bind(this);

        deviceID = getIntent().getStringExtra("com.bradalia.lock_extras_key");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null ) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black);
        }

        additionInfoBox.setOnFocusChangeListener((view, focused) -> onAdditionInfoFocusChanged(view, focused));

        metrics = AutoUnlockMetrics.with("AutoUnlockReportProblem");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on every tap of the five radio buttons. Only a checked button sets a type, and each
     * later choice calls setFailureType again with the new value.
     */
    @OnClick({R.id.didNotUnlock, R.id.spuriousUnlock, R.id.unlockedLate,  R.id.modeDetection, R.id.other})
    public void onReportSelected(View view) {
        boolean checked = ((RadioButton) view).isChecked();

        switch ( view.getId() ) {
            case R.id.didNotUnlock:
                if (checked) {
                    metrics.setFailureType("Did_Not_Unlock_When_Expected");
                }
                break;

            case R.id.modeDetection:
                if (checked) {
                    metrics.setFailureType("Unexpected_Home_Away_Switch");
                }
                break;

            case R.id.other:
                if (checked) {
                    metrics.setFailureType("Other");
                }
                break;

            case R.id.spuriousUnlock:
                if (checked) {
                    metrics.setFailureType("Unlocked_When_Not_Expected");
                }
                break;

            case R.id.unlockedLate:
                if (checked) {
                    metrics.setFailureType("Unlocked_Too_Late");
                }
                break;
        }
    }

    /**
     * Acts only when focus is gained; losing focus leaves the hint cleared. The scroll is posted
     * 200 ms later instead of running inside this callback.
     */
    private void onAdditionInfoFocusChanged(View view, boolean hasFocus) {
        if ( hasFocus ) {
            additionInfoBox.setHint(null);
            additionInfoBox.setCursorVisible(true);
            // Now we make sure the user can actually see the box we're focused on.
            scrollView.postDelayed(() -> scrollToBottom(), 200);
        }
    }

    @OnClick(R.id.sendReportBtn)
    public void onSendReport() {
        int selectedButtonId = radioGroup.getCheckedRadioButtonId();
        // -1 is RadioGroup's value when no button is checked.
        if ( selectedButtonId == -1 ) {
            // User didn't select which problem they're having
            // Prompt them to select, then return without doing anything
            new MaterialDialog.Builder(this)
                .title(R.string.au_report_need_more_info_title)
                .content(R.string.au_report_need_more_info)
                .cancelable(false)
                .positiveText(R.string.all_ok)
                .onPositive(AUReportProblemActivity::dismissDialog)
                .show();
        } else {
            // The text is trimmed, so input made only of whitespace is not attached as a
            // description.
            String additionalInfo = additionInfoBox.getText().toString().trim();
            if ( !TextUtils.isEmpty(additionalInfo) ) {
                metrics.setUserDescription(additionalInfo);
            }
            // The report is submitted before the local event is saved, and finish removes this
            // screen so going back from the thank-you page does not return here.
            WorkRequestSubmitter.submit(metrics.build());
            saveReportedProblem();
            startActivity(new Intent(this, AUReportThankYouActivity.class));
            finish();
        }
    }

    /**
     * Returns silently when the ID is empty or no DeviceLocation exists for it, so a report can be
     * sent without any stored location event.
     */
    public final void saveReportedProblem() {
        if ( TextUtils.isEmpty(deviceID) ) {
            return;
        }

        DeviceLocation deviceLocation = DeviceLocation.ofDevice(deviceID);
        if( deviceLocation == null ) {
            return;
        }

        UserLocation userLocation = new UserLocation();
        userLocation.latitude = deviceLocation.getLatitude();
        userLocation.longitude = deviceLocation.getLongitude();
        userLocation.actionTaken = new UserLocation.EventString(UserLocation.EventString.Action.REPORTED_PROBLEM);
        userLocation.deviceID = deviceID;
        userLocation.save();
    }

    public static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    /**
     * The offset is the last child's bottom plus the bottom padding, minus the visible bottom
     * edge. For example, a bottom of 1500, padding of 20, scrollY of 300 and height of 1000 give
     * 220, scrolling down by 220 px; a negative value scrolls up.
     */
    private void scrollToBottom() {
        int difference = scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() + scrollView.getPaddingBottom()
                - (scrollView.getScrollY() + scrollView.getHeight());
        scrollView.smoothScrollBy(0, difference);
    }
}
