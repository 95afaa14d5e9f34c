/*
 * Shows the region picker as a centered, full-size dialog and reports the chosen region code back
 * to the fragment that opened it. The presenter is made in onCreate, before onCreateDialog builds
 * the list and search field whose listeners call it. onResume then starts the presenter, which
 * fills the list. On a tap the presenter calls onRegionSelected and then close, so the result
 * reaches the target before the dialog is dismissed.
 */
package co.lorbemex.android.app.call.regionCode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import co.lorbemex.android.R;
import co.lorbemex.android.app.base.BaseDialogFragment2;
import co.lorbemex.android.app.base.DialogBuilder2;

import java.util.ArrayList;
import java.util.List;

public class RegionCodeDialogFragment extends BaseDialogFragment2 implements RegionCodeContract.RegionCodeView {
    private ListView countryList;
    private RegionCodeContract.RegionCodePresenter presenter;

    @Keep
    public RegionCodeDialogFragment() {
    }

    public static RegionCodeDialogFragment newInstance(@NonNull final Fragment target) {
        final RegionCodeDialogFragment instance = new RegionCodeDialogFragment();
        // Request code 9 comes back to the target in onActivityResult, together with the region
        // code under the "region_code" extra.
        instance.setTargetFragment(target, 9);
        return instance;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final DialogBuilder2 builder = createBuilder();
        builder.gravity = Gravity.CENTER;
        builder.layoutResId = R.layout.ujet_dialog_region_code;
        final DialogBuilder2 titledBuilder = builder.setTitle(R.string.ujet_country_code_selection_title);
        titledBuilder.height = ViewGroup.LayoutParams.MATCH_PARENT;
        titledBuilder.width = ViewGroup.LayoutParams.MATCH_PARENT;
        final Dialog dialog = titledBuilder.build();
        countryList = dialog.findViewById(R.id.country_list_view);
        // The adapter starts empty, and showCountries fills it once the presenter starts.
        countryList.setAdapter(new CountryAdapter(getLifecycleActivity(), new ArrayList<>()));
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                final Country2 country = (Country2) parent.getAdapter().getItem(position);
                presenter.onCountrySelected(country);
            }
        });
        final EditText search = dialog.findViewById(R.id.country_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Each edit sends the whole current text, so the presenter refilters from scratch
                // every time.
                presenter.onSearchChanged(s.toString());
            }
        });
        return dialog;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here so the presenter exists before onCreateDialog attaches listeners and before
        // onResume starts it. Its constructor already loads the country list.
        presenter = new RegionCodePresenterImpl(getStorage(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is shown again or the last search is reapplied.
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
        dismiss();
    }

    @Override
    public void showCountries(final List<Country2> countries) {
        // Relies on onCreateDialog having set countryList. The adapter's contents are replaced in
        // full.
        final CountryAdapter adapter = (CountryAdapter) countryList.getAdapter();
        adapter.clear();
        adapter.addAll(countries);

    }
}
