/*
 * Loads the signed-in customer's profile and writes each field straight onto the IVCustomer
 * singleton, then signals success with no payload. The URL uses the customer id that IVCustomer
 * holds when the object is built. The reply can overwrite that id. Fields missing from the reply
 * keep whatever the singleton already held, so the profile is merged into the existing values
 * rather than replaced.
 */
package com.welriro.videocloudsdk.usermanagement;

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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class GetCustomerDetails extends VCWebServiceBase{
    /**
     * String.replace treats "$CUSTOMER_ID" as literal text, not a regex, so the dollar sign needs
     * no escaping. If the customer id is null, replace throws.
     */
    private  String _getCustomerDetailsUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/$CUSTOMER_ID";


    public GetCustomerDetails(){
        _getCustomerDetailsUrl = _getCustomerDetailsUrl.replace("$CUSTOMER_ID", IVCustomer.getInstance().getCustomerId());
        VCLog.error("WEBSERVICES", "GetCustomerDetails:_getCustomerDetailsUrl->"+_getCustomerDetailsUrl);
    }
    @Override
    public HttpUriRequest formRequest() {
        HttpGet httpget = new HttpGet(_getCustomerDetailsUrl);
        httpget = (HttpGet) addHeaders(httpget);
        return httpget;
    }

    @Override
    public void notifyError(int errorCode, String errorMessage) {
        UserManagementService.getInstance().handleGetCustomerDetailsFailure(errorCode, errorMessage);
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
                VCLog.error("WEBSERVICES", "GetCustomerDetails:parseResponse:xml->"+xml);
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(xml));
                Document doc = db.parse(is);
                Node n;
                // The first element named "id" anywhere in the document becomes the customer id on
                // the singleton, and requests built later read that id.
                NodeList customerdId = doc.getElementsByTagName("id");
                if(customerdId.getLength() > 0){
                    n = customerdId.item(0);
                    IVCustomer.getInstance().setCustomerId(XmlParser.trimString(n.getTextContent()));
                }
                NodeList customerFirstName = doc.getElementsByTagName("name");
                if(customerFirstName.getLength() > 0){
                    n = customerFirstName.item(0);
                    IVCustomer.getInstance().setCustomerFirstName(XmlParser.trimString(n.getTextContent()));
                }
                NodeList customerLastName = doc.getElementsByTagName("lastName");
                if(customerLastName.getLength() > 0){
                    n = customerLastName.item(0);
                    IVCustomer.getInstance().setCustomerLastName(XmlParser.trimString(n.getTextContent()));
                }


                NodeList emailId = doc.getElementsByTagName("email");
                if(emailId.getLength() > 0){
                    n = emailId.item(0);
                    IVCustomer.getInstance().setEmailId(XmlParser.trimString(n.getTextContent()));
                }

                NodeList emailVerified = doc.getElementsByTagName("verified");
                if(emailVerified.getLength() > 0){
                    n = emailVerified.item(0);
                    // Boolean.valueOf gives true only for "true" in any letter case; any other
                    // text, including empty, gives false.
                    IVCustomer.getInstance().setEmailVerified(Boolean.valueOf(XmlParser.trimString(n.getTextContent())));
                }
                NodeList country = doc.getElementsByTagName("country");
                if(country.getLength() > 0){
                    n = country.item(0);
                    IVCustomer.getInstance().setCountry(XmlParser.trimString(n.getTextContent()));
                }
                NodeList avatar = doc.getElementsByTagName("avatar");
                if(avatar.getLength() > 0){
                    n = avatar.item(0);
                    IVCustomer.getInstance().setAvatar(XmlParser.trimString(n.getTextContent()));
                }
                NodeList stripeId = doc.getElementsByTagName("stripe_id");
                if(stripeId.getLength() > 0){
                    n = stripeId.item(0);
                    IVCustomer.getInstance().setStripeId(XmlParser.trimString(n.getTextContent()));
                }
                // The success callback carries nothing, so receivers read IVCustomer. If an
                // exception occurs partway, the fields set before it stay on the singleton and
                // error -4 is reported.
                UserManagementService.getInstance().handleGetCustomerDetailsSuccess();
            }catch (Exception e) {
                VCLog.error("WEBSERVICES", "GetCustomerDetails: parseResponse: Exception->" + e.getMessage());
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
