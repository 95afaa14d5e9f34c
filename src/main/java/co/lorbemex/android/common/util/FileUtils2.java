/*
 * File helpers that turn most failures into null or false. They write a bitmap as a JPEG temp
 * file, copy a stream into a file, delete a file by path and test where a path points. The
 * exception is copyStreamToFile, which removes its partial output and rethrows the IOException.
 */
package co.lorbemex.android.common.util;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import co.lorbemex.android.libs.log.LogFacade;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils2 {

    @Nullable
    public static String saveBitmapToTempFile(File directory, String prefix, Bitmap bitmap) {
        FileOutputStream fileOutputStream = null;
        String filePath = null;
        try {
            // createTempFile puts a unique part between prefix and ".jpg", so calls do not
            // overwrite each other. The prefix needs at least three characters or createTempFile
            // throws IllegalArgumentException. JPEG quality is 85.
            File tempFile = File.createTempFile(prefix, ".jpg", directory);
            fileOutputStream = new FileOutputStream(tempFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream);
            fileOutputStream.flush();
            filePath = tempFile.getAbsolutePath();
        } catch (IOException | IllegalStateException e) {
            LogFacade.warn(e, "Failed to save a temp image file");
        } finally {
            IoUtils.closeQuietly(fileOutputStream);
        }
        return filePath;
    }

    public static void copyStreamToFile(InputStream in, File outputFile) throws IOException {
        OutputStream to = new FileOutputStream(outputFile);
        try {
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop; data moves 1024 bytes at a
            // time.
            while ((len = in.read(buf)) > 0) {
                to.write(buf, 0, len);
            }
            to.close();
        } catch (IOException e) {
            // On a read or write error the partial file is removed before the exception reaches
            // the caller; the input stream is closed only on success.
            if (!outputFile.delete()) {
                LogFacade.debug("Failed to delete %s", outputFile.getAbsolutePath());
            }
            throw e;
        }
        in.close();
    }

    public static boolean deleteFile(String filePath) {

        if (filePath == null) {
            return false;
        }

        File file = new File(filePath);
        // isFile is false for directories and missing paths, so only regular files are deleted.
        if (!file.isFile()) {
            return false;
        }

        LogFacade.debug("Delete file %s", file.getAbsolutePath());

        return file.delete();
    }

    /**
     * Containment is decided by a prefix comparison of the canonical paths, the directory path
     * ending in a separator.
     */
    public static boolean isFileInDirectory(String filePath, File directory) {
        if (filePath == null || directory == null) {
            return false;
        }
        File file = new File(filePath);
        return directory.isDirectory() && file.exists() && file.isFile()
                && isCanonicallyUnder(file, directory);
    }

    private static boolean isCanonicallyUnder(File file, File directory) {
        try {
            String dirPath = directory.getCanonicalPath();
            // The trailing separator stops sibling names from matching: for directory /a/b, the
            // file /a/bc/x.jpg does not start with /a/b/. Canonical paths also resolve ".." and
            // links.
            if (!dirPath.endsWith(File.separator)) {
                dirPath += File.separator;
            }
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isExistingFile(String filePath) {
        return filePath != null && new File(filePath).isFile();
    }
}
