/*
 * Shows a web support or FAQ page in a WebView, with an optional footer, and passes user actions
 * to a presenter that decides which page or menu to open. onCreate reads the "menu_id" argument,
 * using 0 when it is absent, and builds the presenter. onCreateView sets up the WebView client,
 * the buttons and the two hidden footers, and onResume calls presenter.start(), which calls back
 * into this class's View methods. The back and forward menu items follow the WebView history
 * through updateNavigation. The show, navigation and share methods use webView, so they depend on
 * onCreateView having run.
 */
package co.lorbemex.android.clean.presentation.webpage;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import co.lorbemex.android.R;
import co.lorbemex.android.app.FragmentHelper;
import co.lorbemex.android.app.base.BaseFragment2;
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputDialogFragment;
import co.lorbemex.android.clean.presentation.menu.MenuFragment;
import co.lorbemex.android.common.util.ColorUtils;
import co.lorbemex.android.common.util.LocaleUtils2;
import co.lorbemex.android.common.util.ThreadUtils;
import co.lorbemex.android.common.util.ViewStyles;
import co.lorbemex.android.data.enums.CallType;
import co.lorbemex.android.internal.ComponentProvider;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

import java.util.Locale;

public class WebPageFragment extends BaseFragment2 implements WebPageContract.View {

    /**
     * Read once in onCreate and applied again to the activity each time the view is inflated.
     */
    private Locale locale;
    private WebPageContract.Presenter presenter;
    private ViewGroup contactSupportFooter;
    private ViewGroup moreTopicsFooter;
    private WebView webView;
    /**
     * Both items stay null until onCreateOptionsMenu runs, which is why the WebView callbacks
     * check them before calling updateNavigation.
     */
    private MenuItem goBackItem;
    private MenuItem goForwardItem;

    @Keep
    public WebPageFragment() {
    }

    public static String getFragmentTag(int menuId) {
        return String.format(Locale.ENGLISH, "WebPageFragment", menuId);
    }

