/*
 * Downloads one doorbell DVR video in an Android foreground service and reports each stage through
 * a static Rx stream that callers get from downloadVideo. downloadVideo sets the static busy flag,
 * creates the shared result processor and starts the service; onStartCommand then takes a wake
 * lock on a background thread and calls startDownload. startDownload buffers channel events for
 * this doorbell and DVR id, asks the API for the video, and then concatenates the buffered events
 * with live events that match the returned transaction ID. A video-ready event leads to
 * saveVideoToStorage, which checks free space and may wait for the user to confirm a large
 * download on a metered network. performDownload then writes the body to a file, and the media
 * scan leads to a share notification. Static state (downloadInProgress, resultProcessor, wakeLock)
 * is shared across calls and reset in onDestroy.
 */
package com.bradalia.luna.system;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.StatFs;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.annotation.WorkerThread;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.notifications.ChannelManager;
import com.bradalia.luna.utils.AugustDateFormat;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.FileUtils;
import com.bradalia.luna.utils.libextensions.OkHttpProgress;
import com.bradalia.util.ThreadUtil;
import com.google.gson.JsonObject;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subjects.ReplaySubject;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.HttpException;

public class VideoDownloadService extends Service {

	/**
	 * Notification buttons send these actions; NotificationBroadcastReceiver re-sends them as
	 * local broadcasts, and InternalBroadcastReceiver dispatches on them.
	 */
	public static final String BROADCAST_ACTION_START_DOWNLOAD =
			"com.bradalia.luna.videodownload.broadcast.download";
	public static final String BROADCAST_ACTION_CANCEL         =
			"com.bradalia.luna.videodownload.broadcast.cancel";
	/**
	 * Pay attention to files larger than this number and warn about the filesize if not on wifi.
	 */
	public static final int FILESIZE_WIFI_PROMPT = 20 * 1024 * 1024; // 20mb

	public static final Logger logger = LoggerFactory.getLogger(VideoDownloadService.class);

	/**
	 * Holds the throttled progress subscription from performDownload, so onDestroy can stop it
	 * with clear().
	 */
	public CompositeDisposable disposables;
	/**
	 * The request being served; it is set in startDownload, matched against channel events in
	 * isDvrEventForDoorbell, and its date time names the output file.
	 */
	public VideoDownloadData data;

	@Inject
	public RxDataStreamMediator rxDataStreamMediator;
	@Inject
	public DoorbellRepository doorbellRepository;
	@Inject
	public AugustDateFormat dateFormat;

	/**
	 * A single builder is edited and rebuilt at every stage under id 1991, the foreground id.
	 * Terminal notices (no space, error, complete) are posted under 1992, so they stay visible
	 * after onDestroy cancels 1991.
	 */
	public NotificationCompat.Builder      notificationBuilder;
	public NotificationCompat.Action       cancelAction;
	/**
	 * Registered in startDownload; unregistered after a successful download and again in onDestroy
	 * whenever it is non-null.
	 */
	public InternalBroadcastReceiver       receiver;
	/**
	 * Keeps the CPU awake while the download runs - released in onDestroy.
	 */
	public static PowerManager.WakeLock    wakeLock;
	/**
	 * The OkHttp call for the file body; cancelCall cancels it and nulls it.
	 */
	public Call call;
	/**
	 * Kept static so subscribers can get to the results even if they aren't bound to this service.
	 */
	public static FlowableProcessor<VideoDownloadResult> resultProcessor;

	/**
	 * Gate read by downloadVideo. It is cleared on error, on cancel, after a successful write, and
	 * in onDestroy, which also covers the disk-full path through stopSelf.
	 */
	public static boolean downloadInProgress = false;

	/**
	 * Kept as fields because performDownload may run later, from the Proceed broadcast, after
	 * saveVideoToStorage has returned.
	 */
	public String url;
	public File   outputFile;
	/**
	 * The API-request chain from startDownload, disposed in onDestroy.
	 */
	public Disposable downloadDisposable;

