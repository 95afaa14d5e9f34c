/*
 * Builds the entry screen: it shows the company name in a coloured header or a logo in its place,
 * a single next/call button and a language item in the options menu. The fragment creates an
 * EntryPresenter in onCreate, starts it on every onResume, and forwards button and menu clicks to
 * it. The presenter calls back through the View2 methods to change the button, fill the company
 * name, switch the language label and navigate. languageName and languageMenuEnabled are stored
 * first and only applied when the options menu is rebuilt, which is why both setters call
 * invalidateOptionsMenu.
 */
package co.lorbemex.android.clean.presentation.entry;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.BuildFlags;
import co.lorbemex.android.R;
import co.lorbemex.android.app.FragmentHelper;
import co.lorbemex.android.app.base.BaseFragment2;
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputDialogFragment;
import co.lorbemex.android.clean.presentation.BaseActivity2;
import co.lorbemex.android.clean.presentation.language.LanguageDialogFragment;
import co.lorbemex.android.clean.presentation.language.LanguageFragment;
import co.lorbemex.android.clean.presentation.menu.MenuFragment;
import co.lorbemex.android.clean.presentation.webpage.WebPageFragment;
import co.lorbemex.android.common.util.ViewStyles;
import co.lorbemex.android.data.enums.CallType;
import co.lorbemex.android.internal.ComponentProvider;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

public class EntryFragment extends BaseFragment2 implements EntryContract.View2 {
    /**
     * Assigned in onCreate, so it is null until then; every click path and onResume rely on that
     * order.
     */
    private EntryContract.Presenter presenter;

    private TextView companyNameView;
    private FancyButton nextButton;

    /**
     * Label for the language menu item; stays null until onLanguageChanged finds a matching code,
     * and keeps its old value when none matches.
     */
    private String languageName;
    /**
     * Kept here rather than set on the MenuItem directly, because the item only exists while the
     * menu is built; onCreateOptionsMenu reads it each time.
     */
    private boolean languageMenuEnabled;

    @Keep
    public EntryFragment() {}

    /**
     * Static accessor used by the anonymous click listener to reach the presenter of the enclosing
     * fragment.
     */
    @NonNull
    public static EntryContract.Presenter getPresenter(@NonNull EntryFragment fragment) {
        return fragment.presenter;
    }

