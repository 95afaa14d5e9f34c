/*
 * Shows a radio-style list of houses with an extra first row for adding a new house, so list
 * position p maps to houses index p-1. The adapter keeps the checked row in selectedPosition. A
 * row click updates it, rebinds the old and new rows and pushes the choice into
 * selectionProcessor. observeListItem gives subscribers the current selection first and then each
 * later click, with an empty Opt standing for the add-new row.
 */
package com.bradalia.luna.ui.setup.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.libextensions.Opt;
import com.bradalia.luna.model.House;

import io.reactivex.Flowable;
import io.reactivex.processors.PublishProcessor;

import java.util.List;

public class HouseListAdapter extends RecyclerView.Adapter<HouseListAdapter.HouseViewHolder> {

    public List<House> houses;
    /**
     * Holds an adapter position, not a list index: 1 selects the first house and 0 the add-new
     * row.
     */
    public int selectedPosition = 1;
    public PublishProcessor<Opt<House>> selectionProcessor;

    public HouseListAdapter(List<House> houses) {
        this.houses = houses;
        this.selectionProcessor = PublishProcessor.create();
    }

    /**
     * For example, position 3 gives houses.get(2), while an empty list or position 0 gives an
     * empty Opt.
     */
    private Opt<House> getSelectedHouse() throws Exception {
        if (!houses.isEmpty() && selectedPosition > 0) {
            return Opt.of(houses.get(selectedPosition - 1));
        }
        return Opt.empty();
    }

    @Override
    public int getItemCount() {
        return houses.size() + 1;
    }

    public Flowable<Opt<House>> observeListItem() {
        // fromCallable reads the selection at subscription time, so each subscriber starts with
        // the value current at that moment and then receives the processor's events.
        return Flowable.merge(Flowable.fromCallable(this::getSelectedHouse), selectionProcessor);
    }

    @Override
    public void onBindViewHolder(HouseViewHolder holder, int position) {
        if (position == 0) {
            holder.bind(null);
        } else {
            holder.bind(houses.get(position - 1));
        }
    }

    @Override
    public HouseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rootView = inflater.inflate(R.layout.cell_house_list_add, parent, false);
        return new HouseViewHolder(rootView);
    }

    public class HouseViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cell_house_icon)
        public AppCompatRadioButton icon;

        @BindView(R.id.cell_house_house_name)
        public TextView houseName;

        public HouseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void onItemClick(View view) {
            int currentPos = HouseViewHolder.this.getAdapterPosition();
            if (selectedPosition > -1) {
                int itemToDeselect = selectedPosition;
                selectedPosition = currentPos;
                // Both rows are notified, so on rebind the old one clears its radio and the new
                // one checks it.
                notifyItemChanged(itemToDeselect);
                notifyItemChanged(currentPos);
            }
            if (currentPos == 0) {
                selectionProcessor.onNext(Opt.<House>empty());
            } else {
                selectionProcessor.onNext(Opt.of(houses.get(currentPos - 1)));
            }
        }

        public void bind(House house) {
            icon.setEnabled(true);
            icon.setClickable(false);
            // The radio follows selectedPosition only; the icon is not clickable, so the row's
            // click listener drives selection.
            icon.setChecked(getAdapterPosition() == selectedPosition);
            if (house == null) {
                houseName.setText(R.string.add_new_house);
            } else {
                houseName.setText(house.getName());
            }
            itemView.setOnClickListener(this::onItemClick);
        }
    }
}
