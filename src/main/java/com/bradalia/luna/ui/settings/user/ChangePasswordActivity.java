/*
 * Two text watchers drive this screen. Each edit of the new-password field recomputes the strength
 * label, the five requirement colours and the match flag. Each edit of the confirmation field
 * recomputes the match flag and either shows the save controls with click handlers or hides them
 * with handlers removed. The fields password and passwordsMatch carry state between the two
 * watchers and changePassword, which checks both conditions again before sending the update. On
 * success, the user is logged out one second later on a separate thread, and onboarding starts in
 * a new task.
 */
package com.bradalia.luna.ui.settings.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.User;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.firstRun.onboarding.AugustSetupOnboardingActivity;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.KeyboardUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.password.PasswordComponent;
import com.bradalia.luna.utils.password.PasswordUtils;
import com.bradalia.luna.utils.rx.Rx;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Screen for setting a new password. The save action appears only once the confirmation matches
 * and the strength score reaches 4. A successful change logs the user out and restarts onboarding
 * in a fresh task.
 */
public class ChangePasswordActivity extends BaseActivity {
    private static final Logger logger = LoggerFactory.getLogger(ChangePasswordActivity.class);
    /**
     * Latest text of the new-password field. It is null until that field first changes, so typing
     * in the confirmation first always gives a mismatch.
     */
    private String password;
    /**
     * Written by both watchers and read by changePassword; it holds the result of the most recent
     * comparison from either field.
     */
    private boolean passwordsMatch;
    /**
     * Holds this activity for use inside the listeners and the delayed task, for hiding the
     * keyboard and starting the next activity.
     */
    private Activity activity;
    /**
     * Every requirement kind, walked on each edit so every requirement row gets a colour.
     */
    private List<PasswordComponent> passwordComponents;

