/*
 * Base dialog fragment that builds a shared frame around each dialog: an optional title, a header
 * bar, a description and an exit button, with the dialog's own content view placed in a container.
 * A DialogBuilder2 from createBuilder sets the container, title and description through initViews
 * and the content through setContent. onStart then finds the title, description and exit views in
 * the dialog and styles them. Theme, API client and state come from ComponentProvider. They are
 * loaded on attach and create, and again on demand by the getters whenever still null. The public
 * flags field, set by the builder, decides whether the exit button finishes the host activity or
 * only dismisses the dialog.
 */
package co.lorbemex.android.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import co.lorbemex.android.R;
import co.lorbemex.android.broadcast.ApiClient;
import co.lorbemex.android.common.util.StringUtils;
import co.lorbemex.android.common.util.UiUtils;
import co.lorbemex.android.common.util.ViewStyles;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.internal.ComponentProvider;
import co.lorbemex.android.libs.FancyButtons.FancyButton;
import co.lorbemex.android.libs.log.LogFacade;

public abstract class BaseDialogFragment2 extends DialogFragment {

    /**
     * The activity this fragment is attached to, or null.
     */
    public final androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    /**
     * Exit-button flags copied from the builder by build; stays 0 unless the builder's flags were
     * above 0.
     */
    public int flags;
    /**
     * Consumes the release of Back and closes the dialog through closeDialog. Returning true stops
     * the dialog's own Back handling, so this path dismisses instead of cancelling, and onCancel
     * does not finish the activity. The press event still returns false.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                closeDialog();
                return true;
            }
            return false;
        }
    };
    private ThemeStyle typography;
    private ApiClient apiClient;
    private ContextState storage;
    private ViewGroup container;
    private TextView titleView;
    private View headerBar;
    private TextView descriptionView;
    private String title;
    private String description;
    private View contentView;
    private View exitButton;

    public static int getFlags(final BaseDialogFragment2 fragment) {
        return fragment.flags;
    }

    /**
     * Looks up and styles the title view once, then shows it with the title in upper case rendered
     * as HTML, or hides it when the title is null. This can run before the dialog exists, from
     * initViews; then nothing is found and onStart repeats the call.
     */
    private void setupTitle() {
        if (titleView == null && getDialog() != null) {
            titleView = getDialog().findViewById(R.id.titleTextView);
            if (titleView != null) {
                titleView.setAllCaps(true);
                titleView.setTypeface(getTypography().getTypeface(), Typeface.BOLD);
                titleView.setTextColor(getTypography().resolveColor(android.R.color.black));
            }
        }
        if (title == null && titleView != null) {
            titleView.setVisibility(View.GONE);
        } else {
            if (title != null && titleView != null) {
                titleView.setText(
                        Html.fromHtml(title.toUpperCase())
                );
                titleView.setVisibility(View.VISIBLE);
            }
        }
        // Hiding or showing the title changes whether the header bar should be shown, so the
        // header is updated after every title change.
        updateHeaderVisibility();
    }

    /**
     * Each call replaces all three dependencies with fresh lookups for the given context.
     */
    private void initDependencies(final Context context) {
        typography = ComponentProvider.getThemeStyleConfig(context);
        apiClient = ComponentProvider.getApiClient(context);
        storage = ComponentProvider.getContextState(context);
    }

    /**
     * A null or empty description leaves the description view's earlier text in place rather than
     * clearing it.
     */
    private void setupDescription() {
        if (descriptionView == null && getDialog() != null) {
            descriptionView = getDialog().findViewById(R.id.description);
            if (descriptionView != null) {
                descriptionView.setTypeface(getTypography().getTypeface());
                descriptionView.setTextColor(getTypography().resolveColor(android.R.color.black));
            }
        }
        if (descriptionView != null && !StringUtils.isNullOrEmpty(description)) {
            descriptionView.setText(
                    Html.fromHtml(description)
            );
        }
    }