    public static EntryFragment newInstance() {
        return new EntryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter gets this fragment as its view, the ContextState from getStorage, and use
        // cases built against the hosting activity.
        presenter = new EntryPresenter(
            getStorage(),
            this,
            ComponentProvider.getUseCaseExecutor(),
            ComponentProvider.createFetchCompanyUseCase(getLifecycleActivity()),
            ComponentProvider.createMenuRootUseCase(getLifecycleActivity()),
            ComponentProvider.createTextUseCase(getLifecycleActivity()),
            ComponentProvider.createLoadInAppIvrCall(getLifecycleActivity()),
            ComponentProvider.createSelectLanguageUseCase(getLifecycleActivity()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu, so the inflated set is the only one
        // shown after each invalidation.
        menu.clear();
        inflater.inflate(R.menu.ujet_menu_entry, menu);

        // The item at index 0 is taken as the language entry; it gets the stored label and enabled
        // state.
        MenuItem item = menu.getItem(0);
        item.setTitle(languageName);
        item.setEnabled(languageMenuEnabled);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ujet_fragment_entry, container, false);

        FrameLayout header = view.findViewById(R.id.company_name_background);
        companyNameView = header.findViewById(R.id.company_name);
        final ImageView companyLogo = view.findViewById(R.id.company_logo);

        // With a logo, the text header is made INVISIBLE rather than GONE, so it still holds its
        // layout space while the logo is shown.
        if (getTypography().companyLogo != null) {
            header.setVisibility(View.INVISIBLE);
            companyLogo.setVisibility(View.VISIBLE);
            companyLogo.setImageDrawable(getTypography().companyLogo);
        } else {
            header.setVisibility(View.VISIBLE);
            header.setBackgroundColor(getTypography().primaryColor);

            ViewStyles.applyTextViewTypeface(getTypography(), companyNameView);
            companyLogo.setVisibility(View.INVISIBLE);
        }

        TextView customerSupport = view.findViewById(R.id.customer_support);
        ViewStyles.applyTextViewTypeface(getTypography(), customerSupport);

        TextView runsOnUjet = view.findViewById(R.id.runs_on_ujet);
        ViewStyles.applyTextViewTypeface(getTypography(), runsOnUjet);
        runsOnUjet.setTextColor(getTypography().primaryColor);

        nextButton = view.findViewById(R.id.next_button);
        ViewStyles.applyPrimaryButtonStyle(getTypography(), nextButton);
        // The click only informs the presenter, which decides between the FAQ web page, the menu
        // and phone number input.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EntryFragment.getPresenter(EntryFragment.this).onNextClicked();
            }
        });

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume. The first call fetches data; later calls reuse what the presenter
        // has cached, as decided by its fetching flag.
        presenter.start();
        setDefaultTitle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ujet_menu_item_entry_language) {
            // Open the language selector
            presenter.onLanguageMenuClicked();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setCompanyName(String name) {
        companyNameView.setText(name);
    }

    @Override
    public void setLanguageMenuEnabled(boolean enabled) {
        // If the fragment is detached, the value waits here and is applied the next time the menu
        // is created.
        this.languageMenuEnabled = enabled;

        if (getLifecycleActivity() != null) {
            getLifecycleActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public boolean isActive() {
        // The presenter checks this before touching views from asynchronous callbacks, since those
        // can arrive after the fragment is removed.
        return isAdded();
    }

    @Override
    public void showCallButton() {
        nextButton.setEnabled(true);
        nextButton.setIndicatorVisible(false);
        nextButton.setText(getString(R.string.ujet_common_call));
    }

    @Override
    public void onLanguageChanged(String language) {
        // The two arrays are read as parallel: the code at index i maps to the name at index i.
        // For example, a language equal to languageCodes[2] sets languageName to languageNames[2].
        // The loop does not stop at a match, so with duplicate codes the last one wins.
        String[] languageCodes = getResources().getStringArray(R.array.ujet_language_codes);
        String[] languageNames = getResources().getStringArray(R.array.ujet_language_names);

        for (int i = 0; i < languageCodes.length; i++) {
            if (languageCodes[i].equals(language)) {
                languageName = languageNames[i];
            }
        }

        if (getLifecycleActivity() != null) {
            getLifecycleActivity().invalidateOptionsMenu();
        }

        Activity activity = getLifecycleActivity();
        if (activity == null) {
            return;
        }

        // The fragment is detached and re-attached only when the host is a BaseActivity2 and its
        // showMessage returns true; commitAllowingStateLoss lets the transaction run even after
        // state has been saved.
        if (activity instanceof BaseActivity2) {
            if (((BaseActivity2) activity).showMessage(language)) {
                // Re-attach this fragment so its views are rebuilt
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    fragmentManager.beginTransaction()
                        .detach(EntryFragment.this)
                        .attach(EntryFragment.this)
                        .commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public void showNextButton() {
        nextButton.setEnabled(true);
        nextButton.setIndicatorVisible(false);
        nextButton.setText(getString(R.string.ujet_common_next));
    }

    /**
     * The text is left as it is; it changes only when showNextButton or showCallButton re-enables
     * the button.
     */
    @Override
    public void showButtonLoading() {
        nextButton.setEnabled(false);
        nextButton.setIndicatorVisible(true);
    }

    @Override
    public void openWebPage() {
        FragmentHelper.replaceFragment(this, WebPageFragment.newInstance(), WebPageFragment.getFragmentTag(0));
    }

    @Override
    public void openLanguageSelector() {
        // The flag decides between a dialog over this screen and replacing this screen with a full
        // LanguageFragment.
        if (BuildFlags.enabled) {
            FragmentHelper.addDialog(this, LanguageDialogFragment.newInstance(), "LanguageDialogFragment");
        } else {
            LanguageFragment languageFragment = new LanguageFragment();
            FragmentHelper.replaceFragment(this, languageFragment, "LanguageFragment");
        }
    }

    @Override
    public void openMenu() {
        // The menu opens at level 0, and the tag is built from the same level.
        FragmentHelper.replaceFragment(this, MenuFragment.newInstance(0), MenuFragment.buildTag(0));
    }

    @Override
    public void showPhoneNumberInput(CallType callType) {
        FragmentHelper.addDialog(this, PhoneNumberInputDialogFragment.newInstance(callType), "PhoneNumberInputDialogFragment");
    }

    @Override
    public void showServerError() {
        // Skipped when the fragment has no activity, because both the string lookup and the Toast
        // need that context.
        if (getLifecycleActivity() != null) {
            String error = getLifecycleActivity().getString(R.string.ujet_error_server);
            Toast.makeText(getLifecycleActivity(), error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void closeScreen() {
        Activity activity = getLifecycleActivity();
        if (activity != null) {
            // Finishes the whole host activity, not just this fragment; the presenter calls it
            // right after showServerError when the company reload fails.
            activity.finish();
        }
    }
}