    @BindView(R.id.coordinatorLayout_a)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.change_pass_new_pass_field)
    EditText passwordField;
    @BindView(R.id.change_pass_confirm_new_pass_field)
    EditText confirmPasswordField;
    @BindView(R.id.change_pass_password_matched_container)
    RelativeLayout passwordsMatchView;
    @BindView(R.id.change_pass_password_matches_color)
    View passwordMatchesColor;
    @BindView(R.id.change_pass_password_strength_container)
    RelativeLayout passwordStrengthContainer;
    @BindView(R.id.change_pass_password_strength_color)
    View passwordStrengthColor;
    @BindView(R.id.change_pass_password_strength_text)
    TextView passwordStrengthField;
    @BindView(R.id.change_pass_action_bar_right_button)
    FrameLayout saveChangesButton;
    @BindView(R.id.change_pass_password_length_text)
    TextView lengthTextView;
    @BindView(R.id.change_pass_password_lowercase_text)
    TextView lowercaseTextView;
    @BindView(R.id.change_pass_password_uppercase_text)
    TextView uppercaseTextView;
    @BindView(R.id.change_pass_password_number_text)
    TextView numberTextView;
    @BindView(R.id.change_pass_password_special_character_text)
    TextView specialCharacterTextView;
    @BindView(R.id.change_pass_password_matches_text)
    TextView passwordsMatchTextView;
    @BindView(R.id.password_rules)
    TextView passwordRules;
    @BindView(R.id.save_password)
    TextView saveChangesTextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Must follow setContentView so the views exist. It fills the @BindView fields and
        // installs the click handlers for the two action-bar buttons.
        ButterKnife.bind(this);
        activity = this;
        // The colours are resolved once here and captured by both watchers.
        int hardGreen = getResources().getColor(R.color.aug_green);
        int hardRed = getResources().getColor(R.color.aug_red);
        int hardOrange = getResources().getColor(R.color.flush_orange);
        passwordComponents = PasswordComponent.Companion.getNestedClasses();

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The requirement rows become visible on the first edit and are never hidden
                // again.
                lengthTextView.setVisibility(View.VISIBLE);
                lowercaseTextView.setVisibility(View.VISIBLE);
                uppercaseTextView.setVisibility(View.VISIBLE);
                numberTextView.setVisibility(View.VISIBLE);
                specialCharacterTextView.setVisibility(View.VISIBLE);

                password = charSequence.toString();
                // The strength container is hidden for empty text. INVISIBLE keeps its layout
                // space, so the rows below do not shift.
                if (password.length() > 0) {
                    passwordStrengthContainer.setVisibility(View.VISIBLE);
                } else {
                    passwordStrengthContainer.setVisibility(View.INVISIBLE);
                }

                // Scores 0 to 2 show weak in red, 3 shows medium in orange and 4 or 5 (all five
                // parts) show strong in green.
                switch (PasswordUtils.Companion.passwordStrength(password)) {
                    case 0:
                    case 1:
                    case 2:
                        passwordStrengthColor.setBackgroundColor(hardRed);
                        passwordStrengthField.setTextColor(hardRed);
                        passwordStrengthField.setText(getString(R.string.password_weak));
                        break;
                    case 3:
                        passwordStrengthColor.setBackgroundColor(hardOrange);
                        passwordStrengthField.setTextColor(hardOrange);
                        passwordStrengthField.setText(getString(R.string.password_medium));
                        break;
                    case 4:
                    case 5:
                        passwordStrengthColor.setBackgroundColor(hardGreen);
                        passwordStrengthField.setTextColor(hardGreen);
                        passwordStrengthField.setText(getString(R.string.password_strong));
                        break;
                    // Any other score changes nothing, leaving the previous colour and label in
                    // place.
                    default:
                        break;
                }

                // A change here also decides whether the confirmation still matches.
                passwordsMatch = password.equals(confirmPasswordField.getText().toString());

                // A requirement is red if it is in the missing list and green otherwise. For
                // example, if only Numbers is missing, the number row turns red and the other four
                // rows turn green.
                final List<PasswordComponent> missingComponents =
                                    PasswordUtils.Companion.missingPasswordComponents(password);

                for (PasswordComponent pc : passwordComponents) {
                    if (missingComponents.contains(pc)) {
                        updateRequirementColor(pc, hardRed);
                    } else {
                        updateRequirementColor(pc, hardGreen);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        confirmPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // If password is still null, equals returns false and the match is shown in red.
                passwordsMatch = charSequence.toString().equals(password);
                passwordsMatchView.setVisibility(View.VISIBLE);
                if (passwordsMatch) {
                    passwordsMatchTextView.setTextColor(hardGreen);
                } else {
                    passwordsMatchTextView.setTextColor(hardRed);
                }

                // Both conditions must hold at once. Setting a listener on saveChangesButton
                // replaces the one installed by the view binding for that same view, and clearing
                // it in the else branch means the hidden controls do nothing when tapped.
                if (passwordsMatch &&
                        (PasswordUtils.Companion.passwordStrength(password)) >= 4) {
                    saveChangesButton.setVisibility(View.VISIBLE);
                    saveChangesButton.setOnClickListener(view -> changePassword());
                    saveChangesTextButton.setVisibility(View.VISIBLE);
                    saveChangesTextButton.setOnClickListener(view -> changePassword());
                    passwordMatchesColor.setBackgroundColor(hardGreen);
                    KeyboardUtils.Companion.hideKeyboard(activity);
                } else {
                    saveChangesButton.setVisibility(View.INVISIBLE);
                    saveChangesButton.setOnClickListener(null);
                    saveChangesTextButton.setVisibility(View.INVISIBLE);
                    saveChangesTextButton.setOnClickListener(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
    }

    /**
     * Maps each requirement kind to its row. A kind not listed here changes no row.
     */
    private void updateRequirementColor(PasswordComponent pc, int color) {
        if (pc instanceof PasswordComponent.EightCharactersLong) {
            lengthTextView.setTextColor(color);
        } else if (pc instanceof PasswordComponent.LowerCaseLetters) {
            lowercaseTextView.setTextColor(color);
        } else if (pc instanceof PasswordComponent.UpperCaseLetters) {
            uppercaseTextView.setTextColor(color);
        } else if (pc instanceof PasswordComponent.Numbers) {
            numberTextView.setTextColor(color);
        } else if (pc instanceof PasswordComponent.SpecialCharacters) {
            specialCharacterTextView.setTextColor(color);
        }
    }

    @OnClick(R.id.change_pass_action_bar_button)
    public void userPressedX() {
        // The close button behaves exactly like the system back action.
        onBackPressed();
    }

    @OnClick(R.id.change_pass_action_bar_right_button)
    public void changePassword() {
        // Shows a message instead of sending the request when the two fields do not match.
        if (!passwordsMatch) {
            Lunabar.with(coordinatorLayout).message(R.string.password_not_same).show();
            return;
        }

        // Requires a score of 4, the same score that reveals the save button.
        if (PasswordUtils.Companion.passwordStrength(password) < 4) {
            Lunabar.with(coordinatorLayout).message(R.string.enter_valid_password).show();
            return;
        }

        // Only the password is sent; the first two arguments are null. Work subscribes on the io
        // scheduler and results are observed on the main thread, so the messages and view changes
        // run there. autoDispose drops the callbacks once ON_DESTROY is reached.
        logger.debug("Changing user password");
        AugustAPIClient.updateUserRx(null, null, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(
                        result -> {
                            Lunabar.with(coordinatorLayout).message(R.string.password_changed).show();
                            AugustUtils.fullyValidated();

                            // NEW_TASK with CLEAR_TASK starts onboarding as the root of a fresh
                            // task and removes this activity and everything beneath it.
                            Intent intent = new Intent(this, AugustSetupOnboardingActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // Log out and restart onboarding after a short delay
                            ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
                            // The task runs on the executor's worker thread, not the main thread,
                            // one second after the success callback.
                            worker.schedule(() -> {
                                // The current user is logged out before the shared reference is
                                // cleared, so logout still acts on that user object.
                                User.currentUser().logout();
                                User.setCurrentUser(null);
                                activity.startActivity(intent);
                                finish();
                            }, 1, TimeUnit.SECONDS);
                        },
                        error -> {
                            // On failure the fields keep their text and the save controls stay as
                            // they were, so the user can try again.
                            logger.error("Error updating user password", error);
                            Lunabar.with(coordinatorLayout).message(R.string.password_change_error).show();
                        }
                );
    }

}
