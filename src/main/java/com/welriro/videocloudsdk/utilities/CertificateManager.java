/*
 * Copies a certificate file bundled in the app assets into the SDK's CA certificate directory and
 * checks whether that copy exists. The same file name is used both as the asset name and as the
 * target file name. The copy logs and swallows every failure, so callers learn the outcome only
 * through isCertificatePresent().
 */
package com.welriro.videocloudsdk.utilities;

import android.content.res.AssetManager;

import com.welriro.videocloudsdk.IVVideoCloudSdk;
import com.welriro.videocloudsdk.logger.IVFile;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CertificateManager {

	public final String CERTIFICATE_FILE_NAME;
	
	public CertificateManager (String certificateFileName){
		CERTIFICATE_FILE_NAME = certificateFileName;
	}
	/**
	 * Streams the input to the output in 1 KB chunks until read returns -1. It neither flushes nor
	 * closes either stream; the caller does that.
	 */
	private void _copyFile(InputStream in, OutputStream out)
	throws IOException {
		byte[] buffer = new byte[1024];
		int readValue;

		while ((readValue = in.read(buffer)) != -1) {
			out.write(buffer, 0, readValue);
		}
	}
	
	/**
	 * Any exception from file creation, opening the asset or writing is logged here and not
	 * rethrown.
	 */
	public void copyCertificate() {
		VCLog.debug("GENERAL", "CertificateManager: copyCaCertificate");
		AssetManager assetManager = IVVideoCloudSdk.appContext.getAssets();
		String filePath = IVFile.getCACertDirPath();
		File file = new File(filePath, CERTIFICATE_FILE_NAME);
		VCLog.error("CONTROLLER", "CertificateManager: copyCaCertificate: filePath->"+file.getAbsolutePath());
		
		InputStream in = null;
		OutputStream out = null;
		try {
			
			// The target file is created before the asset is opened. If the open then fails, an
			// empty file is left behind. If the file already exists, FileOutputStream truncates
			// it, so the asset overwrites it.
			file.createNewFile();
			in = assetManager.open(CERTIFICATE_FILE_NAME);
			out = new FileOutputStream(file);
			_copyFile(in, out);
			in.close();
			out.flush();
			out.close();
		} catch(Exception ex) {
			VCLog.error("CONTROLLER", "CertificateManager: copyCaCertificate: Exception->"+ex.getMessage());
		}
	}
	
	public String getCertificatesDirectory() {
		return IVFile.getCACertDirPath();
	}
	
	/**
	 * Returns true only when the file exists and has a length above zero. An empty file, such as
	 * one left by a failed copy, counts as absent.
	 */
	public boolean isCertificatePresent() {
		String filePath = IVFile.getCACertDirPath() + File.separator + CERTIFICATE_FILE_NAME;
		File file = new File(filePath);
		if(file.exists() && file.length() > 0) {
			VCLog.debug("GENERAL", "CertificateManager: isCaCertificatePresent true");
			return true;
		}		
		return false;
	}
}
