/*
 * Asks the server for a token for adding a device to the current customer and delivers it to
 * DeviceManagementService. A GET goes to the customer's token URL. On a 200 reply the body is
 * parsed as XML, and the trimmed text of the first token element goes to the service's success
 * handler. A missing or blank token, a parse error or any other status code goes to the failure
 * handler.
 */
package com.welriro.videocloudsdk.devicemanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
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
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class GetAddDeviceToken extends VCWebServiceBase {
    /**
     * Field initializers run before the constructor body, so the template is read from the server
     * settings at construction, and the constructor only fills in the customer id.
     */
    private String _getDeviceTokenUrl = IVServerSettings.getInstance().getDmsUrl() +
            "customer/customer_id/token";

    public GetAddDeviceToken() {
        this._getDeviceTokenUrl = this._getDeviceTokenUrl.replace("customer_id",
                IVCustomer.getInstance().getCustomerId());
    }

    @Override
    public HttpUriRequest formRequest() {
        HttpGet getRequest = null;

        try {
            getRequest = new HttpGet(this._getDeviceTokenUrl);
            return (HttpGet) this.addHeaders(getRequest);
        } catch (Exception ex) {
            VCLog.error("GENERAL", "Exception->" + ex.getMessage());
            // Errors while building the request are logged, and null is returned.
            return null;
        }
    }

    @Override
    public void notifyError(int _apiErrorCode, String _successResponse) {
        DeviceManagementService.getInstance().handleGetAddDeviceTokenFailure(_apiErrorCode, _successResponse);
    }

    @Override
    public void parseResponse(HttpResponse response, int requestId) {
        if (response == null) {
            // A null response is reported as -7 with no message.
            this.notifyError(-7, null);
            return;
        }

        // Besides 200, a 400 or 401 reply gets a fixed message, and 401 is reported with code 400,
        // so handlers see 400 for both cases; any other code is passed on without a message.
        int statusCode = response.getStatusLine().getStatusCode();
        VCLog.debug("WEBSERVICES", "GetAddDeviceToken: parseResponse: statusCode->" + statusCode);

        if (statusCode == 200) {
            String token = null;
            try {
                // The whole body is read into a string and parsed from memory.
                String result = EntityUtils.toString(response.getEntity());

                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // keep external entities out of the server response; parsers that lack these features go on as before
                try {
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception ignored) {
                }
                // Entity references are kept as nodes rather than expanded into the text.
                factory.setExpandEntityReferences(false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                InputSource source = new InputSource();
                source.setCharacterStream(new StringReader(result));
                Document doc = builder.parse(source);

                NodeList nodeList = null;
                // Only the first token element counts; a reply without one leaves token null and
                // ends in error -4.
                if (doc != null && (nodeList = doc.getElementsByTagName("token")).getLength() > 0) {
                    token = XmlParser.trimString(nodeList.item(0).getTextContent());
                }

                // Example: "  abc  " is passed on as "abc", while a token made only of spaces is
                // treated as missing.
                if (token != null && token.trim().length() > 0) {
                    token = token.trim();
                    DeviceManagementService.getInstance().handleGetAddDeviceTokenSuccess(token);
                } else
                    this.notifyError(-4, null);
            } catch (Exception ex) {
                VCLog.error("WEBSERVICES", "GetAddDeviceToken: parseResponse: Exception->" + ex.getMessage());
                VCLog.error("GENERAL", "Exception->" + ex.getMessage());
                // Any failure while reading or parsing the body is reported as -4.
                this.notifyError(-4, null);
            }
        } else if (statusCode == 400)
            this.notifyError(400, "Invalid User ID");
        else if (statusCode == 401)
            this.notifyError(400, "Unauthorzied user. User did not login in this session.");
        else
            this.notifyError(statusCode, null);
    }
}
