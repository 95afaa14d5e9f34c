package com.bradalia.luna.utils.rx.rxmaterialdialog.operators;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

/**
 * Shows a list dialog on subscription and emits the item the user taps; it completes when the
 * dialog goes away, and disposing it dismisses the dialog.
 */
public final class ListSingleChoiceObservable extends Observable<ListSingleChoiceObservable.ListSingleChoiceEvent> {

    /** The tapped item: its position in the list and its text. */
    public static final class ListSingleChoiceEvent {
        public final MaterialDialog dialog;
        public final int index;
        public final CharSequence text;

        public ListSingleChoiceEvent(MaterialDialog dialog, int index, CharSequence text) {
            this.dialog = dialog;
            this.index = index;
            this.text = text;
        }
    }

    private final MaterialDialog.Builder builder;

    public ListSingleChoiceObservable(MaterialDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    protected void subscribeActual(Observer<? super ListSingleChoiceEvent> observer) {
        MaterialDialog dialog = builder
                .itemsCallback((materialDialog, itemView, position, text) ->
                        observer.onNext(new ListSingleChoiceEvent(materialDialog, position, text)))
                .dismissListener(dialogInterface -> observer.onComplete())
                .build();
        observer.onSubscribe(new MainThreadDisposable() {
            @Override
            protected void onDispose() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
