/*
 * Shows a dialog with a text box that forwards every edit to TextRequestPresenter, which decides
 * whether sending is allowed and whether the length counter or the description is visible.
 * BuildFlags.enabled picks a centered layout with a cancel button and a hidden warning; otherwise
 * a bottom-anchored layout with a description and a rounded input background is built. Tapping
 * send hands off to the presenter, which posts the stored text and then closes this dialog through
 * close. The presenter is created in onCreate, before onCreateDialog wires the listeners that call
 * it, and onResume starts it.
 */
package co.lorbemex.android.app.request.text;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Keep;

import co.lorbemex.android.BuildFlags;
import co.lorbemex.android.R;
import co.lorbemex.android.app.base.BaseDialogFragment2;
import co.lorbemex.android.app.base.DialogBuilder2;
import co.lorbemex.android.common.util.UiUtils;
import co.lorbemex.android.common.util.ViewStyles;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

public class TextRequestDialogFragment extends BaseDialogFragment2
        implements TextRequestContract.View2 {

    /**
     * Created in onCreate with this fragment as its view; every listener set in onCreateDialog
     * calls it, so it must exist before the dialog is built.
     */
    private TextRequestPresenter mPresenter;

    private EditText mTextInput;
    /**
     * Assigned only in the bottom layout branch, so it stays null when BuildFlags.enabled is true;
     * setupDescription and showLength touch it only under BuildFlags.disabled.
     */
    private TextView mDescription2;
    private TextView mLengthWarning;

    private FancyButton mSendText;

    @Keep
    public TextRequestDialogFragment() {
        // Required empty public constructor
    }

    public static TextRequestDialogFragment newInstance() {
        return new TextRequestDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new TextRequestPresenter(getStorage(), getApiClient(), this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;

        if (BuildFlags.enabled) {
            DialogBuilder2 builder = createBuilder();
            builder.layoutResId = R.layout.ujet_dialog_request_text;
            builder = builder.setTitle(R.string.ujet_text_title);
            builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            builder.gravity = Gravity.CENTER;
            dialog = builder.setExitVisible(false).build();

            // Cancel goes through the presenter rather than dismissing directly, so the ongoing
            // smart action is cleared as well.
            FancyButton cancelButton = dialog.findViewById(R.id.cancel_button);
            applyAltButtonStyle(cancelButton);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.finish();
                }
            });

            mTextInput = dialog.findViewById(R.id.text_request);
            mTextInput.setTextColor(getTypography().textColor);
            mTextInput.setHintTextColor(getTypography().textColor);
            mLengthWarning = dialog.findViewById(R.id.max_length_warning);
            mLengthWarning.setTextColor(getTypography().textColor);
            // Starts hidden and appears only once the presenter calls showLength.
            mLengthWarning.setVisibility(View.GONE);
        } else {
            DialogBuilder2 builder = createBuilder();
            builder.layoutResId = R.layout.ujet_dialog_request_text;
            builder = builder.setTitle(R.string.ujet_text_title);
            builder.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            builder.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            dialog = builder.setHeaderHidden(true).build();

            mDescription2 = dialog.findViewById(R.id.description);
            ViewStyles.applyTextViewTypeface(getTypography(), mDescription2);
            mTextInput = dialog.findViewById(R.id.text_request);
            ViewStyles.applyEditTextTypeface(getTypography(), mTextInput);
            mLengthWarning = dialog.findViewById(R.id.max_length_warning);

            Drawable shape = UiUtils.createRoundedDrawable(Color.WHITE,
                    Color.argb(0x19, 0x00, 0x00, 0x00),
                    (int) UiUtils.dpToPx(getLifecycleActivity(), 1.0F),
                    (int) UiUtils.dpToPx(getLifecycleActivity(), 2.0F));
            mTextInput.setBackground(shape);
        }

        mTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, deletions included, so the send button and counter follow
                // the current length.
                mPresenter.onTextChange(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSendText = dialog.findViewById(R.id.send);
        ViewStyles.applyPrimaryButtonStyle(getTypography(), mSendText);
        // Stays disabled until an edit leaves 1 to 255 characters; an untouched box never reaches
        // onTextChanged.
        mSendText.setEnabled(false);
        mSendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter sends the text it stored at the last edit, not a fresh read of the
                // EditText.
                mPresenter.sendText();
            }
        });

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // start sets the presenter's stored text to empty only when nothing was typed yet.
        mPresenter.start();
    }

    @Override
    public final void close() {
        // A send can complete after the activity saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public final void setupDescription() {
        // Called for lengths up to 223, so a counter shown by showLength is hidden again when the
        // text is shortened.
        mLengthWarning.setVisibility(View.GONE);

        // The description is bound only in the bottom (not centered) dialog.
        if (BuildFlags.disabled) {
            mDescription2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void showLength(int textLength) {
        // Fills the limit string with the current length and the fixed maximum, for example "230"
        // and "255".
        String lengthMsg = String.format(getString(R.string.ujet_text_limit),
                String.valueOf(textLength), "255");
        mLengthWarning.setText(lengthMsg);
        mLengthWarning.setVisibility(View.VISIBLE);

        if (BuildFlags.disabled) {
            mDescription2.setVisibility(View.GONE);
        }
    }

    @Override
    public final void updateHeaderVisibility() {
        // Called by sendText just before the request is queued; with send disabled and the
        // button's indicator shown, a second tap cannot post the text again.
        mSendText.setEnabled(false);
        mSendText.setIndicatorVisible(true);
    }

    @Override
    public final void setSendEnabled(boolean enabled) {
        mSendText.setEnabled(enabled);
    }

    @Override
    public final void closeDialog() {
        // Routes a close request through the presenter so the smart action is cleared before
        // dismissing.
        mPresenter.finish();
    }

    @Override
    public final boolean isActive() {
        // The presenter checks this before close, so a dialog that is no longer added is not
        // dismissed.
        return isAdded();
    }
}
