/*
 * Shows the same region picker as a full-screen fragment with an exit menu, and reports the chosen
 * region code to the fragment that opened it. onCreate makes the presenter, onCreateView builds
 * the list and search field whose listeners call it, and onResume starts the presenter so the list
 * gets filled. On a tap the presenter sends the result to the target and then calls close, which
 * pops this fragment off the back stack.
 */
package co.lorbemex.android.app.call.regionCode;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.R;
import co.lorbemex.android.app.base.BaseFragment2;

import java.util.ArrayList;
import java.util.List;

public class RegionCodeFragment extends BaseFragment2 implements RegionCodeContract.RegionCodeView {
    private ListView countryList;
    private RegionCodeContract.RegionCodePresenter presenter;

    @Keep
    public RegionCodeFragment() {
    }

    public static RegionCodeFragment newInstance(final Fragment target) {
        final RegionCodeFragment instance = new RegionCodeFragment();
        // Request code 9 and the "region_code" extra are how the target recognizes the result in
        // onActivityResult.
        instance.setTargetFragment(target, 9);
        return instance;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RegionCodePresenterImpl(getStorage(), this);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Clearing first leaves only the exit item and drops any items already in the menu.
        menu.clear();
        inflater.inflate(R.menu.ujet_menu_exit, menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.ujet_fragment_region_code, container, false);
        getTypography();
        countryList = view.findViewById(R.id.country_list_view);
        // Starts empty, and the presenter fills it through showCountries after onResume.
        countryList.setAdapter(new CountryAdapter(getLifecycleActivity(), new ArrayList<>()));
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                final Country2 country = (Country2) parent.getAdapter().getItem(position);
                presenter.onCountrySelected(country);
            }
        });
        final EditText search = view.findViewById(R.id.country_search);
        // Tints the search field's background with the primary color from the typography settings.
        ViewCompat.setBackgroundTintList(search, ColorStateList.valueOf(getTypography().primaryColor));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Sends the whole current text on each edit; the presenter stores it and
                // refilters.
                presenter.onSearchChanged(s.toString());
            }
        });
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Exit finishes the whole host activity, while the up button pops only this fragment. If
        // there is no fragment manager, the up press falls through to the default handling.
        if (item.getItemId() == R.id.ujet_menu_item_exit) {
            final Activity activity = getLifecycleActivity();
            if (activity != null) {
                activity.finish();
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            final FragmentManager fm = getFragmentManager();
            if (fm == null) {
                return super.onOptionsItemSelected(item);
            }

            fm.popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on each resume, so the list is redrawn or the last search is reapplied.
        presenter.start();
    }

    @Override
    public void onRegionSelected(final String regionCode) {
        final Fragment target = getTargetFragment();
        // Nothing is delivered when no target is set or this fragment is no longer added.
        if (target != null && isAdded()) {
            final Intent intent = new Intent();
            intent.putExtra("region_code", regionCode);
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void close() {
        // With no fragment manager the close request is ignored.
        final FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }

        fm.popBackStack();
    }

    @Override
    public void showCountries(final List<Country2> countries) {
        // Needs onCreateView to have run so that countryList is set.
        final CountryAdapter adapter = (CountryAdapter) countryList.getAdapter();
        adapter.clear();
        adapter.addAll(countries);
    }
}
