/*
 * Shows a list of strings as rows in a RecyclerView inside a MaterialDialog, and reports taps back
 * through the dialog's ListCallback. The dialog hands itself to the adapter through setDialog.
 * Until that happens the dialog field is null, and a tap passes null to the callback.
 * onCreateViewHolder inflates one cell per row. onBindViewHolder fills the cell's text and
 * attaches a click listener, and a tap forwards the row's current adapter position.
 */
package com.bradalia.luna.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDAdapter;
import com.bradalia.luna.R;

import java.util.List;

public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.StringListViewHolder> implements MDAdapter {

    /**
     * Kept by reference, not copied, so later changes made by the caller to this list change what
     * getItemCount and onBindViewHolder see.
     */
    public List<String> strings;
    public MaterialDialog.ListCallback listCallback;
    public MaterialDialog dialog;

    public StringListAdapter(@NonNull List<String> strings, @NonNull MaterialDialog.ListCallback listCallback) {
        this.strings = strings;
        this.listCallback = listCallback;
    }

    private void onItemClicked(StringListViewHolder holder, View view) {

        // The position is read when the tap happens, not when the row was bound, so a row that has
        // moved since binding still reports where it is now. The text argument is always passed as
        // null.
        listCallback.onSelection(dialog, holder.itemView, holder.getAdapterPosition(), null);

    }

    @Override
    public int getItemCount() {
        return strings.size();
    }

    @Override
    public void setDialog(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onBindViewHolder(StringListViewHolder holder, int position) {
        if (strings.isEmpty()) {
            //do nothing if somehow we get here
            return;
        }
        holder.lockName.setText(strings.get(position));

        // A new listener is set on every bind and replaces the one left from the holder's previous
        // row.
        holder.itemView.setOnClickListener(v -> StringListAdapter.this.onItemClicked(holder, v));
    }

    @Override
    public StringListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cell_lock_list, parent, false);
        return new StringListViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the item id, so ids follow position and not content. For
        // example, after row 0 is removed, the old row 1 gets id 0.
        return position;
    }

    public static class StringListViewHolder extends RecyclerView.ViewHolder {
        public TextView lockName;

        public StringListViewHolder(View itemView) {
            super(itemView);
            // The text view is looked up once per holder, so each bind only sets its text.
            lockName = (TextView) itemView.findViewById(R.id.cell_lock_list_name);
        }
    }
}
