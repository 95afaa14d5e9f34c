/*
 * Supplies an ArrayAdapter of houses with a leading add-new-house row, so the count is one more
 * than the list size and position p shows houses index p-1. getView and getItem share this offset,
 * and getItem returns null for the first row, which getView labels with a fixed string instead.
 */
package com.bradalia.luna.ui.setup.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bradalia.luna.R;
import com.bradalia.luna.model.House;

import java.util.List;

public class HouseListArrayAdapter extends ArrayAdapter<House> {

    public FragmentActivity activity;
    public List<House> houses;
    /**
     * Holds 1 when the list had houses at construction and 0 otherwise; it is not recomputed when
     * the list changes.
     */
    public int hasHouses;

    public HouseListArrayAdapter(FragmentActivity activity, int textViewResourceId, List<House> houses) {
        super(activity, textViewResourceId, houses);
        this.houses = houses;
        this.activity = activity;
        this.hasHouses = houses.size() > 0 ? 1 : 0;
    }

    @Override
    public int getCount() {
        return houses.size() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.cell_house_list_add, parent, false);
            CompoundButton houseIcon = convertView.findViewById(R.id.cell_house_icon);
            // The home drawable is set only when a row view is inflated, and recycled views keep
            // it.
            houseIcon.setButtonDrawable(activity.getResources().getDrawable(R.drawable.ic_menu_home));
        }
        TextView houseLabel = convertView.findViewById(R.id.cell_house_house_name);
        if (position == 0) {
            houseLabel.setText(R.string.add_new_house);
        } else {
            House item = getItem(position);
            if (item != null) {
                houseLabel.setText(item.getName());
            }
        }
        return convertView;
    }

    @Override
    public House getItem(int position) {
        if (position == 0) {
            return null;
        } else {
            return houses.get(position - 1);
        }
    }
}
