package com.bradalia.luna.ui.firstRun.forgotPasswordFlow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradalia.luna.R;
import com.bradalia.luna.databinding.ActivityForgotPasswordBinding;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.ui.settings.user.ChangePasswordActivity;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * This class is the first UI screen that forget-pass user see in the forgot password flow.
 * It is responsible for retaining fragments, and collecting user input,
 * and passing the corresponding identifier to separate fragments.
 * On back, it allows users to switch between fragments, popping off the current fragment.
 */
public class ForgotPasswordActivity extends BaseActivity
        implements IdentifierCollectFragment.OnValidationCodeSentListener, IdentifierValidationFragment.OnIdentifierValidatedFragment {
    public static final Logger logger = LoggerFactory.getLogger(ForgotPasswordActivity.class);

    // Tracking for retained fragments. This list is basically a stack of fragments corresponding to their currently
    // saved state, so that we can respond to onBackPresses by going to a previously saved fragment.
    public ArrayList<Fragment> fragmentStack = new ArrayList<>();
    /**
     * Index of the fragment currently shown. Every forward step appends to fragmentStack and
     * increments this together, so it stays equal to the index of the last entry.
     */
    public int fragmentIndex = 0;
    /**
     * Only fragments built while this is false get loginRequired set. In practice that is only the
     * first screen created in onCreate.
     */
    public boolean flowStarted = false;

    // Tracked identifiers (validated)
    public String phoneIdentifier;
    public String emailIdentifier;

    public static Intent createIntent(Context context) {
        return new Intent(context, ForgotPasswordActivity.class);
    }

    /*
    Replaces the currently shown fragment in the forgot password activity with the given one.
     */
    public final void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace is not added to the FragmentManager back stack. Back navigation is driven by
        // fragmentStack instead.
        fragmentTransaction.replace(R.id.forgot_pass_flow_content_container, fragment);
        fragmentTransaction.commit();
    }

    public void onActionBarBack(View view) {
        this.onBackPressed();
    }

    /*
    Allows users to go to the last shown fragment using the back button.
     */
    @Override
    public void onBackPressed() {
        // Go to the last-saved fragment. Note that when going "back", we also prune the fragment stuff
        if(fragmentStack != null && fragmentStack.size() > 1) {
            // Example: the stack [collect, validate] at index 1 drops validate, moves to index 0
            // and shows collect. With a single entry nothing is removed, the index becomes -1 and
            // the activity closes.
            fragmentStack.remove(fragmentIndex);
        }
        fragmentIndex = fragmentIndex - 1;

        if(fragmentIndex < 0) {
            super.onBackPressed();
            return;
        }
        showFragment(fragmentStack.get(fragmentIndex));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logger.debug("User is starting the forgot password flow");
        super.onCreate(savedInstanceState);

        ActivityForgotPasswordBinding binding = ActivityForgotPasswordBinding.inflate(getLayoutInflater());
        ProgressBar spinner = binding.forgotPassFlowSpinner;

        // Handle back button
        binding.forgotPassFlowBackButtonRipple.setOnClickListener(this::onActionBarBack);

        setContentView(binding.getRoot());

        // Attach a fragment to the forgot password activity to collect user input for the first screen.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // flowStarted is still false here. So the first collect screen is created with
            // loginRequired true and with the switch-mode link shown.
            IdentifierCollectFragment fragmentCollectEmail = IdentifierCollectFragment.newInstance(getString(R.string.new_password_identity_verification_message), ValidationMode.PHONE, true, !flowStarted);
            fragmentTransaction.add(R.id.forgot_pass_flow_content_container, fragmentCollectEmail);
            fragmentStack.add(fragmentCollectEmail);
            fragmentTransaction.commit();
        } else {
            // The framework restored the current screen; keep it as the base of the stack.
            Fragment current = fragmentManager.findFragmentById(R.id.forgot_pass_flow_content_container);
            if (current != null) {
                fragmentStack.add(current);
            }
        }

        // Every screen built after this point gets loginRequired false.
        flowStarted = true;
    }

    @Override
    public void onEmailValidated() {
        logger.debug("Email validated");
        // Once the email is validated, the flow asks for a phone number and offers no mode switch.
        IdentifierCollectFragment fragmentCollectPhone = IdentifierCollectFragment.newInstance(getString(R.string.new_password_identity_verification_message), ValidationMode.PHONE, false, !flowStarted);
        fragmentIndex = fragmentIndex + 1;
        fragmentStack.add(fragmentCollectPhone);
        showFragment(fragmentCollectPhone);
    }

    @Override
    public void onEmailValidationCodeSent(IdentifierCollectFragment fragment) {
        logger.debug("Sent email validation code");
        // The fragment set sentIdentifier before notifying, so this is the address the code was
        // sent to.
        String identifier = fragment.sentIdentifier;
        IdentifierValidationFragment fragmentValidateEmail = IdentifierValidationFragment.newInstance(identifier, ValidationMode.EMAIL);
        fragmentIndex = fragmentIndex + 1;
        fragmentStack.add(fragmentValidateEmail);
        emailIdentifier = identifier;
        showFragment(fragmentValidateEmail);
    }

    @Override
    public void onFullyValidated() {
        logger.debug("Forgot password flow completed!");
        Intent i = new Intent(this, ChangePasswordActivity.class);
        i.putExtra("ON_FINISH", "KEYCHAINACTIVITY");
        startActivity(i);
        // finish removes the flow, so going back from the password change screen does not return
        // here.
        finish();
    }

    @Override
    public void onPhoneValidated() {
        logger.debug("Phone validated");
        // Once the phone is validated, the flow asks for an email, again without a mode switch.
        IdentifierCollectFragment fragmentCollectEmail = IdentifierCollectFragment.newInstance(getString(R.string.new_password_identity_verification_message), ValidationMode.EMAIL, false, !flowStarted);
        fragmentIndex = fragmentIndex + 1;
        fragmentStack.add(fragmentCollectEmail);
        showFragment(fragmentCollectEmail);
    }

    @Override
    public void onPhoneValidationCodeSent(IdentifierCollectFragment fragment) {
        logger.debug("Sent phone validation code");
        String identifier = fragment.sentIdentifier;
        IdentifierValidationFragment fragmentValidatePhone = IdentifierValidationFragment.newInstance(identifier, ValidationMode.PHONE);
        fragmentIndex = fragmentIndex + 1;
        fragmentStack.add(fragmentValidatePhone);
        phoneIdentifier = identifier;
        showFragment(fragmentValidatePhone);
    }
}
