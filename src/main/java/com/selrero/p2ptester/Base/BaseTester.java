/*
 * Holds the shared helpers for P2P session testing. It configures the shared P2PSDK instance,
 * posts log and info text to the UI Handler, and sends a one-shot UDP ping. It also runs a
 * throughput test across several channels. For that test, readWriteTester starts a writer and/or
 * reader thread per channel, each of which stores its byte count and elapsed time in the RWInfo
 * entry at its channel index. After joining all threads it formats a speed report. Writers send a
 * continuous byte pattern, where stream offset n carries n % 251, and readers sample each received
 * block against that pattern.
 */
package com.selrero.p2ptester.Base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.p2p.P2PSDK;
import com.p2p.pppp_api.PPCS_APIs;
import com.selrero.p2ptester.Model.DIDModel;
import com.selrero.p2ptester.Model.SessionModel;
import com.selrero.p2ptester.Util.LogUtil;
import com.selrero.p2ptester.Util.P2PUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base for concrete testers, which can override startTester and stopTester. Threads started here
 * report back only through mHandle messages and the RW_INFO_LIST entries.
 */
public class BaseTester {
    public final Context mContext;
    /**
     * Every log and info message is posted to this Handler, so methods here may be called from
     * worker threads.
     */
    public final Handler mHandle;
    public final P2PSDK mP2PSDK;

    /**
     * Values of Message.what used by updateLog and showInfo; myUpdateLog posts the bare code 100
     * instead.
     */
    public static final int MSG_LOG = 0;
    public static final int MSG_SHOW_INFO = 1;
    public static final int MSG_ENABLE_EDIT = 2;
    public boolean isTesterRun;
    public int mSession;
    public boolean isReadWriteDate;

    /**
     * Results for one channel: times in milliseconds and sizes in bytes. The channel's own threads
     * write it, and readWriteTester reads it only after joining them.
     */
    public static class RWInfo {
        public long readTimes;
        public long writeTimes;
        public int totalReadSize;
        public int totalWriteSize;
    }

    public final int Allow_Interrupt_Tester = 0;
    public final int Allow_Check_Buffer = 0;
    public final byte CH_CMD = 0;
    /**
     * With Allow_Check_Buffer at 0, CH_DATA is 1 and CH_DATA_ is 2; a nonzero flag would shift
     * them to 4 and 5.
     */
    public final byte CH_DATA = (Allow_Check_Buffer == 0) ? 1 : 4;
    public final byte CH_DATA_ = (Allow_Check_Buffer == 0) ? 2 : 5;

    //for Write
    final int mOneWriteSize = 125*1024+512;
    public final List<RWInfo> RW_INFO_LIST = new ArrayList<>();
    /**
     * A writer only queues more data while fewer than 1048576 bytes are reported as buffered on
     * its channel.
     */
    public final int WRITE_THRESHOLD = 1024*1024;
    /**
     * Equals 8 writes of mOneWriteSize (8 × 128512). Every total below is therefore a whole number
     * of writes, so a writer that always gets full writes lands exactly on the total, which the
     * readers compare against with ==.
     */
    public final int WRITE_SIZE_1 = 1028096;
    public final int WRITE_SIZE_10 = 11*WRITE_SIZE_1;
    public final int WRITE_SIZE_100 = 110*WRITE_SIZE_1;
    /**
     * 1024 × 1028096 = 1052770304 bytes, still below Integer.MAX_VALUE, so the int counters used
     * by the threads do not overflow.
     */
    public final int WRITE_SIZE_1000 = 1024*WRITE_SIZE_1;
    /**
     * Target byte count per channel; readWriteTester replaces it for sizeID 0 to 3 and keeps the
     * previous value otherwise.
     */
    public int mTotalWriteSize = WRITE_SIZE_100;

    /**
     * Takes the SDK singleton and configures it with this Context, so one instance is shared by
     * every tester.
     */
    public BaseTester(Context context, Handler handle) {
        mContext = context;
        mHandle = handle;
        mP2PSDK = P2PSDK.getInstance();
        mP2PSDK.configP2PSDK(context);
    }

