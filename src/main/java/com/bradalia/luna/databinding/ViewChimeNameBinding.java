/*
 * Holds typed references to the chime-name layout's views: the input layout, its inner edit text,
 * the positive action text and the title. Callers either use one of the inflate methods, which end
 * in bind, or call bind on a view already inflated from this layout. bind looks up each required
 * id in a fixed order and builds the holder only when all four are found. Otherwise it throws,
 * naming the first id it could not find. The fields are final and set once in the constructor.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ViewChimeNameBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextInputLayout chimeNameInput;

    @NonNull
    public final TextInputEditText chimeNameInputInner;

    @NonNull
    public final TextView chimeNamePositive;

    @NonNull
    public final TextView chimeNameTitle;

    public ViewChimeNameBinding(@NonNull ConstraintLayout rootView, @NonNull TextInputLayout chimeNameInput,
                                @NonNull TextInputEditText chimeNameInputInner, @NonNull TextView chimeNamePositive,
                                @NonNull TextView chimeNameTitle) {
        this.rootView = rootView;
        this.chimeNameInput = chimeNameInput;
        this.chimeNameInputInner = chimeNameInputInner;
        this.chimeNamePositive = chimeNamePositive;
        this.chimeNameTitle = chimeNameTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewChimeNameBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout params from the XML are not resolved
        // against any container and the root is left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewChimeNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // attachToRoot is false, so parent only supplies layout params here. Attaching happens
        // separately below, before bind, so bind sees the same subtree either way.
        View root = inflater.inflate(R.layout.view_chime_name, parent, false);
        // With attachToParent true the parent must be non-null, or addView fails with a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewChimeNameBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labelled block with id still set to the id being
        // searched. The code after the block then reports exactly that view, so only the first
        // missing view in lookup order is named.
        missingId: {
            id = R.id.chime_name_input;
            TextInputLayout chimeNameInput = ViewBindings.findChildViewById(rootView, id);
            if (chimeNameInput == null) {
                break missingId;
            }

            id = R.id.chime_name_input_inner;
            TextInputEditText chimeNameInputInner = ViewBindings.findChildViewById(rootView, id);
            if (chimeNameInputInner == null) {
                break missingId;
            }

            id = R.id.chime_name_positive;
            TextView chimeNamePositive = ViewBindings.findChildViewById(rootView, id);
            if (chimeNamePositive == null) {
                break missingId;
            }

            id = R.id.chime_name_title;
            TextView chimeNameTitle = ViewBindings.findChildViewById(rootView, id);
            if (chimeNameTitle == null) {
                break missingId;
            }

            // The root is cast only after all lookups succeed, so a root that is not a
            // ConstraintLayout fails here with a ClassCastException rather than a missing-id
            // error.
            return new ViewChimeNameBinding((ConstraintLayout) rootView, chimeNameInput, chimeNameInputInner,
                    chimeNamePositive, chimeNameTitle);
        }
        // getResourceName returns the package:type/entry form. For example, if only the inner edit
        // text is absent, the message ends in com.bradalia.luna:id/chime_name_input_inner.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
