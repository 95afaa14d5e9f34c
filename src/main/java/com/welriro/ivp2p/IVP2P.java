/*
 * Wraps one native peer-to-peer session behind a Java object. A constructor builds the native
 * object from an IVP2PSession and keeps its handle in m_object, and each public instance method
 * passes that handle to a matching native method and returns its int, string or long result
 * unchanged. Every instance method is synchronized on the object, so calls on one session never
 * overlap and destroy cannot run alongside another call. Results come back through two private
 * callbacks that wrap status or response data in a Message for whichever listener the constructor
 * stored. Nested classes hold the integer codes for connection types, events, states and errors,
 * most with a toString for logging.
 */
package com.welriro.ivp2p;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class IVP2P {
    private static final String TAG = "java/IVP2P" ;
    /**
     * Handle returned by createNativeObject and passed to every native instance call; destroy
     * resets it to 0, and later calls still pass that 0 to the native side.
     */
    private long m_object = 0;
    /**
     * Set only by the Handler constructor; when non-null, the callbacks queue messages to it and
     * skip m_handler.
     */
    private Handler m_handle = null;
    /**
     * Set only by the P2PMessageHandler constructor, so at most one of the two listeners is
     * non-null; messages reach it through a direct handleMessage call.
     */
    private P2PMessageHandler m_handler = null;
    /**
     * Message.what values used by the callbacks: status updates carry 0 and websocket payloads
     * carry 1.
     */
    public static final int P2P_STATUS_CALLBACK = 0;
    public static final int WEBSOCK_RECV_CALLBACK = 1;
    public static final int S_OK = 0;
    public static final int E_FAIL = -1;
    /**
     * Bundle keys: the status callback fills P2P_EVENT and P2P_STATUS with its two int arguments,
     * and the response callback puts its string under P2P_WSRESPONSE.
     */
    public static final String P2P_STATUS = "status";
    public static final String P2P_WSRESPONSE = "wsrecv";
    public static final String P2P_EVENT = "event";
    public  int connectionType = 0;
    public  String url = null;

    public static class ConnType {
        public static final int UNKNOWN = 0;
        public static final int LOCAL_TRAVERSAL= 1;
        public static final int NAT_TRAVERSAL= 2;
        public static final int RELAY_TRAVERSAL = 3;
        public static final int PROXY_TRAVERSAL = 4;

        /**
         * UNKNOWN (0) and any value outside 1 to 4 fall to the default label; for example,
         * toString(2) returns PUBLIC.
         */
        static public String toString(final int type) {
            switch(type) {
                case LOCAL_TRAVERSAL:
                    return "LOCAL" ;
                case NAT_TRAVERSAL:
                    return "PUBLIC";
                case RELAY_TRAVERSAL:
                    return "RELAY";
                case PROXY_TRAVERSAL:
                    return "PROXY";
                default:
                    return "UNKNWON";
            }
        }
    }

    public class Event {
        public static final int EVENT_WS = 0;
        public static final int EVENT_P2P = 1;
        public static final int EVENT_STREAM = 2;
        public static final int EVENT_WSREAD = 3;
        public static final int EVENT_PTT_START = 4;
        public static final int EVENT_PTT_STOP = 5;
        public static final int EVENT_PLAYBACK_STREAM = 6;
    }

    public static class State {
        public static final int STATE_IDLE = 0;
        public static final int STATE_INPROGRESS = 1;
        public static final int STATE_CONNECTED = 2;
        public static final int STATE_DISCONNECT_INPROGRESS = 3;
        public static final int STATE_DISCONNECTED = 4;
        public static final int STATE_ERROR = 5;
        public static final int STATE_UNKNOWN = 6;

        /**
         * STATE_UNKNOWN (6) has no case of its own, so it returns the default label, as does any
         * out-of-range value such as -1.
         */
        static public String toString(int state) {
            switch(state) {
                case STATE_IDLE:
                    return "STATE_IDLE";
                case STATE_INPROGRESS:
                    return "STATE_INPROGRESS";
                case STATE_CONNECTED:
                    return "STATE_CONNECTED";
                case STATE_DISCONNECTED:
                    return "STATE_DISCONNECTED";
                case STATE_DISCONNECT_INPROGRESS:
                    return "STATE_DISCONNECT_INPROGRESS";
                case STATE_ERROR:
                    return "STATE_ERROR";
                default:
                    return "STATE_UNKOWN";
            }
        }
    }

    public static class Error {
        /**
         * Codes count up from -65536, so P2P_FAILED equals the offset itself and
         * P2P_SOCKET_FAILURE is -65536 + 8 = -65528; the last one, P2P_UNKNOWN_ERROR, is -65515.
         */
        private static final int offset = -65536;
        public static final int P2P_SUCCESS = 0;
        public static final int P2P_FAILED = -65536;
        public static final int P2P_NEGOTIATION_FAILED = offset + 1;
        public static final int P2P_REMOTE_PEER_CLOSED_SESSION = offset + 2;
        public static final int P2P_INTERNAL_ERROR = offset + 3;
        public static final int P2P_SESSION_FAILED = offset + 4;
        public static final int P2P_KEEPALIVE_TIMEOUT = offset + 5;
        public static final int P2P_REQUEST_TIMEOUT = offset + 6;
        public static final int P2P_INVALID_RESPONSE = offset + 7;
        public static final int P2P_SOCKET_FAILURE = offset + 8;
        public static final int P2P_INVALID_RTSP_RESPONSE = offset + 9;
        public static final int P2P_NO_HEART_BEAT_FROM_CAMERA = offset + 10;
        public static final int P2P_REACH_MAX_CLIENTS = offset + 11;
        public static final int P2P_JNI_ERROR = offset + 12;
        public static final int P2P_BAD_REQUEST = offset + 13;
        public static final int P2P_SIGNAL_PROCESS_FAILED = offset + 14;
        public static final int P2P_STOP_CALLED = offset + 15;
        public static final int P2P_GENERAL_SETUP_ERROR = offset + 16;
        public static final int P2P_ICESESSION_ERROR = offset + 17;
        public static final int P2P_AUTHENTICATION_FAILED = offset + 18;
        public static final int P2P_STREAM_NOT_FOUND_ON_PROXY_SERVER = offset + 19;
        public static final int P2P_NO_DATA_ON_SOCKET = offset + 20;
        public static final int P2P_UNKNOWN_ERROR = offset + 21;

        /**
         * P2P_UNKNOWN_ERROR has no case but reaches the same label through default, as does any
         * code outside the table, including every positive value.
         */
        static public String toString(int error) {
            switch(error) {
                case P2P_SUCCESS:
                    return "P2P_SUCCESS";
                case P2P_FAILED:
                    return "P2P_FAILED";
                case P2P_NEGOTIATION_FAILED:
                    return "P2P_NEGOTIATION_FAILED";
                case P2P_REMOTE_PEER_CLOSED_SESSION:
                    return "P2P_REMOTE_PEER_CLOSED_SESSION";
                case P2P_INTERNAL_ERROR:
                    return "P2P_INTERNAL_ERROR";
                case P2P_SESSION_FAILED:
                    return "P2P_SESSION_FAILED";
                case P2P_KEEPALIVE_TIMEOUT:
                    return "P2P_KEEPALIVE_TIMEOUT";
                case P2P_REQUEST_TIMEOUT:
                    return "P2P_REQUEST_TIMEOUT";
                case P2P_INVALID_RESPONSE:
                    return "P2P_INVALID_RESPONSE";
                case P2P_SOCKET_FAILURE:
                    return "P2P_SOCKET_FAILURE";
                case P2P_INVALID_RTSP_RESPONSE:
                    return "P2P_INVALID_RTSP_RESPONSE";
                case P2P_NO_HEART_BEAT_FROM_CAMERA:
                    return "P2P_NO_HEART_BEAT_FROM_CAMERA";
                case P2P_REACH_MAX_CLIENTS:
                    return "P2P_REACH_MAX_CLIENTS";
                case P2P_JNI_ERROR:
                    return "P2P_JNI_ERROR";
                case P2P_BAD_REQUEST:
                    return "P2P_BAD_REQUEST";
                case P2P_SIGNAL_PROCESS_FAILED:
                    return "P2P_SIGNAL_PROCESS_FAILED";
                case P2P_STOP_CALLED:
                    return "P2P_STOP_CALLED";
                case P2P_GENERAL_SETUP_ERROR:
                    return "P2P_GENERAL_SETUP_ERROR";
                case P2P_ICESESSION_ERROR:
                    return "P2P_ICESESSION_ERROR";
                case P2P_AUTHENTICATION_FAILED:
                    return "P2P_AUTHENTICATION_FAILED";
                case P2P_STREAM_NOT_FOUND_ON_PROXY_SERVER:
                    return "P2P_STREAM_NOT_FOUND_ON_PROXY_SERVER";
                case P2P_NO_DATA_ON_SOCKET:
                    return "P2P_NO_DATA_ON_SOCKET";
                default:
                    return "P2P_UNKNOWN_ERROR";
            }
        }
    }

    /**
     * m_handle is assigned before createNativeObject runs; m_handler stays null, so both callbacks
     * always take the Handler path.
     */
    public IVP2P(Handler handle, IVP2PSession sessDetails) {
        m_handle = handle ;
        m_object = createNativeObject(sessDetails);
    }

    /**
     * Same as the Handler constructor but with m_handle left null, so both callbacks call
     * handleMessage directly.
     */
    public IVP2P(P2PMessageHandler handler, IVP2PSession sessDetails) {
        m_handler = handler ;
        m_object = createNativeObject(sessDetails);
    }

    /**
     * Releases the native object and zeroes the handle while holding the lock, so no other
     * synchronized call can be using the handle mid-release; a second call passes 0.
     */
    public synchronized void destroy() {
        destroyNativeObject(m_object);
        m_object = 0 ;
    }

    public synchronized int prepare() {
        return nativePrepare(m_object);
    }

    public synchronized int connect() {
        return nativeConnect(m_object);
    }

    /**
     * This overload sends only the handle, through nativeWsconnect2; the two-string overload goes
     * through nativeWsconnect instead.
     */
    public synchronized int wsconnect() {
        return nativeWsconnect2(m_object);
    }

    public synchronized int wsconnect(String url, String category) {
        return nativeWsconnect(m_object,url,category);
    }

    /**
     * length goes to the native side as given, separately from the string itself.
     */
    public synchronized int sendRequest(String request, int length) {
        return nativeSendRequest(m_object,request,length);
    }

    public synchronized int startPushToTalk() {
        return nativeStartPushToTalk(m_object);
    }

    public synchronized int stopPushToTalk() {
        return nativeStopPushToTalk(m_object);
    }

    public synchronized int startStreaming() {
        return nativeStartStreaming(m_object);
    }

    /**
     * Carries ticket, stream ID and session token to nativeStartStreaming2, while the no-argument
     * form above sends only the handle.
     */
    public synchronized int startStreaming(String ticket, String streamID, String sessionToken) {
        return nativeStartStreaming2(m_object,ticket,streamID,sessionToken);
    }

    public synchronized int stopStreaming() {
        return nativeStopStreaming(m_object);
    }

    /**
     * Playback has its own start/stop pair and its own URL getter, getPlaybackUrl, kept apart from
     * live streaming.
     */
    public synchronized int startPlaybackStreaming(String path, String user) {
        return nativeStartPlaybackStreaming(m_object,path,user);
    }

    public synchronized int stopPlaybackStreaming() {
        return nativeStopPlaybackStreaming(m_object);
    }

    public synchronized int disconnect() {
        return nativeDisconnect(m_object);
    }

    public synchronized int wsclose() {
        return nativeWsclose(m_object);
    }

    /**
     * The getters are synchronized, so they wait for a running synchronized call. They
     * ask the native object every time. The public connectionType and url fields are never written
     * by this class.
     */
    public synchronized int getState() {
        return nativeGetState(m_object);
    }

    public synchronized int getConnectionType() {
        return nativeGetConnectionType(m_object);
    }

    public synchronized String getUrl() {
        return nativeGetUrl(m_object);
    }

    public synchronized String getPlaybackUrl() {
        return nativeGetPlaybackUrl(m_object);
    }

    public synchronized long getNegotiationTime() {
        return nativeGetNegotiationTime(m_object);
    }

    /**
     * The length comes from data.length, so a null array throws NullPointerException here before
     * any native call, and an empty array sends length 0.
     */
    public synchronized int sendAudio(byte[] data) {
        return nativeSendAudio(m_object,data,data.length);
    }

    /**
     * Static and unsynchronized: it takes no session handle and does not wait for any instance's
     * lock, as do enableLogging below.
     */
    static public void enableEncryption(boolean enable) {
        nativeEnableEncryption(enable);
    }

    static public void enableLogging(boolean enable) {
        nativeEnableLogging(enable);
    }

    /* auxillary functions */
    private void statusCallback(int status, int uuid) {
        // Only one branch runs. The Handler path takes a Message from obtainMessage, and
        // sendMessage queues it for the Handler's thread; the P2PMessageHandler path builds a
        // fresh Message and runs handleMessage on the thread that made this call. With neither
        // listener, the update is dropped without notice.
        if (m_handle != null) {
            Message msg = m_handle.obtainMessage(P2P_STATUS_CALLBACK);
            Bundle data = new Bundle();
            data.putInt(P2P_EVENT, status);
            data.putInt(P2P_STATUS, uuid);
            msg.setData(data);
            // Re-tests the field checked above; both ints travel in the Bundle, not in the
            // Message's arg fields.
            if (m_handle != null ) {
                m_handle.sendMessage(msg);
            }
        } else if ( m_handler != null ) {
            Message msg = new Message();
            msg.what = P2P_STATUS_CALLBACK ;
            Bundle data = new Bundle();
            data.putInt(P2P_EVENT, status);
            data.putInt(P2P_STATUS, uuid);
            msg.setData(data);
            if (m_handler != null ) {
                m_handler.handleMessage(msg);
            }
        }
    }

    private void responseCallback(String response, int status) {
        // Same routing as statusCallback with what set to WEBSOCK_RECV_CALLBACK; only the response
        // string goes into the Bundle, and the status argument is not put in the message.
        if (m_handle != null ) {
            Message msg = m_handle.obtainMessage(WEBSOCK_RECV_CALLBACK);
            Bundle data = new Bundle();
            data.putString(P2P_WSRESPONSE, response);
            msg.setData(data);
            if (m_handle != null ) {
                m_handle.sendMessage(msg);
            }
        } else if ( m_handler != null ) {
            Message msg = new Message();
            msg.what = WEBSOCK_RECV_CALLBACK ;
            Bundle data = new Bundle();
            data.putString(P2P_WSRESPONSE, response);
            msg.setData(data);
            if (m_handler != null ) {
                m_handler.handleMessage(msg);
            }
        }
    }

    /* native interface */
    private static native void nativeEnableEncryption(boolean enable);
    private static native void nativeEnableLogging(boolean enable);
    /**
     * Its return value becomes m_object, and every instance native below takes that handle as its
     * first argument.
     */
    private native long createNativeObject(IVP2PSession  sessDetails);
    private native void destroyNativeObject(long obj);
    private native int nativePrepare(long obj);
    private native int nativeConnect(long obj);
    private native int nativeWsconnect(long obj, String category, String host);
    private native int nativeWsconnect2(long obj);
    private native int nativeSendRequest(long obj, String request, int length);
    private native int nativeStartPushToTalk(long obj) ;
    private native int nativeStopPushToTalk(long obj) ;
    private native int nativeStartStreaming(long obj);
    private native int nativeStartStreaming2(long obj, String ticket, String streamID, String sessionToken);
    private native int nativeStopStreaming(long obj);
    private native int nativeDisconnect(long obj);
    private native int nativeWsclose(long obj);
    private native int nativeGetState(long obj);

    private native int nativeGetConnectionType(long obj);
    private native String nativeGetUrl(long obj);
    private native String nativeGetPlaybackUrl(long obj);
    private native long nativeGetNegotiationTime(long obj);
    private native int nativeSendAudio(long obj, byte[] data, int datalen);

    private native int nativeStartPlaybackStreaming(long obj, String path, String user);
    private native int nativeStopPlaybackStreaming(long obj);

    static {
        // Runs once when the class is initialized and loads ivp2p after the other four libraries;
        // if any load fails, System.loadLibrary throws UnsatisfiedLinkError and the class cannot
        // be used.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("crypto");
        System.loadLibrary("ssl");
        System.loadLibrary("websockets");
        System.loadLibrary("ivp2p");
    }
}
