/*
 * Sends an unauthenticated GET for the server listing and reports the outcome to
 * SessionManagementService, either as the raw XML text on success or as an error code and message
 * on failure. The base class drives the flow by calling formRequest to build the request and later
 * parseResponse with the reply. Every failure path funnels through notifyError.
 */
package com.welriro.videocloudsdk.sessionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The Class GetServerListing to implement API which makes a request to get IV
 * server listing.
 */
class GetServerListing extends VCWebServiceBase
{
	private final String _getServerListingUrl;

	/**
	 * Instantiates a new gets the server listing.
	 *
	 * @param url
	 *            the url to get IV server listing
	 */
	public GetServerListing(String url)
	{
		// Only the URL is stored, so this constructor adds no extra headers, unlike the
		// two-argument constructor below.
		this._getServerListingUrl = url;
	}

	@Override
	public boolean canExecuteWithoutLogin()
	{
		return true;
	}

	@Override
	public HttpUriRequest formRequest()
	{
		HttpUriRequest httpUriRequest = null;
		try
		{
			HttpGet httpGet = new HttpGet(_getServerListingUrl);
			httpGet.setHeader("Accept", "*/*");
			httpGet.setHeader("Content-Type", "application/xml");
			httpUriRequest = httpGet;
		}
		catch (Exception ex)
		{
			VCLog.error("WEBSERVICES", "GetServerListing: formRequest: Exception->" + ex.getMessage());
			// On failure the request stays null, so the caller gets null after the -6 error has
			// already been reported.
			this.notifyError(-6, "Bad Request");
		}
		return httpUriRequest;
	}

	@Override
	public void notifyError(int errorCode, String errorMessage)
	{
		SessionManagementService.getInstance().handleGetServerListFailure(errorCode, errorMessage);
	}

	@Override
	public void parseResponse(HttpResponse response, int statusCode)
	{
		if (response == null)
		{
			// A missing response forwards the caller-supplied status code unchanged, with no
			// message.
			this.notifyError(statusCode, null);
			return;
		}

		int responseStatusCode = response.getStatusLine().getStatusCode();
		if (responseStatusCode == 200)
		{
			try
			{
				String xml = EntityUtils.toString(response.getEntity());
				VCLog.info("WEBSERVICES", "GetServerListing: parseResponse: xml->" + xml);

				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = factory.newDocumentBuilder();

				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(xml));

				// The document is parsed only to confirm that the body is well-formed XML. The
				// success handler receives the original string, not this tree, and a parse failure
				// lands in the catch below as -4.
				Document document = db.parse(is);
				if (document != null)
				{
					SessionManagementService.getInstance().handleGetServerListSuccess(xml);
				}
				else
				{
					this.notifyError(-4, null);
				}
			}
			catch (Exception ex)
			{
				VCLog.error("WEBSERVICES", "GetServerListing: parseResponse: Exception->" + ex.getMessage());
				this.notifyError(-4, null);
			}
		}
		else
		{
			// Any non-200 status, such as 404 or 500, is passed on as the error code itself.
			this.notifyError(responseStatusCode, null);
		}
	}

	/**
	 * Instantiates a new gets the server listing.
	 *
	 * @param url
	 *            the url to get IV server listing
	 * @param headers
	 *            the list of headers
	 */
	public GetServerListing(String url, ArrayList<NameValuePair> headers)
	{
		this._getServerListingUrl = url;
		addHeaders(headers);
	}

}
