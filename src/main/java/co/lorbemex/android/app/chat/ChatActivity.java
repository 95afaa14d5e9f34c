/*
 * Opens the chat screen from any context and puts a single chat fragment into the activity's
 * container.
 */
package co.lorbemex.android.app.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.R;
import co.lorbemex.android.clean.presentation.BaseActivity2;
import co.lorbemex.android.internal.ComponentProvider;

/**
 * Hosts the chat screen.
 */
public class ChatActivity extends BaseActivity2 {

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, ChatActivity.class);
        // Android requires a new task flag to start an activity from a context that is not an
        // activity, such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Brings a running chat activity to the front instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ujet_activity_main);

        // Window.setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ComponentProvider.getThemeStyleConfig(this).primaryDarkColor);
        }

        // After recreation, the fragment manager restores the tagged fragment itself, so adding
        // another here would duplicate it.
        if (getSupportFragmentManager().findFragmentByTag("ChatFragment") == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, ChatFragment.newInstance(), "ChatFragment")
                    .commit();
        }
    }
}