    /**
     * onCreate reads the id back from the "menu_id" argument.
     */
    public static WebPageFragment newInstance(int menuId) {
        WebPageFragment fragment = new WebPageFragment();
        Bundle args = new Bundle();
        args.putInt("menu_id", menuId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no arguments onCreate uses menuId 0, which sends the presenter down its FAQ path in
     * start().
     */
    public static WebPageFragment newInstance() {
        return new WebPageFragment();
    }

    @Override
    public final void setDefaultTitle() {
        super.setDefaultTitle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        locale = LocaleUtils2.getCurrentLocale(getLifecycleActivity());

        Bundle bundle = getArguments();
        // A fragment made without arguments gets 0 here.
        int menuId = bundle != null ? bundle.getInt("menu_id") : 0;
        presenter = new WebPagePresenter(this, getStorage(), menuId,
                ComponentProvider.getUseCaseExecutor(),
                ComponentProvider.createMenuRootUseCase(getLifecycleActivity()),
                ComponentProvider.createMenuChildrenUseCase(getLifecycleActivity()),
                ComponentProvider.createFetchCompanyUseCase(getLifecycleActivity()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first, so only the FAQ items from this layout are shown.
        menu.clear();
        inflater.inflate(R.menu.ujet_menu_faq, menu);
        goBackItem = menu.findItem(R.id.ujet_menu_item_faq_go_back);
        goForwardItem = menu.findItem(R.id.ujet_menu_item_faq_go_forward);

        // Sets the starting enabled state. updateNavigation reads webView, which onCreateView sets
        // before it calls setHasOptionsMenu.
        updateNavigation();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ujet_fragment_faq, container, false);

        LocaleUtils2.setLocale(getLifecycleActivity(), locale);

        webView = view.findViewById(R.id.web_view);
        // JavaScript is turned on for every page this WebView loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            // Each page callback refreshes the back and forward items only after the menu exists,
            // because updateNavigation dereferences both items.
            @Override
            public final void onPageCommitVisible(WebView view, String url) {
                if (goBackItem != null && goForwardItem != null) {
                    updateNavigation();
                }
            }

            @Override
            public final void onPageFinished(WebView view, String url) {
                if (goBackItem != null && goForwardItem != null) {
                    updateNavigation();
                }
            }

            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The null check runs inside the delayed task, so it sees the menu items as they
                // are 500 ms after the page starts.
                ThreadUtils.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (goBackItem != null && goForwardItem != null) {
                            updateNavigation();
                        }
                    }
                }, 500);
            }
        });

        FancyButton contactSupportButton =
                view.findViewById(R.id.ujet_contact_support_button);
        ViewStyles.applyPrimaryButtonStyle(getTypography(), contactSupportButton);
        contactSupportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both footer buttons go to the same presenter call. It decides between phone
                // number input and a menu.
                presenter.onContactSupport();
            }
        });

        FancyButton moreTopicsButton =
                view.findViewById(R.id.ujet_more_topics_button);
        // After the text style is applied, the button's colors are replaced by the typography's
        // primary color. The pressed state uses a darker shade, and applyStyle makes the new
        // colors take effect.
        ViewStyles.applyTextButtonStyle(getTypography(), moreTopicsButton);
        // Colors the button and its text from the primary color, then refreshes it
        int primaryColor = getTypography().primaryColor;
        int pressedColor = ViewStyles.darkenColor(primaryColor);
        moreTopicsButton.defaultBackgroundColor = primaryColor;
        moreTopicsButton.focusBackgroundColor = pressedColor;
        TextView moreTopicsText = moreTopicsButton.textView;
        if (moreTopicsText != null) {
            // The text color is chosen by ColorUtils from both the normal and the pressed
            // background color.
            moreTopicsText.setTextColor(ColorUtils.getTextColor(primaryColor, pressedColor));
        }
        moreTopicsButton.applyStyle();
        moreTopicsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onContactSupport();
            }
        });

        contactSupportFooter = view.findViewById(R.id.ujet_contact_support_footer);
        // Both footers start hidden. Each show method then chooses which one, if any, becomes
        // visible.
        contactSupportFooter.setVisibility(View.GONE);

        TextView stillNeedHelp = view.findViewById(R.id.still_need_help);
        ViewStyles.applyTextViewTypeface(getTypography(), stillNeedHelp);

        moreTopicsFooter = view.findViewById(R.id.ujet_more_topics_footer);
        moreTopicsFooter.setVisibility(View.GONE);

        // Requesting the options menu here makes onCreateOptionsMenu run after webView has been
        // assigned.
        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Each item is enabled only when the WebView has history in that direction. Its icon is drawn
     * at alpha 255 when enabled and 127, about half opacity, when disabled. webView and both items
     * must be non-null.
     */
    private void updateNavigation() {
        boolean isEnabled = webView.canGoBack();
        goBackItem.setEnabled(isEnabled);
        goBackItem.getIcon().setAlpha(isEnabled ? 255 : 127);

        isEnabled = webView.canGoForward();
        goForwardItem.setEnabled(isEnabled);
        goForwardItem.getIcon().setAlpha(isEnabled ? 255 : 127);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item id is forwarded to the presenter and returns true. Any other id goes
        // to the superclass.
        if (item.getItemId() == R.id.ujet_menu_item_faq_copy_link) {
            presenter.copyLink();
            return true;
        } else if (item.getItemId() == R.id.ujet_menu_item_faq_share) {
            presenter.share();
            return true;
        } else if (item.getItemId() == R.id.ujet_menu_item_faq_open_with) {
            presenter.openInBrowser();
            return true;
        } else if (item.getItemId() == R.id.ujet_menu_item_faq_refresh) {
            presenter.reload();
            return true;
        } else if (item.getItemId() == R.id.ujet_menu_item_faq_go_back) {
            presenter.goBack();
            return true;
        } else if (item.getItemId() == R.id.ujet_menu_item_faq_go_forward) {
            presenter.goForward();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. The presenter returns at once when hasLoadedUrl is true, so coming
        // back to the screen does not reload the page.
        presenter.start();
    }

    @Override
    public final void openMenu(int menuId) {
        // Does nothing when the fragment has no fragment manager, for example when it is not
        // attached.
        if (getFragmentManager() == null) {
            return;
        }

        MenuFragment fragment = MenuFragment.newInstance(menuId);
        FragmentHelper.replaceFragment(this, fragment, MenuFragment.buildTag(menuId));
    }

    @Override
    public final void showPhoneNumberInput(CallType callType) {
        PhoneNumberInputDialogFragment dialogFragment =
                PhoneNumberInputDialogFragment.newInstance(callType);
        FragmentHelper.addDialog(this, dialogFragment, "PhoneNumberInputDialogFragment");
    }

    @Override
    public final void openUrl(String url) {
        // Only the title changes. The presenter passes the menu name here, not a page address.
        setTitle3(url);
    }

    @Override
    public final boolean isActive() {
        // The presenter checks this before it touches the view from its asynchronous callbacks.
        return isAdded();
    }

    /**
     * Loads the FAQ page and shows the contact support footer, hiding the topics footer.
     */
    @Override
    public final void showPageWithFooter(String url) {
        webView.loadUrl(url);
        moreTopicsFooter.setVisibility(View.GONE);
        contactSupportFooter.setVisibility(View.VISIBLE);
    }

    @Override
    public final boolean hasLoadedUrl() {
        // True once the WebView has a non-empty current URL. A null webView gives false.
        return webView != null && !TextUtils.isEmpty(webView.getUrl());
    }

    @Override
    public final void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    /**
     * Loads a non-leaf topic's page and shows the more-topics footer instead of the contact
     * footer.
     */
    @Override
    public final void showPageWithTopicsFooter(String url) {
        webView.loadUrl(url);
        moreTopicsFooter.setVisibility(View.VISIBLE);
        contactSupportFooter.setVisibility(View.GONE);
    }

    @Override
    public final void goForward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    /**
     * Reuses the contact footer but changes its button to the call label. Nothing in this class
     * resets that label later.
     */
    @Override
    public final void showPageWithContactButton(String url) {
        webView.loadUrl(url);
        moreTopicsFooter.setVisibility(View.GONE);
        FancyButton contactSupportButton =
                contactSupportFooter.findViewById(R.id.ujet_contact_support_button);
        contactSupportButton.setText(getString(R.string.ujet_faq_call));
        contactSupportFooter.setVisibility(View.VISIBLE);
    }

    @Override
    public final void reload() {
        webView.reload();
    }

    @Override
    public final void shareUrl() {
        // Shares the current URL as plain text, with the page title as the subject, through the
        // system chooser.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
        intent.putExtra(Intent.EXTRA_SUBJECT, webView.getTitle());
        startActivity(Intent.createChooser(intent, getString(R.string.ujet_faq_menu_share_via)));
    }

    @Override
    public final void copyUrl() {
        // Returns without effect when the fragment has no context or no clipboard service is
        // available.
        Context context = getContext();
        if (context == null) {
            return;
        }

        ClipboardManager cmb =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb == null) {
            return;
        }

        // The current URL is put on the clipboard under the label "URL", and a toast confirms it.
        cmb.setPrimaryClip(ClipData.newPlainText("URL", webView.getUrl()));
        Toast.makeText(context, R.string.ujet_faq_url_copied, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void openInBrowser() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the current URL in whatever app handles ACTION_VIEW for it.
        intent.setData(Uri.parse(webView.getUrl()));
        startActivity(intent);
    }

    @Override
    public final void showMenuUpdatedAlert() {
        FragmentActivity activity = getLifecycleActivity();
        if (activity != null) {
            Toast.makeText(activity, R.string.ujet_menu_updated_alert, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Keeps the activity's intent before finishing it, then starts that same intent so the
     * activity is recreated with the same extras.
     */
    @Override
    public final void restartActivity() {
        Activity activity = getLifecycleActivity();

        if (activity != null) {
            Intent intent = activity.getIntent();
            activity.finish();
            startActivity(intent);
        }
    }
}
