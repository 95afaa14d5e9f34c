/*
 * Builds a TrustManagerFactory from a BKS trust store bundled in the app assets the first time it
 * is requested, then caches it in a lazily created singleton for later calls. The class also holds
 * an input stream that callers can set and read; the factory code does not use that stream.
 */
package com.welriro.videocloudsdk.datamodels;

import android.os.Build;

import com.welriro.videocloudsdk.IVVideoCloudSdk;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.TrustManagerFactory;

public class KeystoreDetails {

    private static KeystoreDetails _instance = null;
    private InputStream keyStream;
    private TrustManagerFactory tmf = null;

    private KeystoreDetails() {
        keyStream = null;
    }

    public static KeystoreDetails getInstance() {
        if (_instance == null)
            _instance = new KeystoreDetails();

        return _instance;
    }

    public InputStream getKeyStream() {
        return keyStream;
    }

    public TrustManagerFactory getTrustMangerFactory() {
        if (tmf == null) {
            VCLog.error("WEBSERVICES", "Creating TrustManager");
            InputStream in = null;
            try {
                KeyStore localTrustStore = KeyStore.getInstance("BKS");

                // API level 17 and above load one bundled store file, and older levels load the
                // other.
                if (Build.VERSION.SDK_INT >= 17)
                    in = IVVideoCloudSdk.appContext.getAssets().open("keystore.bks");
                else
                    in = IVVideoCloudSdk.appContext.getAssets().open("keystoreh.bks");

                localTrustStore.load(in, "KEYSTORE_PASSWORD".toCharArray());
                tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(localTrustStore);
            } catch (Exception ex) {
                VCLog.error("WEBSERVICES", "TrustManagerFactory: getTrustMangerFactory: Exception->" + ex.getMessage());
                ex.printStackTrace();
            } finally {
                // The stream is closed whether or not loading worked, and an error while closing
                // is only logged.
                try {
                    in.close();
                } catch (Exception ex) {
                    VCLog.error("WEBSERVICES", "TrustManagerFactory: getTrustMangerFactory: Exception->" + ex.getMessage());
                    ex.printStackTrace();
                }
            }
        }

        return tmf;
    }

    public void setKeyStream(InputStream keyStream) {
        this.keyStream = keyStream;
    }

}
