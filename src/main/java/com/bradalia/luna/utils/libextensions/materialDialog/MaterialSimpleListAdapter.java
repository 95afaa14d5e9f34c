/*
 * Shows text-and-icon rows as the list of a material dialog. Rows are appended through add, each
 * bind sets the title, loads the icon from its URL with Glide and attaches a click listener. The
 * listener reports the tapped row to the callback, together with the dialog stored by setDialog.
 */
package com.bradalia.luna.utils.libextensions.materialDialog;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDAdapter;
import com.bradalia.luna.databinding.MaterialSimpleListItemBinding;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of a material dialog whose rows show an icon loaded from its URL beside a text; a tap
 * on a row is handed to the callback, if any.
 */
public class MaterialSimpleListAdapter extends RecyclerView.Adapter<MaterialSimpleListAdapter.SimpleListVH> implements MDAdapter {

    public interface Callback {
        void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item);
    }

    private final List<MaterialSimpleListItem> items = new ArrayList<>();
    /**
     * When null, taps on rows do nothing, because the click listener checks it before reporting.
     */
    @Nullable
    private final Callback callback;
    /**
     * Stays null until setDialog is called, and the callback then receives null as the dialog.
     */
    private MaterialDialog dialog;

    public MaterialSimpleListAdapter(@Nullable Callback callback) {
        this.callback = callback;
    }

    public void add(MaterialSimpleListItem item) {
        items.add(item);
        // Notifies only the new last position, so the view inserts one row instead of rebinding
        // the whole list.
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public void setDialog(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    @NonNull
    @Override
    public SimpleListVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SimpleListVH(MaterialSimpleListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleListVH holder, int position) {
        MaterialSimpleListItem item = items.get(position);
        holder.binding.title.setText(item.getContent());
        // Glide ties the request to the icon view, so a recycled holder's earlier image load is
        // replaced by this one.
        Glide.with(holder.binding.icon).load(item.getIconUrl()).into(holder.binding.icon);
        holder.binding.getRoot().setOnClickListener(v -> {
            if (callback != null) {
                // The position is read when the tap happens rather than taken from the bind's
                // position, since rows can shift after binding.
                int index = holder.getAdapterPosition();
                callback.onMaterialListItemSelected(dialog, index, items.get(index));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SimpleListVH extends RecyclerView.ViewHolder {
        final MaterialSimpleListItemBinding binding;

        SimpleListVH(MaterialSimpleListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
