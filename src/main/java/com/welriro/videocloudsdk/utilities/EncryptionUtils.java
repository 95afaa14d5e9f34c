/*
 * Computes a SHA-1 digest of a string's UTF-8 bytes and renders it as lowercase hexadecimal.
 * ImageDownloader uses it to hash its header values.
 */
package com.welriro.videocloudsdk.utilities;

import com.welriro.videocloudsdk.logger.VCLog;

import java.security.MessageDigest;

public class EncryptionUtils 
{
	/**
	 * Writes two lowercase hex digits per byte, high nibble first, so 0xA3 becomes "a3". The
	 * do-while loop runs exactly twice: once for the high nibble, then once for the low nibble
	 * loaded at the end of the first pass.
	 */
	private static String _convertToHex(byte[] data) {
		StringBuffer buffer = new StringBuffer();
		int halfbyte, two_halfs;
		for (int i = 0; i < data.length; i++) {
			halfbyte = (data[i] >>> 4) & 0x0F;
			two_halfs = 0;
			do {
				if (0 <= halfbyte && halfbyte <= 9)
					buffer.append((char) ('0' + halfbyte));
				else
					buffer.append((char) ('a' + (halfbyte - 10)));
				halfbyte = data[i] & 0x0F;
			} while (two_halfs++ < 1);
		}
		return buffer.toString();
	}	
	
	/**
	 * A 20-byte SHA-1 digest gives a 40-character string.
	 */
	public static String getDataShaHashed(String inputStringToEncrypt)
	{
		byte[] sha1hash = null;
		try
		{
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.reset();			
			byte[] buffer = inputStringToEncrypt.getBytes("UTF-8");
			sha1hash = md.digest(buffer);
		}
		catch(Exception e) {
			VCLog.error("GENERAL", "EncryptionUtils: getDataShaHashed: Exception->"+e.getMessage());
		}
		
		String hexString = _convertToHex(sha1hash);
		return hexString;
	}
	
}
