/*
 * Fetches the current customer's push notification subscriptions with a GET and turns the XML
 * reply into per-device event lists for this Android handset. A constructor resolves the URL once,
 * optionally with a mobileId query parameter, and formRequest sends it. parseResponse reads the
 * body, looks up this device's id, then walks the mobile entries until it finds the Android one
 * whose mobileId equals that id. Each device under that entry becomes one
 * IVEventSubscriptionDetails carrying the entry's token, and the list goes to
 * EventManagementService; failures go through notifyError instead.
 */
package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVEventSubscriptionDetails;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.DeviceUtils;
import com.welriro.videocloudsdk.utilities.XmlParser;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class GetPushNotificationSubscriptions extends VCWebServiceBase {
	private String _getPNSubscriptionUrl;

	public GetPushNotificationSubscriptions() {
		_getPNSubscriptionUrl = IVServerSettings.getInstance().getAmsUrl() + "notification/subscription/$CUSTOMER_ID";
		try {
			_getPNSubscriptionUrl = _getPNSubscriptionUrl.replace("$CUSTOMER_ID", IVCustomer.getInstance()
					.getCustomerId());
			VCLog.debug("WEBSERVICES", "GetPushNotificationSubscriptions: URL: url->" + _getPNSubscriptionUrl);
		} catch (Exception e) {
			// Any exception in the customer id substitution, such as a null id, leaves the URL
			// null, which makes formRequest return null instead of a request.
			_getPNSubscriptionUrl = null;
			VCLog.error("WEBSERVICES", "GetPushNotificationSubscriptions: Constructor: Exception->" + e.getMessage());
		}
	}

	public GetPushNotificationSubscriptions(String mobileId) {
		_getPNSubscriptionUrl = IVServerSettings.getInstance().getAmsUrl() + "notification/subscription/$CUSTOMER_ID";
		try {
			_getPNSubscriptionUrl = _getPNSubscriptionUrl.replace("$CUSTOMER_ID", IVCustomer.getInstance()
					.getCustomerId());
			// For mobileId "m1" the URL ends in "?mobileId=m1".
			_getPNSubscriptionUrl = _getPNSubscriptionUrl + "?mobileId=" + mobileId;
			VCLog.debug("WEBSERVICES", "GetPushNotificationSubscriptions: URL: url->" + _getPNSubscriptionUrl);
		} catch (Exception e) {
			_getPNSubscriptionUrl = null;
			VCLog.error("WEBSERVICES", "GetPushNotificationSubscriptions: Constructor: Exception->" + e.getMessage());
		}
	}

	@Override
	public HttpUriRequest formRequest() {
		if (_getPNSubscriptionUrl == null)
			return null;

		HttpGet getReq = new HttpGet(_getPNSubscriptionUrl);
		// The cast relies on addHeaders returning the HttpGet it was given.
		getReq = (HttpGet) addHeaders(getReq);
		return getReq;
	}

	@Override
	public void parseResponse(HttpResponse response, int requestCode) {
		if (response == null) {
			notifyError(-7, null);
			return;
		}
		int responseCode = response.getStatusLine().getStatusCode();
		String xmlStr = null;
		try {
			// The body is read before the status check so that a 400 reply can still supply its
			// error text.
			xmlStr = EntityUtils.toString(response.getEntity());
			VCLog.error("WEBSERVICES", "GetPushNotificationSubscriptions:parseResponse:xml-> " + xmlStr);
		} catch (Exception ex) {
			notifyError(-4, null);
			ex.printStackTrace();
			return;
		}

		String deviceId = null;
		try {
			DeviceUtils deviceUtils = new DeviceUtils();
			// The device id is fetched before the status is examined, so a failure here is
			// reported as -6 even for non-200 replies.
			deviceId = deviceUtils.getDeviceId();
		} catch (Exception e) {
			VCLog.error("GENERAL", "Exception->" + e.getMessage());
			notifyError(-6,
					"Unable to get the deviceId. Please check if READ_PHONE_STATE permission is added to AndroidManifest.xml");
			return;
		}

		try {
			if (responseCode == 200) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// Keep external entities and DOCTYPE declarations out of the parsed response
				factory.setExpandEntityReferences(false);
				try {
					// A parser that does not recognise this feature throws
					// ParserConfigurationException, which is ignored so parsing proceeds with the
					// parser's defaults.
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException ignored) {
				}
				DocumentBuilder builder = factory.newDocumentBuilder();
				InputSource inStream = new InputSource();
				inStream.setCharacterStream(new StringReader(xmlStr));
				Document doc = builder.parse(inStream);

				ArrayList<IVEventSubscriptionDetails> eventSubscriptionDetails = new ArrayList<IVEventSubscriptionDetails>();

				NodeList mobiles = doc.getElementsByTagName("mobile");
				int cntMobiles = mobiles.getLength();
				for (int i = 0; i < cntMobiles; i++) {
					Element mobile = (Element) mobiles.item(i);
					String mobileId = XmlParser.getValue(mobile, "mobileId");

					String isActive = XmlParser.getValue(mobile, "isActive").trim();
					// parseBoolean yields true only for "true" in any letter case; any other text
					// gives false.
					boolean isPushNotificationStateActive = Boolean.parseBoolean(isActive);
					// This is set for each mobile visited, so the stored state ends up as the
					// matching entry's flag, or as the last entry's flag when none matches.
					IVCustomer.getInstance().setPushNotificationStateActive(isPushNotificationStateActive);

					// Looks for this mobile device's event list
					String mobileType = XmlParser.getValue(mobile, "mobileType");
					// The constant-first comparison tolerates a missing mobileType.
					if ("android".equalsIgnoreCase(mobileType) && deviceId.equals(mobileId)) {
						String token = XmlParser.getValue(mobile, "token");
						// Each device element yields one entry sharing the mobile's token; a
						// device with eventTypes motion and sound gets ["motion", "sound"], and a
						// device with no eventType gets an empty list.
						NodeList devices = mobile.getElementsByTagName("device");
						if (devices != null) {
							int cntDevices = devices.getLength();
							for (int j = 0; j < cntDevices; j++) {
								Element device = (Element) devices.item(j);
								String id = XmlParser.getValue(device, "id");
								NodeList eventTypes = device.getElementsByTagName("eventType");
								ArrayList<String> listEventTypes = new ArrayList<String>();
								if (eventTypes != null) {
									int cntEventsTypes = eventTypes.getLength();
									for (int k = 0; k < cntEventsTypes; k++) {
										String eventType = eventTypes.item(k).getTextContent();
										eventType = XmlParser.trimString(eventType);
										listEventTypes.add(eventType);
									}
								}
								IVEventSubscriptionDetails subscribedEventDetails = new IVEventSubscriptionDetails(id,
										token, listEventTypes);
								VCLog.info("GUI", "GetPushNotificationSubscriptions: parseResponse j->" + j
										+ " deviceId->" + id + " listEventTypes->" + listEventTypes.toString());
								eventSubscriptionDetails.add(subscribedEventDetails);
							}
						}
						// The loop stops at the first matching entry, so later mobiles neither add
						// devices nor change the stored push state.
						break;
					}
				}
				// This is called even when no entry matched, and then the list is empty.
				EventManagementService.getInstance().handleGetPushNotificationSubscriptionSuccess(
						eventSubscriptionDetails);
			} else if (responseCode == 400) {
				// A 400 passes on the server's error text.
				String errorMsg = getErrorMessageFromResponse(xmlStr);
				notifyError(400, errorMsg);
			} else {
				notifyError(responseCode, null);
			}
		} catch (Exception e) {
			VCLog.error("GENERAL", "GetPushNotificationSubscriptions: parseResponse: Exception->" + e.getMessage());
			VCLog.error("GENERAL", "Exception->" + e.getMessage());
			notifyError(-4, null);
		}

	}

	@Override
	public void notifyError(int errorCode, String errorMsg) {
		EventManagementService.getInstance().handleGetPushNotificationSubscriptionFailure(errorCode, errorMsg);
	}

}
