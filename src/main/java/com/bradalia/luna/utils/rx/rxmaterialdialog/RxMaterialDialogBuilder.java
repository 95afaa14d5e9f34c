/*
 * Each observe method builds and shows a new dialog for each subscription, using the builder's
 * settings at subscribe time. Setters called after an observe method but before subscribing still
 * apply. The button or input callbacks are installed on this builder itself just before build.
 * Disposal is tied to dismiss, and dismissal is tied to completion. The overrides below only call
 * the superclass and return this.
 */
package com.bradalia.luna.utils.rx.rxmaterialdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.bradalia.luna.utils.rx.rxmaterialdialog.operators.ListSingleChoiceObservable;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;

/**
 * A {@link MaterialDialog.Builder} whose dialog is shown as an Rx stream: each observe method
 * shows the dialog on subscription (on the main thread), emits what the user does, completes when
 * the dialog goes away and dismisses it when disposed. The setters return this builder so that
 * chains can end in an observe method.
 */
public class RxMaterialDialogBuilder extends MaterialDialog.Builder {

    public RxMaterialDialogBuilder(@NonNull Context context) {
        super(context);
    }

    /** Emits the dialog and the button for every button press. */
    public Observable<Pair<MaterialDialog, DialogAction>> observeButtonAction() {
        // subscribeOn moves the create block, and with it building and showing the dialog, onto
        // the main thread.
        return Observable.<Pair<MaterialDialog, DialogAction>>create(emitter -> {
            // onAny is set on this builder, so the callback also stays in place for any later
            // build from the same builder.
            MaterialDialog dialog = onAny((materialDialog, which) -> emitter.onNext(Pair.create(materialDialog, which)))
                    .dismissListener(dialogInterface -> emitter.onComplete())
                    .build();
            // Disposing the subscription dismisses the dialog, so an unsubscribed screen does not
            // leave the dialog open.
            emitter.setCancellable(dialog::dismiss);
            dialog.show();
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /** Emits the presses of the buttons that the filter accepts. */
    public Observable<Pair<MaterialDialog, DialogAction>> observeButtonAction(Predicate<DialogAction> filter) {
        // Only emissions are filtered; the dialog and its completion are unaffected. If the
        // predicate throws, the stream ends with that error.
        return observeButtonAction().filter(pair -> filter.test(pair.second));
    }

    /** Emits the item of the list that the user taps, or nothing when the dialog is closed. */
    public Maybe<ListSingleChoiceObservable.ListSingleChoiceEvent> observeListCallback() {
        // firstElement ends after the first event and disposes the upstream. If the upstream
        // completes without an event, the Maybe completes empty.
        return new ListSingleChoiceObservable(this)
                .subscribeOn(AndroidSchedulers.mainThread())
                .firstElement();
    }

    /** Emits the dialog and the text entered each time the user confirms the input. */
    public Observable<Pair<MaterialDialog, String>> observeTextInput(@Nullable CharSequence hint, @Nullable CharSequence prefill, boolean allowEmptyInput) {
        return Observable.<Pair<MaterialDialog, String>>create(emitter -> {
            // Called at each confirmation of the input. The CharSequence is turned into a String,
            // and allowEmptyInput is passed to the library unchanged.
            MaterialDialog dialog = input(hint, prefill, allowEmptyInput,
                    (materialDialog, input) -> emitter.onNext(Pair.create(materialDialog, input.toString())))
                    .dismissListener(dialogInterface -> emitter.onComplete())
                    .build();
            emitter.setCancellable(dialog::dismiss);
            dialog.show();
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Each override keeps the superclass's effect but returns this typed as
     * RxMaterialDialogBuilder, so a chain can still reach the observe methods.
     */
    @Override
    public RxMaterialDialogBuilder title(int titleRes) {
        super.title(titleRes);
        return this;
    }

    @Override
    public RxMaterialDialogBuilder title(@Nullable CharSequence title) {
        super.title(title);
        return this;
    }

    @Override
    public RxMaterialDialogBuilder content(int contentRes) {
        super.content(contentRes);
        return this;
    }

    @Override
    public RxMaterialDialogBuilder content(@Nullable CharSequence content) {
        super.content(content);
        return this;
    }

    @Override
    public RxMaterialDialogBuilder content(int contentRes, Object... formatArgs) {
        super.content(contentRes, formatArgs);
        return this;
    }

    @Override
    public RxMaterialDialogBuilder items(@NonNull CharSequence... items) {
        super.items(items);
        return this;
    }

    @Override
    public RxMaterialDialogBuilder positiveText(int positiveRes) {
        super.positiveText(positiveRes);
        return this;
    }

    @Override
    public RxMaterialDialogBuilder positiveText(@Nullable CharSequence message) {
        super.positiveText(message);
        return this;
    }

    @Override
    public RxMaterialDialogBuilder neutralText(int neutralRes) {
        super.neutralText(neutralRes);
        return this;
    }

    @Override
    public RxMaterialDialogBuilder neutralText(@Nullable CharSequence message) {
        super.neutralText(message);
        return this;
    }

    @Override
    public RxMaterialDialogBuilder negativeText(int negativeRes) {
        super.negativeText(negativeRes);
        return this;
    }

    @Override
    public RxMaterialDialogBuilder negativeText(@Nullable CharSequence message) {
        super.negativeText(message);
        return this;
    }

    @Override
    public RxMaterialDialogBuilder btnStackedGravity(@NonNull GravityEnum gravity) {
        super.btnStackedGravity(gravity);
        return this;
    }

    @Override
    public RxMaterialDialogBuilder stackingBehavior(@NonNull StackingBehavior behavior) {
        super.stackingBehavior(behavior);
        return this;
    }

    @Override
    public RxMaterialDialogBuilder checkBoxPrompt(@NonNull CharSequence prompt, boolean initiallyChecked,
                                                  @Nullable CompoundButton.OnCheckedChangeListener checkListener) {
        super.checkBoxPrompt(prompt, initiallyChecked, checkListener);
        return this;
    }

    @Override
    public RxMaterialDialogBuilder customView(@NonNull View view, boolean wrapInScrollView) {
        super.customView(view, wrapInScrollView);
        return this;
    }

    @Override
    public RxMaterialDialogBuilder adapter(@NonNull RecyclerView.Adapter<?> adapter, @Nullable RecyclerView.LayoutManager layoutManager) {
        super.adapter(adapter, layoutManager);
        return this;
    }

    @Override
    public RxMaterialDialogBuilder onPositive(@NonNull MaterialDialog.SingleButtonCallback callback) {
        super.onPositive(callback);
        return this;
    }

    @Override
    public RxMaterialDialogBuilder onNeutral(@NonNull MaterialDialog.SingleButtonCallback callback) {
        super.onNeutral(callback);
        return this;
    }

    /**
     * observeButtonAction calls this method itself when subscribed, installing its own callback on
     * the builder.
     */
    @Override
    public RxMaterialDialogBuilder onAny(@NonNull MaterialDialog.SingleButtonCallback callback) {
        super.onAny(callback);
        return this;
    }

    /**
     * When set, a cancel with the back key also dismisses the dialog, so an observe stream
     * completes rather than failing.
     */
    @Override
    public RxMaterialDialogBuilder cancelable(boolean cancelable) {
        super.cancelable(cancelable);
        return this;
    }

    /**
     * With false a press leaves the dialog open, so observeButtonAction keeps emitting until the
     * dialog is dismissed some other way or the subscription is disposed.
     */
    @Override
    public RxMaterialDialogBuilder autoDismiss(boolean dismiss) {
        super.autoDismiss(dismiss);
        return this;
    }

    @Override
    public RxMaterialDialogBuilder showListener(@NonNull DialogInterface.OnShowListener listener) {
        super.showListener(listener);
        return this;
    }

    /**
     * Applies to the input field that observeTextInput builds, when it is set before subscribing.
     */
    @Override
    public RxMaterialDialogBuilder inputType(int type) {
        super.inputType(type);
        return this;
    }

    /**
     * Passed to the library as given, for the field of observeTextInput.
     */
    @Override
    public RxMaterialDialogBuilder inputRange(int minLength, int maxLength) {
        super.inputRange(minLength, maxLength);
        return this;
    }
}
