/*
 * Fetches the rules of one subscription by GET and writes them into the matching product already
 * held by the IVInAppProducts singleton. The id given to the constructor is placed in the URL and
 * is also used to look up that product, so the singleton must already hold it when the response is
 * parsed. The updated object is then handed to SubscriptionManagementService as product details.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVInAppProduct;
import com.welriro.videocloudsdk.datamodels.IVInAppProducts;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.XmlParser;

import java.io.StringReader;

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

class GetAllRulesForSubscription extends VCWebServiceBase {

	private String _getProductDetailsUrl;

	/**
	 * Serves both as the SUB_ID path segment and as the lookup key into IVInAppProducts.
	 */
	private  String _productId = null;

	public GetAllRulesForSubscription(String productId) {
		_getProductDetailsUrl = IVServerSettings.getInstance().getVcsUrl() + "vendor/subscription/SUB_ID/rule";

		_productId = productId;

		_getProductDetailsUrl = _getProductDetailsUrl.replace("SUB_ID", _productId);
	}

	@Override
	public void notifyError(int httperrorcode, String errormessage) {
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
				String xml = EntityUtils.toString(response.getEntity());

				DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(xml));
				Document doc = db.parse(is);

				// The looked-up object is changed in place, so anything else holding it sees the
				// new rule values.
				IVInAppProduct inapp = IVInAppProducts.getInstance().getInAppProductDetailsById(_productId);

				NodeList rulesList = doc.getElementsByTagName("rule");

				Element ele;

				for (int i = 0; i < rulesList.getLength(); i++) {
					ele = (Element) rulesList.item(i);
					// The key is lowercased and then compared ignoring case, so "Mark-To-Keep"
					// matches "MARK-TO-KEEP". Hyphens are kept here, unlike in the GetAllProducts
					// rule parsing, which strips them.
					String ruleKey  = XmlParser.getValue(ele, "rulekey").toLowerCase();
					String ruleValue = XmlParser.getValue(ele, "rulevalue");

					// Mark-to-keep and max-storage-days values must be integers, or parsing throws
					// and the whole response fails with -4. Continuous recording uses
					// Boolean.parseBoolean, so any value other than "true" in some case becomes
					// false.
					if("MARK-TO-KEEP".equalsIgnoreCase(ruleKey))
						inapp.setMaxNoOfMarkedEvents(Integer.parseInt(ruleValue));
					else if("MAX-STORAGE-DAYS".equalsIgnoreCase(ruleKey))
						inapp.setMaxStorageTime(Integer.parseInt(ruleValue));
					else if("CONTINUOUS_RECORDING".equalsIgnoreCase(ruleKey))
						inapp.setContinousRecordingSupported(Boolean.parseBoolean(ruleValue));
				}

				SubscriptionManagementService.getInstance().handleGetProductDetailsSuccess(inapp);

			} catch (Exception e) {
				VCLog.error("WEBSERVICES", "GetProductDetails: parseResponse: Exception->"+e.getMessage());
				notifyError(-4, null);
			}
		} else if(respCode == HttpStatus.SC_BAD_REQUEST) {
			notifyError(HttpStatus.SC_BAD_REQUEST, "Invalid Userid");
		}
	}

	@Override
	public HttpUriRequest formRequest() {
		HttpGet httpGet = new HttpGet(_getProductDetailsUrl);
		return (HttpGet) addHeaders(httpGet);
	}

}
