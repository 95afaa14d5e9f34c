/*
 * Ends the session with a DELETE on the base session URL and reports the result to
 * SessionManagementService. Status 200 calls its stop-success handler; any other status, or a
 * missing response, calls its stop-failure handler.
 */
package com.welriro.videocloudsdk.sessionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;

class StopSession extends VCWebServiceBase{
	private String _stopSessionUrl = IVServerSettings.getInstance().getVcsUrl() + "session/";
	
	public StopSession(){
		
	}
	
	@Override
	public HttpUriRequest formRequest(){
		HttpDelete request = null;
		
		try {
			request = new HttpDelete(_stopSessionUrl);
			// Headers come from addHeaders in VCWebServiceBase, and the result is cast back to
			// HttpDelete. If building fails, -6 is reported at once and null is returned.
			request = (HttpDelete)addHeaders(request);
		} catch (Exception e) {
			VCLog.error("WEBSERVICES", "StopSession: Constructor: Exception->" + e.getMessage());
			notifyError(-6, null);
		}
		
		return request;
	}
	
	@Override
	public void notifyError(int errorCode, String statusMessage) {
		SessionManagementService.getInstance().handleStopSessionFailure(errorCode, statusMessage);
	}
	
	@Override
	public void parseResponse(HttpResponse response, int reqCode) {
		if(response == null){
			notifyError(-7, null);
			return;
		}
		int statusCode = response.getStatusLine().getStatusCode();
		
		if(statusCode == 200){
			SessionManagementService.getInstance().handleStopSessionSuccess();
		}
		else{
			// Reported with the status code only, with no message.
			notifyError(statusCode, null);
		}
	}
	
}
