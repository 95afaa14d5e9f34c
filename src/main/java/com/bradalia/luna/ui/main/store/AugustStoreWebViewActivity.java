/*
 * Shows a web store page inside the app's navigation screen. onCreate inflates the layout,
 * installs the header toolbar with its title cleared, and sets the menu icons for both
 * notification states. It then configures the web view and loads a fixed shop address.
 */
package com.bradalia.luna.ui.main.store;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.bradalia.luna.R;
import com.bradalia.luna.databinding.ActivityAuguststoreBinding;
import com.bradalia.luna.ui.main.AbstractNavigationActivity;

public class AugustStoreWebViewActivity extends AbstractNavigationActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityAuguststoreBinding binding = ActivityAuguststoreBinding.inflate(getLayoutInflater());
        final WebView augustStoreWebView = binding.augustStoreWebView;
        setContentView(binding.getRoot());

        // findViewById only finds the toolbar after setContentView has attached the inflated
        // layout, so this step must come after it.
        setSupportActionBar((Toolbar) findViewById(R.id.header_toolbar));
        getSupportActionBar().setTitle(null);

        setMenuIconWithNewNotificationDrawable(getDrawable(R.drawable.ic_menu_with_notification));
        setMenuIconWithoutNotificationDrawable(getDrawable(R.drawable.ic_menu));

        // Configure the store web view
        augustStoreWebView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = augustStoreWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        // A wide viewport with built-in zoom lets pages lay out at full width and be pinch-zoomed,
        // while the next setting hides the on-screen zoom buttons.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        // Passing true also removes cached disk files, so each time the screen opens the store
        // page is fetched again.
        augustStoreWebView.clearCache(true);
        augustStoreWebView.loadUrl("https://shop.example/");
    }
}
