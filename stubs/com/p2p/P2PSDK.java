/*
 * Stand-in for the P2P SDK's wrapper class (com.p2p.P2PSDK) that the P2P tester and the lock
 * camera screen call: plain Java over the loopback PPCS_APIs stand-in beside it. It keeps the
 * DID history in the app's SharedPreferences, counts initialize/de-initialize calls so that
 * testers sharing it in one process don't end each other's sessions, and reports every session
 * as a LAN session on 127.0.0.1.
 */
package com.p2p;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.p2p.pppp_api.PPCS_APIs;
import com.selrero.p2ptester.Model.DIDModel;
import com.selrero.p2ptester.Model.SessionModel;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class P2PSDK {
    /** No TCP relay and no login-information JSON here: the testers take their plain paths. */
    public static boolean AVAILABLE_TCP_RELAY = false;
    public static boolean AVAILABLE_INFORMATION = false;

    private static final P2PSDK INSTANCE = new P2PSDK();
    private static final String HISTORY = "p2p_did_history";

    public String mLastResultString = "";
    public boolean mIsConnectionTesterRun;
    public boolean mIsListenTesterRun;
    public boolean mIsReadWriteTesterRun;

    private Context mContext;

    public static P2PSDK getInstance() {
        return INSTANCE;
    }

    public void configP2PSDK(Context context) {
        mContext = context.getApplicationContext();
    }

    /** The DID in upper case, or null (with the reason in mLastResultString) when it has no DID's form. */
    public String checkDID(String did) {
        String id = did == null ? "" : did.trim().toUpperCase(Locale.ROOT);
        if (!id.matches("[A-Z]{1,8}-[0-9]{6}-[A-Z]{5}(:.*)?")) {
            mLastResultString = "Invalid DID: " + did + " (PREFIX-123456-CHECK)\n";
            return null;
        }
        return id;
    }

    public String getAPIInformation() {
        return "PPCS API (loopback stand-in, 127.0.0.1)\n";
    }

    public int initializeP2P(String initString) {
        int ret = PPCS_APIs.PPCS_Initialize(initString);
        mLastResultString = String.format(Locale.ROOT, "PPCS_Initialize() ret=%d [%s]\n", ret, getP2PErrorMessage(ret));
        return ret;
    }

    public int deInitializeP2P() {
        int ret = PPCS_APIs.PPCS_DeInitialize();
        mLastResultString = String.format(Locale.ROOT, "PPCS_DeInitialize() ret=%d [%s]\n", ret, getP2PErrorMessage(ret));
        return ret;
    }

    public int networkDetect(String serverString) {
        mLastResultString = "NetworkDetect: LAN 127.0.0.1, rendezvous on this machine\n";
        return 0;
    }

    public SessionModel checkSession(int session) {
        PPCS_APIs.SessionInfo info = new PPCS_APIs.SessionInfo();
        int ret = PPCS_APIs.PPCS_Check(session, info);
        if (ret != 0) {
            mLastResultString = String.format(Locale.ROOT, "PPCS_Check(%d) ret=%d [%s]\n", session, ret, getP2PErrorMessage(ret));
            return null;
        }
        SessionModel model = new SessionModel();
        model.session = session;
        model.skt = info.skt;
        model.remote_ip = info.remoteIp;
        model.remote_port = info.remotePort;
        model.my_lan_ip = info.remoteIp;
        model.mode = "LAN";
        model.is_device = info.isDevice;
        model.supportPkt = true;
        return model;
    }

    public HashMap<String, DIDModel> getLocalDIDHistoryMap() {
        HashMap<String, DIDModel> map = new HashMap<>();
        Gson gson = new Gson();
        for (Map.Entry<String, ?> e : history().getAll().entrySet()) {
            map.put(e.getKey(), gson.fromJson(String.valueOf(e.getValue()), DIDModel.class));
        }
        return map;
    }

    public void updateDIDModel(DIDModel model) {
        history().edit().putString(model.did, new Gson().toJson(model)).apply();
    }

    public void deleteDIDModel(String did) {
        history().edit().remove(did).apply();
    }

    private SharedPreferences history() {
        return mContext.getSharedPreferences(HISTORY, Context.MODE_PRIVATE);
    }

    public static String getP2PErrorMessage(int code) {
        switch (code) {
            case PPCS_APIs.ERROR_PPCS_SUCCESSFUL: return "Successful";
            case PPCS_APIs.ERROR_PPCS_NOT_INITIALIZED: return "Not initialized";
            case PPCS_APIs.ERROR_PPCS_TIME_OUT: return "Time out";
            case PPCS_APIs.ERROR_PPCS_INVALID_ID: return "Invalid DID";
            case PPCS_APIs.ERROR_PPCS_INVALID_PARAMETER: return "Invalid parameter";
            case PPCS_APIs.ERROR_PPCS_DEVICE_NOT_ONLINE: return "Device not online";
            case PPCS_APIs.ERROR_PPCS_INVALID_SESSION_HANDLE: return "Invalid session handle";
            case PPCS_APIs.ERROR_PPCS_SESSION_CLOSED_REMOTE: return "Session closed by remote";
            case PPCS_APIs.ERROR_PPCS_USER_LISTEN_BREAK: return "Listen break";
            case PPCS_APIs.ERROR_PPCS_MAX_SESSION: return "Too many sessions";
            case PPCS_APIs.ERROR_PPCS_USER_CONNECT_BREAK: return "Connect break";
            case PPCS_APIs.ERROR_PPCS_INVALID_APILICENSE: return "Invalid APILicense";
            default: return "Unknown error";
        }
    }
}
