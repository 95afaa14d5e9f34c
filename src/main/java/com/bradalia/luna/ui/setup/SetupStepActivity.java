/*
 * Shows one setup checklist screen built from intent extras and reports the user's choice back to
 * its caller. The title and text come straight from extras, and the skip button appears only when
 * canSkip is true. A final step shows a completion icon instead of the current number read from
 * SetupStep. Tapping continue or skip sets a result of POSITIVE or SKIP and closes the screen.
 */
package com.bradalia.luna.ui.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SetupStepActivity extends BaseActivity
{
    @BindView(R.id.setup_title)         public TextView title;
    @BindView(R.id.setup_text)          public TextView text;
    @BindView(R.id.setup_button_skip_root) public FrameLayout skip;
    @BindView(R.id.setup_button_continue)  public TextView continueText;
    @BindView(R.id.setup_step_count)    public TextView stepText;
    @BindView(R.id.setup_complete_icon) public ImageView setupComplete;

    /**
     * Read once when the activity is constructed; onCreate shows whatever number the counter holds
     * at that moment.
     */
    public SetupStep setupStep = Injector.getBackground().provideSetupStep();

    /**
     * Passes a null button label and finalStep false, so the continue button keeps its layout
     * text.
     */
    public static Intent newInstance(Context context, @StringRes int title, @StringRes int text, boolean canSkip)
    {
        return newInstance(context, context.getString(title), context.getString(text), canSkip, null, false);
    }

    public static Intent newInstance(Context context, @StringRes int text, boolean canSkip, @StringRes int posText, boolean finalStep)
    {
        return newInstance(context, context.getString(text), canSkip, context.getString(posText), finalStep);
    }

    /**
     * The string named title here is stored as the text extra, while the title extra is always the
     * device_setup_is_complete string. For example, the resource-based overloads land here, and
     * their one resolved string becomes the body text.
     */
    public static Intent newInstance(Context context, String title, boolean canSkip, String posText, boolean finalStep)
    {
        return newInstance(context, context.getString(R.string.device_setup_is_complete), title, canSkip, posText, finalStep);
    }

    public static Intent newInstance(Context context, String title, String text, boolean canSkip, String posText, boolean finalStep)
    {
        return new Intent(context, SetupStepActivity.class)
                .putExtra("title", title)
                .putExtra("text", text)
                .putExtra("canSkip", canSkip)
                .putExtra("posText", posText)
                .putExtra("isFinalStep", finalStep);
    }

    public static Intent newInstance(Context context, @StringRes int text, boolean canSkip, @StringRes int posText)
    {
        return newInstance(context, context.getString(text), canSkip, context.getString(posText), false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_step);

        // ButterKnife binding is skipped when there are no extras, because the activity finishes
        // right away.
        if (getIntent().getExtras() == null)
        {
            finish();
            return;
        }
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();

        title.setText(extras.getString("title"));
        text.setText(extras.getString("text"));

        skip.setVisibility(extras.getBoolean("canSkip") ? View.VISIBLE : View.GONE);

        if (extras.getBoolean("isFinalStep"))
        {
            setupComplete.setVisibility(View.VISIBLE);
            stepText.setVisibility(View.GONE);
        }
        else
        {
            setupComplete.setVisibility(View.GONE);
            stepText.setVisibility(View.VISIBLE);
            stepText.setText(String.valueOf(setupStep.getStep()));
        }

        // An empty or missing label keeps the layout's default continue text.
        if (!TextUtils.isEmpty(extras.getString("posText")))
        {
            continueText.setText(extras.getString("posText"));
        }
    }

    @OnClick(R.id.setup_button_continue_root)
    public void continueProcess()
    {
        setResult(Result.POSITIVE);
        finish();
    }

    @OnClick(R.id.setup_button_skip_root)
    public void skipProcess()
    {
        setResult(Result.SKIP);
        finish();
    }

    /**
     * SOURCE retention means the annotation is gone after compilation. The values 2 and 3 differ
     * from RESULT_OK and RESULT_CANCELED, so a caller can tell a back press, which leaves
     * RESULT_CANCELED, apart from both buttons.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Result
    {
        int POSITIVE = 2;
        int SKIP     = 3;
    }
}
