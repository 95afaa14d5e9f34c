/*
 * A retry policy shaped as a retryWhen handler. Each upstream error is logged and mapped to a
 * timer that resubscribes after the delay. Once maxRetries is used up, the error passes on. The
 * nested subclass retries only I/O errors.
 */
package com.bradalia.luna.utils.rx;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class RetryWithDelay implements Function<Flowable<? extends Throwable>, Flowable<?>> {

  public static final Logger LOG = LoggerFactory.getLogger(RetryWithDelay.class);

  public final int maxRetries;
  public final long retryDelayMillis;
  /**
   * This counter spans every error the instance handles and is never reset, so subscriptions
   * sharing one instance share one budget.
   */
  public int retryCount;

  public RetryWithDelay(final int maxRetries, final long retryDelay, final TimeUnit timeUnit) {
    this.maxRetries = maxRetries;
    retryDelayMillis = timeUnit.toMillis(retryDelay);
    retryCount = 0;
  }

  private Publisher retryAfterDelay(Throwable throwable) throws Exception {
    LOG.error("Error thrown!", throwable);

    // Because of the pre-increment, with maxRetries 3 the first three errors are delayed and
    // retried and the fourth is passed on.
    if (++retryCount <= maxRetries) {
      return Flowable.timer(retryDelayMillis,
          TimeUnit.MILLISECONDS);
    }
    return Flowable.error(throwable);
  }

  @Override
  public Flowable<?> apply(Flowable<? extends Throwable> flowable) throws Exception {
    return flowable.flatMap(this::retryAfterDelay);
  }

  public static class RetryNetworkWithDelay extends RetryWithDelay {

    public RetryNetworkWithDelay(final int maxRetries,
        final long retryDelay, final TimeUnit timeUnit) {
      super(maxRetries, retryDelay, timeUnit);
    }

    // Only I/O failures are retried.
    private Publisher retryAfterDelay(Throwable throwable) throws Exception {
      // This private method does not override the parent's; the overriding apply below routes
      // errors here.
      LOG.error("Error thrown!", throwable);

      // Other errors fail at once and use up no retry.
      if (throwable instanceof IOException) {
        if (++retryCount <= maxRetries) {
          return Flowable.timer(retryDelayMillis,
              TimeUnit.MILLISECONDS);
        }
      }

      return Flowable.error(throwable);
    }

    @Override
    public Flowable<?> apply(Flowable<? extends Throwable> flowable) {
      return flowable.flatMap(this::retryAfterDelay);
    }
  }
}
