/*
 * Requests per-date event counts for the customer, either across all devices or for one device, as
 * a GET whose query string is built in the constructor. The two constructors differ in argument
 * order and in how the event-type filter is handled. parseResponse reads every "count" element's
 * "date" and "value" into IVDatewiseEventCount objects. Success and failure both go to the
 * per-device handler when _cameraId is non-empty, and to the customer-wide handler otherwise. If
 * building the URL throws, the URL stays null and formRequest returns no request.
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVDatewiseEventCount;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.XmlParser;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class GetDatewiseEventCount extends VCWebServiceBase {

    /**
     * All request parameters are kept so the callbacks can echo back exactly which query produced
     * the result.
     */
    private final String _cameraId, _eventTypes, _startDate, _endDate, _startTime, _endTime;
    private final boolean _isFinalized;
    private String _getEventsUrl  = null;

    /**
     * Note the order: the event filter comes third here but sixth in the device constructor, so
     * swapping the two calls still compiles and silently mixes up the strings.
     */
    public GetDatewiseEventCount(String startDate, String startTime, String eventFilter, String endDate, String endTime, boolean isFinalized)
    {
        // A null camera id routes both results and errors to the customer-wide handlers.
        _cameraId = null;
        _startDate = startDate;
        _startTime = startTime;
        _endDate = endDate;
        _endTime = endTime;
        _eventTypes = eventFilter;
        _isFinalized = isFinalized;
        try {
            _getEventsUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/";
            _getEventsUrl = _getEventsUrl + IVCustomer.getInstance().getCustomerId() + "/event/counts?";
            // Every parameter is appended with a leading "&", and the first one is fixed up
            // afterwards; dates and times go in verbatim, without encoding.
            if (startDate != null)
                _getEventsUrl += ("&fromDate=" + startDate);
            if (startTime != null)
                _getEventsUrl += ("&fromTime=" + startTime);
            // An empty or null filter leaves eventType out entirely; otherwise it is URL-encoded,
            // so spaces become "+" and commas "%2C".
            if(eventFilter != null && eventFilter.length() > 0) {
                String encodedValue = URLEncoder.encode(eventFilter, "UTF-8");
                _getEventsUrl += ("&eventType=" + encodedValue);
            }
            if (endDate != null)
                _getEventsUrl += ("&toDate=" + endDate);
            if (endTime != null)
                _getEventsUrl += ("&toTime=" + endTime);
            // Only true is ever sent, so false and an absent value produce the same request.
            if (isFinalized)
                _getEventsUrl += ("&isFinalized=" + isFinalized);
            // Removes the stray "&" before the first parameter; for example, with only endTime
            // set, "counts?&toTime=X" becomes "counts?toTime=X". With no parameters the URL just
            // ends in "counts?".
            _getEventsUrl = _getEventsUrl.replace("counts?&", "counts?");
            VCLog.debug("WEBSERVICES", "GetEvents: URL: url->" + _getEventsUrl);
        } catch (Exception e) {
            // A null URL makes formRequest return null instead of a request.
            _getEventsUrl = null;
            VCLog.error("WEBSERVICES", "GetEvents: Constructor: Exception->" + e.getMessage());
        }
    }

    /**
     * Device-scoped variant; unlike the customer-wide constructor, it always sends an eventType
     * parameter.
     */
    public GetDatewiseEventCount(String deviceId, String startDate, String startTime, String endDate, String endTime, String eventFilter, boolean isFinalized)
    {
        _cameraId = deviceId;
        _startDate = startDate;
        _startTime = startTime;
        _endDate = endDate;
        _endTime = endTime;
        _eventTypes = eventFilter;
        _isFinalized = isFinalized;
        try {
            _getEventsUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/";
            _getEventsUrl = _getEventsUrl + IVCustomer.getInstance().getCustomerId() + "/event/counts?";
            if (startDate != null)
                _getEventsUrl += ("&fromDate=" + startDate);
            if (startTime != null)
                _getEventsUrl += ("&fromTime=" + startTime);
            // With a null deviceId the parameter is omitted and, because _cameraId is then null,
            // the customer-wide handlers are used.
            if(deviceId != null)
            {
                _getEventsUrl += ("&deviceId=" + deviceId);
            }
            // Only null is replaced by this fixed list; an empty string is kept and sent as an
            // empty eventType.
            if(eventFilter == null)
            {
                eventFilter = "Intrusion,Camera Tampered,Audio Alert,Manual Record,offline,online";
            }
            String encodedValue = URLEncoder.encode(eventFilter, "UTF-8");
            _getEventsUrl += ("&eventType=" + encodedValue);

            if (endDate != null)
                _getEventsUrl += ("&toDate=" + endDate);
            if (endTime != null)
                _getEventsUrl += ("&toTime=" + endTime);
            if (isFinalized)
                _getEventsUrl += ("&isFinalized=" + isFinalized);
            _getEventsUrl = _getEventsUrl.replace("counts?&", "counts?");
            VCLog.debug("WEBSERVICES", "GetEvents: URL: url->" + _getEventsUrl);
        } catch (Exception e) {
            _getEventsUrl = null;
            VCLog.error("WEBSERVICES", "GetEvents: Constructor: Exception->" + e.getMessage());
        }
    }

    @Override
    public HttpUriRequest formRequest()
    {
        // Guards against the constructor having failed to build a URL.
        if(_getEventsUrl == null)
            return null;
        HttpGet httpGet = new HttpGet(_getEventsUrl);
        httpGet = (HttpGet) addHeaders(httpGet);
        return httpGet;
    }


    @Override
    public void notifyError(int errorCode, String errorMessage){
        // TextUtils.isEmpty treats both null and "" as no device, so an empty device id is
        // reported through the customer-wide handler.
        if(!TextUtils.isEmpty(_cameraId)) {
            EventManagementService.getInstance().handleGetDatewiseEventCountForDeviceFailure(_cameraId, _startDate, _startTime, _endDate, _endTime, _eventTypes, _isFinalized, errorCode, errorMessage);
        } else {
            EventManagementService.getInstance().handleGetDatewiseEventCountFailure(_startDate, _startTime, _endDate, _endTime, _eventTypes, _isFinalized, errorCode, errorMessage);
        }
    }

    @Override
    public void parseResponse(HttpResponse response, int httpResponseCode) {
        if (response == null) {
            notifyError(-7, null);
            return;
        }

        int statusCode = response.getStatusLine().getStatusCode();
        // Only 200 is parsed; any other status is passed on unchanged as the error code.
        if (statusCode == 200) {
            try {
                String xml = EntityUtils.toString(response.getEntity());
                DocumentBuilder dbBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(xml));
                Document doc = dbBuilder.parse(is);

                ArrayList<IVDatewiseEventCount> countList = new ArrayList<IVDatewiseEventCount>();
                // getElementsByTagName matches "count" elements at any depth in the document, not
                // only direct children of the root.
                NodeList datewiseCountNodeList = doc.getElementsByTagName("count");
                for(int i =0; i  < datewiseCountNodeList.getLength(); i++)
                {
                    Element datewiseCountNode = (Element) datewiseCountNodeList.item(i);
                    String date = null;
                    // The count stays 0 when "value" is missing or not numeric, since parseInt
                    // throws on null or bad text, and the entry is still added with that 0.
                    int eventCount = 0;
                    date = XmlParser.getValue(datewiseCountNode, "date");
                    try {
                        eventCount = Integer.parseInt(XmlParser.getValue(datewiseCountNode, "value"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    countList.add(new IVDatewiseEventCount(date, eventCount));
                }
                if(!TextUtils.isEmpty(_cameraId)) {
                    EventManagementService.getInstance().handleGetDatewiseEventCountForDeviceSuccess(_cameraId, _startDate, _startTime, _endDate, _endTime, _eventTypes, _isFinalized, countList);
                } else {
                    EventManagementService.getInstance().handleGetDatewiseEventCountSuccess(_startDate, _startTime, _endDate, _endTime, _eventTypes, _isFinalized, countList);
                }

            } catch (Exception e) {
                VCLog.error("GENERAL", "VCEventList: _parseEventListResponse: Exception->" + e.getMessage());
                VCLog.error("GENERAL","Exception->" + e.getMessage());
                notifyError(-4,null);
            }
        } else {
            notifyError(statusCode, null);
        }
    }
}
