package com.bradalia.util;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *		<table>
 *			<tr>
 *				<td>Run ASAP on Main thread (i.e. update UI)</td>
 *				<td>{@link #runNowOnMainThread(Runnable)}</td>
 *			</tr>
 *			<tr>
 *				<td>Run later on Main thread (i.e. message passing)</td>
 *				<td>{@link #runLaterOnMainThread(Runnable)}</td>
 *			</tr>
 *			<tr>
 *				<td>Run ASAP in the background</td>
 *				<td>{@link #runNowInBackground(Runnable)}</td>
 *			</tr>
 *			<tr>
 *				<td>Run later in background</td>
 *				<td>{@link #runLaterInBackground(Runnable, long)}</td>
 *			</tr>
 *		</table>
 */
public class ThreadUtil {
	public final static Logger logger = LoggerFactory.getLogger(ThreadUtil.class);
	public static ScheduledExecutorService scheduledExecutor = null;
	/**
	 * Keyed by the Runnable passed in. Scheduling the same Runnable again replaces the earlier
	 * future, so cancel reaches only the latest one.
	 */
	public static Map<Runnable, Future<?>> futures = new ConcurrentHashMap<Runnable, Future<?>>();
	public static Handler mainHandler = new Handler(Looper.getMainLooper());
	public static ScheduledExecutorService bleExecutor = Executors.newSingleThreadScheduledExecutor();

	public static Map getFutures() {
		return futures;
	}

	/**
	 * Lazily construct the shared background executor
	 *
	 * @return the shared scheduled executor
	 */
	public static ScheduledExecutorService getScheduledExecutor() {
		if (scheduledExecutor == null) {
			// Lazily created shared pool of 8 threads, used by all background scheduling here.
			scheduledExecutor = Executors.newScheduledThreadPool(8);
		}
		return scheduledExecutor;
	}

	public static void cancel(Runnable r) {
		if (r == null) {
			return;
		}
		// Covers both main-thread posts and background futures. cancel(true) interrupts the task
		// if it is already running.
		mainHandler.removeCallbacks(r);
		Future<?> f = futures.remove(r);
		if (f != null) {
			f.cancel(true);
		}
	}

	public static boolean isThisTheMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static ScheduledFuture<?> runLaterAtFixedRate(final Runnable r, long delayMs, long period) {
		Runnable r2 = new Runnable() {

			@Override
			public void run() {
				r.run();
			}

		};
		ScheduledFuture<?> future = ThreadUtil.getScheduledExecutor().scheduleAtFixedRate(r2, delayMs, period,
				TimeUnit.MILLISECONDS);
		// Fixed-rate entries stay in futures until cancel is called, because the wrapper never
		// removes them.
		futures.put(r, future);
		return future;
	}

	/**
	 * Run in background later...
	 * @param r the runnable
	 * @param delayMs the delay
	 * @return the {@link ScheduledFuture}
	 */
	public static ScheduledFuture<?> runLaterInBackground(final Runnable r, long delayMs) {
		Runnable r2 = new Runnable() {

			@Override
			public void run() {
				// The entry is removed before running, so a cancel issued after this point will
				// not interrupt the task.
				futures.remove(r);

				r.run();
			}

		};
		ScheduledFuture<?> future = ThreadUtil.getScheduledExecutor().schedule(r2, delayMs, TimeUnit.MILLISECONDS);
		futures.put(r, future);
		return future;
	}

	public static void runLaterOnMainThread(Runnable r, long delayMs) {
		boolean ok = mainHandler.postDelayed(r, delayMs);
		if (!ok) {
			logger.warn("Could not schedule {} on main thread", r);
		}
	}

	public static Future runNowInBackground(final Runnable r) {
		Runnable r2 = new Runnable() {

			@Override
			public void run() {
				try {
					r.run();
				} finally {
					futures.remove(r);
				}
			}

		};
		Future<?> future = ThreadUtil.getScheduledExecutor().submit(r2);
		futures.put(r, future);
		if (future.isDone() && futures.get(r) == future) {
			futures.remove(r);
		}
		return future;
	}

	/**
	 * Block the calling thread until the runnable is done
	 * @param r the runnable to run now in the ble thread pool
	 * @param messageUsefulForDebugging some useful debugging text
	 */
	public static void runNowOnBleExecutorBlocking(final Runnable r, String messageUsefulForDebugging) {
		final CountDownLatch countDownLatch = new CountDownLatch(1);
		long delayMs = 50;
		// bleExecutor has a single thread, so tasks run one at a time in submission order. Calling
		// this from a task already on bleExecutor would wait forever on the latch.
		bleExecutor.schedule(() -> runAndCountDown(messageUsefulForDebugging, r, countDownLatch), delayMs,
				TimeUnit.MILLISECONDS);

		try {
			// And block until it was run
			countDownLatch.await();
		} catch (InterruptedException e) {
			// After an interrupt this returns without waiting, and the task may still run later.
			logger.error("runNowOnBleExecutorBlocking failed", e);
		}
	}

	public static void runAndCountDown(String messageUsefulForDebugging, Runnable r, CountDownLatch countDownLatch) {
		try {
			logger.debug("testdebug runNowOnBleExecutorBlocking " + messageUsefulForDebugging + " before");
			r.run();
			logger.debug("testdebug runNowOnBleExecutorBlocking " + messageUsefulForDebugging + " after");

		} finally {
			// Counting down in finally releases the waiting caller even if r throws.
			countDownLatch.countDown();
		}
	}

	public static void runNowOnMainThread(Runnable r) {
		// On the main thread this runs synchronously. Elsewhere it is posted and runs later.
		if (isThisTheMainThread()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}

	public static void runLaterOnMainThread(Runnable r) {
		// This always posts, even from the main thread, so r runs after the current message
		// finishes. post returns false when the main looper is quitting.
		boolean ok = mainHandler.post(r);
		if (!ok) {
			logger.warn("Could not schedule {} on main thread", r);
		}
	}

}