    /**
     * The header bar is hidden only when both the title and the exit button are missing or gone.
     * For example, with no title but a visible exit button, the header stays visible.
     */
    private void updateHeaderVisibility() {
        if (headerBar == null && getDialog() != null) {
            headerBar = getDialog().findViewById(R.id.header_bar);
        }

        if (headerBar != null) {
            if ((titleView == null || titleView.getVisibility() == View.GONE)
                    && (exitButton == null || exitButton.getVisibility() == View.GONE)) {
                headerBar.setVisibility(View.GONE);
            } else {
                headerBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Needs initViews to have set container first. A previous content view is removed, so the
     * container holds at most one view set here.
     */
    public final void setContent(final View view) {
        if (contentView != null) {
            container.removeView(contentView);
        }
        contentView = view;
        container.addView(view);
    }

    /**
     * Stores the container used later by setContent, then applies the title and the description.
     */
    public final void initViews(final ViewGroup container, final String title, final String description) {
        this.container = container;
        this.title = title;
        setupTitle();
        setDescription(description);
    }

    public final void applyButtonStyle(final FancyButton button) {
        ViewStyles.applyPrimaryButtonStyle(getTypography(), button);
    }

    public void closeDialog() {
        dismiss();
    }

    public final void applyAltButtonStyle(final FancyButton button) {
        ViewStyles.applyOutlineButtonStyle(getTypography(), button);
    }

    public final void setDescription(final String description) {
        this.description = description;
        setupDescription();
    }

    public final DialogBuilder2 createBuilder() {
        return new DefaultDialogBuilder(this, getTypography());
    }

    /**
     * Each of these getters loads all dependencies from the attached activity when its field is
     * still null, so it gives useful values only while the fragment is attached.
     */
    public final ContextState getStorage() {
        if (storage == null) {
            initDependencies(getLifecycleActivity());
        }
        return storage;
    }

    public final ThemeStyle getTypography() {
        if (typography == null) {
            initDependencies(getLifecycleActivity());
        }
        return typography;
    }

    public final ApiClient getApiClient() {
        if (apiClient == null) {
            initDependencies(getLifecycleActivity());
        }
        return apiClient;
    }

    /**
     * Screen height minus the top margin. For example, 1920 pixels minus a 48-pixel margin gives
     * 1872. DialogBuilder2 uses this as its default height.
     */
    public final int getMaxHeight() {
        return UiUtils.getDisplayMetrics2(getLifecycleActivity()).heightPixels - (int) getResources().getDimension(R.dimen.ujet_dialog_top_margin);

    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        initDependencies(activity);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Reads the activity from the fragment after super has attached it, instead of using the
        // context argument.
        initDependencies(getLifecycleActivity());
    }

    /**
     * Cancelling finishes the whole host activity. closeDialog only dismisses and does not pass
     * through here.
     */
    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        if (getLifecycleActivity() != null) {
            getLifecycleActivity().finish();
        }
        LogFacade.init();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDependencies(getLifecycleActivity());
        LogFacade.init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogFacade.init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogFacade.init();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogFacade.init();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            // The listener is set again on each resume, so it stays on the current dialog
            // instance.
            getDialog().setOnKeyListener(keyListener);
        }
        LogFacade.init();
    }

    /**
     * Styles the title and description views and wires the exit button. This runs here because the
     * dialog's views exist only once the dialog has started.
     */
    @Override
    public void onStart() {
        super.onStart();
        setupTitle();
        setupDescription();
        // Wired only once: after the first start, exitButton is non-null and this block is
        // skipped.
        if (exitButton == null && getDialog() != null) {
            exitButton = getDialog().findViewById(R.id.exit);
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Flag bit 1: the exit button finishes the whole activity
                    if ((BaseDialogFragment2.getFlags(BaseDialogFragment2.this) & 1) > 0) {
                        if (getLifecycleActivity() != null) {
                            getLifecycleActivity().finish();
                        }
                    } else {
                        closeDialog();
                    }
                }
            });
            // Once the exit button is found, the header can be set visible or hidden to match.
            updateHeaderVisibility();
        }
        LogFacade.init();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogFacade.init();
    }

}
