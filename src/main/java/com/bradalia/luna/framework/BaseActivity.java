/*
 * Common base for the app's activities. onCreate applies the saved language and sends the user
 * through LandingPage while the app's init level is below 2, then builds a BaseActivityViewHelper
 * from initBuilder. Subclasses adjust this path through two hooks, shouldBounceBack and
 * initBuilder, and permission results are passed to the helper built in onCreate.
 */
package com.bradalia.luna.framework;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bradalia.luna.Luna;
import com.bradalia.luna.ui.firstRun.dialogorder.model.NeedCheckForDialogModel;
import com.bradalia.luna.ui.firstRun.dialogorder.view.BaseActivityViewHelper;
import com.bradalia.luna.ui.startup.LandingPage;
import com.bradalia.luna.utils.AugustUtils;

public abstract class BaseActivity extends AppCompatActivity {
    public BaseActivityViewHelper baseActivityViewHelper;
    public boolean needShowPolicy = true;

    /**
     * Hook for subclasses: when it returns true, the current intent's extras go along to
     * LandingPage; otherwise null is passed.
     */
    public boolean shouldBounceBack() {
        return false;
    }

    /**
     * Default dialog checks for the view helper, with both the SSL and the policy filter on;
     * subclasses override this to turn either off.
     */
    public NeedCheckForDialogModel.Builder initBuilder() {
        return new NeedCheckForDialogModel.Builder()
                .addFilterNeedCheckSSL(true)
                .addFilterNeedCheckPolicy(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AugustUtils.applyLanguage(this);
        // Bounce through the landing page until the app has reached init level 2
        if (Luna.getApp().getCurrentInitLevel() < 2) {
            Intent init = LandingPage.createIntent(this, this.getClass(), shouldBounceBack() ? getIntent().getExtras() : null);
            // CLEAR_TOP reuses a landing page already in the task by removing the activities above
            // it, instead of stacking another copy.
            init.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(init);
            finish();
            Luna.getApp().initToLevel(2);
        }
        baseActivityViewHelper = new BaseActivityViewHelper(this, initBuilder());
        baseActivityViewHelper.initViewModel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code is passed on, and it relies on the helper that onCreate created.
        baseActivityViewHelper.onRequestPermissionsResult(requestCode);
    }
}
