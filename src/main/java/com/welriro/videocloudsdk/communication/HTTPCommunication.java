/*
 * Builds the Apache HttpClient used for web service calls and runs requests through it with a
 * retry loop. Plain http goes out on port 80, and https on port 443 goes through the inner
 * TLSSNISocketFactory, which opens its own TLS socket, sets SNI and checks the host name. The
 * constructor picks the timeouts and the attempt count. The client sits in a static field, so each
 * new instance replaces the client that performOperation and TLSSNISocketFactory read.
 */
package com.welriro.videocloudsdk.communication;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;

import com.welriro.videocloudsdk.datamodels.KeystoreDetails;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

// HTTPCommunication. Responsible for all communication with Webservice dispatcher
class HTTPCommunication {
	// ====constants=====
	private static final int CONNECTION_TIMEOUT = 10000; // 10 seconds
	/**
	 * Used together with MAX_RETRIES of 1, so a slow call gets one attempt of up to 30 seconds for
	 * the connect and for each read, instead of several shorter ones.
	 */
	private static final int LONGER_CONNECTION_TIMEOUT = 30000; // 30
																// seconds

	private int MAX_RETRIES = 3;
	// =============================================================
	private static HttpClient _httpClient;

	// ================Constructor 1=======================
	// creates httpclient and initializes its related parameters
	public HTTPCommunication()
	{
		// Because _httpClient is static, this replaces the client shared by all instances, and
		// TLSSNISocketFactory takes its connect timeout from whichever client was built last.
		_httpClient = getNewHttpClient();
		// Both the connect timeout and the read timeout are 10 seconds here, and MAX_RETRIES
		// allows up to 3 attempts in performOperation.
		_httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
		_httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, CONNECTION_TIMEOUT);
		MAX_RETRIES = 3;
	}
	// ================Constructor 2=========================
	// creates httpclient and initializes its related parameters based on
	// whether the socket timeout needs to be longer or not
	public HTTPCommunication(boolean setLongerTimeout)
	{
		// With false, the settings match the no-argument constructor, and MAX_RETRIES keeps its
		// initial value of 3.
		if(setLongerTimeout){
			_httpClient = getNewHttpClient();
			_httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, LONGER_CONNECTION_TIMEOUT);
			_httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, LONGER_CONNECTION_TIMEOUT);
			MAX_RETRIES = 1;
		}
		else{
			_httpClient = getNewHttpClient();
			_httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
			_httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, CONNECTION_TIMEOUT);
		}
	}
	// ==============method to get a new Httpclient =======================
	private HttpClient getNewHttpClient() {
		try {
			KeyStore trustStore = KeyStore.getInstance("BKS");
			trustStore.load(null, null);

			// Every request made through the returned client uses HTTP/1.1 and a UTF-8 content
			// charset.
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https",  new TLSSNISocketFactory(), 443));

			// The thread-safe pooled connection manager lets the client be used from several
			// threads at once.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			VCLog.error("WEBSERVICES", "HttpCommunication: getNewHttpClient: Exception->" + e.getMessage());
			// On any failure the fallback client has the library's default schemes instead of
			// TLSSNISocketFactory, and the constructors still set timeouts on it.
			return new DefaultHttpClient();
		}
	}


	
	// ====method to perform the http operation
	public HttpResponse performOperation(HttpUriRequest request) throws Exception {
		HttpResponse response = null;
		// Each pass is one attempt. An exception is retried until the final attempt, where it is
		// logged and rethrown. A 408 or 504 response is retried, and any other status is returned
		// at once. For example, with MAX_RETRIES 3: attempt 1 throws, attempt 2 gets 504 and
		// attempt 3 gets 200, so the 200 response is returned.
		for(int i = 1; i <= MAX_RETRIES; i++){
			try{
				response = _httpClient.execute(request);
			}
			catch(Exception ex){
				if(i == MAX_RETRIES){
					VCLog.error("WEBSERVICES", "HttpCommunication: performOperation: retries->" + i + " request->" + request.getURI() + " Exception->" + ex.getMessage());
					VCLog.error("GENERAL", "Exception->" + ex.getLocalizedMessage());
					throw ex;
				}
				else{
					continue;
				}
			}
			int statusCode = response.getStatusLine().getStatusCode();
			if(statusCode == HttpStatus.SC_REQUEST_TIMEOUT || statusCode == HttpStatus.SC_GATEWAY_TIMEOUT){
				// The body of a 408 or 504 response is consumed before the next attempt so that
				// its pooled connection is released. On the last attempt the body is left unread,
				// because that response goes back to the caller.
				if(i < MAX_RETRIES && response.getEntity() != null){
					response.getEntity().consumeContent();
				}
				continue;
			}
			else{
				return response;
			}
		}
		// Reached only when every attempt ended in 408 or 504. That last response is returned
		// after the idle pooled connections are closed.
		_httpClient.getConnectionManager().closeExpiredConnections();
		_httpClient.getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
		return response;
	}

	/**
	 * createSocket(Socket, ...) uses the passed socket only to close it when autoClose is set. It
	 * then opens a new TLS connection to the same host and port.
	 */
	public class TLSSNISocketFactory implements LayeredSocketFactory {

		/**
		 * The strict verifier lets a wildcard cover only one label: *.a.com matches x.a.com but
		 * not y.x.a.com.
		 */
		public HostnameVerifier hostnameVerifier = new StrictHostnameVerifier();

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {

			if (autoClose) {
				socket.close();
			}

			// The connect and handshake use the client's connection timeout.
			int timeout = HttpConnectionParams.getConnectionTimeout(_httpClient.getParams());
			// getDefault(timeout) uses the same value as the handshake timeout, so the connect and
			// the handshake are each bounded by the client's connect timeout.
			SSLCertificateSocketFactory ncssf = (SSLCertificateSocketFactory)SSLCertificateSocketFactory.getDefault(timeout);

			KeystoreDetails keystoreDetails = KeystoreDetails.getInstance();
			TrustManagerFactory trustManager = keystoreDetails.getTrustMangerFactory();
			try{
				// If KeystoreDetails gives no factory, or setting its trust managers throws, the
				// error is only logged and the socket keeps the factory's default trust managers.
				ncssf.setTrustManagers(trustManager.getTrustManagers());
			}
			catch(Exception ex){
				VCLog.error("WEBSERVICES", "HttpCommunication: createSocket:KeystoreDetails: Exception->" + ex.getMessage());
			}

			SSLSocket ssl = (SSLSocket) ncssf.createSocket();
			ssl.connect(new InetSocketAddress(host, port), timeout);

			// Turns on every TLS protocol the socket supports, not only those enabled by default.
			List<String> protocols = new ArrayList<String>();
			for (String protocol : ssl.getSupportedProtocols()) {
				// For example, supported protocols {SSLv3, TLSv1, TLSv1.1, TLSv1.2} become enabled
				// {TLSv1, TLSv1.1, TLSv1.2}.
				if (!protocol.startsWith("SSL")) {
					protocols.add(protocol);
				}
			}
			ssl.setEnabledProtocols(protocols.toArray(new String[protocols.size()]));

			// The host name has to be set before the handshake that getSession starts below. API
			// 17 and later have a public setter, and older releases are reached by reflection. If
			// reflection fails, the error is only logged and the connection goes on without SNI.
			if(Build.VERSION.SDK_INT>=17){
				ncssf.setHostname(ssl, host);
			}else{
				try{
					Method setHostnameMethod = ssl.getClass().getMethod("setHostname", String.class);
					setHostnameMethod.invoke(ssl, host);
				}catch(Exception ex){
					VCLog.error("WEBSERVICES", "HttpCommunication: createSocket:setHostnameMethod: Exception->" + ex.getMessage());
				}
			}
			// getSession starts the handshake if needed, then the peer certificate is checked
			// against host. A mismatch throws SSLPeerUnverifiedException, an SSLException that
			// performOperation retries and ConnectWebService finally reports as -5.
			SSLSession session = ssl.getSession();
			boolean hostnameVerify = hostnameVerifier.verify(host, session);
			if (!hostnameVerify) {
				throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);
			}
			return ssl;
		}

		@Override
		public Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException {
			return null;
		}

		@Override
		public Socket createSocket() throws IOException {
			return null;
		}

		@Override
		public boolean isSecure(Socket ssocket) throws IllegalArgumentException {
			// A socket counts as secure only if it is an SSLSocket that is still connected.
			if (ssocket instanceof SSLSocket) {
				return ((SSLSocket) ssocket).isConnected();
			}
			return false;
		}
	}
}
