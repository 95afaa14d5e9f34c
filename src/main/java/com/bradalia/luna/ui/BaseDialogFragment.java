/*
 * A base DialogFragment that adds no behaviour of its own: both lifecycle overrides only delegate
 * to the superclass.
 */
package com.bradalia.luna.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {

    /**
     * Read through getClass() at construction, so an instance of a subclass holds the subclass's
     * simple name, not BaseDialogFragment.
     */
    public String className = this.getClass().getSimpleName();


    @CallSuper
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
