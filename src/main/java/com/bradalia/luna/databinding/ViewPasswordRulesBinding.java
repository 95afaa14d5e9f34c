/*
 * Binds the password-rules views into a caller-supplied container. These are two PasswordEditText
 * fields and three icon-and-text pairs for the error message, the length rule and the type rule.
 * inflate requires a parent, inflates the layout directly into it, and passes that parent to bind,
 * so the binding's root is the parent itself. bind, also usable on an already-populated container,
 * looks up the eight ids in order and throws naming the first one it cannot find. Each rule has
 * its ImageView and TextView referenced separately, so code that shows a rule's state updates both
 * fields.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;
import com.bradalia.luna.ui.widgets.passwords.PasswordEditText;

import java.util.Objects;

public final class ViewPasswordRulesBinding implements ViewBinding {
    /**
     * After inflate, this is the parent the caller passed, not a view of the password-rules layout
     * itself.
     */
    @NonNull
    public final View rootView;

    /**
     * The two fields share the PasswordEditText type and differ only by id. edit_text_password is
     * bound here and edit_text_password_again below.
     */
    @NonNull
    public final PasswordEditText editTextPassword;

    @NonNull
    public final PasswordEditText editTextPasswordAgain;

    @NonNull
    public final ImageView imageViewErrorMessage;

    @NonNull
    public final ImageView imageViewLength;

    @NonNull
    public final ImageView imageViewType;

    @NonNull
    public final TextView textViewErrorMessage;

    @NonNull
    public final TextView textViewLength;

    @NonNull
    public final TextView textViewType;

    public ViewPasswordRulesBinding(@NonNull View rootView, @NonNull PasswordEditText editTextPassword,
                                    @NonNull PasswordEditText editTextPasswordAgain,
                                    @NonNull ImageView imageViewErrorMessage,
                                    @NonNull ImageView imageViewLength, @NonNull ImageView imageViewType,
                                    @NonNull TextView textViewErrorMessage, @NonNull TextView textViewLength,
                                    @NonNull TextView textViewType) {
        this.rootView = rootView;
        this.editTextPassword = editTextPassword;
        this.editTextPasswordAgain = editTextPasswordAgain;
        this.imageViewErrorMessage = imageViewErrorMessage;
        this.imageViewLength = imageViewLength;
        this.imageViewType = imageViewType;
        this.textViewErrorMessage = textViewErrorMessage;
        this.textViewLength = textViewLength;
        this.textViewType = textViewType;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * The layout can only be attached to a parent, so there is no variant without one.
     */
    @NonNull
    public static ViewPasswordRulesBinding inflate(@NonNull LayoutInflater inflater,
                                                   @NonNull ViewGroup parent) {
        // A null parent throws NullPointerException with message parent before inflation starts.
        Objects.requireNonNull(parent, "parent");
        // The two-argument inflate attaches the views to parent and returns parent, so its result
        // is ignored and bind works on parent.
        inflater.inflate(R.layout.view_password_rules, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewPasswordRulesBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block turns any null lookup into a jump to the throw, with id recording
        // which lookup failed. If both edit texts are present but image_view_error_message is not,
        // the remaining six lookups are skipped.
        missingId: {
            id = R.id.edit_text_password;
            // Assigning to PasswordEditText means a view with this id of any other class throws
            // ClassCastException rather than counting as missing.
            PasswordEditText editTextPassword = ViewBindings.findChildViewById(rootView, id);
            if (editTextPassword == null) {
                break missingId;
            }

            id = R.id.edit_text_password_again;
            PasswordEditText editTextPasswordAgain = ViewBindings.findChildViewById(rootView, id);
            if (editTextPasswordAgain == null) {
                break missingId;
            }

            id = R.id.image_view_error_message;
            ImageView imageViewErrorMessage = ViewBindings.findChildViewById(rootView, id);
            if (imageViewErrorMessage == null) {
                break missingId;
            }

            id = R.id.image_view_length;
            ImageView imageViewLength = ViewBindings.findChildViewById(rootView, id);
            if (imageViewLength == null) {
                break missingId;
            }

            id = R.id.image_view_type;
            ImageView imageViewType = ViewBindings.findChildViewById(rootView, id);
            if (imageViewType == null) {
                break missingId;
            }

            id = R.id.text_view_error_message;
            TextView textViewErrorMessage = ViewBindings.findChildViewById(rootView, id);
            if (textViewErrorMessage == null) {
                break missingId;
            }

            id = R.id.text_view_length;
            TextView textViewLength = ViewBindings.findChildViewById(rootView, id);
            if (textViewLength == null) {
                break missingId;
            }

            id = R.id.text_view_type;
            TextView textViewType = ViewBindings.findChildViewById(rootView, id);
            if (textViewType == null) {
                break missingId;
            }

            // No cast is applied to rootView, so any container type is accepted once all eight
            // children are found.
            return new ViewPasswordRulesBinding(rootView, editTextPassword, editTextPasswordAgain,
                    imageViewErrorMessage, imageViewLength, imageViewType, textViewErrorMessage,
                    textViewLength, textViewType);
        }
        // The message uses the package:type/entry form, such as
        // com.bradalia.luna:id/text_view_length.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
