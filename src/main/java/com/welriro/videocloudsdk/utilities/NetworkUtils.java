/*
 * Reports whether Wi-Fi or mobile data is connected or connecting, using ConnectivityManager.
 * ImageDownloader calls it before opening a connection.
 */
package com.welriro.videocloudsdk.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welriro.videocloudsdk.IVVideoCloudSdk;

public class NetworkUtils 
{
	/**
	 * These match ConnectivityManager's TYPE_MOBILE (0) and TYPE_WIFI (1) values, which are passed
	 * to getNetworkInfo(int).
	 */
	private static final int _3G = 0; 
    private static final int WIFI = 1;
    
    public static boolean isNetworkAvailable() {
        boolean networkAvailable = false;
        try 
        {
            final ConnectivityManager cm = (ConnectivityManager) IVVideoCloudSdk.appContext.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            // Wi-Fi is checked first. Mobile data is queried only when Wi-Fi is neither connected
            // nor connecting.
            final NetworkInfo info = cm.getNetworkInfo(WIFI);
			networkAvailable = info.isConnectedOrConnecting();
			if(!networkAvailable) {
				final NetworkInfo locationBasedData_info = cm.getNetworkInfo(_3G);
				networkAvailable = locationBasedData_info.isConnectedOrConnecting();
			}
        } catch (final Exception exception) {
            networkAvailable = false;
        }

        return networkAvailable;
    } 
}
