package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVEventSubscriptionDetails;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

/**
 * This class is to subscribe the email notifications
 * 
 */
class SubscribeEmailNotification extends VCWebServiceBase {
	private String _subscribeUrl;
	private String _subscribeXml;
	private final ArrayList<IVEventSubscriptionDetails> _eventSubscriptions;

	/**
	 * 
	 * @param applicationName
	 *            Name of the application
	 * @param subscriptionDetailsList
	 *            List of deviceIds and their respective event subscriptions
	 */
	public SubscribeEmailNotification(String applicationName,
			ArrayList<IVEventSubscriptionDetails> subscriptionDetailsList) {
		_subscribeUrl = IVServerSettings.getInstance().getAmsUrl() + "email/notification/subscription";

		// The caller's list is kept by reference and handed back unchanged on success.
		_eventSubscriptions = subscriptionDetailsList;
		_subscribeXml = _prepareBody(applicationName, subscriptionDetailsList);
	}

	/**
	 * Prepares the body of the subscribe request
	 * 
	 * @param applicationName
	 * @param subscriptionDetailsList
	 * @return xml to post
	 */
	private String _prepareBody(String applicationName,
			ArrayList<IVEventSubscriptionDetails> subscriptionDetailsList) {
		// Example: customer C, application A, and one device d1 with ["motion"] give
		// <notificationSubscription><customerId>C</customerId><applicationName>A</applicationName><device><id>d1</id><eventType>motion</eventType></device></notificationSubscription>.
		StringBuilder body = new StringBuilder("<notificationSubscription><customerId>");
		body.append(IVCustomer.getInstance().getCustomerId());
		body.append("</customerId>");

		body.append("<applicationName>");
		body.append(applicationName);
		body.append("</applicationName>");

		if (subscriptionDetailsList.size() > 0) {
			for (IVEventSubscriptionDetails eventDetails : subscriptionDetailsList) {
				ArrayList<String> eventTypes = eventDetails.getEventTypes();

				// Devices with no event types are left out. With an empty list, the body holds
				// only the customer id and application name.
				if (eventTypes.size() > 0) {
					body.append("<device><id>");
					body.append(eventDetails.getDeviceId());
					body.append("</id>");

					for (String eventType : eventTypes) {
						body.append("<eventType>");
						body.append(eventType);
						body.append("</eventType>"); // Appends the subscribed
														// event types
					}
					body.append("</device>");
				}
			}
		}

		body.append("</notificationSubscription>");
		VCLog.debug("WEBSERVICES", "SubscribeEmailNotification: _prepareBody: ->" + body);

		return body.toString();
	}

	@Override
	public HttpUriRequest formRequest() {
		HttpPost postReq = new HttpPost(_subscribeUrl);
		try {
			// addHeaders runs only after the entity is set. If the entity throws, the request is
			// returned without a body or headers.
			postReq.setEntity(new StringEntity(_subscribeXml, "UTF-8"));
			postReq = (HttpPost) addHeaders(postReq);
		} catch (Exception ex) {
			VCLog.error("WEBSERVICES", "SubscribeEmailNotification: formRequest: Exception->" + ex.getMessage());
		}

		return postReq;
	}

	@Override
	public void parseResponse(HttpResponse response, int requestCode) {
		if (response == null) {
			notifyError(-7, null);
			return;
		}

		int responseCode = response.getStatusLine().getStatusCode();

		// A 409 counts as success because the subscription already exists. A 400 is always
		// reported as an authentication error.
		if (responseCode == 200 || responseCode == 409) { // Valid reponse or
															// the resource
															// already exists
			EventManagementService.getInstance().handleSubscribeEmailNotificationSuccess(_eventSubscriptions);
		} else if (responseCode == 400) {
			notifyError(400, "Authentication error");
		} else {
			notifyError(responseCode, null);
		}
	}

	@Override
	public void notifyError(int errorCode, String errorMsg) {
		EventManagementService.getInstance().handleSubscribeEmailNotificationFailure(errorCode, errorMsg);
	}

	/**
	 * Can add multiple parallel instances
	 */
	@Override
	public boolean canExecuteMultiple() {
		return true;
	}

}
