/*
 * Wraps a separate native object, built by createNativeMigrationObject from the same IVP2PSession
 * type, that offers only init and sending websocket requests. As in IVP2P, the handle lives in
 * m_object, the methods that touch it are synchronized, and two private callbacks turn status and
 * response data into Messages for either an Android Handler or a P2PMessageHandler. Unlike IVP2P,
 * the callbacks log each path and log a warning when neither listener is set.
 */
package com.welriro.ivp2p;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class  IVP2PCameraMigration {
    private static final String TAG = "java/IVP2PCameraMigration" ;

    /**
     * Native handle from createNativeMigrationObject; destroy sets it back to 0, and later init or
     * sendRequest calls still pass that value.
     */
    private long m_object = 0;
    private Handler m_handle = null;
    private P2PMessageHandler m_handler = null;
    public static final int P2P_STATUS_CALLBACK = 0;
    public static final int WEBSOCK_RECV_CALLBACK = 1;
    public static final int S_OK = 0;
    public static final int E_FAIL = -1;
    public static final String P2P_STATUS = "status";
    public static final String P2P_WSRESPONSE = "wsrecv";
    public static final String P2P_EVENT = "event";
    /**
     * Its own event numbering: EVENT_WSREAD is 1 here, while IVP2P.Event uses 3 for the same name,
     * so the two classes' Event values cannot be mixed.
     */
    public class Event {
        public static final int EVENT_WSREAD = 1;
        public static final int EVENT_WS = 0;

    }

    /**
     * Which constructor runs decides which single listener field is set; the field is assigned
     * before the native object is created.
     */
    public IVP2PCameraMigration(Handler handle, IVP2PSession sessDetails) {
        m_handle = handle ;
        m_object = createNativeMigrationObject(sessDetails);
    }

    public IVP2PCameraMigration(P2PMessageHandler handler, IVP2PSession sessDetails) {
        m_handler = handler ;
        m_object = createNativeMigrationObject(sessDetails);
    }

    public synchronized void destroy() {
        destroyNativeMigrationObject(m_object);
        m_object = 0 ;
    }

    public synchronized int init() {
        return nativeInit(m_object);
    }

    /**
     * Routed to nativeSendWSRequest rather than the IVP2P native; length is passed separately from
     * the string and is not derived from it.
     */
    public synchronized int sendRequest(String request, int length) {
        return nativeSendWSRequest(m_object,request, length);
    }

    private void responseCallback(String response, int status){
        // The Handler path queues the message for the Handler's thread, and the interface path
        // runs handleMessage on the caller's thread. The last else logs at warning level when
        // neither listener exists, and the status argument is not carried in the message.
        if (m_handle != null ) {
            Log.i( TAG, "JNI callback status : send app" );
            Message msg = m_handle.obtainMessage(WEBSOCK_RECV_CALLBACK);
            Bundle data = new Bundle();
            data.putString(P2P_WSRESPONSE, response);
            msg.setData(data);
            if (m_handle != null ) {
                m_handle.sendMessage(msg);
            } else {
                Log.i( TAG, "JNI callback status : send app handle null" );
            }
        } else if ( m_handler != null ) {
            Log.i( TAG, "JNI callback status : using interface send app" );
            Message msg = new Message();
            msg.what = WEBSOCK_RECV_CALLBACK ;
            Bundle data = new Bundle();
            data.putString(P2P_WSRESPONSE, response);
            msg.setData(data);
            if (m_handler != null ) {
                m_handler.handleMessage(msg);
            } else {
                Log.i( TAG, "JNI callback status : using interface send app handler null" );
            }
        } else {
            Log.w(TAG,"handle is null\n");
        }
    }

    private void statusCallback(int status, int uuid){
        // Same routing as responseCallback, but what is P2P_STATUS_CALLBACK and the Bundle carries
        // the two ints under P2P_EVENT and P2P_STATUS.
        if (m_handle != null ) {
            Log.i( TAG, "JNI callback status : send app" );
            Message msg = m_handle.obtainMessage(P2P_STATUS_CALLBACK);
            Bundle data = new Bundle();
            data.putInt(P2P_EVENT, status);
            data.putInt(P2P_STATUS, uuid);
            msg.setData(data);
            if (m_handle != null ) {
                m_handle.sendMessage(msg);
            }else{
                Log.i( TAG, "JNI callback status : send app m_handle null" );
            }
        } else if ( m_handler != null ) {
            Log.i( TAG, "JNI callback status : using interface send app" );
            Message msg = new Message();
            msg.what = P2P_STATUS_CALLBACK ;
            Bundle data = new Bundle();
            data.putInt(P2P_EVENT, status);
            data.putInt(P2P_STATUS, uuid);
            msg.setData(data);
            if (m_handler != null ) {
                m_handler.handleMessage(msg);
            } else {
                Log.i( TAG, "JNI callback status : m_handler null" );
            }
        } else {
            Log.w(TAG,"handle is null\n");
        }
    }

    private native long createNativeMigrationObject(IVP2PSession  sessDetails);
    private native void destroyNativeMigrationObject(long obj);
    private native int nativeInit(long obj);
    private native int nativeSendWSRequest(long obj,String request, int length);

    static {
        // Same library list and order as IVP2P's static block; System.loadLibrary ignores later
        // calls for a name already loaded, so using both classes loads each library once.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("crypto");
        System.loadLibrary("ssl");
        System.loadLibrary("websockets");

        System.loadLibrary("ivp2p");
    }
}
