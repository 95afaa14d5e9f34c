/*
 * Wraps a native media player behind a Java API. The constructor creates the native player, and
 * its handle p_player is the first argument of every native call. Option values gathered by setOpt
 * into Settings reach native code only when init() passes the Settings object. After that,
 * openURL, play, pause and stop drive playback. A display Surface comes either from
 * setOpt(IV_SURFACEVIEW) or from the texture listener that setView installs. Native code reports
 * back through updateStatusCallBack and snapshotCallback, which repost to the application's
 * Handler. close() destroys the native player.
 */
package com.welriro.IVVideoPlayer;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class IVVideoPlayer {
    /**
     * Native player handle from nativeCreatePlayer; close() sets it back to 0.
     */
    private long              p_player            = 0;
    private static final String   TAG               = "IVVideoPlayer/"+"IVVideoPlayer.java";
    public static final int S_OK                    = 0;
    /**
     * Returned by openURL itself when the url is null or blank, without calling native code.
     */
    public static final int E_FAIL                  = -1;
    /**
     * Set true once a Surface built from the texture view has been handed to native code; each
     * texture update checks it to decide whether to report EVENT_SURFACE_NOT_AVAILABLE.
     */
    public boolean          isSurfaceAvialale       = false;
    /**
     * String Bundle keys used by updateStatusCallBack: the event code goes under "0" and the
     * status code under "1".
     */
    public static final String RTSP_LIB_EVENT     = "0";
    public static final String RTSP_LIB_STATUS    = "1";
    public Settings         settings                = null;
    /**
     * Receives both status and snapshot messages; while null, snapshots are dropped silently and
     * status callbacks are only logged.
     */
    private Handler         m_u_handler             = null;
    private String          m_url                   = null;
    private View            surfaceView             = null;
    /**
     * Last size given to setViewSize, kept alongside the value forwarded to native code.
     */
    private int             surfaceWidth            = 0;
    private int             surfaceHeight           = 0;
    
    public IVVideoPlayer()
    {
        this.p_player = nativeCreatePlayer();
        this.settings = new Settings();
    }

    static {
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
    
    /**
     * Folder name under the external storage root used by cancelAcousticEcho.
     */
    private static String BASE_FOLDER = "IVVideoPlayer";
    
    /**
     * Creates <external storage>/IVVideoPlayer/Recordings/ as needed and writes the whole
     * audiodata array to audiofromcamera.raw; any exception is printed and swallowed.
     */
    public void cancelAcousticEcho(byte[] audiodata,int bufsize,int audiosamplingrate) {
    	File directory = null;
    	FileOutputStream filewriter;
    	
    	try {
    	    // Make sure the base folder exists.
    	    directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+BASE_FOLDER + File.separator );
    	    // mkdir creates only the last path element, so the base folder has to exist before
    	    // Recordings can be made inside it.
    	    if(!directory.isDirectory())
    	    	directory.mkdir();
    	    
    		String CONF_LOC = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+BASE_FOLDER + File.separator;
    		String filename = "Recordings";
    		String location = CONF_LOC + filename + File.separator;
    		File file = new File(location);
    		if (!file.isDirectory())
    			file.mkdir();

    		filename = "audiofromcamera.raw";
    		location = location + filename;

    		File directoryFile = new File(location);

    		if (!directoryFile.exists())
    			directoryFile.createNewFile();
    		
    		// Opening without append truncates the file, so each call replaces the previous buffer
    		// rather than adding to it.
    		filewriter = new FileOutputStream(location);
    		filewriter.write(audiodata);
    		filewriter.close();
    	} 
    	
    	catch(FileNotFoundException e) {
    		e.printStackTrace();
    	}
    	catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Codes for the event argument of updateStatusCallBack; the texture listener, for example,
     * sends EVENT_SURFACE_NOT_AVAILABLE (11) paired with ErrorNo.IV_SURFACE_NOT_AVAILABLE (7).
     */
    public class PlayerEvent {
    	public static final int EVENT_OPEN						= 0;
    	public static final int EVENT_PLAY						= 1;
    	public static final int EVENT_PAUSE						= 2;
    	public static final int EVENT_STOP						= 3;
    	public static final int EVENT_RENDERING_STARTED			= 4;
    	public static final int EVENT_VIDEO_BUFFERING			= 5;
    	public static final int EVENT_LIBCLOSE                  = 6;
    	public static final int EVENT_DECODE_BOTTLENECK			= 7;
    	public static final int EVENT_BUFFER_TOMAINTAINLATENCY	= 8;
    	public static final int EVENT_RENDERER_BOTTLENECK		= 9;
    	public static final int EVENT_UNKNOWN					= 10;
    	public static final int EVENT_SURFACE_NOT_AVAILABLE		= 11;
    	public static final int EVENT_LOWFPS					= 12;
    }

    /**
     * Status codes that travel with an event code in updateStatusCallBack.
     */
    public class ErrorNo {
        public static final int IV_SUCCESS                    = 0;
        public static final int IV_OUT_OF_SYNC                = 1;  /* A/V out of sync */
        public static final int IV_NO_FRAME_RECEIVED          = 2;
        public static final int IV_RTSP_RESPONSE_TIMEOUT      = 3;
        public static final int IV_NO_AUDIO_RENDER            = 4;
        public static final int IV_RENDERER_QUEUE_OVERFLOW    = 5;
        public static final int IV_AVC_MAX_SIZE               = 6;
        public static final int IV_SURFACE_NOT_AVAILABLE      = 7;
        public static final int IV_ERROR_UNKOWN               = -1;
 }


    /**
     * Values for setDisplayAspectRatio, passed to native code unchanged.
     */
    public class AspectRatio {
        public static final int ASPECT_RATIO_DEFAULT      = 0;
        public static final int ASPECT_RATIO_4_3          = 1;
        public static final int ASPECT_RATIO_16_9         = 2;
        public static final int ASPECT_RATIO_FILL         = 3;
    }

    /**
     * Codes for sendEvent, which acts only on the four activity codes 0x01 to 0x04; the two
     * surface codes match no case there and have no effect.
     */
    public class Event{
        public static final int IV_ACTIVITY_ONSTART       = 0x01;
        public static final int IV_ACTIVITY_ONRESUME      = 0x02;
        public static final int IV_ACTIVITY_ONPAUSE       = 0x03;
        public static final int IV_ACTIVITY_ONSTOP        = 0x04;
        public static final int IV_SURFACEVIEW_CREATE     = 0x05;
        public static final int IV_SURFACEVIEW_CHANGE     = 0x06;
    }

     public class Status {
        public static final int ST_IDLE                   = 0;
        public static final int ST_INIT                   = 1;
        public static final int ST_OPEN                   = 2;
        public static final int ST_PLAY                   = 3;
        public static final int ST_PAUSE                  = 4;
        public static final int ST_STOP                   = 5;
    }

    /**
     * Keys for setOpt; a value that matches no case falls to the empty default and is ignored.
     */
    public class Option
    {
        public static final int IV_DATA_DIR                 = 0;
        public static final int IV_URL                      = 1;
        public static final int IV_IDR_DETECTION            = 2;
        public static final int IV_TCP_STREAM               = 3;
        public static final int IV_MSG_HANDLER              = 4;
        public static final int IV_SURFACEVIEW              = 5;
        public static final int IV_STREAM_ON                = 6;
        public static final int IV_ENABLE_BUFFERING         = 7;
        public static final int IV_EXPECTED_LATENCY         = 8;
        public static final int IV_ENABLE_SYNCHRONIZATION   = 10;
        public static final int IV_ENABLE_LOGGING           = 11;
        public static final int IV_LOGGING_VERBOSITY        = 12;
    }

    /**
     * Collected by setOpt and passed as a whole to nativeInit, so changes made after init() are
     * not forwarded by this class.
     */
    public class Settings
    {
        public boolean  tcpStream                           = false;
        public boolean  IdrDetection                        = false;
        public boolean  enableBeffering                     = false;
        /**
         * No initializer, so it starts false like the other flags.
         */
        public boolean enableSynchronization;
		public  String dataDir                              = "/sdcard/IVVideoPlayer";
        public  int    expectedLatency                      = 0;
        public  boolean enableLogging                       = false;
        public  int     loggingVerbosity                    = 0x00000010;

        @SuppressLint("SdCardPath")
        public Settings() {}
    }

    /**
     * Message.what values: 1 for status messages from updateStatusCallBack, 2 for snapshot
     * messages from snapshotCallback.
     */
    public class Msg
    {
        public static final int RTSP_LIB_MESSAGE            = 1;
        public static final int RTSP_LIB_SNAPSHOT           = 2;
    }
	 
    /**
     * Format codes that snapshotCallback uses to choose the Bundle key for the image bytes.
     */
    public class Format
    {
        public static final int yuv                         = 0;
        public static final int rgb                         = 1;
    }

    /**
     * Each codec value carries its group in the high byte: CODEC_AAC 0x0201 shares 0x02 with
     * AUDIO_CODEC 0x0200, and CODEC_H264 0x0101 shares 0x01 with VIDEO_CODEC 0x0100.
     */
    public class Codec {
    	 private static final int VIDEO_CODEC   = 0x0100;
         private static final int AUDIO_CODEC   = 0x0200;

         public static final int CODEC_H264     = 0x0101;
         public static final int CODEC_AAC      = 0x0201;
         public static final int CODEC_PCMA     = 0x0202;
         public static final int CODEC_PCMU     = 0x0203;
         public static final int CODEC_G726     = 0x0204;
         public static final int CODEC_UNKNOWN  = -1;
    }
   

    /**
     * Maps a codec value to its short name, for example 0x0202 gives "PCMA"; any other value,
     * including CODEC_UNKNOWN (-1), gives "UNKNOWN".
     */
    public String codecTostr(int codec)
    {
    	switch (codec)
    	{
    	case Codec.CODEC_H264:
    		return "H264";
    	
    	case Codec.CODEC_AAC:
    		return "AAC";

    	case Codec.CODEC_PCMA:
    		return "PCMA";

    	case Codec.CODEC_PCMU:
    		return "PCMU";

    	case Codec.CODEC_G726:
    		return "G726";
    	default:
    		return "UNKNOWN";
    	}
    }

    
    /**
     * Each value is cast to the type its option expects, so a wrong type throws
     * ClassCastException, and a null for a boolean or int option throws NullPointerException on
     * unboxing.
     */
    public void setOpt(int option, Object arg)
    {
        switch (option) {
            case Option.IV_DATA_DIR: {
                // A null data directory is ignored and the default path is kept.
                if (arg != null) {
                    this.settings.dataDir = (String) arg;
                }
            }
            break;

            case Option.IV_URL: {
                m_url  = (String) arg;
            }
            break;

            case Option.IV_IDR_DETECTION: {
                settings.IdrDetection = (Boolean) arg;
            }
            break;

            case Option.IV_TCP_STREAM: {
                settings.tcpStream = (boolean) arg;
            }
            break;

            case Option.IV_MSG_HANDLER: {
                m_u_handler = (Handler) arg;
            }
            break;
            
            // Unlike the settings options, the Surface goes straight to native code instead of
            // waiting for init().
            case Option.IV_SURFACEVIEW: {
                nativeSetSurface(p_player,(Surface)arg);
            }
            break;

            case Option.IV_STREAM_ON:{
            	
            	boolean stream;
            	stream = (boolean) arg;
            	// true starts playback and false pauses it; the native return codes are discarded
            	// here, while play() and pause() return them.
            	if (stream) {
            		nativePlay(p_player);
            	} else {
            		if(!stream) {
            			nativePause(p_player);	
            		}
            	}
            }
            break;

            case Option.IV_ENABLE_BUFFERING: {
            	settings.enableBeffering = (boolean) arg;
            }
            break;

            case Option.IV_EXPECTED_LATENCY: {
                settings.expectedLatency = (int) arg;
            }
            break;

            case Option.IV_ENABLE_SYNCHRONIZATION: {
                settings.enableSynchronization = (boolean) arg;
            }
            break;

            case Option.IV_ENABLE_LOGGING: {
                settings.enableLogging = (boolean) arg;
            }
            break;

            case Option.IV_LOGGING_VERBOSITY: {
                settings.loggingVerbosity = (int) arg;
            }
            break;
            
            default:
        }
    }
    
    
    /**
     * Calls after close pass a handle of 0 to native code.
     */
    public void close()
    {
        nativeDestroyPlayer(p_player);
        p_player = 0;
    }

    /**
     * Hands the Settings object to native code; returns the native result code.
     */
    public int init()
    {
        return nativeInit(p_player, settings);
    }
    
    public void setAudioMute(boolean status)
    {
    	Log.i("IVVideoPlayer.java", "setAudioMute() -"+status);
        nativeSetAudioMute(p_player, status);
    }
    
    public int openURL(String uri)
    {
    	
    	// Covers null, "" and whitespace-only input such as "  ", which trims to empty; any other
    	// uri is passed on untrimmed.
    	if( uri == null || uri.trim().isEmpty() ){
    		Log.i(TAG, "openURL() :- "+ "url is blank");
    		return IVVideoPlayer.E_FAIL;
    	}
    	
    	Log.i(TAG, "openURL() url :- "+uri);
        return nativeOpen(p_player, uri);
    }
    
    public int pause()
    {
        return nativePause(p_player);
    }
    
    public int play()
    {
        return nativePlay(p_player);
    }
    
    public int getStatus()
    {
        return nativeGetStatus(p_player);
    }
    
    public void stop()
    {
        nativeStop(p_player);
    }
    
    public void takeScreenshot()
    {
        nativeOnScreenshot(p_player);
    }
    
    /**
     * Forwards activity lifecycle codes to the matching native hooks; other codes are ignored.
     */
    public void sendEvent(int event)
    {
        switch (event) {
            case Event.IV_ACTIVITY_ONSTART:
                nativeOnStart(p_player);
                break;
                
            case Event.IV_ACTIVITY_ONSTOP:
                nativeOnStop(p_player);
                break;
                
            case Event.IV_ACTIVITY_ONPAUSE:
                nativeOnPause(p_player);
                break;
                
            case Event.IV_ACTIVITY_ONRESUME:
                nativeOnResume(p_player);
                break;
        }
    }

    /**
     * Only stores the view; no Surface reaches native code here, so one must be supplied through
     * setOpt(IV_SURFACEVIEW).
     */
    public void setView(SurfaceView view) {
        this.surfaceView = view;
    }

    public void setView(IVZoomTextureView view) {
        Log.i(TAG, "IVVideoPlayer.java inside setView");
        // The listener forwards a Surface when the texture becomes available and passes size
        // changes to setViewSize.
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                Log.i(TAG, "onSurfaceTextureAvailable() width = " + width + " height = " + height);
                // Wraps the texture in a new Surface so native code gets a rendering target, then
                // marks the surface as available.
                Surface surface = new Surface(texture);
                IVVideoPlayer.this.setOpt(Option.IV_SURFACEVIEW, surface);
                IVVideoPlayer.this.isSurfaceAvialale = true;
                Log.i(TAG, "onSurfaceTextureAvailable() isSurfaceAvialale = " + IVVideoPlayer.this.isSurfaceAvialale);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                Log.i(TAG, "surfaceDestroyed()");
                // Returning false tells the framework not to release the SurfaceTexture itself;
                // isSurfaceAvialale is left as it is.
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                Log.i(TAG, "onSurfaceTextureSizeChanged() width = " + width + " height = " + height);
                IVVideoPlayer.this.setViewSize(width, height);
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                // Runs on every texture update, so while no Surface has been handed over, each
                // update posts another surface-not-available status.
                if (!IVVideoPlayer.this.isSurfaceAvialale) {
                    Log.i(TAG, "surface not avilable send call back to application");
                    IVVideoPlayer.this.updateStatusCallBack(PlayerEvent.EVENT_SURFACE_NOT_AVAILABLE, ErrorNo.IV_SURFACE_NOT_AVAILABLE);
                }
            }
        });
        // If the texture is already available when the listener is attached,
        // onSurfaceTextureAvailable does not fire for it, so the Surface is handed over here
        // instead.
        if (view.isAvailable()) {
            Log.i(TAG, "IVVideoPlayer.java inside setView view.isAvailable()");
            setOpt(Option.IV_SURFACEVIEW, new Surface(view.getSurfaceTexture()));
            isSurfaceAvialale = true;
        }
        this.surfaceView = view;
    }

    /**
     * Caches the size in this object and forwards it to native code.
     */
    public void setViewSize(int w, int h){
    	surfaceWidth = w;
    	surfaceHeight = h;
        nativeSetViewSize(p_player, w, h);
    }
    
    /**
     * Start time is passed to native code as a double, in whatever unit the native player uses.
     */
    public void setSeekStarttime(double startTime){
        nativeSetSeekStartTime(p_player, startTime);
    }
    
    public double getPlayBackCurrentTimestamp(){
    	return nativeGetPlayBackCurrentTimestamp(p_player);
    }
    
    public double getPlayBackDuration(){
    	return nativeGetPlayBackDuration(p_player);
    }
    
    /**
     * These getters pass the handle and return the native value unchanged, with no caching on the
     * Java side.
     */
    public int getStreamWidth(){
    	return nativeGetStreamWidth(p_player);
    }
    
    public int getStreamHeight(){
    	return nativeGetStreamHeight(p_player);
    }
    
    public int getVideoCodec(){
    	return nativeGetVideoCodec(p_player);
    }
    
    public int getAudioCodec(){
    	return nativeGetAudioCodec(p_player);
    }

    public int getAudioChannels(){
    	return nativeGetAudioChannels(p_player);
    }

    public int getAudioSampleRate(){
    	return nativeGetAudioSamplerate(p_player);
    }
    
    public double getVideoBitRate(){
    	return nativeGetVideoBitRate(p_player);
    }
    
    public double getAudioBitRate(){
    	return nativeGetAudioBitRate(p_player);
    }
    
    public double getAudioFps() {
    	return nativeGetAudioFPS(p_player);
	}
    
    public double getVideoFps() {
		return nativeGetVideoFPS(p_player);
	}
    
    /**
     * Returns the native audio/video difference as an int.
     */
    public int getAudioVideoDiff(){
    	return nativeGetAudioVideoDiff(p_player);
    }

    public double getAvgAudioDecodeTime(){
    	return nativeGetAvgAudioDecodeTime(p_player);
    }

    public double getAvgVideoDecodeTime(){
    	return nativeGetAvgVideoDecodeTime(p_player);
    }
    
    public double getAudioRenderFps() {
    	return nativeGetAudioRenderFPS(p_player);
	}
    
    public double getVideoRenderFps() {
		return nativeGetVideoRenderFPS(p_player);
	}
    
    /**
     * Loss counters come straight from native code; this class never resets them.
     */
    public int getAudioPacketLostCount(){
    	return nativeGetAudioPacketLossCount(p_player);
    }
    
    public int getVideoPacketLostCount(){
    	return nativeGetVideoPacketLossCount(p_player);
    }
    
    public int getVolumeLevel() {
    	Log.i("IVVideoPlayer.java", "getVolumeLevel() -");
    	return nativeGetVolumeLevel(p_player);
    }

    public int getMaxVolume() {
    	Log.i("IVVideoPlayer.java", "getMaxVolume() -");
    	return nativeGetMaxVolume(p_player);
    }

    /**
     * The percentage is forwarded without any range check here; getMaxVolume reports the native
     * maximum.
     */
    public void setVolumeLevel(int percentage) {
    	Log.i("IVVideoPlayer.java", "setVolumeLevel() " + percentage);
    	
        nativeSetVolumeLevel(p_player, percentage);
    }
    
    /**
     * The key, partner id, local id and secret are each forwarded to native code as given, with no
     * null check here.
     */
    public void setSessionKey(String nsKey){
    	nativeSetSessionKey(p_player, nsKey);
    }
    
    public void setPartnerId(String partnerId) {
    	nativeSetPartnerId(p_player, partnerId);
    }
    
    public void setLocalId(String localId) {
    	nativeSetLocalId(p_player, localId);
    }

    public void setSessionSecret(String secret) {
    	nativeSetSessionSecret(p_player, secret);
    }
    
    public void setDisplayAspectRatio(int aspectratio) {
		nativeSetDisplayAspectRatio(p_player, aspectratio);
	}
    
    /**
     * Logged before and after the native call; the native return value is discarded.
     */
    public void setAppfps(int fps){
    	Log.i("IVVideoPlayer.java", "Before setAppfps() -"+fps);
    	nativeSetappfps(p_player, fps);
    	Log.i("IVVideoPlayer.java", "After setAppfps() -"+fps);
    }

	/* snapshot callback from jni */
	public void snapshotCallback(byte[] data, int width, int height, int format)
	{
		// Posts a RTSP_LIB_SNAPSHOT message; the image bytes go under "yuv" or "rgb" by format,
		// and any other format sends only width, height and format.
		if (m_u_handler != null) {
			Message msg = m_u_handler.obtainMessage(Msg.RTSP_LIB_SNAPSHOT);
			Bundle bundle = new Bundle();
			if (format == Format.yuv) {
				bundle.putByteArray("yuv", data);
			} else if (format == Format.rgb) {
				bundle.putByteArray("rgb", data);
			}
			bundle.putInt("width", width);
			bundle.putInt("height", height);
			bundle.putInt("format", format);
			msg.setData(bundle);
			m_u_handler.sendMessage(msg);
		}
	}
    
	/* callback from jni */
	public void updateStatusCallBack(int event, int status)
	{
		Log.d("Java/RTSPClient", "JNI callback event" + event);
		// Posts a RTSP_LIB_MESSAGE message carrying event and status, so the application's Handler
		// thread gets it instead of the calling thread; with no handler the callback is only
		// logged.
		if (m_u_handler != null) {
			Message msg = m_u_handler.obtainMessage(Msg.RTSP_LIB_MESSAGE);
			Bundle data = new Bundle();
			data.putInt(RTSP_LIB_EVENT, event);
			data.putInt(RTSP_LIB_STATUS, status);
			msg.setData(data);
			m_u_handler.sendMessage(msg);
		} else {
			Log.i("Java/RTSPClient", "JNI callback status : Handle Null ");
		}
	}

    
    /* aec output */
    public void enableAECOutput(boolean isEnable){
    	// Forwards the flag to native code; the native method's name aside, nothing is returned
    	// here.
    	nativeGetRawAudioData(p_player, isEnable);
    }  
    
    /* JNI Method */
    private native long nativeCreatePlayer();
    private native void nativeDestroyPlayer(long ctx);

    private native void nativeSetSurface(long ctx, Surface s);
    private native void nativeOnSurfaceChange(long ctx);

    private native int  nativeSetappfps(long ctx, int fps);


    /**
     * Receives the Settings instance itself rather than its individual values.
     */
    private native int  nativeInit(long ctx, Settings settings);
    private native void nativeSetAudioMute(long ctx, boolean status);
    private native int nativeGetVolumeLevel(long ctx);
    private native int nativeGetMaxVolume(long ctx);
    private native void nativeSetVolumeLevel(long ctx, int percentage);
    private native void nativeSetSessionKey(long ctx, String nsKey);
    private native void nativeSetSessionSecret(long ctx, String nsKey);
    
    private native int  nativeOpen(long ctx, String url);
    private native int  nativePause(long ctx);
    private native int  nativeResume(long ctx);
    private native int  nativePlay(long ctx);
    private native int nativeGetStatus(long ctx);
    private native void nativeStop(long ctx);
    private native int  nativeOnScreenshot(long ctx);
    private native void nativeOnStart(long ctx);
    private native void nativeOnStop(long ctx);
    private native void nativeOnPause(long ctx);
    private native void nativeOnResume(long ctx);
    private native void nativeSetViewSize(long ctx, int w, int h);
    private native int  nativeSetSeekStartTime(long ctx,double startTime);
    
    private native double nativeGetPlayBackCurrentTimestamp(long ctx);
    private native double nativeGetPlayBackDuration(long ctx);
    private native int nativeGetStreamWidth(long ctx);
    private native int nativeGetStreamHeight(long ctx);

    private native int nativeGetVideoCodec(long ctx);
    private native int nativeGetAudioCodec(long ctx);
    private native int nativeGetAudioChannels(long ctx);
    private native int nativeGetAudioSamplerate(long ctx);
    
    private native double nativeGetVideoBitRate(long ctx);
    private native double nativeGetAudioBitRate(long ctx);
    
    private native double nativeGetAudioFPS(long ctx);
    private native double nativeGetVideoFPS(long ctx);
    
    private native int nativeGetAudioVideoDiff(long ctx);
    
    private native double nativeGetAvgAudioDecodeTime(long ctx);
    private native double nativeGetAvgVideoDecodeTime(long ctx);
    
    private native double nativeGetAudioRenderFPS(long ctx);
    private native double nativeGetVideoRenderFPS(long ctx);

    private native int nativeGetAudioPacketLossCount(long ctx);
    private native int nativeGetVideoPacketLossCount(long ctx);
 
    private native void nativeSetPartnerId(long ctx, String partnerId);
    private native void nativeSetLocalId(long ctx, String localId);
    private native void nativeSetDisplayAspectRatio(long ctx, int aspectratio);

    private native void nativeGetRawAudioData(long ctx, boolean enable);
}