	/**
	 * Starts the download service and returns the stream of download results.
	 *
	 * @param context this code uses the context from which it's called, NOT application context.
	 */
	@SuppressLint("MissingPermission")
	@RequiresPermission(allOf = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
			.WRITE_EXTERNAL_STORAGE})
	public static Flowable<VideoDownloadResult> downloadVideo(Context context, VideoDownloadData
			data) {

		// onStartCommand reads the request back under this same extra key.
		Intent intent = new Intent(context, VideoDownloadService.class);
		intent.putExtra("com.bradalia.luna.videodownload:downloadEvent", data);


		// Only a caller that finds no download running gets the live stream. Any other caller gets
		// an immediate DOWNLOAD_IN_PROGRESS error and the service is not started.
		if (!downloadInProgress) {
			downloadInProgress = true;

			// onDestroy nulls the processor under the same class lock, so a later call builds a
			// fresh one. BehaviorProcessor replays the latest status to late subscribers, and
			// toSerialized lets the background threads used here emit safely.
			synchronized (VideoDownloadService.class) {
				if (resultProcessor == null) {
					resultProcessor = BehaviorProcessor.<VideoDownloadResult>create().toSerialized();
				}
			}

			// onStartCommand and every later stage publish to this same processor, through the
			// static field.
			context.startService(intent);
			return resultProcessor;
		}

		logger.error("Download already in progress - failing out!");
		return Flowable.error(new VideoDownloadException(VideoDownloadException.DOWNLOAD_IN_PROGRESS));
	}

	/**
	 * Delivered to subscribers through resultProcessor.onError; errorCode tells the cases apart,
	 * and data optionally carries details.
	 */
	public static class VideoDownloadException extends Exception {
		// Specifically, a download is already in progress - if two try
		// to execute at once, both will fail.
		public static final int DOWNLOAD_IN_PROGRESS = 0;
		/**
		 * saveVideoToStorage passes the needed byte count as data, boxed as a Long.
		 */
		public static final int DISK_FULL            = 1;
		public static final int API_ERROR            = 2; //error from server
		public static final int API_ERROR_ENCODING   = 3; //error from server - video stuck on their
		// end.
		public static final int CANCELED             = 4;
		public final int errorCode;
		public final Object data;

		/**
		 * @param errorCode one of the error codes above.
		 * @param data      extra information about the error.
		 */
		public VideoDownloadException(int errorCode, Object data) {
			this.errorCode = errorCode;
			this.data = data;
		}

		/**
		 * With no detail, data holds a boxed Integer -1.
		 */
		public VideoDownloadException(int errorCode) {
			this.errorCode = errorCode;
			this.data = -1;
		}

		/**
		 * The cast is unchecked, so the caller chooses the type. For DISK_FULL that type is Long;
		 * asking for any other type throws ClassCastException at the call site.
		 */
		@SuppressWarnings("unchecked")
		public <T> T getData() {
			return (T) this.data;
		}

		public int getErrorCode() {
			return errorCode;
		}

	}

	/**
	 * Runs on the background thread started in onStartCommand. The partial wake lock is tagged
	 * with this instance's hash and made non-reference-counted, so the single release in onDestroy
	 * frees it.
	 */
	private void acquireWakeLockAndStart(VideoDownloadData data) {
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"VideoDownloadService" + hashCode());
		wakeLock.acquire(); //will be released onDestroy
		wakeLock.setReferenceCounted(false);
		startDownload(data);
	}

	/**
	 * Prepares the cancel action and notification, registers the local receiver and enters the
	 * foreground. It then starts buffering channel events before requesting the video, so no event
	 * sent during the request is lost.
	 */
	@WorkerThread
	public final void startDownload(VideoDownloadData data) {
		this.data = data;

		// get ready for local broadcasts from notifications
		Intent i = new Intent(this, NotificationBroadcastReceiver.class).setAction
				(BROADCAST_ACTION_CANCEL);
		// Request code 1991 with FLAG_UPDATE_CURRENT; the tap goes to
		// NotificationBroadcastReceiver as a CANCEL broadcast.
		cancelAction = new NotificationCompat.Action(android.R.drawable.ic_menu_close_clear_cancel,
				getString(R.string.cancel_download),
				PendingIntent.getBroadcast(this, 1991, i,
						PendingIntent.FLAG_UPDATE_CURRENT));
		// setProgress(100, 0, true) shows an indeterminate bar until real byte progress arrives in
		// performDownload.
		notificationBuilder = new NotificationCompat.Builder(this,
				ChannelManager.getChannelId(ChannelManager.ChannelType.DVR_VIDEO_DOWNLOAD))
				.setCategory(NotificationCompat.CATEGORY_PROGRESS)
				.setSmallIcon(R.drawable.animated_download)
				.setContentTitle(getString(R.string.channel_download_name))
				.setContentText(getString(R.string.dvr_download_notification))
				.setProgress(100, 0, true)
				.setTicker("") //keep this empty so the user doesn't see a ping when these update
				.addAction(cancelAction);

		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_ACTION_START_DOWNLOAD);
		filter.addAction(BROADCAST_ACTION_CANCEL);
		receiver = new InternalBroadcastReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

		// Every stage reuses id 1991, so the foreground notification updates in place instead of
		// stacking.
		startForeground(1991, notificationBuilder.build());

		Doorbell doorbell = doorbellRepository.doorbellFromDB(this.data.getDeviceId());

		// The transaction ID is not known yet, so events are filtered by doorbell ID and DVR id
		// and replayed later. A ready message that arrives before the API answers is therefore
		// kept.
		ReplaySubject<JsonObject> bufferSubject = ReplaySubject.create();
		Disposable bufferSubscription = rxDataStreamMediator.getChannel(doorbell)
				.filter(json -> isDvrEventForDoorbell(doorbell, json))
				.doOnSubscribe(VideoDownloadService::logBufferSubscribed)
				.doOnNext(VideoDownloadService::logPubnubMessage)
				.subscribe(bufferSubject::onNext, errorHandler);


		// The request yields a transaction ID, and flatMapPublisher switches to the merged event
		// stream. Each event goes to handleVideoReady, which ignores every state except ready.
		// Errors from either side reach errorHandler.
		downloadDisposable = AugustAPIClient.requestDVRVideo(doorbell.getID(), data.getDvrId())
				.flatMapPublisher(transactionID -> startDownloadWithBuffer(bufferSubject, doorbell, bufferSubscription, transactionID))
				/* the flatmap onError should capture errors from API and pubnub, but the stuff inside captures the flatmap's potential onErrors too
				 (since it's all part of the same chain). */
				.subscribe(jsonObject -> handleVideoReady(jsonObject), errorHandler);
	}

	/**
	 * Shared by the buffering subscription and the request chain, so any failure in either ends
	 * the download the same way.
	 */
	public Consumer<Throwable> errorHandler = this::handleError;

	/**
	 * Wraps any cause as API_ERROR. The null check covers a processor already cleared by
	 * onDestroy. It then cancels the call, frees the busy flag and stops the service.
	 */
	private void handleError(Throwable e) throws Exception {
		logger.error("Error on API/Pubnub: ", e);
		VideoDownloadException error = new VideoDownloadException(VideoDownloadException.API_ERROR);
		error.initCause(e);
		if (resultProcessor != null) {
			resultProcessor.onError(error);
		}
		cancelCall();
		downloadInProgress = false;
		stopSelf();
	}

	/**
	 * Called once the transaction ID arrives. It moves the notification and the stream to
	 * SERVER_PROCESSING, stops and completes the buffer, and returns the buffered-then-live event
	 * stream.
	 */
	private Publisher<JsonObject> startDownloadWithBuffer(ReplaySubject<JsonObject> bufferSubject, Doorbell
			doorbell, Disposable bufferSubscription, String transactionID) throws Exception {
		logger.debug("received transactionID {}", transactionID);
		// download has been started (sent command to device) - we're now waiting for 'complete'
		notificationBuilder.setContentTitle("DVR Video Processing")
				.setContentText("Processing video - download starting soon");
		startForeground(1991, notificationBuilder
				.build());
		resultProcessor.onNext(new VideoDownloadResult(VideoDownloadStatus.SERVER_PROCESSING));
		logger.debug("pubnub buffer is empty: {}", !bufferSubject.hasValue());
		// Completing the buffer ends its replay, so the concat can move on to the live stream.
		AugustUtils.safeUnsubscribe(bufferSubscription);
		bufferSubject.onComplete();
		// ReplaySubject.hasValue is true if anything was buffered. In that case the items are
		// replayed with BUFFER backpressure, so none are dropped; otherwise an empty Flowable
		// stands in.
		return bufferSubject.hasValue() ? mergeBufferedAndLive(doorbell, bufferSubject.toFlowable
				(BackpressureStrategy.BUFFER), transactionID, bufferSubscription) : mergeBufferedAndLive
				(doorbell, Flowable.empty(), transactionID, bufferSubscription);
	}

	/**
	 * Acts only when data.state is doorbell_video_ready and both mp4URL and size are present.
	 * Example: size 31457280 emits VIDEO_AVAILABLE with 31457280, then saveVideoToStorage decides
	 * whether to download at once.
	 */
	private void handleVideoReady(JsonObject json) throws Exception {
		JsonObject data = json.getAsJsonObject("data");
		if (!AugustUtils.jsonHas(data, "state", "doorbell_video_ready") || !data.has("mp4URL") ||
				!data.has("size")) { return; }

		String mp4URL = data.get("mp4URL").getAsString();
		long size = data.get("size").getAsLong();
		logger.debug("Received video download info: size:{} URL:{}", size, mp4URL);
		resultProcessor.onNext(new VideoDownloadResult(VideoDownloadStatus.VIDEO_AVAILABLE, size));

		saveVideoToStorage(mp4URL, size);
	}

	public static void logProgressError(Throwable throwable) throws Exception {
		logger.error("error with progress", throwable);
	}

	/**
	 * Chooses the target folder, refuses when space is short, and either downloads at once or
	 * waits for confirmation on a metered network.
	 */
	public final void saveVideoToStorage(final String videoURL, long sizeInBytes) {
		File dir;
		// The space check runs on the public Pictures root, and the file goes into an upper-cased
		// subfolder named after the app.
		File rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		logger.debug("shoving video in directory: {}", rootDir);

		// before downloading, check the available space against the download size.
		if (!hasEnoughFreeSpace(rootDir, sizeInBytes)) {
			notificationBuilder.setContentTitle(getString(R.string.dvr_download_no_space_title,
					getString(R.string.app_name)))
					.setContentText(getString(R.string.dvr_download_no_space_content))
					.setStyle(new NotificationCompat.BigTextStyle()
							.bigText(getString(R.string.dvr_download_no_space_big_content))
							.setBigContentTitle(getString(R.string.dvr_download_no_space_title,
									getString(R.string.app_name))))
					.setAutoCancel(true)
					.setProgress(0, 0, false);
			// get rid of all the actions...stop cluttering the user's life
			Notification noSpaceNotification = notificationBuilder.build();
			// The actions are cleared on the built Notification rather than on the builder, so the
			// Cancel button does not show on this final notice.
			noSpaceNotification.actions = null;
			NotificationManagerCompat.from(this).notify(1992,
					noSpaceNotification);
			// The needed size rides along as data. stopSelf leads to onDestroy, which clears the
			// busy flag.
			resultProcessor.onError(new VideoDownloadException(VideoDownloadException.DISK_FULL,
					sizeInBytes));
			stopSelf();
			return;

		} else {
			// a subfolder named after the app
			dir = new File(rootDir, getString(R.string.app_name).toUpperCase());
		}


		// The mkdirs result is ignored; if the folder can't be made, opening the sink fails later
		// and performDownload's catch reports it.
		if (!dir.exists()) {
			//noinspection ResultOfMethodCallIgnored
			dir.mkdirs();
		}
		outputFile = new File(dir, "august_video_" + AugustDateFormat.getFileFormat(data
				.getDateTime()) + ".mp4");

		url = videoURL;

		// check the file size - if > 20mb, ask before downloading over a metered network
		if(sizeInBytes > FILESIZE_WIFI_PROMPT) {
			logger.debug("File is larger than 20mb - checking wifi");
			ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			// On a metered network nothing downloads yet. A Proceed tap sends START_DOWNLOAD,
			// which InternalBroadcastReceiver runs as performDownload on a background thread.
			if(cm.isActiveNetworkMetered()) {
				logger.debug("File is larger than 20mb - checking wifi");
				// wait for the user to confirm through the notification action
				Intent intent = new Intent(this, NotificationBroadcastReceiver.class).setAction
						(BROADCAST_ACTION_START_DOWNLOAD);
				NotificationCompat.Action actionDownload = new NotificationCompat.Action(
						R.drawable.check_copy,
						"Proceed", PendingIntent.getBroadcast(this,
						0, intent, 0));
				// alter the notification
				startForeground(1991, notificationBuilder
						.setContentText(getString(R.string.dvr_download_large_file_small_content))
						.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle
								(getString(R.string.dvr_download_large_file_title))
								.bigText(String.format(getString(R.string
												.dvr_download_large_file_big_text),
										FileUtils.byteCountToDisplaySize(sizeInBytes))))
						.addAction(actionDownload)
						.build());
				// re-remove the style
				notificationBuilder.setStyle(null);
				// And get rid of the second action
				notificationBuilder.mActions.remove(actionDownload);
				// then, allow broadcast receiver to pick up our inputs here
			} else {
				performDownload();
			}
			// This return keeps the call below from running a second time for large files.
			return;
		}

		performDownload();
	}

	/**
	 * Checks the volume status of a given path and returns FALSE if space is less than necessary or TRUE if volume
	 * has sufficient space available.
	 * @param path the directory to check
	 * @param sizeFileInBytes the space needed
	 */
	public static boolean hasEnoughFreeSpace(File path, long sizeFileInBytes) {
		StatFs stats = new StatFs(path.getAbsolutePath());
		long availableSpaceInBytes = stats.getAvailableBytes();
		logger.debug("Checking free space - we want {}b, the device has {}b",
				sizeFileInBytes, availableSpaceInBytes);
		return sizeFileInBytes < availableSpaceInBytes;
	}

	/**
	 * Blocks on network and disk, so it is run off the main thread by its callers here. Progress
	 * flows from the network interceptor into the notification and the result stream.
	 */
	public final void performDownload() {
		// setup notification and track progress -
		notificationBuilder.setContentTitle(getString(R.string.dvr_download_progress_title))
				.setContentText(getString(R.string.dvr_download_progress_content));
		startForeground(1991, notificationBuilder.build());

		// The interceptor publishes pairs, with first used as bytes done and second as the total,
		// as the percent calculation below shows.
		final PublishProcessor<Pair<Long, Long>> downloadProgress = PublishProcessor.create();
		final OkHttpClient client = new OkHttpClient.Builder()
				.addNetworkInterceptor(new OkHttpProgress.ProgressNetworkInterceptor
						(downloadProgress))
				.build();

		Disposable progressDisposable = downloadProgress

				.throttleLast(350, TimeUnit.MILLISECONDS)
				// only pass on the latest progress update every 350ms
				.subscribe(new Consumer<Pair<Long, Long>>() {
					// do not recreate the result object on every update
					public final VideoDownloadResult result = new VideoDownloadResult
							(VideoDownloadStatus.VIDEO_DOWNLOADING);

					@Override
					public void accept(Pair<Long, Long> pair) throws Exception {
						// Example: 5242880 of 20971520 gives 25, because integer division floors.
						// A total of zero would throw, and logProgressError would end progress
						// reporting.
						long progCalc = (pair.first * 100) / pair.second;
						getLogger().debug("sending notification for progress {}/100", progCalc);
						getNotificationBuilder(VideoDownloadService.this).setProgress(100,
								(int) progCalc, false);
						NotificationManagerCompat.from(VideoDownloadService.this).notify(
								1991,
								getNotificationBuilder(VideoDownloadService.this).build());
						// publish the progress to subscribers as well
						VideoDownloadResult.setProgress(result, (int) progCalc);
						getResultProcessor().onNext(result);
					}
				}, VideoDownloadService::logProgressError);
		// Tracked so onDestroy's clear() stops progress updates.
		disposables.add(progressDisposable);

		//execute the actual download now...
		call = client.newCall(new Request.Builder().url(url).build());
		logger.debug("Starting download!");
		// execute blocks this thread. A cancel from cancelCall makes it, or the body read, throw
		// into the catch below, and try-with-resources closes the response.
		try (Response response = call.execute()) {
			if (!response.isSuccessful()) {
				ResponseBody body = response.body();
				// We need to read the body when the call failed, otherwise
				// the entire response will be dropped and the
				// body won't be available when this exception is logged.
				Buffer buffer = new Buffer();
				buffer.writeAll(body.source());
				ResponseBody cachedBody = ResponseBody.create(body.contentType(), body
						.contentLength(), buffer);
				// Wrapping the buffered body in a Retrofit HttpException keeps the error body
				// readable when logged. Throwing sends the error to the catch, which errors the
				// stream and stops the service.
				HttpException e = new HttpException(retrofit2.Response.error(response.code(),
						cachedBody));
				logger.error("Error downloading file", e);
				notificationBuilder.setProgress(0, 0, false).setContentText(getString(R.string
						.download_error));
				NotificationManagerCompat.from(this).notify(1992, notificationBuilder.build());
				throw e;
			}
			logger.debug("Finished downloading; starting file copy");
			long start = System
					.currentTimeMillis();

			// Streams the whole response body into outputFile, overwriting any file of that name;
			// both sink and source are closed on exit.
			try (BufferedSink sink = Okio.buffer(Okio.sink(outputFile));
				 Source source = response.body().source()) {
				sink.writeAll(source);
			}

			downloadInProgress = false;
			logger.warn("took {}ms to write", (System.currentTimeMillis() - start));
		} catch (Exception e) {
			logger.error("Error downloading video: ", e);
			if (resultProcessor != null) {
				resultProcessor.onError(e);
			}
			stopSelf();
			return;
		}
		// Reached only after a successful write.
		downloadInProgress = false;
		// done - stop the progress
		if (notificationBuilder.mActions != null) {
			notificationBuilder.mActions.clear();
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

		notificationBuilder.setProgress(0, 0, false)
				.setSmallIcon(R.drawable.animated_download)
				.setContentTitle(getString(R.string.download_complete));
		startForeground(1991, notificationBuilder.build());

		// Registers the file with the media store; the callback receives the content Uri that the
		// share and open intents use.
		MediaScannerConnection.scanFile(this, new String[]{outputFile.toString()}, new String[]{"video/mp4"},
				(path, uri) -> onMediaScanned(path, uri));
	}

	/**
	 * Posts the completion notice under 1992, so it survives onDestroy's cancel of 1991. It emits
	 * VIDEO_DOWNLOADED with the Uri, completes the stream and stops the service; it emits before
	 * stopping because onDestroy nulls the processor.
	 */
	private void onMediaScanned(String path, Uri uri) {
		logger.debug("Scan completed!");
		logger.debug("Scanned: {} \n URI: {}", path, uri);

		// Display intent to show video ready for user to share
		Intent shareIntent = Intent.createChooser(new Intent(Intent.ACTION_SEND)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).putExtra(Intent.EXTRA_STREAM,
						uri)
				.setType("video/mp4"), getString(R.string.share_dvr_video));
		// The chooser is wrapped so the share action offers a picker; request codes 11223 and 0
		// keep the two PendingIntents distinct.
		PendingIntent shareChooser = PendingIntent.getActivity(this, 11223, shareIntent,
						0);
		// and display an intent to open in whatever format
		Intent openIntent = new Intent(Intent.ACTION_VIEW, uri);
		PendingIntent displayChooser = PendingIntent.getActivity(this, 0,
				openIntent, 0);

		Notification complete = notificationBuilder
				.setContentText(getString(R.string.download_complete))
				.setTicker(getString(R.string.download_complete))
				.setContentIntent(displayChooser)
				.addAction(new NotificationCompat.Action.Builder(R.drawable.share_alt,
						getString(R.string.share), shareChooser).build())
				.setSmallIcon(R.drawable.static_download)
				.setAutoCancel(true)
				.build();
		NotificationManagerCompat.from(this).notify(1992, complete);
		resultProcessor.onNext(new VideoDownloadResult(VideoDownloadStatus.VIDEO_DOWNLOADED, uri));
		resultProcessor.onComplete();
		stopSelf();
	}


	// Receives the actions forwarded from the notification buttons.
	public class InternalBroadcastReceiver extends BroadcastReceiver {

		/**
		 * Runs while the service is alive; unknown or null actions are ignored.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			getLogger().debug("Receiving local broadcast: {}", intent.toString());
			String action = intent.getAction();
			if (action == null) {
				return;
			}

			switch (action) {
				case BROADCAST_ACTION_START_DOWNLOAD:
					// performDownload blocks on the network, so it can't run on the receiver's
					// thread.
					ThreadUtil.runNowInBackground(() -> startDownloadNow(VideoDownloadService.this));
					break;
				case BROADCAST_ACTION_CANCEL:
					getLogger().warn("Received an order to cancel the download - cancelling now.");
					cancelDownload();
					break;
			}
		}
	}

	/**
	 * Receives the notification PendingIntents, which are explicit to this class. It re-sends them
	 * locally with the component cleared, so the action filter of the service's
	 * InternalBroadcastReceiver matches them.
	 */
	public static class NotificationBroadcastReceiver extends BroadcastReceiver {
		public NotificationBroadcastReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			getLogger().debug("received a global broadcast: {}", intent.toString());
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(intent).setComponent
					(null));
		}
	}

	/**
	 * Injection must finish before onStartCommand's background work uses the repository and
	 * mediator, and the channel must exist before the first startForeground.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		disposables = new CompositeDisposable();
		Injector.get().inject(this);
		createNotificationChannel();
	}

	/**
	 * Relies on downloadVideo having created resultProcessor. A null intent, as in a sticky
	 * restart, just stops the service.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getExtras() != null) {
			VideoDownloadData data = intent.getExtras().getParcelable("com.bradalia.luna.videodownload:downloadEvent");
			resultProcessor.onNext(new VideoDownloadResult(VideoDownloadStatus.NOT_STARTED));
			// Moved off the main thread because startDownload reads the database and subscribes to
			// network streams.
			ThreadUtil.runNowInBackground(() -> acquireWakeLockAndStart(data));
		} else {
			// reason: pretty much everything requires an intent
			stopSelf();
		}
		return START_STICKY;
	}

	/**
	 * True only when doorbellID matches and data.dvrID equals the requested DVR id; an event
	 * without data is rejected.
	 */
	private boolean isDvrEventForDoorbell(Doorbell doorbell, JsonObject json) throws
			Exception {
		boolean forThisDoorbell = AugustUtils.jsonHas(json, "doorbellID", doorbell.getID());
		if (forThisDoorbell) {
			JsonObject data = json.getAsJsonObject("data");
			return data != null && AugustUtils.jsonHas(data, "dvrID", this.data.getDvrId());
		}
		return false;
	}

	/**
	 * Used as int constants; a download emits NOT_STARTED, SERVER_PROCESSING, VIDEO_AVAILABLE,
	 * then VIDEO_DOWNLOADING repeatedly, then VIDEO_DOWNLOADED.
	 */
	public @interface VideoDownloadStatus {
		int DOWNLOAD_CANCELLED   = -1;
		int NOT_STARTED          = 1;
		int SERVER_PROCESSING    = 2;
		int VIDEO_AVAILABLE      = 3;
		int VIDEO_DOWNLOADING    = 4;
		int VIDEO_DOWNLOADED     = 5;
	}

	/**
	 * Fields a status doesn't use stay at -1 or null, depending on which constructor built the
	 * result.
	 */
	public static class VideoDownloadResult {

		@VideoDownloadStatus public int status;
		public int progress;
		public Uri url;
		public long filesizeInBytes;

		public VideoDownloadResult(@VideoDownloadStatus int status) {
			this.status = status;
			this.progress = -1;
			this.url = null;
			this.filesizeInBytes = -1;
		}

		public VideoDownloadResult(@VideoDownloadStatus int status, int progress) {
			this.progress = progress;
			this.status = status;
			this.url = null;
			this.filesizeInBytes = -1;
		}

		public VideoDownloadResult(@VideoDownloadStatus int status, Uri url) {
			this.status = status;
			this.progress = -1;
			this.url = url;
			this.filesizeInBytes = -1;
		}

		public VideoDownloadResult(@VideoDownloadStatus int status, long filesizeInBytes) {
			this.status = status;
			this.progress = -1;
			this.url = null;
			this.filesizeInBytes = filesizeInBytes;
		}

		public long getFilesizeInBytes() {
			return this.filesizeInBytes;
		}

		public int getProgress() {
			return progress;
		}

		/**
		 * Changes the shared instance in place and returns the new value.
		 */
		public static int setProgress(VideoDownloadResult result, int newProgress) {
			result.progress = newProgress;
			return newProgress;
		}


		public @VideoDownloadStatus int getStatus() {
			return status;
		}

		public Uri getUrl() {
			return url;
		}

		@Override
		public String toString() {
			return "VideoDownloadResult{" + "status=" + status + ", progress=" + progress + ", " +
					"url=" + url + ", filesizeInBytes=" + filesizeInBytes + '}';
		}
	}

	/**
	 * @return Null - no binding needed.
	 */
	@Nullable
	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	/**
	 * cancelCall runs before the busy flag is cleared, because it only cancels an executing call
	 * while downloadInProgress is true.
	 */
	@Override
	public void onDestroy() {
		disposables.clear();
		logger.warn("Destroying VideoDownloadService");
		cancelCall();
		if (downloadInProgress) {
			downloadInProgress = false;
		}
		if (receiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		}
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		//Get rid of the download notification
		NotificationManagerCompat.from(this).cancel(1991);
		notificationBuilder = null;
		outputFile = null;
		// Nulling under the class lock pairs with downloadVideo's check, so the next download gets
		// a fresh processor instead of a terminated one.
		synchronized (VideoDownloadService.class) {
			resultProcessor = null;
		}
		AugustUtils.safeUnsubscribe(downloadDisposable);
		super.onDestroy();
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		logger.warn("warning: removed download task before completion: {}", rootIntent);
		// Removing the task stops the service at once, and onDestroy then tears the download down.
		stopSelf();
	}

	public static void logPubnubMessage(JsonObject jsonObject) throws Exception {
		logger.debug("DownloadService handling Pubnub message: {}", jsonObject);
	}

	public static void logBufferSubscribed(Subscription subscription) throws Exception {
		logger.debug("subscribed to buffer!");
	}

	/**
	 * The Subscription argument only satisfies doOnSubscribe; only the buffering disposable is
	 * released.
	 */
	public static void unsubscribeFromBuffer(Disposable bufferSubscription, Subscription subscription) throws Exception {
		logger.debug("unsubscribing from buffer!");
		AugustUtils.safeUnsubscribe(bufferSubscription);
	}

	/**
	 * concat subscribes to the live stream only after the buffered events complete, and
	 * startDownloadWithBuffer completes them first. Live events are matched by transaction ID,
	 * buffered ones by doorbell and DVR id, and both pass the encoding check.
	 */
	public Flowable<JsonObject> mergeBufferedAndLive(final Doorbell doorbell,
			Flowable<JsonObject> bufferedEvents, final String transactionID, final Disposable
			disposable) {

		Flowable<JsonObject> liveEvents = rxDataStreamMediator.getChannel(doorbell)
				.filter(json -> isTransactionMatch(transactionID, json))
				.doOnNext(VideoDownloadService::logVideoDownloadMessage);

		return Flowable.concat(bufferedEvents, liveEvents)
				// an encoding failure ends the download whether it was buffered or live
				.map(VideoDownloadService::failOnEncodingError)
				// once the merged stream is subscribed, the buffering subscription is no longer needed
				.doOnSubscribe(subscription -> unsubscribeFromBuffer(disposable, subscription));
	}

	public static void logVideoDownloadMessage(JsonObject jsonObject) throws Exception {
		logger.debug("VideoDownloadService handling pubnub message: {}", jsonObject);
	}

	/**
	 * The thrown API_ERROR_ENCODING reaches errorHandler, which wraps it as API_ERROR with this
	 * exception as the cause.
	 */
	public static JsonObject failOnEncodingError(JsonObject json) throws Exception {
		JsonObject data = json.getAsJsonObject("data");

		if (AugustUtils.jsonHas(data, "state", "doorbell_video_encoding_failed")) {
			throw new VideoDownloadException(VideoDownloadException.API_ERROR_ENCODING);
		}

		return json;
	}

	public static boolean isTransactionMatch(String transactionID, JsonObject json) throws Exception {
		JsonObject data = json.getAsJsonObject("data");
		if (data != null) {
			return AugustUtils.jsonHas(data, "transactionID", transactionID);
		}
		return false;
	}


	/**
	 * Returned raw, so callers emit without a type check.
	 */
	public static FlowableProcessor getResultProcessor() {
		return resultProcessor;
	}

	public static void startDownloadNow(VideoDownloadService service) {
		service.performDownload();
	}

	public static Logger getLogger() {
		return logger;
	}

	public static NotificationCompat.Builder getNotificationBuilder(VideoDownloadService service) {
		return service.notificationBuilder;
	}

	/**
	 * Emits CANCELED before stopping; onDestroy then releases the lock, receiver and notification.
	 */
	public void cancelDownload() {
		resultProcessor.onError(new VideoDownloadException(VideoDownloadException.CANCELED));
		cancelCall();
		downloadInProgress = false;
		stopSelf();
	}

	/**
	 * Example: after a successful write, downloadInProgress is false, so the executed call is left
	 * alone; a call that has not started yet is always cancelled.
	 */
	public final void cancelCall() {
	    if(this.call == null) {
	        return;
        }
		if (!call.isExecuted()) {
			call.cancel();
			call = null;
		} else if (call.isExecuted() && downloadInProgress) {
		    this.call.cancel();
		    this.call = null;
        }
	}

    /**
     * Notification channels only exist on API 26 (Android O) and up.
     */
    public final void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The channel id matches the one the builder uses in startDownload; without it, API
            // 26+ would not show the notification.
            NotificationChannel channel = new NotificationChannel(
                    ChannelManager.getChannelId(ChannelManager.ChannelType.DVR_VIDEO_DOWNLOAD),
                    ChannelManager.getChannelName(this, ChannelManager.ChannelType.DVR_VIDEO_DOWNLOAD),
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
	            notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
