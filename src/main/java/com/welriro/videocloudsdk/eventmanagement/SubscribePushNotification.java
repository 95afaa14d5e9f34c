/*
 * Subscribes this Android handset to push notifications by POSTing an XML body built once in a
 * constructor. The body names the current customer and one mobile with its id and token. It also
 * has a device element for each subscription entry that has event types. A 200 or 409 reply
 * reports success with the list the caller passed in, a 400 is reported as "Authentication error",
 * and any other status is passed on through notifyError; a null response gives -7.
 */
package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVEventSubscriptionDetails;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * This class provides a method to subscribe to PN
 * 
 */
class SubscribePushNotification extends VCWebServiceBase {
	private String _subscribeUrl;
	private String _subscribeXml;
	/**
	 * The success callback receives this same list reference, not a copy.
	 */
	private final ArrayList<IVEventSubscriptionDetails> _eventSubscriptions;

	/**
	 * 
	 * @param mobileId
	 *            DeviceId
	 * @param token
	 *            Push notification token
	 * @param subscriptionDetailsList
	 *            Ordered list of each deviceId and its respective event types
	 */
	public SubscribePushNotification(String mobileId, String token,
			ArrayList<IVEventSubscriptionDetails> subscriptionDetailsList) {
		_subscribeUrl = IVServerSettings.getInstance().getAmsUrl() + "notification/subscription";

		_eventSubscriptions = subscriptionDetailsList;
		// The customer id is read here, at construction time, not when the request is sent.
		_subscribeXml = _prepareBody(token, mobileId, subscriptionDetailsList);
		VCLog.error("WEBSERVICES", "SubscribePushNotification : _subscribeUrl-> " + _subscribeUrl);
		VCLog.error("WEBSERVICES", "SubscribePushNotification : _subscribeXml-> " + _subscribeXml);
	}

	/**
	 * Prepares the request body of the subscribe request
	 * 
	 * @param subscriptionDetailsList
	 * @return xml body
	 */
	private String _prepareBody(String token, String mobileId,
			ArrayList<IVEventSubscriptionDetails> subscriptionDetailsList) {
		StringBuilder body = new StringBuilder("<notificationSubscription><customerId>");
		body.append(IVCustomer.getInstance().getCustomerId());
		body.append("</customerId>");

		body.append("<mobiles><mobile><id>");
		body.append(mobileId);
		body.append("</id><token>");
		body.append(token);
		body.append("</token><type>android</type></mobile></mobiles>");

		if (subscriptionDetailsList.size() > 0) {
			for (IVEventSubscriptionDetails eventDetails : subscriptionDetailsList) {
				ArrayList<String> eventTypes = eventDetails.getEventTypes();

				// Entries with no event types are skipped entirely, with no device element and no
				// session type; for [(cam1, [motion]), (cam2, [])] only cam1 is written, with
				// motion followed by session.
				if (eventTypes.size() > 0) {
					body.append("<device><id>");
					body.append(eventDetails.getDeviceId());
					body.append("</id>");

					for (String eventType : eventTypes) {
						body.append("<eventType>");
						body.append(eventType);
						body.append("</eventType>");
					}
					// "session" is appended to every written device after the caller's types, even
					// when the caller's list already holds it, in which case it appears twice.
					body.append("<eventType>");
					body.append("session");
					body.append("</eventType>");
					body.append("</device>");
				}
			}
		}

		body.append("</notificationSubscription>");

		return body.toString();
	}

	@Override
	public HttpUriRequest formRequest() {
		HttpPost postReq = new HttpPost(_subscribeUrl);
		try {
			// If building the entity or adding headers throws, the exception is logged and the
			// POST is still returned as built so far.
			postReq.setEntity(new StringEntity(_subscribeXml, "UTF-8"));
			postReq = (HttpPost) addHeaders(postReq);
		} catch (Exception ex) {
			VCLog.error("WEBSERVICES", "SubscribePushNotification: formRequest: Exception->" + ex.getMessage());
		}

		return postReq;
	}

	@Override
	public void parseResponse(HttpResponse response, int requestCode) {
		String xmlStr = null;
		if (response == null) {
			notifyError(-7, null);
			return;
		}

		int responseCode = response.getStatusLine().getStatusCode();

		if (responseCode == 200 || responseCode == 409) {
			try {
				// The body is read only for logging; a read failure leaves xmlStr null and does
				// not change the success outcome.
				xmlStr = EntityUtils.toString(response.getEntity(), "UTF-8");
			} catch (ParseException e) {
				VCLog.error("GENERAL", "Exception->" + e.getMessage());
			} catch (IOException e) {
				VCLog.error("GENERAL", "Exception->" + e.getMessage());
			}
			VCLog.debug("WEBSERVICES", "SubscribePushNotification: parseResponse: xml->" + xmlStr);
			EventManagementService.getInstance().handleSubscribePushNotificationSuccess(_eventSubscriptions);
		} else if (responseCode == 400) {
			notifyError(400, "Authentication error");
		} else {
			notifyError(responseCode, null);
		}

	}

	@Override
	public void notifyError(int errorCode, String errorMsg) {
		EventManagementService.getInstance().handleSubscribePushNotificationFailure(errorCode, errorMsg);
	}

	@Override
	public boolean canExecuteMultiple() {
		return true;
	}

	/**
	 * Same as the three-argument constructor, plus a sync query parameter.
	 */
	public SubscribePushNotification(String mobileId, String token,
			ArrayList<IVEventSubscriptionDetails> subscriptionDetailsList, boolean isSync) {
		_subscribeUrl = IVServerSettings.getInstance().getAmsUrl() + "notification/subscription";

		_eventSubscriptions = subscriptionDetailsList;

		// Concatenating the boolean gives "?sync=true" or "?sync=false".
		_subscribeUrl = _subscribeUrl + "?sync=" + isSync;

		_subscribeXml = _prepareBody(token, mobileId, subscriptionDetailsList);
		VCLog.error("WEBSERVICES", "SubscribePushNotification : _subscribeUrl-> " + _subscribeUrl);
		VCLog.error("WEBSERVICES", "SubscribePushNotification : _subscribeXml-> " + _subscribeXml);
	}
}
