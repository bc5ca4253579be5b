/*
 * Holds one process-wide socket.io client for a fixed server and relays two server events to a
 * single listener. All state is static: initRCSocketUtils must run before emit, getSocket or
 * onDestroy are of use, because it creates the socket, registers the handlers and starts
 * connecting, while getmInstance only gives access to the instance methods. The connect event sets
 * socketInit, which isSocketInit reports, and the authenticate and listenlock events are forwarded
 * to the RcSocketUtilsListener when one is set.
 */
package com.pelretra.belnevia.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.pelretra.belnevia.bean.RCSocketBean;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

public class RCSocketUtils {
    private static RCSocketUtils mInstance = null;

    private RCSocketUtils() {

    }

    private static Socket mSocket;
    private static final String CHAT_SERVER_URL = "http://203.0.113.10:5555";
    private static RcSocketUtilsListener rcSocketUtilsListener;
    private static String TAG = "RCSocketUtils";
    public static boolean socketInit = false;//socket是否已连接

    //单例模式
    public static RCSocketUtils getmInstance() {
        if (mInstance == null) {
            synchronized (RCSocketUtils.class) {
                if (mInstance == null) {
                    mInstance = new RCSocketUtils();
                }
            }
        }
        return mInstance;
    }

    public static void initRCSocketUtils() {
        try {
            mSocket = IO.socket(CHAT_SERVER_URL);
            socketOn();
            statConnect();
        } catch (URISyntaxException e) {
            // A malformed server URL surfaces as an unchecked exception, so callers of
            // initRCSocketUtils need no try block.
            throw new RuntimeException(e);
        }

    }

    public Socket getSocket() {
        return mSocket;
    }

    /**
     * ishouse chooses the field that carries the id: true sends it as deviceid, false as token;
     * the bean is serialized to JSON and emitted under the event name given in data.
     */
    public void emit(String data, String deviceId, boolean ishouse) {
        RCSocketBean rcSocketBean = new RCSocketBean();
        if (ishouse) {
            rcSocketBean.setDeviceid(deviceId);
        } else {
            rcSocketBean.setToken(deviceId);
        }
        mSocket.emit(data, new Gson().toJson(rcSocketBean).toString());
    }

    public static boolean isSocketInit() {
        return socketInit;
    }

    private static void socketOn() {
        mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d(TAG, "连接服务器成功！！！");
                socketInit = true;
            }
        });
        mSocket.on("authenticate", new Emitter.Listener() {//监听token校验
            @Override
            public void call(Object... args) {
                Log.d(TAG, "token交验成功！！！");
                if (rcSocketUtilsListener != null) {
                    rcSocketUtilsListener.authenticate();
                }
            }
        });
        mSocket.on("listenlock", new Emitter.Listener() {//监听门锁
            @Override
            public void call(Object... args) {
                Log.d(TAG, "device发送成功！！！");
                if (rcSocketUtilsListener != null) {
                    rcSocketUtilsListener.listenlock();
                }

            }
        });
    }

    public static void statConnect() {
        mSocket.connect();
    }

    public void onDestroy() {
        if (mSocket != null) {
            // off with no arguments drops every handler registered in socketOn, so no further
            // events reach the listener or change socketInit.
            mSocket.off();
            mSocket.disconnect();
        }

    }


    public interface RcSocketUtilsListener {
        void authenticate();//token
        void listenlock();//门锁
    }

    public void setRcSocketUtilsListener(RcSocketUtilsListener rcSocketUtilsListener) {
        this.rcSocketUtilsListener = rcSocketUtilsListener;
    }
}
