/*
 * Downloads one image over HTTP and decodes it into a Bitmap, optionally downsampled. A static
 * list, guarded by the class lock, records the URLs currently being fetched so callers can query
 * it through isDownloading(). Each request carries a date string together with several values
 * hashed against that same date.
 */
package com.welriro.videocloudsdk.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ImageDownloader
{
	/**
	 * Used for both the connect and read timeouts, in milliseconds.
	 */
	private static final int CONNECTION_TIMEOUT = 15000;
	
	private final String _imageUrl;
	private final boolean _scaleDown;
	private int _scaleFactor;
	/**
	 * One entry is added per download() call and one occurrence is removed when it ends. Two
	 * concurrent downloads of the same URL therefore keep it listed until both finish.
	 */
	private static ArrayList<String> _currentlyDownloadingImages = new ArrayList<String>();
	
	private Bitmap _bitmap = null;
	
	/**
	 * To download image keeping memory in view.
	 */
	public ImageDownloader(String imageUrl, boolean scaleDwn, int scaleFtr) {
		_imageUrl = imageUrl;
		_scaleDown = scaleDwn;
		
		// When scaling is requested with a factor of zero or less, the factor defaults to 2.
		// Without scaling, the given factor is stored but never used.
		if (_scaleDown && scaleFtr <= 0)
		{
			_scaleFactor = 2;
		}
		else {
			_scaleFactor = scaleFtr;
		}
	}	

    public static synchronized boolean isDownloading(String url) {
    	if (_currentlyDownloadingImages.contains(url)) {
    		return true;
    	}
    	return false;
    }

	public Bitmap download() 
	{
		// The URL is registered before any work, so every exit path below must remove it,
		// including the early return when there is no network.
		synchronized (ImageDownloader.class) { _currentlyDownloadingImages.add(_imageUrl); }
		HttpURLConnection urlConnection= null;
		try 
		{
			if(!NetworkUtils.isNetworkAvailable())
			{
				synchronized (ImageDownloader.class) { _currentlyDownloadingImages.remove(_imageUrl); }
				return null;
			}
			
			URL url= new URL(_imageUrl);
			urlConnection= (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(CONNECTION_TIMEOUT); // 15s
			urlConnection.setReadTimeout(CONNECTION_TIMEOUT); // 15s
			
			// One timestamp is reused for the date header and appended to each hashed value. For
			// example, the partnerId header is SHA-1(partnerId + date).
			String formattedCurrentDate = DateTimeUtils.getFormattedDateForWebservices();	
			urlConnection.setRequestProperty("date", formattedCurrentDate);
			
			IVSessionData sessionData = IVSessionData.getInstance();
			
			String sessionKey = sessionData.getSessionKey();
			urlConnection.setRequestProperty("sessionKey", sessionKey);
			
			// External sessions identify the client by the session's localId. Other sessions use
			// the cached Wi-Fi MAC address.
			String localId = "";
			if(IVSessionData.getInstance().isExternalSession())
			{
				localId = sessionData.getLocalId();
			}
			else
			{
				localId = DeviceUtils.getDeviceMacId();
			}
			
			String encodedLocalId = EncryptionUtils.getDataShaHashed(localId+formattedCurrentDate);				
			urlConnection.setRequestProperty("localId", encodedLocalId);
			
			String partnerId = EncryptionUtils.getDataShaHashed(IVServerSettings.getInstance().getPartnerId()+formattedCurrentDate);				
			urlConnection.setRequestProperty("partnerId", partnerId);
			
			String sessionSecret = EncryptionUtils.getDataShaHashed(sessionData.getSessionSecret()+formattedCurrentDate);				
			urlConnection.setRequestProperty("sessionSecret", sessionSecret);
				
			urlConnection.setRequestProperty("Accept", "*/*");
			urlConnection.setDoInput(true);
			urlConnection.connect();

			InputStream inputStream= urlConnection.getInputStream();
			if (_scaleDown) 
			{
				BitmapFactory.Options options= new BitmapFactory.Options();
				// An inSampleSize of 2 halves each dimension, so the decoded bitmap has a quarter
				// of the pixels.
				options.inSampleSize= _scaleFactor;
				_bitmap= BitmapFactory.decodeStream(inputStream, null, options);

			} 
			else 
			{

				_bitmap= BitmapFactory.decodeStream(inputStream);
			}
			
			if (inputStream != null) {
				inputStream.close();
			}
			
		} catch (Throwable e1) 
		{
			VCLog.error("WEBSERVICES", "GetImage: loadImageFromUrl: Exception->"+e1.getMessage());
			System.gc();
			// Need to clean the memory
			Runtime.getRuntime().gc();
		}
		finally {
			if (urlConnection != null) 
			{
				urlConnection.disconnect();
			}
		}
		// Runs after the try block whether it succeeded or failed, so the URL leaves the list in
		// both cases.
		synchronized (ImageDownloader.class) { _currentlyDownloadingImages.remove(_imageUrl); }
		// Returns null if decoding failed. On a repeat call on the same instance, it returns
		// whatever bitmap the previous call stored.
		return _bitmap;
	}
}
