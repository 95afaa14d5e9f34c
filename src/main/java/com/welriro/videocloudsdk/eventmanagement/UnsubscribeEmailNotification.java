/*
 * Builds a DELETE request that removes the customer's email notification subscriptions on the AMS
 * server and reports the outcome to EventManagementService. Each constructor builds the URL once
 * and fixes the scope fields: device id, one event type, or a list of event types. Later,
 * formRequest turns that URL into an HttpDelete carrying the base class headers. parseResponse and
 * notifyError then choose a handler by which scope fields are set. When a device id is present it
 * is the first query parameter, opened with "?", and eventType follows with "&"; otherwise
 * eventType opens the query itself.
 */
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
 * This class has the logic for unsubscribing for email notifications from
 * the cloud server.
 */
class UnsubscribeEmailNotification extends VCWebServiceBase {

	/**
	 * Constructor to unsubscribe email notifications for specified eventTypes of particular deviceId
	 * 
	 * @param subscribedDetailsObj instance contains device specific unsubscription details
	 * 
	 * */
	public UnsubscribeEmailNotification(IVEventSubscriptionDetails subscribedDetailsObj) {

		// The customer id replaces the placeholder inside the try. If getCustomerId returns null,
		// String.replace throws, the error is only logged, and the URL keeps "$CUSTOMER_ID".
		_unsubscribeUrl = IVServerSettings.getInstance().getAmsUrl()
				+ "email/notification/subscription/"
				+ "$CUSTOMER_ID";

		_cameraId = subscribedDetailsObj.getDeviceId();

		_eventTypes = subscribedDetailsObj.getEventTypes();
		// With the single type left null, parseResponse reports success using the whole list.
		_eventType = null;

		VCLog.info("WEBSERVICES",
				"UnsubscribeEmailNotification: _eventTypes.size( )->"
						+ _eventTypes.size());

		try {

			_unsubscribeUrl = _unsubscribeUrl.replace(
					"$CUSTOMER_ID", IVCustomer.getInstance()
							.getCustomerId());
			boolean urlParametersAppended = false;
			// TextUtils.isEmpty treats null and "" alike. Either one leaves out the device filter,
			// so any eventType parameter then opens the query with "?".
			if (!TextUtils.isEmpty(_cameraId)) {

				_unsubscribeUrl = _unsubscribeUrl + "?"
						+ "deviceId" + "=" + _cameraId;
				urlParametersAppended = true;
			}
		
			if (_eventTypes != null) {
				if (_eventTypes.size() > 0) {

					// ArrayList.toString gives "[a, b c]". Cutting the brackets gives "a, b c",
					// joining on "," gives "a,b c", and turning spaces into '+' gives "a,b+c". An
					// empty list skips this step and adds no eventType parameter.
					String eventTypes = _eventTypes.toString();
					eventTypes = eventTypes.substring(1,
							eventTypes.length() - 1).replace(", ", ",").replace(" ", "+");

					// The flag set by the device step picks the separator, so the query never has
					// two "?".
					if (urlParametersAppended)
						_unsubscribeUrl = _unsubscribeUrl + "&"
								+ "eventType" + "="
								+ eventTypes;
					else
						_unsubscribeUrl = _unsubscribeUrl + "?"
								+ "eventType" + "="
								+ eventTypes;

				}
			}

			VCLog.info("WEBSERVICES",
					"UnsubscribeEmailNotification: _unsubscribeUrl->"
							+ _unsubscribeUrl);
		} catch (Exception e) {
			// An exception stops URL building at the step that threw, and the request is later
			// sent with the URL built so far.
			VCLog.error("WEBSERVICES",
					"UnsubscribeEmailNotification: Constructor: Exception->"
							+ e.getMessage());
		}

	}
	
	/**
	 * Constructor to unsubscribe all email notifications of particular deviceId
	 * 
	 * @param cameraId of the device whose email notifications need to be un-registered.
	 * 
	 * */
	public UnsubscribeEmailNotification(String cameraId) {

		_unsubscribeUrl = IVServerSettings.getInstance().getAmsUrl()
				+ "email/notification/subscription/"
				+ "$CUSTOMER_ID";

		// A null cameraId here sends failures to the unsubscribe-all handler in notifyError, even
		// though the constructor targets one camera.
		_cameraId = cameraId;

		_eventTypes = null;
		_eventType = null;

		VCLog.info("WEBSERVICES",
				"UnsubscribeEmailNotification: _cameraId->" + cameraId);

		try {
			_unsubscribeUrl = _unsubscribeUrl.replace(
					"$CUSTOMER_ID", IVCustomer.getInstance()
							.getCustomerId());

			if (cameraId != null) {
				
				if(!TextUtils.isEmpty(cameraId)) {
					_unsubscribeUrl = _unsubscribeUrl + "?"
							+ "deviceId" + "=" + cameraId;
				}
			
			}

			VCLog.info("WEBSERVICES",
					"UnsubscribeEmailNotification: _unsubscribeUrl->"
							+ _unsubscribeUrl);
		} catch (Exception e) {
			VCLog.error("WEBSERVICES",
					"UnsubscribeEmailNotification: Constructor: Exception->"
							+ e.getMessage());
		}

	}

