/*
 * Hosts the in-call screen. A static launcher brings the activity forward. onCreate applies the
 * theme's dark status bar color, allows display over the lock screen and adds one tagged
 * InCallFragment. Each new intent swaps that fragment for a fresh instance.
 */
package co.lorbemex.android.app.call.incall;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import co.lorbemex.android.R;
import co.lorbemex.android.app.ActivityHelper;
import co.lorbemex.android.clean.presentation.BaseActivity2;
import co.lorbemex.android.internal.ComponentProvider;

public class InCallActivity extends BaseActivity2 {

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, InCallActivity.class);
        // NEW_TASK lets the launcher start the activity from a non-activity context, and
        // REORDER_TO_FRONT brings an existing instance forward instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ujet_activity_in_call);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ComponentProvider.getThemeStyleConfig(this).primaryDarkColor);
        }

        ActivityHelper.showOverLockscreen(this);

        // After recreation the fragment manager restores the tagged fragment by itself, so adding
        // only when the tag is absent avoids a second copy.
        if (getSupportFragmentManager().findFragmentByTag("InCallFragment") == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, InCallFragment.newInstance(), "InCallFragment")
                    .commit();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("InCallFragment");

        // Removal and addition share one transaction, so the container is never committed empty
        // between them.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.remove(currentFragment);
        }

        transaction.add(R.id.fragment_container, InCallFragment.newInstance(), "InCallFragment");
        transaction.commit();
    }
}
