/*
 * Computes an HMAC-SHA1 signature of a text under a secret key and returns it Base64-encoded, with
 * any thrown exception returned as AuResult.Failure instead of propagating.
 */
package com.bradalia.luna.network.dataStream.mqtt

import android.util.Base64
import com.tallevo.network.AuResult
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class Tool {
    companion object{
        fun macSignature(text: String, secretKey: String): AuResult<String> {
            return try {
                val charset = Charset.forName("UTF-8")
                val mac = Mac.getInstance("HmacSHA1")
                // Key and text are both encoded as UTF-8, so a signature compared against this one
                // must use the same encoding.
                val secret = SecretKeySpec(secretKey.toByteArray(charset), "HmacSHA1")
                mac.init(secret)
                val digest = mac.doFinal(text.toByteArray(charset))
                // NO_WRAP keeps the Base64 output on one line without a trailing newline.
                AuResult.Success(String(Base64.encode(digest, Base64.NO_WRAP), charset))
            } catch (e: InvalidKeyException) {
                AuResult.Failure(e)
            } catch (e: NoSuchAlgorithmException) {
                AuResult.Failure(e)
            } catch (e: Exception) {
                AuResult.Failure(e)
            }
        }
    }
}
