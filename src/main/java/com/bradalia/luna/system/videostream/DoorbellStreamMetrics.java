/*
 * Builds analytics JSON events about doorbell live-video calls, stream errors, watch-live attempts
 * and TCP wake-ups, and hands each one to WorkRequestSubmitter. The newer static submit methods
 * start from the JSON of DoorbellMetrics(new MobileMetrics(), doorbell), set "event", attach an
 * "eventData" object and submit at once. The deprecated methods instead build an instance whose
 * constructor fills in device and doorbell fields, add the event fields at the top level or in a
 * named sub-object, and return it so a caller can pass build() to the submitter. The call timer
 * (callStartMillis, lastStateMillis, currentState) is static and shared by submitCallStep and
 * with, so every doorbell and both paths advance one timeline, which a State.UNKNOWN step
 * restarts.
 */
package com.bradalia.luna.system.videostream;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradalia.luna.Luna;
import com.bradalia.luna.analytics.DoorbellMetrics;
import com.bradalia.luna.analytics.MobileMetrics;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.doorbell.Telemetry;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.scheduled.WorkRequestSubmitter;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.LocalDateTime;
import org.joda.time.Minutes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DoorbellStreamMetrics {
	public static final Logger LOG = LoggerFactory.getLogger(DoorbellStreamMetrics.class);

	/**
	 * Front door call ended states
	 */
	public @interface EndingCallStatus {
		/**
		 * These strings are sent as "vulcanResult" in VulcanCallEnd events.
		 */
		String SUCCESS = "Success";
		String FAILURE = "Failure";
		String AUDIO_SUCCESS = "Audio Success";
		String USER_CANCEL = "User Cancel";
	}

	/**
	 * Front door call connection states
	 */
	public @interface State {
		/**
		 * Passed to submitCallStep or with; UNKNOWN restarts the call timer and reports a split of
		 * -1.
		 */
		String UNKNOWN = "Unknown";
		String INITIALIZED = "Initialized";
		String PREPARING = "Preparing";
		String PREPARED = "Prepared";
		String STREAMING = "Streaming";
		String CLOSING = "Closing";
		String CLOSED = "Closed";
		String ERROR = "Error";
	}

	public @interface StreamError {
		/**
		 * These strings are sent as "streamError" in VulcanStreamError events.
		 */
		String OFFER_TIMEOUT = "Offer Timeout";
		String SIGNAL_LOST = "Signal Lost";
		String OFFER_ERROR = "Offer Error";
		String ICE_ERROR = "ICE Error";
		String BUFFERING_TIMEOUT = "Buffering Timeout";
	}

	public @interface WatchLiveFunnelState {
		/**
		 * Sent as "outcome"; the two cancel states add a cancel time and the two failed states add
		 * a failed time.
		 */
		String BATTERY_DEAD = "batteryDead";
		String DEAD = "dead";
		String WAKEUP_CANCEL = "wakeupCancel";
		String WAKEUP_FAILED = "wakeupFailed";
		String STREAM_FAILED = "streamFailed";
		String VIDEO_CANCEL = "videoCancel";
		String SUCCESS = "success";
	}

	public @interface TCPWakeUpState {
		/**
		 * Sent as "outcome"; getStatusCode maps these to the status code used by the deprecated
		 * wake-up path.
		 */
		String CANCEL = "cancel";
		String ERROR = "error";
		String HTTP_ERROR = "http_error";
		String OFFLINE = "offline";
		String ONLINE = "online";
		String TIMEOUT = "timeout";
		String LOCAL_TIMEOUT = "local_timeout";
	}


	/**
	 * Wall-clock millis at which the current call timeline began; "cumulative" is measured from
	 * here.
	 */
	public static long callStartMillis = 0;
	/**
	 * Wall-clock millis of the previous call step; "split" is measured from here, and each step
	 * overwrites it.
	 */
	public static long lastStateMillis = 0;
	/**
	 * Null until the first call step, which then behaves like a restart from UNKNOWN.
	 */
	public static String currentState = null;
	/**
	 * Cached across instances by the constructor and filled on first use.
	 */
	public static String carrierName;

	/**
	 * Payload of the deprecated factories; build() returns this same object, so later changes to
	 * it are visible to anyone holding it.
	 */
	public JsonObject json;

	/**
	 * Fills the device, doorbell, protocol and group fields shared by every deprecated event.
	 */
	@Deprecated
	public DoorbellStreamMetrics(Doorbell doorbell, long session) {
		json = new JsonObject();

		json.addProperty("clientVersion", "2.21.0");
		json.addProperty("firmwareVersion", doorbell.getFirmwareVersion());
		json.addProperty("android_os_version", (Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "UNKNOWN"));
		json.addProperty("android_manufacturer", (Build.MANUFACTURER != null ? Build.MANUFACTURER : "UNKNOWN"));
		json.addProperty("android_brand", (Build.BRAND != null ? Build.BRAND : "UNKNOWN"));
		json.addProperty("android_model", (Build.MODEL != null ? Build.MODEL : "UNKNOWN"));
		json.addProperty("protocol", (doorbell.supportsWebRtc() ? "webrtc" : "welriro"));
		json.addProperty("doorbellSN", doorbell.getSerial());
		json.addProperty("doorbellID", doorbell.getID());
		json.addProperty("library", (doorbell.supportsWebRtc() ? "GoogleWebRTC" : "WelriRo"));
		json.addProperty("platform", "android");
		// An empty or null group name is reported as "ga".
		json.addProperty("group", TextUtils.isEmpty(AppFeaturesModel.getGroupName()) ? "ga" : AppFeaturesModel.getGroupName());

		// A session id is added only for WebRTC doorbells with a non-zero session, so callers
		// passing 0 never send one.
		if (doorbell.supportsWebRtc() && session != 0) {
			json.addProperty("sessionID", Long.toString(session));
		}

		// The carrier is written only once the name is cached, so the instance that first looks it
		// up goes out without it. A failed lookup is logged and leaves the name empty, so the next
		// instance tries again.
		if (TextUtils.isEmpty(carrierName)) {
			try {
				TelephonyManager tm = Luna.getApp().getSystemService(TelephonyManager.class);
				if (tm != null) {
					carrierName = tm.getNetworkOperatorName();
				}
			} catch (Throwable t) {
				LOG.error("Can't get carrier name");
			}
		} else {
			json.addProperty("android_carrier", carrierName);
		}
	}

	/**
	 * Null and 0 both become the text "null", not a JSON null; for example 42 becomes "42".
	 */
	public static String formatSessionId(Long sessionId) {
		if (sessionId == null || sessionId == 0) {
			return "null";
		} else {
			return Long.toString(sessionId);
		}
	}

	/**
	 * Writes a "telemetry" object into the existing "doorbell" object of root. Nothing is written
	 * when telemetry is null or root has no "doorbell" key. Gson's getAsJsonObject throws if that
	 * key holds something other than an object.
	 */
	public static void addTelemetry(JsonObject root, Telemetry telemetry) {
		if (telemetry != null && root.has("doorbell")) {
			JsonObject doorbellObject = root.get("doorbell").getAsJsonObject();

			JsonObject tJson = new JsonObject();
			tJson.addProperty("batterySOC", telemetry.hydraBatteryLevel);
			tJson.addProperty("doorbellRSSI", telemetry.wifiSignal);

			DateTime updated = telemetry.getUpdatedDateTime();
			if (updated != null) {
				JsonObject age = new JsonObject();
				// Each unit is a whole, truncated total rather than a remainder, computed between
				// local date-times. For example, an update 90 minutes old gives days 0, hours 1
				// and minutes 90, while "millis" uses epoch time.
				LocalDateTime zeroTimeLocal = LocalDateTime.now();
				age.addProperty("millis", System.currentTimeMillis() - updated.getMillis());
				age.addProperty("days", Days.daysBetween(updated.toLocalDateTime(), zeroTimeLocal).getDays());
				age.addProperty("hours", Hours.hoursBetween(updated.toLocalDateTime(), zeroTimeLocal).getHours());
				age.addProperty("minutes", Minutes.minutesBetween(updated.toLocalDateTime(), zeroTimeLocal).getMinutes());
				tJson.add("age", age);
			}

			doorbellObject.add("telemetry", tJson);
		}
	}

	/**
	 * Sends one VulcanStreamError event at once; the session id is formatted by formatSessionId.
	 */
	public static void submitError(@StreamError @NonNull String error, Doorbell doorbell, @Nullable Long sessionId) {
		JsonObject root = new DoorbellMetrics(new MobileMetrics(), doorbell).json();
		root.addProperty("event", "VulcanStreamError");

		JsonObject eventData = new JsonObject();
		eventData.addProperty("sessionId", formatSessionId(sessionId));
		eventData.addProperty("streamError", error);

		root.add("eventData", eventData);
		WorkRequestSubmitter.submit(root);
	}

	public static void submitCallEnd(@EndingCallStatus @NonNull String callStatus, Doorbell doorbell, @Nullable Long sessionId) {
		JsonObject root = new DoorbellMetrics(new MobileMetrics(), doorbell).json();
		root.addProperty("event", "VulcanCallEnd");

		JsonObject eventData = new JsonObject();
		eventData.addProperty("sessionId", formatSessionId(sessionId));
		eventData.addProperty("vulcanResult", callStatus);

		root.add("eventData", eventData);
		WorkRequestSubmitter.submit(root);
	}

	/**
	 * Sends the move from the stored state to nextState with its timings. For example, UNKNOWN at
	 * t=1000 sends split -1 and cumulative 0. PREPARING at 1300 then sends oldState Unknown, split
	 * 300 and cumulative 300, and STREAMING at 2000 sends split 700 and cumulative 1000.
	 */
	public static void submitCallStep(@State @NonNull String nextState, Doorbell doorbell, @Nullable Long sessionId) {
		long newTime = System.currentTimeMillis();
		JsonObject root = new DoorbellMetrics(new MobileMetrics(), doorbell).json();
		root.addProperty("event", "VulcanCall");

		// if we didn't initialize or we're restarting the metric
		if (currentState == null || nextState.equals(State.UNKNOWN)) {
			currentState = State.UNKNOWN;
			callStartMillis = newTime;
		}

		JsonObject eventData = new JsonObject();
		eventData.addProperty("sessionId", formatSessionId(sessionId));
		// timer
		eventData.addProperty("oldState", currentState);
		eventData.addProperty("newState", nextState);
		// split in millis
		eventData.addProperty("split", nextState.equals(State.UNKNOWN) ? -1 : (newTime - lastStateMillis));
		// cumulative in millis
		eventData.addProperty("cumulative", newTime - callStartMillis);

		root.add("eventData", eventData);
		// The stored time and state are updated only after the event is built, so "oldState" and
		// "split" describe the previous step.
		lastStateMillis = newTime;
		currentState = nextState;
		WorkRequestSubmitter.submit(root);
	}

	/**
	 * Both times share one origin, so the "timeToVideo" field is the gap after presence. For
	 * example, 800 and 2000 send timeToPresence 800, timeToVideo 1200 and totalUserWait 2000.
	 */
	public static void submitWatchLiveExperience(long timeToPresence,
		long timeToVideo,
		Doorbell doorbell,
		@Nullable Long sessionId
	) {
		JsonObject root = new DoorbellMetrics(new MobileMetrics(), doorbell).json();
		root.addProperty("event", "WatchLiveUserExperience");

		JsonObject eventData = new JsonObject();
		eventData.addProperty("sessionId", formatSessionId(sessionId));
		eventData.addProperty("timeToPresence", timeToPresence);
		eventData.addProperty("timeToVideo", timeToVideo - timeToPresence);
		eventData.addProperty("totalUserWait", timeToVideo);
		root.add("eventData", eventData);

		WorkRequestSubmitter.submit(root);
	}

	public static void submitWatchLiveFunnel(@WatchLiveFunnelState String funnelState,
		Doorbell doorbell,
		@Nullable Long sessionId,
		long startMillis,
		Telemetry telemetry
	) {
		long now = System.currentTimeMillis();
		JsonObject root = new DoorbellMetrics(new MobileMetrics(), doorbell).json();
		root.addProperty("event", "WatchLiveUserAttempt");

		JsonObject eventData = new JsonObject();
		eventData.addProperty("sessionId", formatSessionId(sessionId));
		eventData.addProperty("outcome", funnelState);
		// Telemetry lands under the root's "doorbell" object, not in eventData.
		addTelemetry(root, telemetry);

		// Elapsed millis since startMillis; for example, a start at 5000 and now 8500 give 3500.
		// Success, dead and battery-dead outcomes send no time.
		long delta = now - startMillis;
		if (WatchLiveFunnelState.WAKEUP_CANCEL.equals(funnelState) || WatchLiveFunnelState.VIDEO_CANCEL.equals(funnelState)) {
			eventData.addProperty("cancelTime", delta);
		}

		if (WatchLiveFunnelState.WAKEUP_FAILED.equals(funnelState) || WatchLiveFunnelState.STREAM_FAILED.equals(funnelState)) {
			eventData.addProperty("failedTime", delta);
		}

		root.add("eventData", eventData);
		WorkRequestSubmitter.submit(root);
	}

	public static void submitTcpWakeupState(@TCPWakeUpState String state, Doorbell doorbell, Telemetry telemetry, int httpStatus) {
		// Doorbells without TCP wake-up send nothing. httpStatus is sent as given, unlike the
		// deprecated path, which derives it from the state.
		if (!doorbell.supportsTcpWakeup()) {
			return;
		}

		JsonObject root = new DoorbellMetrics(new MobileMetrics(), doorbell).json();
		root.addProperty("event", "TCPWakeupUserPerspective");

		JsonObject eventData = new JsonObject();
		eventData.addProperty("outcome", state);
		eventData.addProperty("statusCode", httpStatus);
		addTelemetry(root, telemetry);

		root.add("eventData", eventData);
		WorkRequestSubmitter.submit(root);
	}

	/* ---------- Deprecated Methods below here --------*/

	@Deprecated
	public static DoorbellStreamMetrics with(@State @NonNull String newState, Doorbell doorbell, long session, Context context) {
		// Applies the same timer rules as submitCallStep to the same static fields, but returns
		// the payload unsent, with the fields at the top level and connectivity and network fields
		// added.
		DoorbellStreamMetrics metrics = new DoorbellStreamMetrics(doorbell, session);
		long newTime = System.currentTimeMillis();

		// if we didn't initialize or we're restarting the metric
		if (currentState == null || newState.equals(State.UNKNOWN)) {
			currentState = State.UNKNOWN;
			callStartMillis = newTime;
		}

		metrics.json.addProperty("event", "VulcanCall");
		// timer
		metrics.json.addProperty("oldState", currentState);
		metrics.json.addProperty("newState", newState);
		// split in millis
		metrics.json.addProperty("split", newState.equals(State.UNKNOWN) ? -1 : (newTime - lastStateMillis));
		// cumulative in millis
		metrics.json.addProperty("cumulative", newTime - callStartMillis);
		// connectivity
		metrics.json.addProperty("connectivity", "p2p");
		// network
		ConnectivityManager connMgr = context.getSystemService(ConnectivityManager.class);
		// Every active type other than Wi-Fi is reported as "mobile". With no active network the
		// field is left out, and "unknown" is sent only when the ConnectivityManager is
		// unavailable.
		if (connMgr != null) {
			NetworkInfo activeNet = connMgr.getActiveNetworkInfo();
			if (activeNet != null) {
				boolean isWifi = activeNet.getType() == ConnectivityManager.TYPE_WIFI;
				metrics.json.addProperty("network", isWifi ? "wifi" : "mobile");
			}
		} else {
			metrics.json.addProperty("network", "unknown");
		}

		// Moves the shared timer forward even if the returned payload is never submitted.
		lastStateMillis = newTime;
		currentState = newState;
		return metrics;
	}

	@Deprecated
	public static DoorbellStreamMetrics reportErrorWith(@StreamError @NonNull String errorState, Doorbell doorbell, long session) {
		// Puts "streamError" at the top level rather than in eventData; the caller must submit
		// build().
		DoorbellStreamMetrics metrics = new DoorbellStreamMetrics(doorbell, session);

		metrics.json.addProperty("event", "VulcanStreamError");
		metrics.json.addProperty("streamError", errorState);

		return metrics;
	}

	@Deprecated
	public static DoorbellStreamMetrics createCallEndMetrics(@EndingCallStatus @NonNull String endingCallStatus, Doorbell doorbell, long session) {
		// Puts "vulcanResult" at the top level; the caller must submit build().
		DoorbellStreamMetrics metrics = new DoorbellStreamMetrics(doorbell, session);

		metrics.json.addProperty("event", "VulcanCallEnd");
		metrics.json.addProperty("vulcanResult", endingCallStatus);

		return metrics;
	}

	@Deprecated
	public static DoorbellStreamMetrics createWatchLiveExperienceMetrics(Doorbell doorbell,
		long session,
		float timeToPresence,
		float timeToVideo
	) {
		// Takes float times and puts the three values under "watchLiveMetrics", with the same
		// subtraction as submitWatchLiveExperience.
		DoorbellStreamMetrics metrics = new DoorbellStreamMetrics(doorbell, session);

		metrics.json.addProperty("event", "WatchLiveUserExperience");

		JsonObject watchLiveMetrics = new JsonObject();
		watchLiveMetrics.addProperty("timeToPresence", timeToPresence);
		watchLiveMetrics.addProperty("timeToVideo", timeToVideo - timeToPresence);
		watchLiveMetrics.addProperty("totalUserWait", timeToVideo);
		metrics.json.add("watchLiveMetrics", watchLiveMetrics);

		return metrics;
	}

	@Deprecated
	public static DoorbellStreamMetrics createWatchLiveAttemptMetrics(Doorbell doorbell,
		long session,
		@WatchLiveFunnelState String funnelState,
		long startMillis,
		Telemetry telemetry
	) {
		long now = System.currentTimeMillis();
		// Unlike the newer path, telemetry is added inline with no "millis" age, and failed states
		// get no time.
		DoorbellStreamMetrics metrics = new DoorbellStreamMetrics(doorbell, session);

		metrics.json.addProperty("event", "WatchLiveUserAttempt");

		JsonObject watchLiveMetrics = new JsonObject();
		watchLiveMetrics.addProperty("outcome", funnelState);
		if (telemetry != null) {
			watchLiveMetrics.addProperty("batterySOC", telemetry.hydraBatteryLevel);
			watchLiveMetrics.addProperty("doorbellRSSI", telemetry.wifiSignal);

			DateTime updated = telemetry.getUpdatedDateTime();
			if (updated != null) {
				JsonObject age = new JsonObject();
				LocalDateTime zeroTimeLocal = LocalDateTime.now();
				age.addProperty("hours", Hours.hoursBetween(updated.toLocalDateTime(), zeroTimeLocal).getHours());
				age.addProperty("days", Days.daysBetween(updated.toLocalDateTime(), zeroTimeLocal).getDays());
				age.addProperty("minutes", Minutes.minutesBetween(updated.toLocalDateTime(), zeroTimeLocal).getMinutes());
				watchLiveMetrics.add("age", age);
			}
		}
		if (WatchLiveFunnelState.WAKEUP_CANCEL.equals(funnelState) ||
			WatchLiveFunnelState.VIDEO_CANCEL.equals(funnelState)) {
			// Reported in seconds as a float, so 3500 ms becomes 3.5.
			watchLiveMetrics.addProperty("cancelTime", (now - startMillis) / 1000F);
		}
		metrics.json.add("watchLiveMetrics", watchLiveMetrics);

		return metrics;
	}

	@Deprecated
	public static DoorbellStreamMetrics createTcpWakeUpMetrics(Doorbell doorbell,
		Telemetry telemetry,
		@TCPWakeUpState String wakeupState
	) {
		// Passing session 0 keeps "sessionID" out of this payload.
		DoorbellStreamMetrics metrics = new DoorbellStreamMetrics(doorbell, 0);

		metrics.json.addProperty("event", "TCPWakeupUserPerspective");

		JsonObject tJson = new JsonObject();
		tJson.addProperty("outcome", wakeupState);
		tJson.addProperty("statusCode", getStatusCode(wakeupState));
		if (telemetry != null) {
			tJson.addProperty("batterySOC", telemetry.hydraBatteryLevel);
			tJson.addProperty("doorbellRSSI", telemetry.wifiSignal);

			DateTime updated = telemetry.getUpdatedDateTime();
			if (updated != null) {
				JsonObject age = new JsonObject();
				LocalDateTime zeroTimeLocal = LocalDateTime.now();
				age.addProperty("hours", Hours.hoursBetween(updated.toLocalDateTime(), zeroTimeLocal).getHours());
				age.addProperty("days", Days.daysBetween(updated.toLocalDateTime(), zeroTimeLocal).getDays());
				age.addProperty("minutes", Minutes.minutesBetween(updated.toLocalDateTime(), zeroTimeLocal).getMinutes());
				tJson.add("age", age);
			}
		}

		metrics.json.add("TCPWakeupUserMetrics", tJson);

		return metrics;
	}

	/**
	 * CANCEL, HTTP_ERROR and any other string map to 0. A null state makes the string switch throw
	 * a NullPointerException.
	 */
	public static int getStatusCode(@TCPWakeUpState String state) {
		switch (state) {
			case TCPWakeUpState.OFFLINE:
				return 412;
			case TCPWakeUpState.TIMEOUT:
				return 408;
			case TCPWakeUpState.ONLINE:
				return 200;
			case TCPWakeUpState.ERROR:
				return -1;
			case TCPWakeUpState.LOCAL_TIMEOUT:
				return -408;
			default:
				return 0;
		}
	}

	@Deprecated
	public JsonObject build() {
		return json;
	}

	@Deprecated
	public static void submitWakeUpFunnelState(@WatchLiveFunnelState String state,
		Doorbell doorbell,
		Telemetry telemetry,
		long startMillis
	) {
		// Uses session 0, so no session id is sent, and submits the attempt payload at once.
		DoorbellStreamMetrics metrics =
			DoorbellStreamMetrics.createWatchLiveAttemptMetrics(
				doorbell, 0, state, startMillis, telemetry);
		WorkRequestSubmitter.submit(metrics.build());
	}

	@Deprecated
	public static void submitTcpWakeUpState(Doorbell doorbell, Telemetry telemetry, @TCPWakeUpState String wakeUpState) {
		// Applies the same TCP wake-up check as submitTcpWakeupState before building the payload.
		if (doorbell.supportsTcpWakeup()) {
			DoorbellStreamMetrics metrics =
				DoorbellStreamMetrics.createTcpWakeUpMetrics(
					doorbell, telemetry, wakeUpState);
			WorkRequestSubmitter.submit(metrics.build());
		}
	}
}
