/*
 * Turns a SeekBar's user interaction into a stream of events. Each subscription installs a
 * listener that is also its Disposable. The listener emits progress changes made by the user and
 * the final progress when touch tracking stops, and it removes itself on dispose.
 */
package com.bradalia.luna.utils.rx;

import android.widget.SeekBar;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Deprecated
public class SeekBarChangeObservable extends Observable<SeekBarChangeObservable.SeekBarRxEvent> {

  public final SeekBar seekBar;

  public SeekBarChangeObservable(SeekBar seekBar) {
    this.seekBar = seekBar;
  }

  @Override
  public void subscribeActual(Observer<? super SeekBarRxEvent> observer) {
    SeekBarChangeDisposable listener = new SeekBarChangeDisposable(seekBar, observer);
    // onSubscribe comes first so the observer can dispose before any event is sent.
    observer.onSubscribe(listener);
    // A SeekBar holds one listener, so a newer subscription replaces an older one, which then
    // stops receiving events.
    seekBar.setOnSeekBarChangeListener(listener);
  }

  public static class SeekBarChangeDisposable extends MainThreadDisposable implements
      SeekBar.OnSeekBarChangeListener {

    public final SeekBar seekBar;
    public final Observer<? super SeekBarRxEvent> observer;

    public SeekBarChangeDisposable(SeekBar seekBar,
        Observer<? super SeekBarRxEvent> observer) {
      this.seekBar = seekBar;
      this.observer = observer;
    }

    @Override
    public void onDispose() {
      // MainThreadDisposable calls this on the main thread.
      seekBar.setOnSeekBarChangeListener(null);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Progress set from code, as with setProgress, is ignored.
      if (!fromUser) {
        return;
      }
      observer.onNext(
          new SeekBarRxEvent(SeekBarRxEvent.EventType.PROGRESS_CHANGED, progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
      // Sends the progress at release, whether or not it changed.
      observer.onNext(
          new SeekBarRxEvent(SeekBarRxEvent.EventType.STOP_TRACKING, seekBar.getProgress()));
    }
  }

  public static class SeekBarRxEvent {

    public final int type;
    @NonNull
    public final Integer progress;

    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType {
      int PROGRESS_CHANGED = 1;
      int STOP_TRACKING = 2;
    }

    public SeekBarRxEvent(@EventType int eventType, @NonNull Integer progress) {
      this.type = eventType;
      this.progress = progress;
    }

    @NonNull
    public Integer getProgress() {
      return progress;
    }

    @EventType
    public int getType() {
      return type;
    }
  }
}
