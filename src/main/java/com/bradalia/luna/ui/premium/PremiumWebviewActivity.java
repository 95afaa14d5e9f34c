/*
 * Opens a full-screen web view on the URL passed in the launch intent and tracks page loads with a
 * progress bar. The extra key is private, so callers go through createIntent. onCreate enables
 * JavaScript and installs a WebViewClient whose start and finish callbacks show and hide the bar.
 * Only then does it load the URL.
 */
package com.bradalia.luna.ui.premium;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.bradalia.luna.databinding.ActivityPremiumWebviewBinding;

/**
 * Shows the premium web page (manage a subscription or pick a plan) at the given URL; the progress
 * bar shows while a page loads.
 */
public class PremiumWebviewActivity extends AppCompatActivity {
    private static final String EXTRA_URL = "premium.url";

    public static Intent createIntent(Context context, String url) {
        return new Intent(context, PremiumWebviewActivity.class).putExtra(EXTRA_URL, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActivityPremiumWebviewBinding binding = ActivityPremiumWebviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.premiumWebview.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient also keeps link taps inside this web view instead of handing
        // them to a browser.
        binding.premiumWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                binding.premiumProgressbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                binding.premiumProgressbar.setVisibility(View.GONE);
            }
        });
        binding.premiumWebview.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