    public void startTester(DIDModel didModel){
    }
    public void stopTester(){
    }

    /**
     * Replaces didModel.did with the SDK's checked form, so the caller's model is changed. A null
     * result shows the SDK's last result text; an init string that is null or under 18 characters
     * is rejected with no message.
     */
    public boolean checkDID(DIDModel didModel){
        didModel.did = mP2PSDK.checkDID(didModel.did);
        if(didModel.did == null){
            showInfo(mP2PSDK.mLastResultString);
            return false;
        }
        if (didModel.initString == null || didModel.initString.length()<18){
            return false;
        }
        return true;
    }

    //update log String to mHandle.
    public void updateLog(String logString){
        Message msg = new Message();
        msg.what = MSG_LOG;
        msg.obj = logString;
        mHandle.sendMessage(msg);
    }

    /**
     * Posts an int as the message object under what=100, a code not among the MSG_ constants, so
     * only a Handler that handles 100 will use it.
     */
    public void myUpdateLog(int logString){
        Message msg = new Message();
        msg.what = 100;
        msg.obj = logString;
        mHandle.sendMessage(msg);
    }

    //update info message to mHandle.
    public void showInfo(String message){
        Message msg = new Message();
        msg.what = MSG_SHOW_INFO;
        msg.obj = message;
        mHandle.sendMessage(msg);
    }

    /**
     * Runs on a new thread and returns at once; it sends one datagram to port 8899 and waits up to
     * 500 ms for one reply.
     */
    public void startUDPPing(String remoteIP){
        final String remote_ip = remoteIP;
        final int remotePort = 8899;
        new Thread(new Runnable() {
            @Override
            public void run() {
                InetAddress inetAddress;
                try {
                    inetAddress = InetAddress.getByName(remote_ip);
                }catch (UnknownHostException e){
                    LogUtil.e("UDP_PING_THREAD UnknownHostException: "+e.getMessage());
                    return;
                }

                DatagramSocket datagramSocket;
                try {
                    datagramSocket = new DatagramSocket();
                    datagramSocket.setSoTimeout(500);
                }catch (SocketException e){
                    LogUtil.e("UDP_PING_THREAD SocketException: "+e.getMessage());
                    return;
                }
                try {
                    LogUtil.d("$$$ UDP_PING_THREAD start..\n");
                    int index = 0;
                    long send_time = System.currentTimeMillis();
                    String tick_Msec = String.valueOf(send_time);
                    // Payload is "index=0,Tick_mSec=<send millis>&"; the reply is parsed for the
                    // same "Sec=...&" field.
                    String pack_string = String.format("index=%d,Tick_mSec=%s&", index, tick_Msec);
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(pack_string.getBytes());
                    byte[] buf = new byte[1024];
                    Arrays.fill(buf, (byte) 0);
                    DatagramPacket receive_packet = new DatagramPacket(buf, buf.length);
                    // Copies the payload bytes to the front of buf; the rest of the 1024 bytes
                    // stays zero.
                    int size = inputStream.read(buf);
                    LogUtil.d("inputStream read size="+size);
                    // The datagram carries the full 1024-byte buffer, not just the payload length.
                    DatagramPacket packet = new DatagramPacket(buf, buf.length, inetAddress, remotePort);
                    datagramSocket.send(packet);
                    // Blocks up to the 500 ms socket timeout; a timeout throws
                    // SocketTimeoutException, an IOException, and ends up in the IOException
                    // handler below.
                    datagramSocket.receive(receive_packet);

                    long stop_time = System.currentTimeMillis();

                    // Decodes the reply only up to the length reported by P2PUtil.getValidLength.
                    String packet_str = new String(receive_packet.getData(),0, P2PUtil.getValidLength(receive_packet.getData()));
                    // The reply must contain "Sec=<millis>&". Without it, the split or the parse
                    // throws an unchecked exception, which is caught and logged below.
                    String recv_time_str = packet_str.split("Sec=")[1].split("&")[0];
                    // The reported time is local receive time minus the tick in the reply. If the
                    // peer echoes the sent tick, sent at 1000 and received at 1037, this gives 37
                    // ms of round trip.
                    long recv_time = Long.parseLong(recv_time_str);
                    updateLog(String.format("[%s] UDP_PING: from %s:%d, Size=%dByte, time=%dms\n",
                            P2PUtil.getTimeString(), remote_ip, remotePort, receive_packet.getLength(), stop_time-recv_time));

                    LogUtil.d("$$$ UDP_PING_THREAD packet:"+new String(packet.getData(), 0, P2PUtil.getValidLength(packet.getData())));
                    LogUtil.d("$$$ UDP_PING_THREAD receive packet:"+new String(receive_packet.getData(), 0, P2PUtil.getValidLength(receive_packet.getData())));

                    LogUtil.d("$$$ UDP_PING_THREAD done, time:"+stop_time);
                }  catch (SocketException e){
                    LogUtil.e("UDP_PING_THREAD SocketException, e: "+e.getMessage());

                } catch (IOException e) {
                    LogUtil.e("UDP_PING_THREAD IOException, e: "+e.getMessage());

                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                    LogUtil.e("UDP_PING_THREAD bad reply, e: "+e.getMessage());

                } finally {
                    // Runs on every path once the socket exists, including parse failures.
                    datagramSocket.close();
                }
            }
        }).start();
    }

