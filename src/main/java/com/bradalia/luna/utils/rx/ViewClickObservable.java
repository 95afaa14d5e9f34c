/*
 * Turns clicks on a view into a stream of true values. Subscribing sets the view's click listener,
 * and disposing clears it; MainThreadDisposable runs onDispose on the main thread.
 */
package com.bradalia.luna.utils.rx;

import android.view.View;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

/**
 * Emits true for each click on the view until disposed.
 */
@Deprecated
public class ViewClickObservable extends Observable<Boolean> {

  public final View view;

  public ViewClickObservable(View view) {
    this.view = view;
  }

  @Override
  public void subscribeActual(Observer<? super Boolean> observer) {
    ClickDisposable listener = new ClickDisposable(view, observer);
    // The observer gets the disposable before the listener is set, so it can dispose before any
    // click arrives.
    observer.onSubscribe(listener);
    view.setOnClickListener(listener);
  }

  static class ClickDisposable extends MainThreadDisposable implements View.OnClickListener {

    final View view;
    final Observer<? super Boolean> observer;

    ClickDisposable(View view, Observer<? super Boolean> observer) {
      this.view = view;
      this.observer = observer;
    }

    @Override
    public void onClick(View v) {
      if (!isDisposed()) {
        observer.onNext(true);
      }
    }

    @Override
    protected void onDispose() {
      // This sets the view's click listener to null, which removes whatever listener the view
      // holds at that moment.
      view.setOnClickListener(null);
    }
  }
}
