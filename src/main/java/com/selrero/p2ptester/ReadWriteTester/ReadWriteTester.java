/*
 * Runs a P2P receive test on a background thread: it initialises the SDK, connects to the model's
 * DID in up to three attempts (by server when initialisation returns -2), then reads channel 0 in
 * a loop until stopped or a read fails. Each data read is hex-encoded, and cutString splits it
 * into byte segments between hex markers, collected in imgString and handed to the static listener
 * when the list passes 100 entries or reading ends. After data first arrives, a 4-byte command
 * packed from the DIDModel fields is written back once per session. stopTester, called from
 * another thread, clears isTesterRun and breaks or force-closes the connection; the worker then
 * closes the session, deinitialises the SDK and sends message 2 to the handler. fileTransferTest
 * and pktTransferTest read channel 1 of the same session.
 */
package com.selrero.p2ptester.ReadWriteTester;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.p2p.P2PSDK;
import com.p2p.pppp_api.PPCS_APIs;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.log.LgUtil;
import com.selrero.p2ptester.Base.BaseTester;
import com.selrero.p2ptester.Model.DIDModel;
import com.selrero.p2ptester.Model.SessionModel;
import com.selrero.p2ptester.Util.LogUtil;
import com.selrero.p2ptester.Util.P2PUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**ReadWriteTester
 * This is ReadWrite Tester
 */
public class ReadWriteTester extends BaseTester  {
    /**
     * Static, so one listener set through setOnLBitmapistener is shared by every instance; null is
     * allowed and each callback site checks for it.
     */
    private static OnLBitmapistener onLBitmapistener;

    /**
     * Segments decoded by cutString and filled on the reader thread; the list is cleared right
     * after each listener callback, so a listener must copy what it needs before returning.
     */
    private ArrayList<byte[]> imgString = new ArrayList<byte[]>();

    public ReadWriteTester(Context mContext, Handler mHandle) {
        super(mContext, mHandle);
    }

    /**
     * Check did before start tester
     * @param model DIDModel
     * @return true if ok, false if ThreadNum is out of range or the base check fails
     */
    @Override
    public boolean checkDID(DIDModel model){
        // Accepts 0 through 8 inclusive; anything outside returns before the base checks run.
        if (model.threadNum > 8 || model.threadNum < 0) {
            showInfo("ThreadNum 必须是 1~8 的数值！");
            return false;
        }
        return super.checkDID(model);
    }

