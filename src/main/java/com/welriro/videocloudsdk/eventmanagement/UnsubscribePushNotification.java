package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVEventSubscriptionDetails;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * This class has the logic for unsubscribing for push notifications from
 * the cloud server.
 */
class UnsubscribePushNotification extends VCWebServiceBase {

	/**
	 * Constructor to unsubscribe push notifications for specified eventTypes of particular deviceId
	 * 
	 * @param mobileId the device id to which push notifications are to be sent
	 * @param subscribedDetailsObj instance contains device specific unsubscription details
	 * 
	 * */
	public UnsubscribePushNotification(String mobileId,IVEventSubscriptionDetails subscribedDetailsObj) {

		// The path carries both the customer ID and the mobile ID. Both placeholders are filled in
		// inside the try block.
		_unsubscribeUrl = IVServerSettings.getInstance().getAmsUrl()
				+ "notification/subscription/" + "$CUSTOMER_ID" + "/"
				+ "$MOBILE_ID";

		_cameraId = subscribedDetailsObj.getDeviceId();

		_eventTypes = subscribedDetailsObj.getEventTypes();
		_eventType = null;

		try {
			_unsubscribeUrl = _unsubscribeUrl.replace(
					"$CUSTOMER_ID", IVCustomer
							.getInstance().getCustomerId());
			// A null mobileId makes String.replace throw, which lands in the catch below.
			_unsubscribeUrl = _unsubscribeUrl.replace(
					"$MOBILE_ID", mobileId);

			// Tracks whether '?' has already started the query, so eventType is joined with '&'
			// instead.
			boolean cameraParamAppended = false;
			if (!TextUtils.isEmpty(_cameraId)) {

				_unsubscribeUrl = _unsubscribeUrl + "?"
						+ "deviceId" + "=" + _cameraId;
				cameraParamAppended = true;
			}

			if (_eventTypes != null) {
				if (_eventTypes.size() > 0) {

					String eventTypes = _eventTypes.toString();
					// ["Motion Detected", "Sound"] becomes "Motion+Detected,Sound". ", " must be
					// collapsed before the remaining spaces turn into '+'; otherwise the separator
					// gains a '+'.
					eventTypes = eventTypes.substring(1,
							eventTypes.length() - 1).replace(", ", ",")
							.replace(" ", "+");

					if (cameraParamAppended)
						_unsubscribeUrl = _unsubscribeUrl + "&"
								+ "eventType" + "="
								+ eventTypes;
					else
						_unsubscribeUrl = _unsubscribeUrl + "?"
								+ "eventType" + "="
								+ eventTypes;

				}
			}

			VCLog.error("WEBSERVICES","UnsubscribePushNotification : _unsubscribeUrl-> "+_unsubscribeUrl);
		} catch (Exception e) {
			VCLog.error("WEBSERVICES",
					"UnsubscribePushNotification: Constructor: Exception->"
							+ e.getMessage());

			// The unsubscription is reported as done when the URL can't be built
			EventManagementService.getInstance().handleUnsubscribePushNotificationSuccess(_cameraId,_eventTypes);
		}
		
	}
	
	/**
	 * Constructor to unsubscribe push notifications for specified eventTypes of particular deviceId
	 * 
	 * @param mobileId the device id to which push notifications are to be sent
	 * @param subscribedDetailsObj instance contains device specific unsubscription details
	 * @param syncCompleted value sent as the sync parameter.
	 * 
	 * */
	public UnsubscribePushNotification(String mobileId,IVEventSubscriptionDetails subscribedDetailsObj,boolean syncCompleted) {

		_unsubscribeUrl = IVServerSettings.getInstance().getAmsUrl()
				+ "notification/subscription/" + "$CUSTOMER_ID" + "/"
				+ "$MOBILE_ID";

		_cameraId = subscribedDetailsObj.getDeviceId();

		_eventTypes = subscribedDetailsObj.getEventTypes();
		_eventType = null;

		try {
			_unsubscribeUrl = _unsubscribeUrl.replace(
					"$CUSTOMER_ID", IVCustomer
							.getInstance().getCustomerId());
			_unsubscribeUrl = _unsubscribeUrl.replace(
					"$MOBILE_ID", mobileId);

			boolean cameraParamAppended = false;
			if (!TextUtils.isEmpty(_cameraId)) {

				_unsubscribeUrl = _unsubscribeUrl + "?"
						+ "deviceId" + "=" + _cameraId;
				cameraParamAppended = true;
			}

			if (_eventTypes != null) {
				if (_eventTypes.size() > 0) {

					String eventTypes = _eventTypes.toString();
					eventTypes = eventTypes.substring(1,
							eventTypes.length() - 1).replace(", ", ",")
							.replace(" ", "+");

					if (cameraParamAppended)
						_unsubscribeUrl = _unsubscribeUrl + "&"
								+ "eventType" + "="
								+ eventTypes;
					else
						_unsubscribeUrl = _unsubscribeUrl + "?"
								+ "eventType" + "="
								+ eventTypes;

				}
			}

			// sync always goes last and picks its separator from whether a '?' is already present.
			// This gives ".../mob1?deviceId=c1&eventType=Motion&sync=true", or
			// ".../mob1?sync=false" when there are no other parameters.
			_unsubscribeUrl = _unsubscribeUrl
					+ (_unsubscribeUrl.contains("?") ? "&" : "?")
					+ "sync" + "="
					+ syncCompleted;

			VCLog.error("WEBSERVICES","UnsubscribePushNotification : _unsubscribeUrl-> "+_unsubscribeUrl);
		} catch (Exception e) {
			VCLog.error("WEBSERVICES",
					"UnsubscribePushNotification: Constructor: Exception->"
							+ e.getMessage());

			// The unsubscription is reported as done when the URL can't be built
			EventManagementService.getInstance().handleUnsubscribePushNotificationSuccess(_cameraId,_eventTypes);
		}
		
	}

