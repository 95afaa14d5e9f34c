/*
 * Base activity that manages locale and a shared close signal. It records the locale when it is
 * created, applies language selections while the activity is alive, and puts the recorded locale
 * back on pause. It finishes itself when the "co.lorbemex.broadcast.close_sdk" local broadcast
 * arrives, which ErrorHandler sends after every error it handles.
 */
package co.lorbemex.android.clean.presentation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.clean.language.LanguageSelector;
import co.lorbemex.android.common.util.LocaleUtils2;
import co.lorbemex.android.internal.ComponentProvider;
import co.lorbemex.android.libs.log.LogFacade;

import java.util.Locale;

public abstract class BaseActivity2 extends AppCompatActivity {

    private Locale locale;

    static {
        // Runs once at class load, before any subclass instance exists, and turns on vector
        // drawables from resources through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private void onScheduledCallClosed() {
        // Called from onCreate and again from onResume, so a new language selector and listener
        // are created each time the activity comes back to the foreground.
        ComponentProvider.createLanguageSelector(this).setListener(new LanguageSelector.Listener() {
            @Override
            public final void onLanguageSelected(String language) {
                // Ignores a language selected after the activity began finishing or was destroyed.
                if (!isFinishing() && !isDestroyed()) {
                    showMessage(language);
                }
            }
        });
    }

    public boolean showMessage(String language) {
        if (!isFinishing() && !isDestroyed()) {
            return LocaleUtils2.setLocaleFromTag(this, language);
        } else {
            return false;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Recorded once per creation; onPause puts it back each time the activity pauses.
        locale = LocaleUtils2.getCurrentLocale(this);
        onScheduledCallClosed();
        setFinishOnTouchOutside(false);
        LogFacade.init();
        // The receiver field is set when the instance is constructed, so it already exists here.
        // It stays registered until onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver,
                new IntentFilter("co.lorbemex.broadcast.close_sdk"));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        LogFacade.init();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        super.onDestroy();

    }

    @Override
    public void onPause() {
        LocaleUtils2.setLocale(this, locale);
        LogFacade.init();
        super.onPause();
    }

    @Override
    public void onResume() {
        onScheduledCallClosed();
        super.onResume();
        LogFacade.init();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogFacade.init();
    }

    @Override
    public void onStop() {
        LogFacade.flush();
        LogFacade.init();
        super.onStop();
    }

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("co.lorbemex.broadcast.close_sdk".equals(intent.getAction())) {
                finish();
            }
        }
    };
}
