/*
 * Starts migration of the current customer with a POST that has no body to an absolute migrate
 * URL, authenticated by its own set of hashed session headers rather than addHeaders.
 * parseResponse treats a 200 as success, and it also treats as success a 400 whose message says
 * the customer is already migrated. Other 400 replies and 500 replies are parsed as XML for a
 * message, which is passed to the service's failure callback. The class also overrides
 * setLongerTimeout to return true.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.DateTimeUtils;
import com.welriro.videocloudsdk.utilities.DeviceUtils;
import com.welriro.videocloudsdk.utilities.EncryptionUtils;
import com.welriro.videocloudsdk.utilities.XmlParser;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * StartMigration is a web service call to start migration of the user
 * 
 */
class StartMigration extends VCWebServiceBase
{
    /**
     * This URL does not use the base URL from IVServerSettings; only the $CUSTOMER_ID token is
     * filled in, by the constructor.
     */
    private String _startMigrationUrl = "https://backend.example/ivi/customer/$CUSTOMER_ID/migrate";

    /**
     * Constructor
     */
    public StartMigration()
    {
        // The customer id is read at construction, so the object targets the customer that is
        // current at that moment.
        _startMigrationUrl = _startMigrationUrl.replace("$CUSTOMER_ID", IVCustomer.getInstance().getCustomerId());
    }

    @Override
    public HttpUriRequest formRequest()
    {
        HttpPost request = null;
        try
        {
            request = new HttpPost(_startMigrationUrl);
            // One date string is produced and reused: it is sent in the date header and appended
            // to every hashed value, which ties each hash to that header.
            String dateString = DateTimeUtils.getFormattedDateForWebservices();
            request.addHeader("date", dateString);
            IVSessionData sessionData = IVSessionData.getInstance();
            request.addHeader("sessionKey", sessionData.getSessionKey());
            String localId = "";
            // An external session identifies the device by the session's local id; otherwise the
            // device MAC id is used.
            if(sessionData.isExternalSession())
            {
                localId = sessionData.getLocalId();
            }
            else
            {
                localId = DeviceUtils.getDeviceMacId();
            }
            // The hash input is the id followed directly by the date string; for example, id "abc"
            // with date d hashes the string "abc" + d.
            request.addHeader("localId", EncryptionUtils.getDataShaHashed(localId + dateString));
            request.addHeader("partnerId", EncryptionUtils.getDataShaHashed(IVServerSettings.getInstance().getPartnerId() + dateString));
            request.addHeader("sessionSecret", EncryptionUtils.getDataShaHashed(sessionData.getSessionSecret() + dateString));
            // setHeader replaces any Accept value already present instead of adding a second one.
            request.setHeader("Accept", "*/*");
        }                
        catch(Exception exception)
        {
            VCLog.error("WEBSERVICES", "StartMigration: formRequest: Exception->" + exception.getMessage());
        }
        return request;
    }

    @Override
    public void notifyError(int errorCode, String errorMessage)
    {
        UserManagementService.getInstance().handleStartMigrationFailure(errorCode, errorMessage);
    }

    @Override
    public void parseResponse(HttpResponse response, int errorCode)
    {
        if(response == null)
        {
            // A missing response is reported as code -7 with no message.
            notifyError(-7, null);
            return;
        }
        int statusCode = response.getStatusLine().getStatusCode();
        switch(statusCode)
        {
            case 200:
                try
                {
                    // On a 200, the body is only logged; a failure to read it is reported as -4.
                    String responseInString = EntityUtils.toString(response.getEntity());
                    VCLog.debug("WEBSERVICES", "StartMigration: parseResponse: " + responseInString);
                    UserManagementService.getInstance().handleStartMigrationSuccess(); 
                }
                catch(Exception e)
                {
                    VCLog.error("GENERAL", "Exception->" + e.getMessage());
                    VCLog.error("WEBSERVICES", "StartMigration: parseResponse: Exception:" + e.getMessage());
                    notifyError(-4, null);
                }
                break;
            case 400:
                try
                {
                    String responseInString = EntityUtils.toString(response.getEntity());
                    VCLog.debug("WEBSERVICES", "StartMigration: parseResponse: " + responseInString);
                    // The 400 body is parsed with a default DocumentBuilder, and the first message
                    // element, trimmed, becomes the error text.
                    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                    InputSource inputResponseXmlDoc = new InputSource();
                    inputResponseXmlDoc.setCharacterStream(new StringReader(responseInString));
                    Document doc = documentBuilder.parse(inputResponseXmlDoc);
                    String meassage = null;
                    if(doc != null)
                    {
                        NodeList statusNodeList = doc.getElementsByTagName("status");
                        if (statusNodeList.getLength() > 0)
                        {
                            XmlParser.trimString(statusNodeList.item(0).getTextContent());
                        }
                        NodeList msgNodeList = doc.getElementsByTagName("message");
                        if (msgNodeList.getLength() > 0)
                        {
                            meassage = XmlParser.trimString(msgNodeList.item(0).getTextContent());
                        }
                    }
                    // Either the exact server phrase, or any message that contains "customer
                    // already" in any letter case, counts as success; for example, "Customer
                    // Already migrated" matches the second test. If no message element exists,
                    // meassage stays null, the check throws, and the catch reports -4.
                    if (meassage.contains("Customer already Migrated / Invalid Customer") || meassage.toLowerCase().contains("customer already"))
                    {
                        UserManagementService.getInstance().handleStartMigrationSuccess();
                    }
                    else
                    {
                        // Any other 400 message goes straight to the failure callback, with
                        // errorCode as parseResponse received it.
                        UserManagementService.getInstance().handleStartMigrationFailure(errorCode, meassage);
                    }
                 }
                catch(Exception e)
                {
                    VCLog.error("GENERAL", "Exception->" + e.getMessage());
                    VCLog.error("WEBSERVICES", "StartMigration: parseResponse: Exception:" + e.getMessage());
                    notifyError(-4, null);
                }
                break;
            case 500:
                try
                {
                    String responseInString = EntityUtils.toString(response.getEntity());
                    VCLog.debug("WEBSERVICES", "StartMigration: parseResponse: " + responseInString);
                    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                    InputSource inputResponseXmlDoc = new InputSource();
                    inputResponseXmlDoc.setCharacterStream(new StringReader(responseInString));
                    Document doc = documentBuilder.parse(inputResponseXmlDoc);
                    String meassage = null;
                    if(doc != null)
                    {
                        NodeList statusNodeList = doc.getElementsByTagName("status");
                        if (statusNodeList.getLength() > 0)
                        {
                            XmlParser.trimString(statusNodeList.item(0).getTextContent());
                        }
                        // For a 500, the first element named meassage, if present, becomes the
                        // failure text; when there is none, null is passed.
                        NodeList msgNodeList = doc.getElementsByTagName("meassage");
                        if (msgNodeList.getLength() > 0)
                        {
                            meassage = XmlParser.trimString(msgNodeList.item(0).getTextContent());
                        }
                    }
                    UserManagementService.getInstance().handleStartMigrationFailure(errorCode, meassage);
                }
                catch(Exception e)
                {
                    VCLog.error("GENERAL", "Exception->" + e.getMessage());
                    VCLog.error("WEBSERVICES", "StartMigration: parseResponse: Exception:" + e.getMessage());
                    notifyError(-4, null);
                }
                break;
            default:
                // Any other status sends the full status line, such as "HTTP/1.1 503 Service
                // Unavailable", as the message.
                notifyError(errorCode, response.getStatusLine().toString());
                break;
        }
        
    }
    
    @Override
    public boolean setLongerTimeout()
    {
        return true;
    }
}
