/*
 * A screen shown after an auto-unlock report is sent. onExit closes it, and onLearnMore opens the
 * auto-unlock support page through the injected BrandedUrlCreator.
 */
package com.bradalia.luna.autounlock.ui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.framework.BaseActivity;

import javax.inject.Inject;

/**
 * Shown after an auto-unlock problem report is sent; offers the auto-unlock help page.
 */
public class AUReportThankYouActivity extends BaseActivity {
    @BindView(R.id.toolbar) public Toolbar toolbar;

    @Inject
    public BrandedUrlCreator brandedUrlCreator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_unlock_report_thankyou);
        ButterKnife.bind(this);
        // Injector.get reads a lateinit component, so Injector.initForeground must already have
        // run. Injection fills brandedUrlCreator, which onLearnMore needs.
        Injector.get().inject(this);
        setSupportActionBar(toolbar);
    }

    public void onExit() {
        finish();
    }

    public void onLearnMore() {
        startActivity(brandedUrlCreator.getBrandedIntent(Urls.AU_SUPPORT_URL));
    }
}
