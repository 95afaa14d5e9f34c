/*
 * Completes at the first click on the view by taking ViewClickObservable's first emission and
 * dropping its value, which then removes the listener.
 */
package com.bradalia.luna.utils.rx;

import android.view.View;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;

/**
 * Completes on the first click on the view.
 */
@Deprecated
public class ViewClickCompletable extends Completable {

  public final View view;

  public ViewClickCompletable(View view) {
    this.view = view;
  }

  @Override
  protected void subscribeActual(CompletableObserver observer) {
    new ViewClickObservable(view).firstOrError().ignoreElement().subscribe(observer);
  }
}
