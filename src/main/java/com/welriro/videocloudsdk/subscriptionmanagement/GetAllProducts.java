/*
 * Fetches the vendor's subscription catalogue with an HTTP GET and turns its XML into a list of
 * IVInAppProduct objects for SubscriptionManagementService. parseResponse reads the whole body and
 * parses it with DOM. For each subscription element it takes the name, the subscription id, a web
 * store product id and numeric rules. Products without a web store id are left out of the list. An
 * exception anywhere in parsing is reported as one failure with code -4, so a single bad entry
 * fails the whole list.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVInAppProduct;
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

class GetAllProducts extends VCWebServiceBase {

	private String _getAllProductsUrl;

	public GetAllProducts() {
		_getAllProductsUrl = IVServerSettings.getInstance().getVcsUrl() + "vendor/subscription";
	}


	@Override
	public void notifyError(int httperrorcode, String errormessage) {
		SubscriptionManagementService.getInstance().handleGetAllProductsFailure(httperrorcode, errormessage);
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
				// The body is read fully into a string and logged at debug level before it is
				// parsed.
				String xml = EntityUtils.toString(response.getEntity());
				VCLog.debug("WEBSERVICES", "GetAllProducts : parseResponse : xml-> "+xml);

				ArrayList<IVInAppProduct> allProducts = new ArrayList<IVInAppProduct>();

				DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(xml));
				Document doc = db.parse(is);

				NodeList subscriptions = doc.getElementsByTagName("subscription");

				// Each pass builds a fresh product, so no field carries over from one subscription
				// element to the next.
				for (int i = 0; i < subscriptions.getLength(); i++) {
					IVInAppProduct ivProduct	 = new IVInAppProduct();

					Element ele;
					ele = (Element) subscriptions.item(i);
					String name = XmlParser.getValue(ele, "name");

					ivProduct.setName(name);

					ele = (Element) subscriptions.item(i);
					ivProduct.setSubscriptionId(XmlParser.getValue(ele, "subscription_id"));

					Element e1 = (Element) subscriptions.item(i);
					NodeList productids = e1.getElementsByTagName("productids");


					if(productids != null){
						NodeList productidsElmVal = e1.getElementsByTagName("productid");
						// The loop stops at the first productid that qualifies: either its type
						// contains "web" in any case, or its value equals "webstore" ignoring
						// case. In both cases the type, not the value, becomes the product id, so
						// type "WebStore_Gold" with value "x" sets the id "WebStore_Gold".
						for (int j = 0; j < productidsElmVal.getLength(); j++) {
							Element idElement = (Element) productidsElmVal.item(j);
							
							String type =  XmlParser.getValue(idElement, "type");
							String value = XmlParser.getValue(idElement, "value");
							
							// the web store product is picked by its type or by its store value
							if(type.toLowerCase().contains("web")) {
								ivProduct.setId( type );
								break;
							} else {
								if("webstore".equalsIgnoreCase(value)){
									ivProduct.setId( type );
									break;
								}
							}
						}
					}

					// If no productid qualified, the id stays empty and the subscription is
					// skipped before its rules are read.
					if(TextUtils.isEmpty(ivProduct.getId())) {
						continue;
					}

					NodeList rules = e1.getElementsByTagName("rules");
					for (int j = 0; j < rules.getLength(); j++) {
						Element ruleElement = (Element) rules.item(j);
						String ruleKey  = XmlParser.getValue(ruleElement, "rulekey");
						// Hyphens are stripped and case is dropped before matching, so a rulekey
						// "view-Period" becomes "viewperiod" and matches "viewPeriod". Unknown
						// keys are ignored. A value that is not a number throws and fails the
						// whole response.
						ruleKey  = ruleKey.replace("-", "");
						ruleKey =ruleKey.toLowerCase();

						String ruleValue = XmlParser.getValue(ruleElement, "ruleValue");
						if( "viewPeriod".equalsIgnoreCase(ruleKey))
							ivProduct.setViewPeriod(Integer.parseInt(ruleValue));
						else if( "maxStorageQuantity".equalsIgnoreCase(ruleKey))
							ivProduct.setMaxSpaceLimit(Integer.parseInt(ruleValue));
						else if( "markToKeep".equalsIgnoreCase(ruleKey))
							ivProduct.setMaxNoOfMarkedEvents(Integer.parseInt(ruleValue));
						else if( "maxStorageDays".equalsIgnoreCase(ruleKey))
							ivProduct.setMaxStorageTime(Integer.parseInt(ruleValue));
					}

					allProducts.add(ivProduct);
				}

				// Success is reported even when the list is empty because no subscription had a
				// web store id.
				SubscriptionManagementService.getInstance().handleGetAllProductsSuccess(allProducts);

			} catch (Exception e) {
				VCLog.error("WEBSERVICES", "GetAllProducts: parseResponse: Exception->"+e.getMessage());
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
		HttpGet httpGet = new HttpGet(_getAllProductsUrl);
		return (HttpGet) addHeaders(httpGet);
	}
}
