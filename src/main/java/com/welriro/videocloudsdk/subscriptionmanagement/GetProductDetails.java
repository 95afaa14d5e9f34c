/*
 * Fetches a single product by id with GET and builds a new IVInAppProduct from the first element
 * of each known tag anywhere in the document. A missing tag leaves that field of the product
 * untouched. A numeric tag that fails to parse falls back to zero with an error log and does not
 * fail the request. Only errors outside these inner blocks, such as an unreadable body or
 * malformed XML, become failure code -4. Success and failure both go to
 * SubscriptionManagementService, and the failure carries the product id.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVInAppProduct;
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class GetProductDetails extends VCWebServiceBase {

	private String _getProductDetailsUrl;

	/**
	 * Used both in the request URL and in the failure callback.
	 */
	private  String _productId = null;

	public GetProductDetails(String productId) {
		_getProductDetailsUrl = IVServerSettings.getInstance().getVcsUrl() + "subscription/PRODUCT_ID";

		_productId = productId;

		_getProductDetailsUrl = _getProductDetailsUrl.replace("PRODUCT_ID", _productId);
	}

	@Override
	public void notifyError(int httperrorcode, String errormessage) {
		SubscriptionManagementService.getInstance().handleGetProductDetailsFailure(_productId, httperrorcode, errormessage);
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

				IVInAppProduct inapp = new IVInAppProduct();

				// getElementsByTagName searches the whole tree, so the first element in document
				// order with that tag is used, wherever it is nested.
				NodeList nodeList = doc.getElementsByTagName("id");
				if(nodeList.getLength() > 0)
					inapp.setId(XmlParser.trimString(nodeList.item(0).getTextContent()));

				nodeList = doc.getElementsByTagName("name");
				if(nodeList.getLength() > 0)
					inapp.setName(XmlParser.trimString(nodeList.item(0).getTextContent()));

				nodeList = doc.getElementsByTagName("maxSpaceLimit");
				if(nodeList.getLength() > 0) {
					Node node = nodeList.item(0);
					int maxSpaceLimit;
					try {
						maxSpaceLimit = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", "Exception->"+e.getMessage());
						maxSpaceLimit = 0;
					} 
					inapp.setMaxSpaceLimit(maxSpaceLimit);
				}

				nodeList = doc.getElementsByTagName("pricePerMonth");
				if(nodeList.getLength() > 0) {
					Node node = nodeList.item(0);
					// The price is parsed as a float and stored in its string form, so "4.5" gives
					// "4.5" and "5" gives "5.0". A price that cannot be parsed is stored as "0.0".
					float pricePerMonth = (float) 0.0;
					try {
						pricePerMonth = Float.parseFloat(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", "Exception->"+e.getMessage());
					}
					inapp.setPricePerMonth(""+pricePerMonth);
				}

				nodeList = doc.getElementsByTagName("viewPeriod");
				if(nodeList.getLength() > 0) {
					Node node = nodeList.item(0);
					int maxStorageDays;
					try {
						maxStorageDays = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", "Exception->"+e.getMessage());
						maxStorageDays = 0;
					} 
					inapp.setMaxNoOfMarkedEvents(maxStorageDays);
				}

				nodeList = doc.getElementsByTagName("maxNoOfMarkedEvents");
				if(nodeList.getLength() > 0) {
					Node node = nodeList.item(0);
					// Starts at zero, so a value that cannot be parsed stores 0.
					int maxNoOfMarkedEvents = 0;
					try {
						maxNoOfMarkedEvents = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", "Exception->"+e.getMessage());
					} 
					inapp.setMaxNoOfMarkedEvents(maxNoOfMarkedEvents);
				}				

				SubscriptionManagementService.getInstance().handleGetProductDetailsSuccess(inapp);

			} catch (Exception e) {
				VCLog.error("WEBSERVICES", "GetProductDetails: parseResponse: Exception->"+e.getMessage());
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
		HttpGet httpGet = new HttpGet(_getProductDetailsUrl);
		return (HttpGet) addHeaders(httpGet);
	}
}
