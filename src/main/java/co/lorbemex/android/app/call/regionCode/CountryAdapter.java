/*
 * Turns a list of countries into list rows, where a null entry stands for a divider between the
 * device's own country and the full list. Country rows show the flag label and the dialling code,
 * and dividers use a layout of their own.
 */
package co.lorbemex.android.app.call.regionCode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.R;

import java.util.ArrayList;
import java.util.List;

final class CountryAdapter extends ArrayAdapter<Country2> {

    public CountryAdapter(final Context context, final List<Country2> countries) {
        // The list is copied, so clear and addAll on the adapter leave the caller's list
        // untouched. Resource 0 is never used because getView inflates its own layouts.
        super(context, 0, new ArrayList<>(countries));
    }

    @Override
    public final int getItemViewType(final int position) {
        final Country2 country = getItem(position);
        if (country == null) {
            return 0;
        }
        return 1;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @NonNull
    @Override
    public final View getView(final int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {
        final Country2 country = getItem(position);
        if (country != null) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater
                        .from(getContext())
                        .inflate(R.layout.ujet_view_country_list_item, parent, false);
            }
            TextView countryNameTextView = view.findViewById(R.id.country_name);
            TextView countryCodeTextView = view.findViewById(R.id.country_code);
            countryNameTextView.setText(country.getDisplayName());
            countryCodeTextView.setText(country.callingCode);
            return view;
        } else {
            if (convertView == null) {
                return LayoutInflater
                        .from(getContext())
                        .inflate(R.layout.ujet_view_country_list_divider, parent, false);
            }
            return convertView;
        }
    }
}