	/**
	 * Constructor to unsubscribe specified eventType of particular deviceId
	 * 
	 * @param mobileId
	 *            the device id to which push notifications are to be sent
	 * @param cameraId
	 *            from which the event push notification should be removed
	 * @param eventType
	 *            for which the registration should be removed.
	 * 
	 */
	public UnsubscribePushNotification(String mobileId, String cameraId,
			String eventType) {

		_unsubscribeUrl = IVServerSettings.getInstance().getAmsUrl()
				+ "notification/subscription/" + "$CUSTOMER_ID" + "/"
				+ "$MOBILE_ID";

		_cameraId = cameraId;
		_eventTypes = null;
		_eventType = eventType;

		VCLog.info("WEBSERVICES",
				"UnsubscribePushNotification: _eventType->" + eventType);

		// Unlike the list constructors, the catch here only logs, so a failed URL build reports
		// nothing to the service.
		try {
			_unsubscribeUrl = _unsubscribeUrl.replace(
					"$CUSTOMER_ID", IVCustomer
							.getInstance().getCustomerId());
			_unsubscribeUrl = _unsubscribeUrl.replace(
					"$MOBILE_ID", mobileId);

			boolean cameraParamAppended = false;
			if (!TextUtils.isEmpty(cameraId)) {

				_unsubscribeUrl = _unsubscribeUrl + "?"
						+ "deviceId" + "=" + cameraId;
				cameraParamAppended = true;
			}

			if (eventType != null) {

				// Only spaces are escaped; other characters go into the query as given.
				eventType = eventType.replace(" ", "+");

				if (cameraParamAppended)
					_unsubscribeUrl = _unsubscribeUrl + "&"
							+ "eventType" + "="
							+ eventType;
				else
					_unsubscribeUrl = _unsubscribeUrl + "?"
							+ "eventType" + "="
							+ eventType;
			}

			VCLog.info("WEBSERVICES",
					"UnsubscribePushNotification: _unsubscribeUrl->"
							+ _unsubscribeUrl);
		} catch (Exception e) {
			VCLog.error("WEBSERVICES",
					"UnsubscribePushNotification: Constructor: Exception->"
							+ e.getMessage());
		}

	}

	/**
	 * Constructor to unsubscribe all push notifications of given camera
	 * 
	 * @param mobileId
	 *            the device id to which push notifications are to be sent
	 * @param cameraId
	 *            from which the event push notification should be removed
	 */
	public UnsubscribePushNotification(String mobileId, String cameraId) {
		_unsubscribeUrl = IVServerSettings.getInstance().getAmsUrl()
				+ "notification/subscription/" + "$CUSTOMER_ID" + "/"
				+ "$MOBILE_ID";

		_cameraId = cameraId;
		_eventTypes = null;
		_eventType = null;

		VCLog.info("WEBSERVICES",
				"UnsubscribePushNotification: _cameraId->" + cameraId);

		try {
			_unsubscribeUrl = _unsubscribeUrl.replace(
					"$CUSTOMER_ID", IVCustomer
							.getInstance().getCustomerId());
			_unsubscribeUrl = _unsubscribeUrl.replace(
					"$MOBILE_ID", mobileId);

			// Null and empty IDs both leave deviceId off the URL. An empty ID is still non-null,
			// so the callbacks take the per-camera path for it.
			if (cameraId != null) {

				if (!TextUtils.isEmpty(cameraId))
					_unsubscribeUrl = _unsubscribeUrl + "?"
							+ "deviceId" + "=" + cameraId;
			}

			VCLog.info("WEBSERVICES",
					"UnsubscribePushNotification: _unsubscribeUrl->"
							+ _unsubscribeUrl);
		} catch (Exception e) {
			VCLog.error("WEBSERVICES",
					"UnsubscribePushNotification: Constructor: Exception->"
							+ e.getMessage());
		}

	}

