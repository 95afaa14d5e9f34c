/*
 * Asks the CRS server to mark a camera event over a time range and reports the outcome to
 * CRSManagementService. The constructor builds the event/mark URL, and formRequest sends it as a
 * GET with headers. parseResponse maps the status code alone to success or failure and never reads
 * the body. Both callbacks carry the device id and the two requested times.
 */
package com.welriro.videocloudsdk.crsmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

class MarkCrsEvent extends VCWebServiceBase {
	private final String _deviceId;
	private final String _startTime;
	private final String _endTime;
	private String _markCrsEventUrl;

	public MarkCrsEvent(String cameraId, String startTime, String endTime) {
		_markCrsEventUrl = IVServerSettings.getInstance().getCrsUrl();
		_markCrsEventUrl += "customer/$CUSTOMER_ID/camera/$CAMERA_ID/event/mark";		
		_deviceId = cameraId;
		_startTime = startTime;
		_endTime = endTime;

		try {
			_markCrsEventUrl = _markCrsEventUrl.replace("$CUSTOMER_ID",
					IVCustomer.getInstance().getCustomerId());
			_markCrsEventUrl = _markCrsEventUrl.replace("$CAMERA_ID", cameraId);
			// The times are appended exactly as passed in, with no URL encoding.
			_markCrsEventUrl = _markCrsEventUrl + "?startTime=" + startTime;
			_markCrsEventUrl = _markCrsEventUrl + "&endTime=" + endTime;

			VCLog.debug("WEBSERVICES", "MarkCrsEvent: URL: url->"+_markCrsEventUrl);
		} catch (Exception e) {
			// A failure here leaves the URL null, and formRequest then returns null.
			_markCrsEventUrl = null;
			VCLog.error("WEBSERVICES", "MarkCrsEvent: Constructor: Exception->"+e.getMessage());
		}
	}

	@Override
	public HttpUriRequest formRequest() {		
		if (_markCrsEventUrl == null) {
			return null;
		}
		HttpUriRequest httpUriRequest = (HttpGet) addHeaders(new HttpGet(_markCrsEventUrl));
		return httpUriRequest;
	}

	@Override
	public void notifyError(int errorcode, String message) {
		CRSManagementService.getInstance().handleMarkCrsEventFailure(_deviceId, _startTime, _endTime, errorcode, message);
	}

	@Override
	public void parseResponse(HttpResponse response, int requestCode) {
		if(response  == null){
			notifyError (-7,null);
			return;
		}

		int status = response.getStatusLine().getStatusCode();

		if (status == HttpStatus.SC_OK) {
			CRSManagementService.getInstance().handleMarkCrsEventSuccess(_deviceId, _startTime, _endTime);
		} else if (status == HttpStatus.SC_BAD_REQUEST) {
			// 400 carries no message, while a 404 becomes 400 with a fixed message. Every other
			// code passes through as it is.
			notifyError(400, null);
		} else if(status == HttpStatus.SC_NOT_FOUND){//404 is being considered as No Files
			notifyError(400,"No media found for given time range");
		} else {
			notifyError(status, null);
		}
	}
}
