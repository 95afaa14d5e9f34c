/*
 * Posts the user's email and password as an XML body to the customer login endpoint, then reads
 * the XML reply. On a success status it stores the customer id and first name in IVCustomer before
 * signalling success to SessionManagementService. Every other outcome is reported through
 * notifyError with a code and, where the server sent one, its message text. A 401 reply is
 * reported with code 400.
 */
package com.welriro.videocloudsdk.sessionmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.XmlParser;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The Class Login.
 */
class Login extends VCWebServiceBase
{
	/**
	 * The base URL is read from IVServerSettings when the object is built, so a later change to
	 * the settings does not affect an existing Login.
	 */
	private String _loginUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/login/";
	/**
	 * The constructor fills in both placeholders once, so the same object always sends the same
	 * body.
	 */
	private String _loginXml = "<login><email>$EMAIL</email><password>$PASSWORD</password></login>";


	/**
	 * Instantiates a new login.
	 *
	 * @param email
	 *            the email address of user
	 * @param password
	 *            the password entered by a user
	 */
	public Login(String email, String password)
	{
		// Values are XML-escaped so special characters cannot break the request body
		this._loginXml = this._loginXml.replace("$EMAIL", TextUtils.htmlEncode(email));
		this._loginXml = this._loginXml.replace("$PASSWORD", TextUtils.htmlEncode(password));

		// The email appears in the log as given, while the password is masked.
		VCLog.error("WEBSERVICES", "Login: Login: Constructor->URL ->" + this._loginUrl + " email -> " + email + " password-> ****");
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
			HttpPost httpPost = new HttpPost(this._loginUrl);

			StringEntity entity = new StringEntity(this._loginXml, "UTF-8");

			httpPost.setEntity(entity);
			httpUriRequest = this.addHeaders(httpPost);
		}
		catch (Exception ex)
		{
			VCLog.error("WEBSERVICES", "Login: formRequest: Exception->" + ex.getMessage());
		}
		return httpUriRequest;
	}

	@Override
	public void notifyError(int errorCode, String errorMessage)
	{
		SessionManagementService.getInstance().handleLoginFailure(errorCode, errorMessage);
	}

	@Override
	public void parseResponse(HttpResponse response, int statusCode)
	{
		if (response == null)
		{
			// A null response is reported as -7, not as the status code passed in.
			this.notifyError(-7, null);
			return;
		}

		int responseStatusCode = response.getStatusLine().getStatusCode();
		VCLog.error("WEBSERVICES", "Login: parseResponse: statusCode-> " + responseStatusCode);

		if (responseStatusCode == 200)
		{
			try
			{
				String xml = EntityUtils.toString(response.getEntity());
				VCLog.error("WEBSERVICES", "Login: parseResponse: xml-> " + xml);

				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = factory.newDocumentBuilder();

				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(xml));

				Document document = db.parse(is);
				if (document != null)
				{
					NodeList status;
					String statusValue = null;

					status = document.getElementsByTagName("status");
					// Only the first status element is read. If none exists the value stays null,
					// which fails the success check and takes the error branch with -4.
					statusValue = (status.getLength() > 0) ? status.item(0).getTextContent() : null;

					if ("success".equalsIgnoreCase(statusValue))
					{
						Node idNode;
						// getElementsByTagName searches the whole document, so the first id
						// element at any depth is used. If it is absent, the customer id is left
						// unchanged and login still succeeds.
						NodeList idNodeList = document.getElementsByTagName("id");
						if (idNodeList.getLength() > 0)
						{
							idNode = idNodeList.item(0);
							String customerId = XmlParser.trimString(idNode.getTextContent());
							IVCustomer.getInstance().setCustomerId(customerId);
						}

						NodeList nameNodeList = document.getElementsByTagName("name");
						if (nameNodeList.getLength() > 0)
						{
							Node nameNode = nameNodeList.item(0);
							String firstName = XmlParser.trimString(nameNode.getTextContent());
							IVCustomer.getInstance().setCustomerFirstName(firstName);
						}

						SessionManagementService.getInstance().handleLoginSuccess();
					}
					else
					{
						NodeList message;
						String messageValue = null;

						message = document.getElementsByTagName("message");
						messageValue = (message.getLength() > 0) ? message.item(0).getTextContent() : null;

						// A 200 reply whose status is not success is reported as -4 with the
						// server's message, or with null if the reply has no message element.
						this.notifyError(-4, messageValue);
					}
				}
			}
			catch (Exception ex)
			{
				VCLog.error("WEBSERVICES", "Login: parseResponse: Exception->" + ex.getMessage());
				this.notifyError(-4, null);
			}
		}
		else if (responseStatusCode == 401)
		{
			String strMsg = null;
			try
			{
				String xml = EntityUtils.toString(response.getEntity());
				VCLog.error("WEBSERVICES", "Login: parseResponse: 401 xml->" + xml);

				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = factory.newDocumentBuilder();

				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(xml));

				Document document = db.parse(is);
				if (document != null)
				{
					NodeList message;
					message = document.getElementsByTagName("message");
					strMsg = (message.getLength() > 0) ? message.item(0).getTextContent() : null;
				}
			}
			catch (Exception ex)
			{
				// A body that cannot be read or parsed is only logged here, leaving strMsg null so
				// the fixed fallback message below is used.
				VCLog.error("GENERAL", "Exception->" + ex.getMessage());
			}
			if (!TextUtils.isEmpty(strMsg))
			{
				// The server's 401 is reported to callers as 400.
				notifyError(400, strMsg);
			}
			else
			{
				this.notifyError(400, "Unauthorzied user. User did not login in this session.");
			}
		}
		else
		{
			// Other statuses are passed through as the error code with no message.
			this.notifyError(responseStatusCode, null);
		}
	}

}