	/**
	 * Constructor which does not take a camera ID, to unsubscribe all push notifications
	 * across all the managed cameras.
	 * 
	 * @param mobileId
	 *            the device id to which push notifications are to be sent
	 */
	public UnsubscribePushNotification(String mobileId) {
		// No query parameters are added. The null camera ID routes failures to the unsubscribe-all
		// handler, and a 200 produces no success callback.
		_unsubscribeUrl = IVServerSettings.getInstance().getAmsUrl()
				+ "notification/subscription/" + "$CUSTOMER_ID" + "/"
				+ "$MOBILE_ID";
		
		_cameraId = null;
		_eventTypes = null;
		_eventType = null;
		
		try {
			_unsubscribeUrl = _unsubscribeUrl.replace(
					"$CUSTOMER_ID", IVCustomer
							.getInstance().getCustomerId());
			_unsubscribeUrl = _unsubscribeUrl.replace(
					"$MOBILE_ID", mobileId);
		} catch (Exception e) {
			
			VCLog.error("WEBSERVICES",
					"UnsubscribePushNotification: Constructor: Exception->"
							+ e.getMessage());

			// The unsubscription is reported as done when the URL can't be built
			EventManagementService.getInstance().handleUnsubscribePushNotificationSuccess(_cameraId,_eventTypes);
		}
	}

	@Override
	public HttpUriRequest formRequest() {
		HttpDelete method = new HttpDelete(_unsubscribeUrl);

		// Add headers to the request
		method = (HttpDelete) addHeaders(method);
		return method;
	}

	@Override
	public void notifyError(int errCode, String errMsg) {

		if (_cameraId != null) {
			// Failures carry _eventTypes, which is null for the single-eventType and camera-only
			// constructors.
			EventManagementService.getInstance()
					.handleUnsubscribePushNotificationFailure(_cameraId,
							_eventTypes, errCode, errMsg);
		} else {
			EventManagementService.getInstance()
					.handleUnsubscribeAllPushNotificationFailure(errCode,
							errMsg);
		}

	}

	@Override
	public void parseResponse(HttpResponse response, int webServiceCancelID) {

		// -7 is the code reported when no response arrived.
		if (response == null) {
			notifyError(-7, null);
			return;
		}

		int statusCode = response.getStatusLine().getStatusCode();

		if (statusCode == 200) {

			// The body is read only for logging; a read failure does not change the outcome.
			try {

				String xml = EntityUtils.toString(response.getEntity(),
						"UTF-8");

				VCLog.debug("WEBSERVICES",
						"UnsubscribePushNotification: parseResponse: xml->"
								+ xml);

			} catch (Exception e) {

				VCLog.error("GENERAL", "Exception->" + e.getMessage());
			}

			if (_cameraId != null) {

				if (_eventType != null || _eventTypes != null) {

					// A single event type takes priority over the list. With neither set, the
					// whole camera is reported as unsubscribed.
					if (_eventType != null) {
						EventManagementService.getInstance()
								.handleUnsubscribePushNotificationSuccess(
										_cameraId, _eventType);

					} else if (_eventTypes != null) {
						EventManagementService.getInstance()
								.handleUnsubscribePushNotificationSuccess(
										_cameraId, _eventTypes);
					}

				} else {
					EventManagementService.getInstance()
							.handleUnsubscribePushNotificationSuccess(_cameraId);
				}

				VCLog.debug("WEBSERVICES",
						"handleUnsubscribePushNotificationSuccess: parseResponse: _cameraId->"
								+ _cameraId);
			}

		} else {
			// Every non-200 status, not only 400, is reported as -6 with the same message.
			notifyError(-6,
					"Authentication error");

		}
	}

	@Override
	public boolean canExecuteMultiple() {
		return true;
	}

	private String _unsubscribeUrl;
	private final String _cameraId;
	private final ArrayList<String> _eventTypes;
	private final String _eventType;

}