	/**
	 * Constructor to unsubscribe specified eventType of particular deviceId
	 * 
	 * @param cameraId
	 *            from which the event email notification should be removed
	 * @param eventType
	 *            for which the registration should be removed.
	 * 
	 */
	public UnsubscribeEmailNotification(String cameraId, String eventType) {

		_unsubscribeUrl = IVServerSettings.getInstance().getAmsUrl()
				+ "email/notification/subscription/"
				+ "$CUSTOMER_ID";

		_cameraId = cameraId;

		_eventTypes = null;
		_eventType = eventType;

		VCLog.info("WEBSERVICES",
				"UnsubscribeEmailNotification: _eventType->" + eventType);

		try {

			_unsubscribeUrl = _unsubscribeUrl.replace(
					"$CUSTOMER_ID", IVCustomer.getInstance()
							.getCustomerId());

			boolean urlParametersAppended = false;
			if (!TextUtils.isEmpty(cameraId)) {

				_unsubscribeUrl = _unsubscribeUrl + "?"
						+ "deviceId" + "=" + cameraId;
				urlParametersAppended = true;
			}

			if (eventType != null) {

				// Only spaces are encoded. For example, "door open" is sent as "door+open".
				eventType = eventType.replace(" ", "+");

				if (urlParametersAppended)
					_unsubscribeUrl = _unsubscribeUrl + "&"
							+ "eventType" + "="
							+ eventType;
				else
					_unsubscribeUrl = _unsubscribeUrl + "?"
							+ "eventType" + "="
							+ eventType;
			}

			VCLog.info("WEBSERVICES",
					"UnsubscribeEmailNotification: _unsubscribeUrl->"
							+ _unsubscribeUrl);
		} catch (Exception e) {
			VCLog.error("WEBSERVICES",
					"UnsubscribeEmailNotification: Constructor: Exception->"
							+ e.getMessage());
		}

	}

	/**
	 * Constructor to unsubscribe all email notifications across all the
	 * managed cameras.
	 * 
	 */
	public UnsubscribeEmailNotification() {

		_unsubscribeUrl = IVServerSettings.getInstance().getAmsUrl()
				+ "email/notification/subscription/"
				+ "$CUSTOMER_ID";

		// With all three scope fields null, notifyError uses the unsubscribe-all failure handler,
		// and a 200 response reports no success to the service.
		_cameraId = null;
		_eventTypes = null;
		_eventType = null;

		try {
			_unsubscribeUrl = _unsubscribeUrl.replace(
					"$CUSTOMER_ID", IVCustomer.getInstance()
							.getCustomerId());

			VCLog.info("GUI",
					"UnsubscribeEmailNotification: _cameraId->" + _cameraId);
			VCLog.info("GUI",
					"UnsubscribeEmailNotification: _eventTypes->" + _eventTypes);
			VCLog.info("GUI",
					"UnsubscribeEmailNotification: _unsubscribeUrl->" + _unsubscribeUrl);
		} catch (Exception e) {
			VCLog.error("WEBSERVICES",
					"UnsubscribeEmailNotification: Constructor: Exception->"
							+ e.getMessage());
		}
	}

	/**
	 * The cast holds only while addHeaders returns the HttpDelete it was given.
	 */
	@Override
	public HttpUriRequest formRequest() {

		HttpDelete method = new HttpDelete(_unsubscribeUrl);

		// Add headers to the request
		method = (HttpDelete) addHeaders(method);

		return method;
	}

	@Override
	public void notifyError(int errCode, String errMsg) {

		// A camera id picks the per-camera failure handler, which gets the list field; this is
		// null for the single-type and whole-camera constructors.
		if (_cameraId != null) {
			EventManagementService.getInstance()
					.handleUnsubscribeEmailNotificationFailure(_cameraId,
							_eventTypes, errCode, errMsg);
		} else {
			EventManagementService.getInstance()
					.handleUnsubscribeAllEmailNotificationFailure(errCode,
							errMsg);
		}

	}

	@Override
	public void parseResponse(HttpResponse response, int webServiceCancelID) {

		if (response == null) {
			// A missing response is reported with code -7 and no message.
			notifyError(-7, null);
			return;
		}

		int statusCode = response.getStatusLine().getStatusCode();

		if (statusCode == 200) {

			try {

				// The body is read only for logging, so a read failure is logged and the success
				// handlers below still run.
				String xml = EntityUtils.toString(response.getEntity(),
						"UTF-8");

				VCLog.debug("WEBSERVICES",
						"UnsubscribeEmailNotification: parseResponse: xml->"
								+ xml);
			} catch (Exception e) {

				VCLog.error("GENERAL", "Exception->" + e.getMessage());
			}

			if (_cameraId != null) {

				// The single type is checked first, then the list; when neither is set, the whole
				// camera's subscriptions are reported as removed.
				if (_eventType != null || _eventTypes != null) {

					if (_eventType != null) {
						EventManagementService.getInstance()
								.handleUnsubscribeEmailNotificationSuccess(
										_cameraId, _eventType);

					} else if (_eventTypes != null) {
						EventManagementService.getInstance()
								.handleUnsubscribeEmailNotificationSuccess(
										_cameraId, _eventTypes);
					}

				} else {
					EventManagementService.getInstance()
							.handleUnsubscribeEmailNotificationSuccess(
									_cameraId);
				}
				VCLog.debug("WEBSERVICES",
						"UnsubscribeEmailNotification: parseResponse: _cameraId->"
								+ _cameraId);
			}

		} else {

			// A 400 gets a fixed message, while any other non-200 status passes its own code with
			// a null message.
			if (statusCode == 400) {
				notifyError(400,
						"Authentication error");
			} else {
				notifyError(statusCode, null);
			}

		}
	}

	@Override
	public boolean canExecuteMultiple() {
		return true;
	}

	/**
	 * Left non-final because the constructors build it over several steps.
	 */
	private String _unsubscribeUrl;
	private final String _cameraId;
	private final ArrayList<String> _eventTypes;
	private final String _eventType;
}