    public void startCheckBuffer(int session, byte[] channels){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
            }
        });
        thread.start();
    }

    /**
     * Blocks the caller until every channel thread has finished. dirMode 0 or an unknown value
     * runs both directions. Mode 1 makes the device side write and the other side read, and mode 2
     * does the reverse, based on sInfo.is_device.
     */
    public void readWriteTester(final SessionModel sInfo, int threadNum, int sizeID, int dirMode){
        boolean isWriteData;
        boolean isReadData;
        updateLog(String.format("[%s] ReadWriteTester start...\n", P2PUtil.getTimeString()));

        LogUtil.d("ReadWriteTester sizeOption="+sizeID+" directionMode="+dirMode);
        switch (sizeID){
            case 0:
                mTotalWriteSize = WRITE_SIZE_1;
                break;
            case 1:
                mTotalWriteSize = WRITE_SIZE_10;
                break;
            case 2:
                mTotalWriteSize = WRITE_SIZE_100;
                break;
            case 3:
                mTotalWriteSize = WRITE_SIZE_1000;
                break;
            default:
                break;
        }
        LogUtil.d("TOTAL_WRITE_SIZE="+mTotalWriteSize);

        switch (dirMode){
            case 0:
                isWriteData = true;
                isReadData = true;
                break;
            case 1:
                isWriteData = sInfo.is_device;
                isReadData = !isWriteData;
                break;
            case 2:
                isReadData = sInfo.is_device;
                isWriteData = !isReadData;
                break;
            default:
                isWriteData = true;
                isReadData = true;
                break;
        }


        List<Thread> writeThreadArray = new ArrayList<>();
        List<Thread> readThreadArray = new ArrayList<>();
        // Channel numbers are 0 to threadNum-1 and double as indexes into RW_INFO_LIST and the
        // thread lists.
        byte[] channels = new byte[threadNum];
        for (int i=0;i<channels.length;i++){
            Thread writeThread;
            Thread readThread;
            //calc speed
            RWInfo rwInfo = new RWInfo();
            // The entry is appended before this channel's threads start, because each thread looks
            // up its entry by channel index when it finishes.
            RW_INFO_LIST.add(rwInfo);
            if (isWriteData){
                LogUtil.d("create write thread "+i+"...\n");
                writeThread = new Thread(new WriteRunnable(sInfo.session, i));
                writeThread.start();
                writeThreadArray.add(writeThread);
            }
            if (isReadData){
                LogUtil.d("create read thread "+i+"...\n");
                readThread = new Thread(new ReadRunnable(sInfo.session, i));
                readThread.start();
                readThreadArray.add(readThread);
            }

            channels[i] = (byte) i;
            // Staggers the start of each channel by about 2 ms.
            P2PUtil.mSleep(2);
        }

        startCheckBuffer(sInfo.session, channels);
        // get(i) lines up with channel i because each list gets exactly one thread per channel
        // whenever its direction is enabled. Interruptions are ignored, so the join loop just
        // moves on.
        for (int i=0;i<channels.length;i++){
            if (isWriteData){
                Thread wThread = writeThreadArray.get(i);
                try {
                    wThread.join();
                }catch (InterruptedException e){
                }
            }
            if (isReadData){
                Thread rThread = readThreadArray.get(i);
                try {
                    rThread.join();
                }catch (InterruptedException e){
                }
            }

        }
        updateLog(String.format("\n[%s] ReadWriteTester done.\n", P2PUtil.getTimeString()));
        // Summarises P2PUtil's sleep counters, where the 1~2 ms bucket is the total minus the
        // slower buckets. The line is shown to the user only when more than 5 sleeps took over 10
        // ms, and otherwise goes to the debug log.
        if (P2PUtil.mSleepErrorCount>5){
            updateLog("Sleep 1ms count:"+P2PUtil.mSleepCount+", Actual sleep (1~2) ms:"+
                    (P2PUtil.mSleepCount-P2PUtil.mSleepWrongCount-P2PUtil.mSleepErrorCount)+
                    ", (3~10) ms:"+P2PUtil.mSleepWrongCount+", (>10) ms:"+P2PUtil.mSleepErrorCount+"\n");
        }else {
            LogUtil.d("Sleep 1ms count:"+P2PUtil.mSleepCount+", Actual sleep (1~2) ms:"+
                    (P2PUtil.mSleepCount-P2PUtil.mSleepWrongCount-P2PUtil.mSleepErrorCount)+
                    ", (3~10) ms:"+P2PUtil.mSleepWrongCount+", (>10) ms:"+P2PUtil.mSleepErrorCount+"\n");
        }

        for(int i=0; i<threadNum; i++){
            RWInfo rwInfo = RW_INFO_LIST.get(i);
            if(rwInfo != null) {
                double KBytes_PerSec = 0;
                String logString = "";

                {
                    if (rwInfo.totalReadSize == 0) {
                        KBytes_PerSec = 0;
                    } else {
                        // Bytes divided by milliseconds gives roughly KB/s. For example, 1028096
                        // bytes in 2000 ms gives 514.05, printed as KBytes/Sec. Values above 1024
                        // are divided by 1024 and printed as MBytes/Sec.
                        KBytes_PerSec = (double)rwInfo.totalReadSize/(rwInfo.readTimes*1.0);
                    }
                    logString = String.format(
                            "Read Channel %d RemoteAddr=%s:%d,\nMode=%s, TotalSize: %d Byte(%.2f MByte),\nTime:%.2f sec, ",
                            i, sInfo.remote_ip, sInfo.remote_port, sInfo.mode,
                            rwInfo.totalReadSize, (double)rwInfo.totalReadSize/(1024*1024), (double)rwInfo.readTimes/1000
                    );
                    if (KBytes_PerSec > 1024) {
                        logString += String.format("%.2f MBytes/Sec.\n", KBytes_PerSec / 1024);
                    } else {
                        logString += String.format("%.2f KBytes/Sec.\n", KBytes_PerSec);
                    }

                }

                {
                    if (rwInfo.totalWriteSize == 0) {
                        KBytes_PerSec = 0;
                    } else {
                        KBytes_PerSec = (double)rwInfo.totalWriteSize/(rwInfo.writeTimes*1.0);
                    }
                    String logString2 = String.format(
                            "Write Channel %d RemoteAddr=%s:%d,\nMode=%s, TotalSize: %d Byte(%.2f MByte),\nTime:%.2f sec, ",
                            i, sInfo.remote_ip, sInfo.remote_port, sInfo.mode,
                            rwInfo.totalWriteSize, (double)rwInfo.totalWriteSize/(1024*1024), (double)rwInfo.writeTimes/1000
                    );
                    if (KBytes_PerSec > 1024) {
                        logString2 += String.format("%.2f MBytes/Sec.\n", KBytes_PerSec / 1024);
                    } else {
                        logString2 += String.format("%.2f KBytes/Sec.\n", KBytes_PerSec);
                    }

                    // The read line reaches the user only in a read-only run; when this side also
                    // writes, only the write line is shown.
                    if (isReadData&&!isWriteData) {
                        updateLog(logString);
                    }else {
                        LogUtil.d(logString);
                    }
                    if (isWriteData) {
                        updateLog(logString2);
                    }
                }
            }
        }

    }

    /**
     * Reads one channel in 256 KiB blocks until the target total arrives or PPCS_Read returns an
     * error other than -3. It samples each block against the writer's pattern.
     */
    public class ReadRunnable implements Runnable{
        private final int session;
        private final int channel;
        ReadRunnable( int session, int channel ){
            this.session = session;
            this.channel = channel;
        }
        @Override
        public void run() {
            final int buf_size = 256*1024;
            final int timeout_msec = 800;
            final int threadCh = channel;
            int totalSize = 0;
            int wrongSize = 0;
            // start thread Read
            {
                int ret = 0;
                byte[] read_buff = new byte[buf_size];
                byte[] buf = new byte[buf_size];
                int[] readSize = new int[1];
                long timeStart = System.currentTimeMillis();
                updateLog(String.format("ThreadRead Channel %d running...\n", threadCh));
                do {

                    Arrays.fill(read_buff, (byte)0);
                    int sizeCount = 0;
                    while (true) {
                        Arrays.fill(buf, (byte)0);
                        // Asks only for the room left in the block, so sizeCount never passes
                        // buf_size.
                        readSize[0] = buf_size-sizeCount;
                        ret = PPCS_APIs.PPCS_Read(session, (byte) channel, buf, readSize, timeout_msec);
                        int tsize = readSize[0];
                        // Data is kept only when ret is not -5 or -11 and some bytes arrived.
                        if (ret != -5 && ret != -11 && tsize != 0) {
                            System.arraycopy(buf,0, read_buff, sizeCount, tsize);
                            sizeCount += tsize;
                            totalSize += tsize;
                        }
                        // A full block ends the inner loop so it can be checked; reaching the
                        // target total ends it early with a partial block.
                        if(buf_size == sizeCount || mTotalWriteSize == totalSize)    {
                            break;
                        }
                        // Return -3 is not treated as an error and reading continues; any other
                        // negative result is logged and ends the block.
                        if (ret < 0 && ret != -3) {
                            if(ret == -13) {
                                updateLog(String.format("ThreadRead CH=%d, ret=%d, Session Closed TimeOUT!!\n", channel, ret));
                            }else if(ret == -12){
                                updateLog(String.format("ThreadRead CH=%d, ret=%d, Session Remote Close!!\n", channel, ret));
                            }
                            updateLog(String.format("PPCS_Read ret=%d, CH=%d, ReadSize=%d byte, TotalSize=%d byte\n", ret, channel, tsize, totalSize));
                            break;
                        }
                    }

                    // sample about 100 bytes of the block against the written pattern
                    int step = Math.max(1, sizeCount/100);
                    int j;
                    // wrongSize holds the total before this block, i.e. the stream offset of
                    // read_buff[0]. Because the writer's pattern is continuous, the byte at offset
                    // n must be n % 251; for example, offset 251 expects 0 and offset 252 expects
                    // 1.
                    int expected = wrongSize;
                    for (j = 0; j < sizeCount;j+=step) {
                        int check = (int)read_buff[j]&0xFF;
                        int temp = expected % 251;
                        if(temp != check) {
                            updateLog(String.format("@@@ Read %d ret=%d, sizeCount=%d, totalSize=%d, check=%d, i=%d, j=%d\n",
                                    threadCh, ret, sizeCount, totalSize, check, temp, j));
                            break;
                        }
                        expected+=step;
                    }
                    // Advances the base offset for the next block's check.
                    wrongSize = totalSize;

                    // For block-aligned totals, this holds only at whole multiples of 1 MiB:
                    // 262144 and 1048576 leave remainders 262144 and 0. As a result, the channel
                    // number is logged about once per MiB as a progress mark.
                    if(totalSize % buf_size == totalSize % (1024*1024)) {
                        updateLog(channel+" ");
                    }

                    if (totalSize == mTotalWriteSize) break;
                    // The loop also stops after a block that ended on an error return, since only
                    // 0 and -3 allow another block.
                    if ((ret != 0) && (ret != -3)) break;
                } while ( true );

                long timeStop = System.currentTimeMillis();
                // Stores the elapsed time and received bytes in this channel's entry for the
                // report.
                RWInfo rwInfo = RW_INFO_LIST.get(channel);
                rwInfo.readTimes = timeStop-timeStart;
                rwInfo.totalReadSize = totalSize;
                //calc speed
                LogUtil.d(String.format("Thread Read %d done, TotalSize: %d, TotalTime: %.2f sec",
                        threadCh, totalSize, (double)(timeStop-timeStart)/1000));
            }
        }
    }


    /**
     * Writes one channel until mTotalWriteSize bytes are accepted, then waits for the channel's
     * send buffer to drain before stopping the clock.
     */
    public class WriteRunnable implements Runnable{
        private final int session;
        private final int channel;
        WriteRunnable( int session, int channel ){
            this.session = session;
            this.channel = channel;
        }
        @Override
        public void run() {
            final int threadCh = channel;
            byte[] w_buf = new byte[mOneWriteSize];
            // 128512 is 512 × 251, so each write ends on a full cycle and back-to-back writes form
            // one unbroken n % 251 stream.
            for (int j=0;j<w_buf.length;j++){
                w_buf[j] = (byte) ((j)%251);
            }
            // start thread Write
            {
                updateLog(String.format("ThreadWrite Channel %d running...\n", threadCh));
                long timeStart = System.currentTimeMillis();
                int writeSIZE = 0;
                int[] wSize = new int[1];
                while(true)
                {
                    // Reads the byte count still buffered on this channel; any nonzero return ends
                    // the thread.
                    int ret = PPCS_APIs.PPCS_Check_Buffer(session, (byte) channel, wSize, null);
                    if (ret != 0){
                        updateLog(String.format("PPCS_Check_Buffer CH=%d, ret=%d [%s]\n",channel, ret, P2PSDK.getP2PErrorMessage(ret)));
                        break;
                    }
                    int size = wSize[0];
                    // Writes without sleeping while the buffer is under 1 MiB and the target is
                    // not yet reached. A negative write is logged and not counted, and the loop
                    // tries again.
                    if(size < WRITE_THRESHOLD && writeSIZE < mTotalWriteSize) {
                        int tsize = 0;
                        tsize = PPCS_APIs.PPCS_Write(session, (byte) channel, w_buf, mOneWriteSize);
                        if(tsize < 0) {
                            if(tsize == -13) {
                                updateLog(String.format("ThreadWrite CH=%d, ret=%d, Session Closed TimeOUT!!\n", channel, tsize));
                            }else if(tsize == -12){
                                updateLog(String.format("ThreadWrite CH=%d, ret=%d, Session Remote Close!!\n", channel, tsize));
                            }else{
                                updateLog(String.format("ThreadWrite CH=%d, ret=%d [%s]\n",channel, tsize, P2PSDK.getP2PErrorMessage(tsize)));
                            }
                        } else {
                            writeSIZE += tsize;
                        }
                        continue;
                    }else if(size == 0){
                        break;
                    }
                    // Polls about every millisecond while waiting for buffered data to drain.
                    P2PUtil.mSleep(1);
                }

                long timeStop = System.currentTimeMillis();
                RWInfo rwInfo = RW_INFO_LIST.get(channel);
                // writeTimes includes the drain wait, so the write speed reflects data actually
                // sent rather than just queued.
                rwInfo.writeTimes = timeStop-timeStart;
                rwInfo.totalWriteSize = writeSIZE;
                //calc speed
                LogUtil.d(String.format("ThreadWrite %d done, TotalSize: %d, TotalTime: %.2f sec",
                        threadCh, writeSIZE, (double)(timeStop-timeStart)/1000));
            }

        }

    }

}
