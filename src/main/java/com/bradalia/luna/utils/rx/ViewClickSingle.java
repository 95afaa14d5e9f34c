/*
 * Emits true once, at the first click on the view. firstOrError then disposes ViewClickObservable,
 * which removes its listener.
 */
package com.bradalia.luna.utils.rx;

import android.view.View;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

/**
 * Emits true on the first click on the view.
 */
@Deprecated
public class ViewClickSingle extends Single<Boolean> {

  public final View view;

  public ViewClickSingle(View view) {
    this.view = view;
  }

  @Override
  protected void subscribeActual(SingleObserver<? super Boolean> observer) {
    new ViewClickObservable(view).firstOrError().subscribe(observer);
  }
}
