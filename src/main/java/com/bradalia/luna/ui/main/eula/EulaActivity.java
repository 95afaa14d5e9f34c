/*
 * Shows the end-user agreement and reports the user's choice to the caller as an activity result.
 * createIntent sets a boolean extra, and onCreate reads it to decide whether the toolbar arrow is
 * shown; the arrow only calls onBackPressed. EulaFragment holds the agreement and answers through
 * OnEulaAccepted, which sets the result and closes the activity.
 */
package com.bradalia.luna.ui.main.eula;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bradalia.luna.R;
import com.bradalia.luna.databinding.ActivityEulaBinding;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.ui.firstRun.signUpFlow.EulaFragment;

/**
 * Hosts EulaFragment for a result: RESULT_OK once the user agrees, RESULT_CANCELED when the user
 * leaves without agreeing. The back arrow is offered only inside the sign-up flow.
 */
public class EulaActivity extends BaseActivity implements EulaFragment.OnEulaAcceptedListener {
    public static final String EXTRA_IS_SIGNUP = "eula.isSignup";

    public static Intent createIntent(Context context, boolean isSignup) {
        return new Intent(context, EulaActivity.class).putExtra(EXTRA_IS_SIGNUP, isSignup);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityEulaBinding binding = ActivityEulaBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // A missing extra reads as false, so an intent not built by createIntent hides the arrow.
        boolean isSignup = getIntent().getBooleanExtra(EXTRA_IS_SIGNUP, false);
        binding.leftArrowToolbar.setVisibility(isSignup ? View.VISIBLE : View.GONE);
        binding.leftArrowToolbar.setOnClickListener(v -> onBackPressed());

        // Only on a fresh start: after recreation the fragment manager restores the existing
        // EulaFragment, and a second transaction would swap it for a new one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.eula_fragment_holder, EulaFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void OnEulaAccepted(boolean isAccepted) {
        setResult(isAccepted ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
