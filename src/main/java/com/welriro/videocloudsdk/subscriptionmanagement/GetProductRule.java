/*
 * Fetches one rule value for an in-app product from the server and writes it onto that product's
 * cached details. The constructor builds the GET URL once, formRequest wraps it in a request with
 * the shared headers, and parseResponse turns the reply into a call on the
 * SubscriptionManagementService singleton. On success that call receives the product object taken
 * from IVInAppProducts. A missing response, an unparsable reply or a non-200 status goes through
 * notifyError, which passes the product id and rule key along with the error.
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class GetProductRule extends VCWebServiceBase{
	/**
	 * The server base URL is read when the object is created, and the SUB_ID placeholder is filled
	 * in by the constructor.
	 */
	private  String _getProductDetailsUrl = IVServerSettings.getInstance().getVcsUrl() + "vendor/subscription/SUB_ID/rule";
	private String _productId = null;
	private String _ruleKey = null;
	public GetProductRule(String productId, String ruleKey){
		_productId = productId;
		_ruleKey = ruleKey;
		// Example: productId "p1" and ruleKey "MARK-TO-KEEP" give
		// ".../vendor/subscription/p1/rule?rulekey=MARK-TO-KEEP", with both values inserted
		// exactly as given.
		_getProductDetailsUrl = _getProductDetailsUrl.replace("SUB_ID", productId);
		_getProductDetailsUrl = _getProductDetailsUrl + "?rulekey=" + ruleKey;
	}
	@Override
	public HttpUriRequest formRequest() {
		HttpGet httpget = new HttpGet(_getProductDetailsUrl);
		httpget = (HttpGet) addHeaders(httpget);
		
		return httpget;
	}

	@Override
	public void notifyError(int errorCode, String errorMessage) {
		SubscriptionManagementService.getInstance().handleGetProductRuleKeyFailure(_productId, _ruleKey,
				errorCode, errorMessage);
	}

	@Override
	public void parseResponse(HttpResponse response, int requestCode) {
		if(response == null){
			notifyError(-7, null);
			
			return;
		}
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode == 200) {
			try {
				String xml = EntityUtils.toString(response.getEntity());
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		        DocumentBuilder db = dbf.newDocumentBuilder();
		        InputSource is = new InputSource();
		        is.setCharacterStream(new StringReader(xml));
		        Document doc = db.parse(is);
		        String value = "";
		        // Only the first rulevalue element is read; if there is none, value stays empty.
		        IVInAppProduct product = IVInAppProducts.getInstance().getInAppProductDetails(_productId);
		        NodeList rulevalue = doc.getElementsByTagName("rulevalue");
		        if(rulevalue.getLength() > 0){
		        	Node n = rulevalue.item(0);
		        	value = XmlParser.trimString(n.getTextContent());
		        }
		        // Rule keys are matched ignoring case, and a key matching none of the three
		        // branches leaves the product unchanged but still reports success.
		        // Boolean.parseBoolean gives false for any text other than "true", while
		        // Integer.parseInt throws on empty or non-numeric text, and the catch below turns
		        // that into error -4.
		        if(_ruleKey.equalsIgnoreCase("CONTINUOUS_RECORDING")){
		        	boolean continuousRecordingSupported = Boolean.parseBoolean(value);
		        	product.setContinousRecordingSupported(continuousRecordingSupported);
		        }else if(_ruleKey.equalsIgnoreCase("MARK-TO-KEEP")){
		        	int markToKeepCount = Integer.parseInt(value);
		        	product.setMaxNoOfMarkedEvents(markToKeepCount);
		        }else if(_ruleKey.equalsIgnoreCase("MAX-STORAGE-DAYS")){
		        	int maxStorageDays = Integer.parseInt(value);
		        	product.setMaxStorageTime(maxStorageDays);
		        }
		        
		        SubscriptionManagementService.getInstance().handleGetProductDetailsSuccess(product);
			}catch (Exception e) {
				VCLog.error("WEBSERVICES", "GetProductDetails: parseResponse: Exception->" + e.getMessage());
				notifyError(-4, null);

			}
		}else if(statusCode == 400){
			String message = "Invalid Userid";
			notifyError(400, message);
		}else{
			notifyError(statusCode, null);
		}
	}
}
