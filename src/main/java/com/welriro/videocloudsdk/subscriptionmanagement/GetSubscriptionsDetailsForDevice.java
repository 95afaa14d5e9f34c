/*
 * Requests the subscription record of one device for the current customer, parses the XML reply
 * into a new IVDeviceSubscription, and hands it to SubscriptionManagementService. The constructor
 * fills the URL with the customer id held by IVCustomer and the given device id. formRequest adds
 * the shared headers and an XML content type. parseResponse reads each known element and sets a
 * field only when that element is present. A numeric field that fails to parse falls back to zero
 * instead of failing the whole reply. A document that cannot be parsed, a non-200 status or a
 * missing response goes to notifyError together with the device id.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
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

class GetSubscriptionsDetailsForDevice extends VCWebServiceBase{
    /**
     * Both placeholders are filled once in the constructor. The customer id must already be set on
     * IVCustomer, because String.replace throws NullPointerException when the replacement is null.
     */
    private  String _getSubscriptionDetailsUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/CUSTOMER_ID/device/CAMERA_ID/subscription";
    private String _deviceId = null;
    public GetSubscriptionsDetailsForDevice(String deviceId){
        _deviceId = deviceId;
        _getSubscriptionDetailsUrl = _getSubscriptionDetailsUrl.replace("CUSTOMER_ID", IVCustomer.getInstance().getCustomerId());
        _getSubscriptionDetailsUrl = _getSubscriptionDetailsUrl.replace("CAMERA_ID", deviceId);
    }
    @Override
    public HttpUriRequest formRequest() {
        HttpGet httpget = new HttpGet(_getSubscriptionDetailsUrl);
        httpget = (HttpGet) addHeaders(httpget);
        httpget.setHeader("Content-Type", "application/xml");
        return httpget;
    }

    @Override
    public void notifyError(int errorCode, String errorMessage) {
    	SubscriptionManagementService.getInstance().handleGetSubscriptionDetailsForDeviceFailure(_deviceId, errorCode, errorMessage);
    }

    @Override
    public void parseResponse(HttpResponse response, int requestCode) {
        // With no response there is no status line to read, so error -7 is reported and the method
        // stops.
        if(response == null){
            notifyError(-7, null);

            return;
        }
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode == 200) {
            try {
                String xml = EntityUtils.toString(response.getEntity());
                VCLog.debug("WEBSERVICES", "GetSubscriptionsDetailsForDevice: parseResponse: statusCode->" + statusCode + " xml->" + xml);
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(xml));
                Document doc = db.parse(is);
                IVDeviceSubscription productSubscription = new IVDeviceSubscription();
                Node node;
                
				// getElementsByTagName searches the whole document, so the first element with that
				// name at any depth is used. A missing element leaves the field at the default of
				// the new IVDeviceSubscription.
				NodeList deviceId = doc.getElementsByTagName("deviceId");
		        if(deviceId.getLength() > 0){
		        	node = deviceId.item(0);
			        productSubscription.setDeviceId(XmlParser.trimString(node.getTextContent()));
		        }
                
		        NodeList productId = doc.getElementsByTagName("productId");
		        if(productId.getLength() > 0){
		        	node = productId.item(0);
		        	productSubscription.setProductId(XmlParser.trimString(node.getTextContent()));
		        }
				NodeList subscriptionPlan = doc.getElementsByTagName("subscriptionPlan");
				if(subscriptionPlan.getLength() > 0){
					node = subscriptionPlan.item(0);
					productSubscription.setSubscriptionPlan(XmlParser.trimString(node.getTextContent()));
				}
				NodeList expiryDate = doc.getElementsByTagName("expiryDate");
				if(expiryDate.getLength() > 0){
					node = expiryDate.item(0);
					productSubscription.setExpiryDate(XmlParser.trimString(node.getTextContent()));
				}
		        NodeList maxDataToStore = doc.getElementsByTagName("maxDataToStore");
		        if(maxDataToStore.getLength() > 0){
		        	node = maxDataToStore.item(0);
		        	// Each numeric field is parsed in its own try, so bad text is logged and
		        	// stored as 0 while the fields after it are still read. For example, "abc" in
		        	// maxDataToStore gives a limit of 0.
		        	int maxSpaceLimit = 0;
		        	try {
		        		maxSpaceLimit = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", "Exception->" + e.getMessage());
					}
		        	productSubscription.setMaxSpaceLimit(maxSpaceLimit);
		        }
                NodeList pricePerMonth = doc.getElementsByTagName("pricePerMonth");
                if(pricePerMonth.getLength() > 0){
                    node = pricePerMonth.item(0);
                    // The price is stored as the text of the parsed float: "9.99" stays "9.99",
                    // "10" becomes "10.0", and unparsable text becomes "0.0".
                    float price = 0;
                    try {
                    	price = Float.parseFloat(XmlParser.trimString(node.getTextContent()));
                    } catch (Exception e) {
                        VCLog.error("GENERAL", "Exception->" + e.getMessage());
                    }
                    productSubscription.setPricePerMonth(""+price);
                }
                
		        NodeList markToSave = doc.getElementsByTagName("markToSave");
		        if(markToSave.getLength() > 0){
		        	node = markToSave.item(0);
		        	int maxNoOfMarkedEvents = 0;
		        	try {
		        		maxNoOfMarkedEvents = Integer.parseInt(XmlParser.trimString(node.getTextContent()));					
		        	} catch (Exception e) {
		        		VCLog.error("GENERAL", "Exception->" + e.getMessage());
		        	}
		        	productSubscription.setMaxNoOfMarkedEvents(maxNoOfMarkedEvents);
		        }
		        // The element markToSaveUsed supplies the count of events already marked, which is
		        // separate from the markToSave limit read above.
		        NodeList noOfMarkedEvents = doc.getElementsByTagName("markToSaveUsed");
		        if(noOfMarkedEvents.getLength() > 0){
		        	node = noOfMarkedEvents.item(0);
		        	int noOfEvents = 0;
		        	try {
		        		noOfEvents = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
		        	} catch (Exception e) {
		        		VCLog.error("GENERAL", "Exception->" + e.getMessage());
		        	}
		        	productSubscription.setNoOfMarkedEvents(noOfEvents);
		        }
		        NodeList maxStorageDays = doc.getElementsByTagName("maxStorageDays");
		        if(maxStorageDays.getLength() > 0){
		        	node = maxStorageDays.item(0);
		        	int maxStorageDaysAllowed = 0;
		        	try {
		        		maxStorageDaysAllowed = Integer.parseInt(XmlParser.trimString(node.getTextContent()));					
		        	} catch (Exception e) {
		        		VCLog.error("GENERAL", "Exception->" + e.getMessage());
		        	}
		        	productSubscription.setMaxStorageDays(maxStorageDaysAllowed);
		        }
		        NodeList usedStorageSpace = doc.getElementsByTagName("totalDataLimitUsed");
		        if(usedStorageSpace.getLength() > 0){
		        	node = usedStorageSpace.item(0);
		        	// Storage used is parsed as a float, so a value such as "1.5" keeps its
		        	// fraction.
		        	float usedSpaceLimit = 0;
		        	try {
		        		usedSpaceLimit = Float.parseFloat(XmlParser.trimString(node.getTextContent()));					
		        	} catch (Exception e) {
		        		VCLog.error("GENERAL", "Exception->" + e.getMessage());
		        	}
		        	productSubscription.setUsedSpaceLimit(usedSpaceLimit);
		        }
                // Success is reported only after every element has been handled. An exception from
                // reading the body, from building the document or from this callback is reported
                // as error -4.
                SubscriptionManagementService.getInstance().handleGetSubscriptionDetailsForDeviceSuccess(productSubscription);
            }catch (Exception e) {
                VCLog.error("WEBSERVICES", "GetSubscriptionsDetailsForDevice: parseResponse: Exception->" + e.getMessage());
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
