/*
 * Fetches the customer's email notification subscriptions from the AMS server with a GET and turns
 * the XML reply into a list of IVEventSubscriptionDetails, each holding a device id and its event
 * types, plus an application name. The body is read once, before the status is checked, so the 200
 * branch can parse it and the 400 branch can pull a server error message from it. Every failure
 * path goes through notifyError to the service's failure handler. A failure while building the URL
 * leaves it null, and formRequest then returns no request.
 */
package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVEventSubscriptionDetails;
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

class GetEmailNotificationSubscriptions extends VCWebServiceBase {
    private String _getEmailSubscriptionUrl = null;

    public GetEmailNotificationSubscriptions()
    {
        // The "$CUSTOMER_ID" placeholder is filled inside the try, because String.replace throws
        // NullPointerException if the customer id is null; that case leaves the URL null.
        _getEmailSubscriptionUrl = IVServerSettings.getInstance().getAmsUrl() +  "email/notification/subscription/$CUSTOMER_ID";
        try {
            _getEmailSubscriptionUrl = _getEmailSubscriptionUrl.replace("$CUSTOMER_ID",  IVCustomer.getInstance().getCustomerId());
            VCLog.debug("WEBSERVICES", "GetEmailNotificationSubscriptions: URL: url->" + _getEmailSubscriptionUrl);
        } catch (Exception e) {
            _getEmailSubscriptionUrl = null;
            VCLog.error("WEBSERVICES", "GetEmailNotificationSubscriptions: Constructor: Exception->" + e.getMessage());
        }
    }

    @Override
    public void parseResponse(HttpResponse response, int httpResponseCode) {
        if (response == null) {
            notifyError(-7,null);
            return;
        }

        int statusCode = response.getStatusLine().getStatusCode();
        // The body is read before the status switch so both the success and 400 branches can use
        // it; a read failure is reported as -4 whatever the status was.
        String xml;
        try
        {
            xml = EntityUtils.toString(response.getEntity());
            VCLog.info("GUI", "GetEmailNotificationSubscriptions: parseResponse xml->" + xml);

        } catch (Exception e) {
            notifyError(-4,null);
            e.printStackTrace();
            return;
        }
        try {
            switch (statusCode) {
                case HttpStatus.SC_OK:
                    DocumentBuilder dbBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    InputSource is = new InputSource();
                    is.setCharacterStream(new StringReader(xml));
                    Document doc = dbBuilder.parse(is);

                    ArrayList<IVEventSubscriptionDetails> emailSubscriptionList = new ArrayList<IVEventSubscriptionDetails>();
                    // Overwritten on each loop pass, so the application name of the last
                    // subscription element is the one reported; it stays null when there are none.
                    String applicationName = null;
                    NodeList notificationSubscriptionNodeList = doc.getElementsByTagName("notificationSubscription");
                    int size = notificationSubscriptionNodeList.getLength();
                    for (int nodeIndex = 0; nodeIndex < size; nodeIndex++) {
                        Element notificationSubscriptionNode = (Element) notificationSubscriptionNodeList.item(nodeIndex);
                        applicationName = XmlParser.getValue(notificationSubscriptionNode, "applicationName");
                        NodeList deviceNodeList = notificationSubscriptionNode.getElementsByTagName("device");
                        if (deviceNodeList != null) {
                            // Only the first device element of each subscription is read; item(0)
                            // yields null when the subscription has no device element.
                            Element deviceNode = (Element) deviceNodeList.item(0);
                            String deviceId = XmlParser.getValue(deviceNode, "id");
                            // Event types are collected from every eventType element anywhere
                            // under the subscription node, with surrounding whitespace trimmed.
                            NodeList eventTypeList = notificationSubscriptionNode.getElementsByTagName("eventType");
                            ArrayList<String> listEventTypes = new ArrayList<String>();
                            if (eventTypeList != null) {
                                int eventTypeListSize = eventTypeList.getLength();
                                for (int i = 0; i < eventTypeListSize; i++) {
                                    listEventTypes.add(XmlParser.trimString(eventTypeList.item(i).getTextContent()));
                                }
                            }
                            IVEventSubscriptionDetails subscription = new IVEventSubscriptionDetails(deviceId, listEventTypes);
                            VCLog.info("GUI", "GetEmailNotificationSubscriptions: parseResponse ");
                            VCLog.info("GUI", "GetEmailNotificationSubscriptions: parseResponse deviceId->" + deviceId);
                            VCLog.info("GUI", "GetEmailNotificationSubscriptions: parseResponse listEventTypes->" + listEventTypes.toString());
                            emailSubscriptionList.add(subscription);
                       }
                    }
                    VCLog.info("GUI", "GetEmailNotificationSubscriptions: before handleGetEmailNotificationSubscriptionSuccess" + emailSubscriptionList.size());
                    // Called even when no subscriptions were found, with an empty list.
                    EventManagementService.getInstance().handleGetEmailNotificationSubscriptionSuccess(applicationName, emailSubscriptionList);

                    break;

                case HttpStatus.SC_BAD_REQUEST:
                    // A 400 passes on the message extracted from the response body rather than a
                    // fixed text.
                    notifyError(HttpStatus.SC_BAD_REQUEST, getErrorMessageFromResponse(xml));
                    break;

                default:
                    notifyError(statusCode, null);
                    break;
            }
        } catch (Exception e) {
            VCLog.error("GENERAL","GetEmailNotificationSubscriptions: parseResponse: Exception->" + e.getMessage());
            VCLog.error("GENERAL","Exception->" + e.getMessage());
            notifyError(-4,null);
        }
    }

    @Override
    public void notifyError(int errorCode, String errorMessage) {
        EventManagementService.getInstance().handleGetEmailNotificationSubscriptionFailure(errorCode, errorMessage);
    }

    @Override
    public HttpUriRequest formRequest() {
        // No request is made when the constructor could not build the URL.
        if(_getEmailSubscriptionUrl == null)
            return null;
        HttpGet httpGet = new HttpGet(_getEmailSubscriptionUrl);
        httpGet = (HttpGet) addHeaders(httpGet);
        return httpGet;
    }
}
