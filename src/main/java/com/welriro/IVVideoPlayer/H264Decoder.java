/*
 * Decodes H.264 input through a native decoder instance and reports decoder status to an Android
 * Handler. The constructor obtains a native context handle that decodeFile, scale and close pass
 * back to native code. H264StatusCallback turns a format/width/height report into a Message on the
 * handler. The handler field is static, so the handler from the most recently constructed decoder
 * receives reports for every instance.
 */
package com.welriro.IVVideoPlayer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class H264Decoder
{
    
    private static final String TAG = "IVVideoPlayer/"+"H264Decoder.java";
    private static Handler m_handler;
    private long p_ctx = 0;

    /**
     * Loads the two codec libraries and then the class's own library before any native method can
     * run; a library already loaded by another class in the same class loader is not loaded again.
     */
    static 
    {
        try {
            Log.i("Java/RTSPClient", "Loading libraries");
            System.loadLibrary("coreaac_sdk");
            System.loadLibrary("coreavc_sdk");
            System.loadLibrary("IVVideoPlayer");
            Log.i("Java/RTSPClient", "done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public H264Decoder(Handler handler)
    {
        // Native context handle passed as the first argument of every native call; close() resets
        // it to 0.
        p_ctx = getH264DecoderInstance();
        m_handler = handler;
    }
    
    public void close() {
    	closeH264Decoder(p_ctx);
    	p_ctx = 0;
    }
    
    /**
     * Puts the three ints in a Bundle under "format", "width" and "height" and posts it as
     * H264_MESSAGE; with no handler the report is only logged.
     */
    private static void H264StatusCallback(int format,
                                       int width,
                                       int height)
    {
        if(m_handler != null)
        {
            Message msg = m_handler.obtainMessage(Msg.H264_MESSAGE);
             
            Bundle data = new Bundle();
            data.putInt("format",format);
            data.putInt("width",width );
            data.putInt("height",height);

            
            msg.setData(data);
            m_handler.sendMessage(msg) ;
        }
        else
        {
            Log.e(TAG, "no message handler set\n");
        }
    }
 
    public int decodeFile(String file)
    {
        Log.d(TAG, "decoding file: " + file);
        return decodeFile(p_ctx, file);
    }

    public int scale(int format,
                     Bitmap bitmap)
    {
        return scale(p_ctx, format, bitmap);
    }
 
    /**
     * Format values for the format argument of scale().
     */
    public class Format
    {
        public static final int yuv = 0;
        public static final int rgb = 1;
    }

    public class Msg
    {
        public static final int H264_MESSAGE = 0;
    }
    /* Jni methods */
    private native int scale(long ctx, int format, Bitmap bitmap);
    private native long getH264DecoderInstance();
    private native void closeH264Decoder(long ctx);
    private native int decodeFile(long ctx, String file);

}
