/*
 * Fetches all device subscriptions of the current customer by GET and returns them to
 * SubscriptionManagementService as IVDeviceSubscription objects. The constructor fixes the URL
 * from the server base URL and the IVCustomer id. parseResponse parses the XML with DOM and, for
 * each deviceSubscription element, copies the device id, plan, activation and expiry dates, store
 * and storage days. Entries without a storage-days value are skipped. Any exception fails the
 * whole list with code -4.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.XmlParser;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class GetAllSubscriptions extends VCWebServiceBase {

	private String _getSubscriptionsUrl;

	public GetAllSubscriptions() {
		_getSubscriptionsUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/CUSTOMER_ID/subscription";

		_getSubscriptionsUrl = _getSubscriptionsUrl.replace("CUSTOMER_ID", IVCustomer.getInstance().getCustomerId());
	}

	@Override
	public void notifyError(int httperrorcode, String errormessage) {
		SubscriptionManagementService.getInstance().handleGetSubscriptionsFailure(httperrorcode, errormessage);
	}

	@Override
	public void parseResponse(HttpResponse response, int requestId) {
		if(response == null) {
			notifyError(-7, null);
			return;
		}

		int respCode = response.getStatusLine().getStatusCode();
		if(respCode == HttpStatus.SC_OK) {
			try {

				// The list is created before parsing, so a body with no deviceSubscription
				// elements is reported as a successful empty list.
				ArrayList<IVDeviceSubscription> subscriptionList = new ArrayList<IVDeviceSubscription>();

				String xml = EntityUtils.toString(response.getEntity());

				DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(xml));
				Document doc = db.parse(is);

				NodeList subscription = doc.getElementsByTagName("deviceSubscription");

				for (int i = 0; i < subscription.getLength(); i++) {
					IVDeviceSubscription ivDeviceSubscription = new IVDeviceSubscription();

					Element ele;
					ele = (Element) subscription.item(i);
					String camId  = XmlParser.getValue(ele, "deviceId");
					String productId = XmlParser.getValue(ele, "subscriptionPlan");
					// The dates and the store are kept as the raw text of the XML and are not
					// parsed.
					String temp = XmlParser.getValue(ele, "activationDate");
					String expDate = XmlParser.getValue(ele, "expiryDate");
					String store = XmlParser.getValue(ele, "store");
					

					// subscriptions without storage days are skipped
					if(TextUtils.isEmpty(XmlParser.getValue(ele, "maxStorageDays").trim()))
						continue;

					// This runs only for a non-blank value, which is trimmed first, so " 30 " is
					// stored as 30. A value such as "abc" throws, and then no entry is delivered
					// at all.
					int storageDays = Integer.parseInt(XmlParser.getValue(ele, "maxStorageDays").trim());

					ivDeviceSubscription.setDeviceId(camId);
					ivDeviceSubscription.setSubscriptionPlan(productId);
					ivDeviceSubscription.setActivationDate(temp);

					ivDeviceSubscription.setExpiryDate(expDate);
					ivDeviceSubscription.setStore(store);
					ivDeviceSubscription.setMaxStorageDays(storageDays);
					
					// Each kept entry is logged at debug level with its camera, plan and expiry
					// date.
					VCLog.debug("WEBSERVICES", "GetAllSubscriptions: parseResponse: cameraId->"+camId+" productId->"+productId+" expiryDate->"+expDate);

					subscriptionList.add(ivDeviceSubscription);
				}

				SubscriptionManagementService.getInstance().handleGetSubscriptionsSuccess(subscriptionList);

			} catch (Exception e) {
				VCLog.error("WEBSERVICES", "GetAllSubscriptions: parseResponse: Exception->"+e.getMessage());
				notifyError(-4, null);
			}
		} else if(respCode == HttpStatus.SC_BAD_REQUEST) {
			notifyError(HttpStatus.SC_BAD_REQUEST, "Invalid Userid");
		} else {
			notifyError(respCode, null);
		}
	}

	@Override
	public HttpUriRequest formRequest() {
		HttpGet httpGet = new HttpGet(_getSubscriptionsUrl);
		return (HttpGet) addHeaders(httpGet);
	}
}
