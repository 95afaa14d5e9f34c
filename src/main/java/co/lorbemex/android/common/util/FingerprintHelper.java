/*
 * Bundles what a fingerprint authentication needs: the system FingerprintManager, the caller's
 * callback, a CancellationSignal created with the helper and a public isAuthenticating flag. All
 * fields are public, so callers drive the flow themselves. The static createCryptoObject is used
 * separately and produces the signature that the authentication unlocks.
 */
package co.lorbemex.android.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;

@TargetApi(Build.VERSION_CODES.M)
public final class FingerprintHelper {

    /**
     * Keystore alias for the signing key; every createCryptoObject call generates a key pair under
     * this same alias.
     */
    private static final String KEY_NAME = "co.lorbemex.android";

    public final FingerprintManager fingerprintManager;
    public final FingerprintManager.AuthenticationCallback callback;
    public boolean isAuthenticating;
    public CancellationSignal cancellationSignal;

    public FingerprintHelper(Context context, FingerprintManager.AuthenticationCallback callback) {
        fingerprintManager = (FingerprintManager) context.getApplicationContext()
                .getSystemService(Context.FINGERPRINT_SERVICE);
        cancellationSignal = new CancellationSignal();
        this.callback = callback;
    }

    public static FingerprintManager.CryptoObject createCryptoObject() {
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
            // Generates an EC key pair on curve secp256r1 in the Android Keystore, for SHA-256
            // signing and usable only after user authentication. The private key is then read back
            // and used to init a SHA256withECDSA Signature wrapped in a CryptoObject.
            keyPairGenerator.initialize(
                    new KeyGenParameterSpec.Builder(KEY_NAME,
                            KeyProperties.PURPOSE_SIGN)
                            .setDigests(KeyProperties.DIGEST_SHA256)
                            .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                            .setUserAuthenticationRequired(true)
                            .build());
            keyPairGenerator.generateKeyPair();
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // load(null) must run before the AndroidKeyStore instance can be queried.
            keyStore.load(null);
            PrivateKey key = (PrivateKey) keyStore.getKey(KEY_NAME, null);
            Signature signAlgorithm = Signature.getInstance("SHA256withECDSA");
            signAlgorithm.initSign(key);
            return new FingerprintManager.CryptoObject(signAlgorithm);
        } catch (Exception e) {
            // Any keystore or crypto failure is rethrown unchecked.
            throw new RuntimeException("Failed to getCryptoObject()", e);
        }
    }
}