    /**
     * Start tester read analyze
     * @param model Did model
     */
    @Override
    public void startTester(final DIDModel model) {
        LogUtil.d("startTester...");

        // All SDK work runs on this worker thread; the handler receives message 2 both on the
        // early init failure and on the normal exit.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("didModel:" + model.toString());
                // LAN search flag passed to PPCS_Connect
                byte bEnableLanSearch = 0x7E;
                boolean useByServer = false;
                int UDPPort = 0;

                isTesterRun = true;
                mP2PSDK.mIsReadWriteTesterRun = true;
                mP2PSDK.updateDIDModel(model);
                // 初始化P2P网络
                int gRet = mP2PSDK.initializeP2P(model.initString);
                if (gRet == -2) {
                    // connect through PPCS_ConnectByServer with the init string
                    useByServer = true;
                } else if (gRet != 0) {
                    // Any nonzero result other than -2 ends the test here, with both run flags
                    // reset and message 2 still sent.
                    updateLog(mP2PSDK.mLastResultString);
                    isTesterRun = false;
                    mP2PSDK.mIsReadWriteTesterRun = false;
                    mHandle.sendEmptyMessage(2);
                    return;
                }

                // 启动侦测
                updateLog(mP2PSDK.mLastResultString);
                LogUtil.d("start p2p network...");
                // Detection only receives the init string in by-server mode; otherwise null is
                // passed.
                mP2PSDK.networkDetect(useByServer ? model.initString : null);
                updateLog(mP2PSDK.mLastResultString);
                LogUtil.d(mP2PSDK.mLastResultString);

                String logStr = String.format("PPCS_Connect%s(%s, 0x%02X, 0%s%s)...\n",
                        useByServer ? "ByServer" : "",
                        model.did,
                        bEnableLanSearch,
                        useByServer ? ", " : "",
                        useByServer ? model.initString : "");
                updateLog(logStr);
                LogUtil.d(logStr);

                SessionModel info = null;
                // At most three timed attempts; a failure sleeps 300 ms before the next, and
                // stopTester clearing isTesterRun ends the retries early.
                for (int i = 0; i < 3 && isTesterRun; i++) {
                    long start_time = System.currentTimeMillis();

                    if (useByServer) {
                        mSession = PPCS_APIs.PPCS_ConnectByServer(model.did, bEnableLanSearch, UDPPort, model.initString);
                    } else {
                        mSession = PPCS_APIs.PPCS_Connect(model.did, bEnableLanSearch, UDPPort);
                    }
                    long stop_time = System.currentTimeMillis();
                    if (mSession < 0) {
                        logStr = String.format("%02d-Connect failed Time=%.2f sec ret=%d[%s]\n",
                                i,
                                ((double) (stop_time - start_time)) / 1000,
                                mSession,
                                P2PSDK.getP2PErrorMessage(mSession));
                        myUpdateLog(mSession);
                        LogUtil.d(logStr);
                        P2PUtil.mSleep(300);
                    } else {
                        logStr = String.format("Connect Success!! %.3f sec, Session=%d.\n", ((double) (stop_time - start_time)) / 1000, mSession);
                        myUpdateLog(mSession);
                        LogUtil.d(logStr);
                        // info stays null unless a connection succeeded, which the timeout choice
                        // and read loop below depend on.
                        info = mP2PSDK.checkSession(mSession);
                        updateLog(info.toString());
                        LogUtil.d(info.toString());
                        break;
                    }
                }

                int timeout;
                int count = 0;
                boolean isCmdSent = false;
                // With no session, timeout stays 1 and the loop below skips every read. It idles
                // until stopTester clears isTesterRun.
                if (info == null) {
                    timeout = 1;
                } else {
                    // TCP sessions read with a 3500 ms timeout and every other mode with 1000 ms;
                    // the value is the last argument of each PPCS_Read below.
                    if (info.mode.equals("TCP")) {
                        timeout = 3500;
                    } else {
                        timeout = 1000;
                    }
                }

              /*
              Data transfer test
               */
                while (isTesterRun) {
                    count++;
                    byte nChannel = 0;
                    // Marks the data phase so stopTester also force-closes mSession instead of
                    // only breaking a connect.
                    isReadWriteDate = true;
                    // A fresh buffer each pass, so bytes past readSize[0] are zero; readSize
                    // starts at the capacity and is read back as the received count.
                    byte[] readBuff = new byte[512000];
                    int[] readSize = {readBuff.length};
                    long start_time = System.currentTimeMillis();
                    // Without a session the loop only polls the flag every 100 ms.
                    if (info == null) {
                        P2PUtil.mSleep(100);
                        continue;
                    }
                    gRet = PPCS_APIs.PPCS_Read(info.session, nChannel, readBuff, readSize, timeout);
                    // An error with no bytes: -3 is passed over and the read is retried; any other
                    // code ends the loop after handing the collected segments to the listener with
                    // false and clearing them.
                    if (gRet < 0 && readSize[0] == 0) {
                        if (gRet != -3) {
                            if (gRet == -13) {
                                LogUtil.e(String.format("%02d-Session Close TimeOut!!", count));
                            } else if (gRet == -12) {
                                LogUtil.e(String.format("%02d-Session Remote Close!!", count));
                            } else {
                                LogUtil.e(String.format("%02d-PPCS_Read failed ret=%d[%s]", count, gRet, P2PSDK.getP2PErrorMessage(gRet)));
                            }
                            isReadWriteDate = false;
                            if (onLBitmapistener != null) {
                                onLBitmapistener.OnReadWriteTesterListener(imgString, false);
                            }
                            imgString.clear();
                            break;
                        }
                    } else if (gRet != -5 && gRet != -11 && readSize[0] > 0) {
                        // Reached when bytes arrived and the code is neither -5 nor -11; gRet may
                        // still be negative here, which is why the check below skips the mode log.
                        // In LAN mode a UDP ping to the remote IP starts on every such read when
                        // it differs from the local LAN IP.
                        if (info.mode.contains("LAN")) {
                            if (!info.my_lan_ip.equals(info.remote_ip)) {
                                startUDPPing(info.remote_ip);
                            }
                        }

                        // Hex-encodes the whole buffer, zero tail included, in lowercase so
                        // cutString's lowercase marker can match; cutString may call the listener
                        // and fileTransferTest before returning.
                        String b = bytesToHexString(readBuff);
                        cutString(b, info);

                        byte threadNum = (byte) (model.threadNum & 0xFF);
                        byte sizeOption = (byte) (model.sizeOption & 0xFF);
                        byte mode = (byte) (model.direction & 0xFF);
                        // Packs the fields into one int: direction from bit 9, sizeOption from bit
                        // 7, threadNum from bit 3, mode from bit 1, bit 0 always set. Example:
                        // direction 1, sizeOption 2, threadNum 4, mode 1 gives 512 | 256 | 32 | 2
                        // | 1 = 803. It is written as 4 bytes, and isCmdSent only flips when
                        // PPCS_Write reports all 4 written, so a short write is retried on the
                        // next data read.
                        int id = mode << 9 | sizeOption << 7 | threadNum << 3 | model.mode << 1 | 1;
                        // The command answers the device's first data, once per session.
                        if (!isCmdSent) isCmdSent = PPCS_APIs.PPCS_Write(info.session, nChannel, P2PUtil.intToByteArray(id), 4) == 4;

                        if (gRet < 0) {
                            continue;
                        }
                        LgUtil.d("ReadWriteTester", "read write tester mode: " + model.mode);
                    } else if (gRet != 0 && gRet != -3) {
                        //当读取不到数据的时候应该从0开始重新添加
                        if (onLBitmapistener != null) {
                            onLBitmapistener.OnReadWriteTesterListener(imgString, false);
                        }
                        // Reached when -5 or -11 come with bytes, or a positive result brings
                        // none; the segments go out with false and are dropped, while 0 with no
                        // bytes changes nothing.
                        imgString.clear();
                    }
                }
                isReadWriteDate = false;
              /*
              All done and notify UI, it's ok to DeInit P2P
               */
                PPCS_APIs.PPCS_Close(mSession);
                P2PUtil.mSleep(300);
                mP2PSDK.mIsReadWriteTesterRun = false;
                int ret = mP2PSDK.deInitializeP2P();
                if (ret == 0) {
                    updateLog(mP2PSDK.mLastResultString);
                    LogUtil.d(mP2PSDK.mLastResultString);
                    myUpdateLog(400);
                }
                isTesterRun = false;
                mHandle.sendEmptyMessage(2);
                return;
            }
        }).start();
    }

    /**
     * Stop tester read analyze
     */
    @Override
    public void stopTester() {
        LogUtil.d("stopTester...");
        // Runs on the caller's thread: clearing the flag stops the retry and read loops at their
        // next check, and PPCS_Connect_Break is called for a pending connect.
        isTesterRun = false;
        PPCS_APIs.PPCS_Connect_Break();
        if (isReadWriteDate) {
            PPCS_APIs.PPCS_ForceClose(mSession);
        }
    }

    /**
     * Replaces the audiorecm file in the external cache dir with the result of one PPCS_Read on
     * channel 1 and passes the file and session to the listener. It is called from cutString on
     * the reader thread, so the main read loop waits until this read returns.
     */
    private void fileTransferTest(SessionModel sInfo) {
        /*
        File Transfer Test
         */
        myUpdateLog(300);
        FileOutputStream fileOut = null;
        int count = 0;
        LgUtil.d("ReadWriteTester", ":fileTransferTest=========");
        File cachePatch = mContext.getExternalCacheDir();
        File file = new File(cachePatch, "/audiorecm");
        if (file.exists()){
            boolean delete = file.delete();
            if (delete) {
                LogUtil.d(file+"delete!");
            }
        }

        startCheckBuffer(sInfo.session, new byte[]{1});
        try {
            LgUtil.d("ReadWriteTester", ":fileTransferTest=====gRet==01==");
            // If the file cannot be created nothing is read, yet the listener below is still
            // called with the file.
            if (file.createNewFile()) {
                LgUtil.d("ReadWriteTester", ":fileTransferTest=====gRet==02==");
                fileOut = new FileOutputStream(file,true);
                long start_time = System.currentTimeMillis();
                byte[] readBuff = new byte[256 * 1024];
                int[] readSize = {readBuff.length};
                LgUtil.d("ReadWriteTester", ":fileTransferTest=====gRet==03==");
                int	gRet = PPCS_APIs.PPCS_Read(sInfo.session, (byte)1, readBuff, readSize, -1);
                LgUtil.d("ReadWriteTester", ":fileTransferTest=====gRet===="+gRet);
                // -5 and -11 leave the file empty; any other result writes only the first
                // readSize[0] bytes, in append mode.
                if (gRet == -5 || gRet == -11) {

                } else if (readSize[0] > 0) {
                    LgUtil.d("ReadWriteTester", ":fileTransferTest=====readBuff==11111=="+bytesToHexString(readBuff));
                    count += readSize[0];
                    fileOut.write(readBuff,0,readSize[0]);
                }
            }
            LgUtil.d("ReadWriteTester", ":fileTransferTest=====readBuff==22222==");
            if (onLBitmapistener!=null){
                LgUtil.d("ReadWriteTester", ":fileTransferTest=====readBuff==3333==");
                onLBitmapistener.OnReadAudioistener(file,sInfo);
            }
        } catch (IOException e) {
            e.printStackTrace();
            LgUtil.d("ReadWriteTester", ":fileTransferTest===11======");
        }finally {
            // The stream is closed whenever it was opened, including after a failed write.
            if (fileOut != null){
                try {
                    LgUtil.d("ReadWriteTester", ":fileTransferTest====13=====");
                    fileOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LgUtil.d("ReadWriteTester", ":fileTransferTest====12=====");
                }
            }
        }
        LogUtil.d("fileTransferTest exit ...");
    }

    /*
    Packet Transfer Test
    packet content: 0~99
     */
    private void pktTransferTest(SessionModel sInfo) {
        // Sessions without packet support return before any receive.
        if (!sInfo.supportPkt) {
            updateLog("TCP Relay and LAN TCP connection mode does not support PPCS_PktSend()/PPCS_PktRecv()!!\n");
            return;
        }

        updateLog(String.format("[%s] pktTransferTest start ...\n", P2PUtil.getTimeString()));
        byte nChannel = 1;
        int count = 0;
        int value = 0;
        // Loops until PktRecv returns a negative code; each packet should be 1024 bytes whose
        // first byte counts 0 to 99 and wraps.
        while(true) {
            byte[] readBuff = new byte[1024];	// Packet size = 1KB
            int[] readSize = {readBuff.length};

            int gRet = PPCS_APIs.PPCS_PktRecv(sInfo.session, nChannel, readBuff, readSize, -1);
            if (gRet < 0) {
                if (gRet == -13) {
                    LogUtil.d("Session Close TimeOut!!");
                } else if (gRet == -12) {
                    LogUtil.d("Session Remote Close!!");
                } else {
                    LogUtil.d(String.format("PPCS_PktRecv failed ret=%d[%s]", gRet, P2PSDK.getP2PErrorMessage(gRet)));
                }
                updateLog(String.format("[%s] PktTransferTest done!\n", P2PUtil.getTimeString()));
                return;
            }

            if (readSize[0] != 1024) {
                updateLog(String.format("Packet size error!! PktSize=%d, should be 1024\n", readSize[0]));
            }
            if (value != readBuff[0]) {
                updateLog(String.format("Packet lost detect!! value=%d(should be: %d)\n", readBuff[0], value));
            }
            // Next expected value is (b + 1) masked to 0..255, then mod 100. Example: a first byte
            // of 99 gives 100, then 0, so the sequence wraps; a mismatch is only logged and the
            // expectation resyncs from the byte received.
            value = (readBuff[0] + 1) & 0xFF;
            value %= 100;
            // count is zero-based here, so the report fires on the 100th, 200th and later packets,
            // printing 100, 200.
            if (count % 100 == 99) {
                updateLog(String.format("----->Recv %d packets. (1 packets=%d byte)\n", count + 1, readBuff.length));
            }
            count++;
        }
    }

    /**
     * One channel 1 read, logging the result code and the whole 256 KB buffer as hex; nothing is
     * stored.
     */
    private void fileTransferTests(SessionModel sInfo) {
        long start_time = System.currentTimeMillis();
        byte[] readBuff = new byte[256 * 1024];
        int[] readSize = {readBuff.length};
        int gRet = PPCS_APIs.PPCS_Read(sInfo.session, (byte) 1, readBuff, readSize, -1);
        Log.d("ReadWriteTester", "fileTransferTests: ====gRet====" + gRet);
        String readString = bytesToHexString(readBuff);
        Log.d("ReadWriteTester", "fileTransferTests: ====gRet-readBuff====" + readString);
    }

    /**
     * 对图片资源进行拼接
     * @param str data
     * @return  String
     */
    public String cutString(String str, SessionModel info){
        // Lookbehind and lookahead on the hex marker with a lazy group select the text between
        // each pair of consecutive markers without consuming the second, so it can open the next
        // segment; text after the last marker is never matched.
        String pat = "(?<=4a504547)(.+?)(?=4a504547)";

        // 编译正则表达式
        Pattern pattern = Pattern.compile(pat);
        Matcher matcher = pattern.matcher(str);

        // 字符串是否与正则表达式相匹配
        while (matcher.find()) {
            String matcheString = matcher.group(1);
            // Drops the first 4 hex digits, 2 bytes, of each segment. Example: group "abcd0102"
            // keeps "0102", decoded to bytes 0x01 and 0x02.
            String remString = matcheString.substring(4, matcheString.length());
            byte[] decoded = BlueDataUtils.HexStringToBytes(remString);
            imgString.add(decoded);
            LgUtil.d("ReadWriteTester", ":cutString===" + imgString.size());
            // When the list passes 100 entries, at the 101st, and a listener is set, the channel 1
            // file read runs first and then the batch goes out with true; the list is cleared
            // either way.
            if (imgString.size() > 100){
                if (onLBitmapistener!=null){
                    fileTransferTest(info);
                    onLBitmapistener.OnReadWriteTesterListener(imgString,true);
                }
                imgString.clear();
            }
        }
        // Returns the input unchanged; startTester ignores the result.
        return str;
    }

    /**
     * Null or empty input gives null. Each byte becomes two lowercase hex digits: -1 masks to 255
     * giving "ff", and 5 gives "5", padded to "05".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        for (byte aSrc : src) {
            int v = aSrc & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * The first callback receives the live imgString list, with true after a full batch in
     * cutString and false when reading stops or fails; the second receives the file written by
     * fileTransferTest with its session.
     */
    public interface OnLBitmapistener {
        void OnReadWriteTesterListener(ArrayList<byte[]> imgByteArray,boolean isClose);

        void OnReadAudioistener(File file, SessionModel info);
    }

    /**
     * Replaces the listener for every instance; null turns callbacks off.
     */
    public static void setOnLBitmapistener(OnLBitmapistener onLBitmapistener) {
        ReadWriteTester.onLBitmapistener = onLBitmapistener;
    }

}
