/*
 * Shows houses as headers with their devices below them in one RecyclerView list and lets the user
 * select a single device. The constructor flattens the map into items and records where each
 * header sits. View types are layout ids, so onCreateViewHolder inflates the type directly and
 * picks the holder. Clicking a device row or its radio button moves selectedPosition, refreshes
 * the old and new rows, and emits the device with the house header above it on selectionSignal.
 */
package com.bradalia.luna.ui.setup.common;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradalia.luna.R;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.House;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HouseAndDeviceAdapter<D extends AugDevice> extends RecyclerView.Adapter<HouseAndDeviceAdapter.BindableHolder> {
    public PublishSubject<Pair<House, D>> selectionSignal = PublishSubject.create();
    /**
     * Flat list of House and device objects in map iteration order, each house followed by its
     * devices.
     */
    public List<Object> items;
    /**
     * Keys are the indexes of house headers in items, and each value equals its key. They are
     * appended in increasing order, so the keys stay sorted for indexOfKey and for the reverse
     * scan in onItemClicked.
     */
    public SparseIntArray headerPositions;
    /**
     * Defaults to position 1, the first device under the first house, which matches the pair
     * getSignal starts with.
     */
    public int selectedPosition = 1;

    public HouseAndDeviceAdapter(Map<House, ? extends List<? extends D>> houseLocksMap) {
        this.items = new ArrayList<>(houseLocksMap.size() * 2);
        this.headerPositions = new SparseIntArray(houseLocksMap.size());

        Set<? extends Map.Entry<House, ? extends List<? extends D>>> set = houseLocksMap.entrySet();
        for (Map.Entry<House, ? extends List<? extends D>> entry : set) {
            this.items.add(entry.getKey());
            // For example, a map of A to [d1, d2] and B to [d3] gives items [A, d1, d2, B, d3] and
            // header keys 0 and 3.
            int i = items.size() - 1;
            headerPositions.append(i, i);
            this.items.addAll(entry.getValue());
        }
    }

    @Override public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns a layout id as the view type, which onCreateViewHolder then inflates directly.
        return headerPositions.indexOfKey(position) >= 0 ? R.layout.cell_list_header : R.layout.cell_list_child_view;
    }

    @Override
    public void onBindViewHolder(@NonNull BindableHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public BindableHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View inflate = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        switch (viewType) {
            case R.layout.cell_list_header:
                return new HouseHolder(inflate);
            case R.layout.cell_list_child_view:
                return new DeviceHolder(inflate);
            default:
                return null;
        }
    }

    /**
     * When a device holder is recycled, its radio listener is cleared so that it
     * does not get triggered later.
     */
    @Override
    public void onViewRecycled(BindableHolder holder) {
        super.onViewRecycled(holder);
        if (DeviceHolder.class.isInstance(holder)) {
            ((DeviceHolder) holder).radio.setOnCheckedChangeListener(null);
        }
    }

    public Observable<Pair<House, D>> getSignal() {
        // Needs at least two items, or get throws IndexOutOfBoundsException; subscribers receive
        // the default pair first and then each later selection.
        return selectionSignal.startWith(Pair.create(((House) items.get(0)), (D) items.get(1)));
    }

    public abstract class BindableHolder<T> extends RecyclerView.ViewHolder {
        public BindableHolder(View itemView) {
            super(itemView);
        }

        public void bind(Object o) {
            // Clears any earlier click listener before onBind; DeviceHolder then sets a new one,
            // and house rows end up with none.
            itemView.setOnClickListener(null);
            //noinspection unchecked
            onBind((T) o);
        }

        public abstract void onBind(T t);
    }

    public class HouseHolder extends BindableHolder<House> {
        public HouseHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBind(House house) {
            ((TextView) itemView).setText(house.getName());
        }
    }

    public class DeviceHolder extends BindableHolder<D> {
        @BindView(R.id.child_text) public TextView deviceName;
        @BindView(R.id.lock_pair_cell_radio_icon) public AppCompatRadioButton radio;

        public boolean clickInProgress = false;

        public DeviceHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBind(D lock) {
            // Runs the view lookup on every bind, not only once when the holder is created.
            ButterKnife.bind(this, itemView);
            // setChecked runs while itemView has no click listener, because bind cleared it, so a
            // leftover radio listener that calls performClick has nothing to trigger.
            radio.setChecked(getAdapterPosition() == selectedPosition);
            deviceName.setText(lock.getName());
            radio.setOnCheckedChangeListener(this::onRadioChecked);
            this.itemView.setOnClickListener(this::onItemClicked);
        }

        /**
         * Any radio change is routed to the row's click handler, so selection has a single path.
         */
        private void onRadioChecked(CompoundButton view, boolean checked) {
            // Handled via cell click.
            this.itemView.performClick();
        }

        private void onItemClicked(View ignored) {
            // The setChecked call below fires onRadioChecked, which calls performClick and
            // re-enters this method synchronously; the flag makes that nested call return at once.
            if (clickInProgress) return;
            else clickInProgress = true;

            int position = getAdapterPosition();

            // We only allow single selection, so toggle this radio button and
            // refresh the previously selected cell as well.
            radio.setChecked(!radio.isChecked());

            // Refresh only the previously and the newly selected cells.
            int oldPosition = selectedPosition;
            selectedPosition = position;
            // If the same row is clicked again, both calls refresh that one row.
            notifyItemChanged(oldPosition);
            notifyItemChanged(selectedPosition);

            House parent = null;
            // Scans header indexes from last to first and takes the first one before the clicked
            // position; with headers at 0 and 3, position 4 gives the house at 3 and position 2
            // gives the house at 0.
            for (int i = headerPositions.size() - 1; i >= 0; i--) {
                int headerPosition = headerPositions.keyAt(i);
                if (headerPosition < position) {
                    parent = (House) items.get(headerPosition);
                    break;
                }
            }

            //noinspection unchecked
            selectionSignal.onNext(Pair.create(parent, (D) items.get(position)));
            clickInProgress = false;
        }
    }
}
