/*
 * Runs a repeated P2P connection test against one device ID and reports per-attempt results and a
 * final success summary through updateLog and LogUtil. checkDID validates the optional wakeup key
 * and server IPs before the base checks run. startTester does all its work on a new thread: it
 * initialises the SDK, probes the network, then loops connect, optional read/write ack, close and
 * delay until the repeat count is reached or the run is stopped. stopTester runs on another thread
 * and works only through the shared isTesterRun, isReadWriteDate and mSession values plus the
 * SDK's break and force-close calls. The handler receives message 2 whenever the worker finishes,
 * whether initialisation failed or the loop completed.
 */
package com.selrero.p2ptester.ConnectionTester;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.p2p.P2PSDK;
import com.p2p.pppp_api.PPCS_APIs;
import com.selrero.p2ptester.Base.BaseTester;
import com.selrero.p2ptester.Model.DIDModel;
import com.selrero.p2ptester.Model.SessionModel;
import com.selrero.p2ptester.Model.WakeupQuery;
import com.selrero.p2ptester.Util.LogUtil;
import com.selrero.p2ptester.Util.P2PUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConnectionTester extends BaseTester {
    final int Allow_Check_0x7F = 1;
    /**
     * Created once per tester; stopTester sets its stopQuery flag so a wakeup query still in
     * progress can end early.
     */
    private final WakeupQuery mWakeupQuery;

    public ConnectionTester(Context mContext, Handler mHandle) {
        super(mContext, mHandle);
        mWakeupQuery = new WakeupQuery();
    }

    @Override
    public boolean checkDID(DIDModel mDIDModel) {
        // A wakeup key is optional, but if given it must be exactly 16 characters; each check
        // below shows a message and rejects the model before the base validation is reached.
        if(!TextUtils.isEmpty(mDIDModel.wakeupKey) && mDIDModel.wakeupKey.length() != 16) {
            showInfo("WakeupKey 长度错误！");
            return false;
        }
        // Each of the three server IPs is optional and is checked only when non-empty, so a blank
        // field never fails validation.
        if (!TextUtils.isEmpty(mDIDModel.ip1) && !P2PUtil.ipCheck(mDIDModel.ip1)){
            showInfo("请填写正确的 IP 地址！");
            return false;
        }
        if (!TextUtils.isEmpty(mDIDModel.ip2) && !P2PUtil.ipCheck(mDIDModel.ip2)){
            showInfo("请填写正确的 IP 地址！");
            return false;
        }
        if (!TextUtils.isEmpty(mDIDModel.ip3) && !P2PUtil.ipCheck(mDIDModel.ip3)){
            showInfo("请填写正确的 IP 地址！");
            return false;
        }
        return super.checkDID(mDIDModel);
    }

    @Override
    public void startTester(final DIDModel model) {
        LogUtil.d("startTester...");
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("didModel:" + model.toString());
                // Both flags are raised before initialisation so stopTester and the SDK see the
                // run as active from the start.
                isTesterRun = true;
                mP2PSDK.mIsConnectionTesterRun = true;
                int gRet;
                byte bEnableLanSearch = 0;
                long max_time = 0, min_time = 0, time_count = 0, success_time = 0, p2p_count = 0, lan_count = 0, rly_count = 0, tcp_count = 0;
                boolean useByServer = false;
                int gMode = model.mode;
                int gRepeat = model.repeat;
                int gDelaySec = model.delaySec;

                // Maps the UI mode index to the flag byte passed to PPCS_Connect; modes 5, 7 and 8
                // pick their value from P2PSDK.AVAILABLE_TCP_RELAY, and any unknown mode falls
                // through to -99, which is still passed on unchanged.
                switch (gMode) {
                    case 0:
                        bEnableLanSearch = 0;
                        break;
                    case 1:
                        bEnableLanSearch = 1;
                        break;
                    case 2:
                        bEnableLanSearch = 0x1E;
                        break;
                    case 3:
                        bEnableLanSearch = 0x1F;
                        break;
                    case 4:
                        bEnableLanSearch = 0x7F;
                        break;
                    case 5:
                        bEnableLanSearch = (byte) (P2PSDK.AVAILABLE_TCP_RELAY ? 0x7A : 0x7E);
                        break;
                    case 6:
                        bEnableLanSearch = 0x5E;
                        break;
                    case 7:
                        bEnableLanSearch = (byte) (P2PSDK.AVAILABLE_TCP_RELAY ? 0x7B : 0x7E);
                        break;
                    case 8:
                        bEnableLanSearch = (byte) (P2PSDK.AVAILABLE_TCP_RELAY ? 0x7C : 0x5E);
                        break;
                    default:
                        bEnableLanSearch = -99;
                }

                LogUtil.d("bEnableLanSearch: " + bEnableLanSearch);

                List<String> ips = new ArrayList<>();
                // The IP list is filled only when a wakeup key is set, in ip1, ip2, ip3 order with
                // blanks skipped, so it never holds more than three entries and fits lastLogins
                // below.
                if (!TextUtils.isEmpty(model.wakeupKey)) {
                    if (!TextUtils.isEmpty(model.ip1))
                        ips.add(model.ip1);
                    if (!TextUtils.isEmpty(model.ip2))
                        ips.add(model.ip2);
                    if (!TextUtils.isEmpty(model.ip3))
                        ips.add(model.ip3);
                }

                mP2PSDK.updateDIDModel(model);
                gRet = mP2PSDK.initializeP2P(model.initString);
                // A return of -2 switches every later connect to PPCS_ConnectByServer with the
                // init string; any other non-zero value ends the thread at once without
                // deinitialising.
                if (gRet == -2)
                    useByServer = true;
                else if (gRet != 0) {
                    updateLog(mP2PSDK.mLastResultString);
                    isTesterRun = false;
                    mP2PSDK.mIsConnectionTesterRun = false;
                    mHandle.sendEmptyMessage(2);
                    return;
                }

                updateLog(mP2PSDK.mLastResultString);
                LogUtil.d("start p2p network...");
                // The init string is handed to network detection only in by-server mode; otherwise
                // null is passed.
                mP2PSDK.networkDetect(useByServer ? model.initString : null);
                updateLog(mP2PSDK.mLastResultString);
                LogUtil.d(mP2PSDK.mLastResultString);

                int connect_time = 0;
                String wakeupStr = "";
                while (isTesterRun && connect_time < gRepeat) {
                    connect_time++;
                    // Reset on every attempt because a TCP-mode success below raises the delay to
                    // at least 3 seconds for that attempt only.
                    gDelaySec = model.delaySec;
                    if (!TextUtils.isEmpty(model.wakeupKey)) {
                        // The wakeup query uses only the part of the DID before the first colon,
                        // so a value like "ABC-123:xyz" queries "ABC-123".
                        String DID = model.did.split(":")[0];
                        LogUtil.d(String.format("%02d-Wakeup_Query(DID=%s)...\n", connect_time, DID));

                        int lastLogin = mWakeupQuery.query(DID, model.wakeupKey, ips);
                        int[] lastLogins = new int[3];
                        // Slots with no matching IP keep -99, so with two IPs the log shows the
                        // third value as -99.
                        Arrays.fill(lastLogins, -99);
                        for (int ipIndex = 0; ipIndex < ips.size(); ipIndex++) {
                            lastLogins[ipIndex] = Integer.parseInt(String.valueOf(mWakeupQuery.lastLoginMap.get(ips.get(ipIndex))));
                        }

                        // -99 means no server reply and -1 means no sleep login; any other
                        // negative value is logged as a query failure, and non-negative values
                        // print the overall result followed by each server's value.
                        if ((lastLogin < 0) && (lastLogin != -1) && (lastLogin != -99)) {
                            wakeupStr = String.format("WakeUp_Query failed: %d, ", lastLogin);
                        } else if (lastLogin == -99) {
                            wakeupStr = "LastSleepLogin=(NoRespFromServer), ";
                        } else if (lastLogin == -1) {
                            wakeupStr = "LastSleepLogin=(NoSleepLogin), ";
                        } else {
                            wakeupStr = String.format("LastSleepLogin=%d(%d, %d, %d), ", lastLogin, lastLogins[0], lastLogins[1], lastLogins[2]);
                        }
                    }

                    // A stop request can arrive during the wakeup query; the attempt is uncounted
                    // so the summary total only reflects attempts that actually reached the
                    // connect step.
                    if (!isTesterRun) {
                        updateLog(String.format("[%s] %s\nThe test was interrupted!\n", P2PUtil.getTimeString(), wakeupStr));
                        connect_time--;
                        break;
                    }


                    String logStr = String.format("PPCS_Connect%s(%s, 0x%02X, 0%s%s)...\n", (useByServer ? "ByServer" : ""), model.did, bEnableLanSearch, (useByServer ? ", " : ""), (useByServer ? model.initString : ""));
                    // The connect call line goes to the UI only once, on the first attempt, but to
                    // logcat on every attempt.
                    if (connect_time == 1)
                        updateLog(logStr);
                    LogUtil.d(String.format("%02d-%s", connect_time, logStr));

                    long start_time = System.currentTimeMillis();
                    if (useByServer)
                        mSession = PPCS_APIs.PPCS_ConnectByServer(model.did, bEnableLanSearch, 0, model.initString);
                    else
                        mSession = PPCS_APIs.PPCS_Connect(model.did, bEnableLanSearch, 0);
                    long stop_time = System.currentTimeMillis();

                    // In this mode the result is only reported, never added to the success
                    // statistics, and the attempt is followed by a fixed 300 ms pause instead of
                    // the configured delay.
                    if (model.mode == 4) { // mode 4 only reports whether the device is online
                        switch (mSession) {
                            case -6:
                                logStr = "The device is offline.";
                                break;
                            case 0:
                                logStr = "The device is online.";
                                break;
                            case -3:
                                logStr = "No server response!";
                                break;
                            case -4:
                                logStr = "Something wrong with DID!";
                                break;
                            case -8:
                                logStr = "Invalid Prefix!";
                                break;
                            default:
                                logStr = "";
                                break;
                        }

                        logStr = String.format("%02d-%sConnect done, time=%.2f s, %s\n", connect_time, wakeupStr, (double) (stop_time - start_time) / 1000, logStr);
                        updateLog(logStr);
                        LogUtil.d(logStr);
                        P2PUtil.mSleep(300);
                        continue;
                    }

                    // A non-negative session handle is a success; min_time is seeded from the
                    // first success so the initial zero never wins Math.min.
                    if (mSession >= 0) {
                        if (success_time == 0)
                            min_time = stop_time - start_time;
                        success_time++;
                        time_count += stop_time - start_time;
                        max_time = Math.max(stop_time - start_time, max_time);
                        min_time = Math.min(stop_time - start_time, min_time);

                        SessionModel info = mP2PSDK.checkSession(mSession);
                        // LAN matches any mode string containing "LAN", while P2P and RLY must
                        // match exactly; every other mode is counted as TCP.
                        if (info.mode.contains("LAN"))
                            lan_count++;
                        else if (info.mode.contentEquals("P2P"))
                            p2p_count++;
                        else if (info.mode.contentEquals("RLY"))
                            rly_count++;
                        else {
                            gDelaySec = Math.max(3, model.delaySec);
                            tcp_count++;
                        }

                        logStr = String.format("%02d-%sSession=%d, Mode=%s, Skt=%d, RemoteAddr=%s:%d, Time=%.2f sec", connect_time, wakeupStr, mSession, info.mode, info.skt, info.remote_ip, info.remote_port, (double) (stop_time - start_time) / 1000);

                        updateLog("[" + P2PUtil.getTimeString() + "] " + logStr);
                        LogUtil.d(logStr);

                        byte[] mData = new byte[1];
                        int[] size = new int[1];
                        // TCP sessions get a longer read timeout, 3500 ms instead of 1000 ms.
                        int timeOut = (info.mode.equals("TCP") ? 3500 : 1000);
                        start_time = System.currentTimeMillis();
                        // At most two read attempts: a -3 timeout with nothing read, or a
                        // -5/-11/empty result, uses up one attempt and retries, while other errors
                        // and a successful write both leave the loop.
                        for (int i = 0; i < 2; i++) {
                            // Set inside the loop so stopTester knows a session is open and
                            // force-closes it instead of relying on the connect break.
                            isReadWriteDate = true;
                            size[0] = mData.length;
                            int gRet1 = PPCS_APIs.PPCS_Read(mSession, (byte) 0, mData, size, timeOut);
                            if ((gRet1 < 0) && (size[0] == 0)) {
                                if (gRet1 == -3) {
                                    // nothing read yet, try again
                                    continue;
                                } else if (gRet1 == -13) {
                                    LogUtil.d(String.format("%02d-Session Close TimeOut!!", connect_time));
                                } else if (gRet1 == -12) {
                                    LogUtil.d(String.format("%02d-Session Remote Close!!", connect_time));
                                } else {
                                    LogUtil.d(String.format("%02d-PPCS_Read failed ret=%d[%s]", connect_time, gRet1, P2PSDK.getP2PErrorMessage(gRet1)));
                                }
                                break;
                            }

                            if ((gRet1 == -5) || (gRet1 == -11) || (size[0] <= 0)) {
                                LogUtil.d(String.format("%02d PPCS_Read: Session=%d,CH=%d,ReadSize=%d,ret=%d [%s]", connect_time, mSession, (byte) 0, size[0], gRet1, P2PSDK.getP2PErrorMessage(gRet1)));
                                continue;
                            }

                            updateLog(".");
                            LogUtil.d(String.format("%02d PPCS_Read: ret=%d,Session=%d,CH=%d,ReadSize=%d => [%d]", connect_time, gRet1, mSession, (byte) 0, size[0], mData[0]));

                            // The acknowledgement is the received byte with its lowest bit
                            // cleared, e.g. 5 becomes 4 and 4 stays 4; a negative byte is
                            // sign-extended first, so -1 becomes 254.
                            int sendData = mData[0] & 0xFE;

                            mData = P2PUtil.intToByteArray(sendData);
                            gRet1 = PPCS_APIs.PPCS_Write(mSession, (byte) 0, mData, mData.length);
                            if (gRet1 < 0) { //ErrorCode
                                LogUtil.e("PPCS_Write failed ret=" + gRet1 + " " + P2PSDK.getP2PErrorMessage(gRet1));
                            } else { //Size of sent data
                                LogUtil.d(String.format("%02d PPCS_Write: ret=%d,session=%d,ch=%d, sendSize=%d ==>[%d]", connect_time, gRet1, mSession, 0, mData.length, sendData));
                            }
                            break;
                        }

                        stop_time = System.currentTimeMillis();
                        // The time spent on the ack exchange is later subtracted from the
                        // inter-attempt delay.
                        long read_time = stop_time - start_time;
                        LogUtil.d(String.format("%02d-read/write ack done. time = %d ms.", connect_time, read_time));
                        updateLog("\n");
                        isReadWriteDate = false;
                        int gRet1 = PPCS_APIs.PPCS_Close(mSession);
                        LogUtil.d(String.format("%02d-PPCS_Close(%d) done, ret=%d[%s]", connect_time, mSession, gRet1, P2PSDK.getP2PErrorMessage(gRet1)));

                        // No delay is applied after the last attempt.
                        if (connect_time < gRepeat) {
                            // For example, a 2 second delay with a 350 ms ack leaves 1650 ms,
                            // slept as sixteen 100 ms slices plus one of 50 ms.
                            long sleep_time = gDelaySec * 1000 - read_time;
                            LogUtil.d(String.format("%02d-sleep time(ms): %d", connect_time, sleep_time));
                            // Sleeping in 100 ms slices lets a stop request end the wait within
                            // about 100 ms rather than after the full delay.
                            while (sleep_time > 0 && isTesterRun) {
                                P2PUtil.mSleep(sleep_time > 100 ? 100 : sleep_time);
                                sleep_time -= 100;
                            }
                            LogUtil.d(String.format("%02d-sleep done.", connect_time));
                        }
                    } else {
                        // Failed attempts are logged with the SDK's error text and followed by
                        // only a 300 ms pause, not the configured delay.
                        updateLog(String.format("[%s] %02d-%sConnect failed Time=%.2f sec ret=%d[%s]\n", P2PUtil.getTimeString(), connect_time, wakeupStr, (double) (stop_time - start_time) / 1000, mSession, P2PSDK.getP2PErrorMessage(mSession)));
                        P2PUtil.mSleep(300);
                    }
                }

                String str = "----------------------------------------\n";
                str += String.format("Total Connection times: %d, Success: %d", connect_time, success_time);
                // The success rate is over all counted attempts, e.g. 7 successes in 10 gives
                // 70.00%, while the mode percentages are over successes only; the average is total
                // connect time divided by the success count.
                if (success_time > 0) {
                    str = String.format("%s(%.2f%%, max=%.2f sec average=%.2f sec min=%.2f sec)\n", str, (double) (success_time * 100) / connect_time, (double) max_time / 1000, (double) time_count / 1000 / success_time, (double) min_time / 1000);
                    str = String.format("%sLAN: %d (%.2f%%), P2P: %d (%.2f%%), RLY: %d (%.2f%%), TCP: %d (%.2f%%)\n", str, lan_count, (double) (lan_count * 100) / success_time, p2p_count, (double) (p2p_count * 100) / success_time, rly_count, (double) (rly_count * 100) / success_time, tcp_count, (double) (tcp_count * 100) / success_time);
                } else
                    str += "\nLAN: 0 (0.00%), P2P: 0 (0.00%), RLY: 0 (0.00%), TCP: 0 (0.00%)\n";

                updateLog(str);
                LogUtil.d(str);

                P2PUtil.mSleep(300);
                // The SDK's run flag is cleared before deinitialisation; the result is logged only
                // when deinitialisation returns 0.
                mP2PSDK.mIsConnectionTesterRun = false;
                gRet = mP2PSDK.deInitializeP2P();
                if (gRet == 0) {
                    updateLog(mP2PSDK.mLastResultString);
                    LogUtil.d(mP2PSDK.mLastResultString);
                }

                isTesterRun = false;
                // Message 2 tells the handler the worker has finished; the early
                // initialisation-failure path sends the same message.
                mHandle.sendEmptyMessage(2);
            }
        });
        mThread.start();

    }

    @Override
    public void stopTester() {
        LogUtil.d("stopTester...");
        // Each step targets a different blocking point: the wakeup query, the attempt loop and
        // delay slices, an in-progress connect, and an open read/write session.
        mWakeupQuery.stopQuery = true;
        isTesterRun = false;
        PPCS_APIs.PPCS_Connect_Break();
        // Only during the ack exchange is there an open session to force-close; mSession is
        // otherwise left as it is.
        if (isReadWriteDate)
            PPCS_APIs.PPCS_ForceClose(mSession);
    }

}
