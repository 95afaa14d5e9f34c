/*
 * Shows a bottom-anchored verification dialog whose message line is driven by
 * VerificationPresenter while it runs fingerprint or device-credential checks. The fragment is
 * both the presenter's view and the fragment that launches the credential screen, and it forwards
 * that screen's result back through onActivityResult. Authentication starts on every resume and
 * fingerprint listening is cancelled on every pause. Most view calls post their work to the main
 * thread, because the presenter also invokes them from its retry timer's thread.
 */
package co.lorbemex.android.app.request.verification;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;

import co.lorbemex.android.R;
import co.lorbemex.android.app.base.BaseDialogFragment2;
import co.lorbemex.android.app.base.DialogBuilder2;
import co.lorbemex.android.common.util.ThreadUtils;
import co.lorbemex.android.common.util.UiUtils;
import co.lorbemex.android.common.util.ViewStyles;

public class VerificationDialogFragment extends BaseDialogFragment2
        implements VerificationContract.View2 {

    private VerificationPresenter mPresenter;
    private TextView mMessage;

    @Keep
    public VerificationDialogFragment() {
        // Required empty public constructor
    }

    public static VerificationDialogFragment newInstance() {
        return new VerificationDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This fragment is passed twice: once as the Fragment that starts the credential activity
        // and once as the view.
        mPresenter = new VerificationPresenter(getLifecycleActivity(), getStorage(), this, getApiClient(), this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder2 builder = createBuilder();
        builder.layoutResId = R.layout.ujet_dialog_fingerprint_authentication;
        builder = builder.setTitle(R.string.ujet_verification_title);
        builder.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        builder.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        Dialog dialog = builder.setHeaderHidden(true).build();

        TextView description = dialog.findViewById(R.id.description);
        ViewStyles.applyTextViewTypeface(getTypography(), description);

        mMessage = dialog.findViewById(R.id.message);
        ViewStyles.applyTextViewTypeface(getTypography(), mMessage);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each resume, including the return from the credential screen; the presenter
        // skips restarting once verified or finished.
        mPresenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops fingerprint listening while in the background; the next onResume starts it again.
        mPresenter.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter consumes only its credential request code; any other result falls through
        // to the base fragment.
        if (mPresenter.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void updateHeaderVisibility() {
        // Shows the fingerprint success text in the primary color while the verification request
        // is sent.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String success = getString(R.string.ujet_verification_fingerprint_success_android);
                mMessage.setText(success);
                mMessage.setTextColor(getTypography().primaryColor);
            }
        });
    }

    @Override
    public final void closeDialog() {
        mPresenter.finish();
    }

    @Override
    public final void hideDialog() {
        // Only hides the window, so the fragment stays added and the credential result can still
        // reach onActivityResult and the presenter.
        getDialog().hide();
    }

    @Override
    public final void startFallback() {
        // Opens no other method; it finishes the presenter, which clears saved failures and closes
        // the dialog.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mPresenter.finish();
            }
        });
    }

    @Override
    public final void showError(final String error) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mMessage.setText(error);
                mMessage.setTextColor(getTypography().resolveColor(R.color.ujet_error));
            }
        });
    }

    @Override
    public final void showWarning(final String warning) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Warnings are shown upper-cased; errors keep their original case.
                mMessage.setText(warning.toUpperCase());
                mMessage.setTextColor(UiUtils.getColor2(getLifecycleActivity(), R.color.ujet_warning));
            }
        });
    }

    @Override
    public final void setupDescription() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Restores the hint in black; the presenter's retry timer calls this 1.6 seconds
                // after an error or warning.
                String hint = getString(R.string.ujet_verification_fingerprint_hint_android);
                mMessage.setText(hint);
                mMessage.setTextColor(Color.BLACK);
            }
        });
    }

    @Override
    public final void showNoMethodError() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Finishing first closes the dialog; the toast is tied to the activity, so it
                // still shows after the dismiss.
                mPresenter.finish();
                Toast.makeText(getLifecycleActivity(), R.string.ujet_verification_no_verification_method_android,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public final boolean isActive() {
        return isAdded();
    }

    @Override
    public final void showDeviceLockSuccess() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String success = getString(R.string.ujet_verification_device_lock_success_android);
                mMessage.setText(success);
                mMessage.setTextColor(getTypography().primaryColor);
            }
        });
    }

    @Override
    public final void close() {
        // Reached through the presenter's finish, which has already checked that the fragment is
        // still added.
        dismiss();
    }
}
