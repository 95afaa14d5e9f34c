/*
 * Static RxJava helpers. They turn view clicks and seek bar changes into streams and run a
 * Callable on the io scheduler. They also bridge LiveData into reactive streams and build
 * AutoDispose converters bound to a lifecycle or a view.
 */
package com.bradalia.luna.utils.rx;

import android.view.View;
import android.widget.SeekBar;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.ViewScopeProvider;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

@Deprecated
public class Rx {

  /**
   * Lets a Boolean stream be filtered down to its true values.
   */
  public static final Predicate<Boolean> IDENTITY_PREDICATE = Rx::isTrue;

  public static boolean isTrue(Boolean aBoolean) throws Exception {
    // Unboxing throws NullPointerException on a null input.
    return aBoolean;
  }

  public static Observable<Boolean> clickRx(View view) {
    return new ViewClickObservable(view);
  }

  public static Completable clickRxCompletable(View view) {
    return new ViewClickCompletable(view);
  }

  public static Single<Boolean> clickRxSingle(View view) {
    return new ViewClickSingle(view);
  }

  public static Observable<SeekBarChangeObservable.SeekBarRxEvent> seekBarRx(SeekBar view) {
    return new SeekBarChangeObservable(view);
  }

  public static <T> Observable<T> observable(Callable<T> callable) {
    // The callable runs on an io thread at subscription, and its result arrives on that thread
    // unless observeOn moves it.
    return Observable.fromCallable(callable).subscribeOn(Schedulers.io());
  }

  public static <T> Single<T> single(Callable<T> callable) {
    return Single.fromCallable(callable).subscribeOn(Schedulers.io());
  }

  public static <T> Observable<T> toObservable(LiveData<T> liveData,
      LifecycleOwner lifecycleOwner) {
    // LiveDataReactiveStreams forwards values only while the owner is at least started.
    return Observable.fromPublisher(LiveDataReactiveStreams.toPublisher(lifecycleOwner, liveData));
  }

  public static <T> Flowable<T> toFlowable(LiveData<T> liveData,
      LifecycleOwner lifecycleOwner) {
    return Flowable.fromPublisher(LiveDataReactiveStreams.toPublisher(lifecycleOwner, liveData));
  }

  public static <T> AutoDisposeConverter<T> autoDispose(LifecycleOwner lifecycleOwner) {
    // Disposal happens at the event paired with the lifecycle state at subscription, for example
    // onStop for a subscription made after onStart.
    return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner));
  }

  public static <T> AutoDisposeConverter<T> autoDispose(View view) {
    // Disposes when the view detaches from its window.
    return AutoDispose.autoDisposable(ViewScopeProvider.from(view));
  }

  public static <T> AutoDisposeConverter<T> autoDispose(LifecycleOwner lifecycleOwner,
      Lifecycle.Event event) {
    // Disposes at the given event instead of the paired one.
    return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, event));
  }

  public static <T> AutoDisposeConverter<T> autoDispose(Lifecycle lifecycleOwner) {
    // Takes a Lifecycle, despite the parameter name.
    return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner));
  }

  public static <T> AutoDisposeConverter<T> autoDispose(Lifecycle lifecycleOwner,
      Lifecycle.Event event) {
    return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, event));
  }

}
