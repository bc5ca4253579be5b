/*
 * Runs a P2P listen test on a background thread. It initializes the SDK, probes the network, then
 * listens repeatedly for an incoming session under the configured DID and exchanges a short
 * handshake with the connecting peer. When the peer's reply asks for it, a file, read/write or
 * packet transfer test runs on that session. While each listen is pending, a second thread polls
 * login status and breaks the listen if the server stops acknowledging. The two threads share
 * isCheckLoginStatus and mLoginCheckId, while stopTester uses isTesterRun, isReadWriteDate and
 * mSession to interrupt the work, and completion is sent to the handler as message 2.
 */
package com.selrero.p2ptester.ListenTester;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;

import com.p2p.P2PSDK;
import com.p2p.pppp_api.PPCS_APIs;
import com.pelretra.log.LgUtil;
import com.selrero.p2ptester.Base.BaseTester;
import com.selrero.p2ptester.Model.DIDModel;
import com.selrero.p2ptester.Model.SessionModel;
import com.selrero.p2ptester.Util.LogUtil;
import com.selrero.p2ptester.Util.P2PUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ListenTester extends BaseTester {
	
	/**
	 * True while a login-check thread is polling; the listen thread clears it after each listen or
	 * session, which ends that poller's loop.
	 */
	private boolean isCheckLoginStatus;
	/**
	 * Generation counter: each startLoginStatusCheck takes a new id, so any older checker thread
	 * sees the mismatch and exits.
	 */
	private volatile int mLoginCheckId;
	private String TAG ="ListenTester";
	private final boolean Allow_Internet = true;
	
	public ListenTester(Context mContext, Handler mHandle) {
		super(mContext, mHandle);
	}
	
	@Override
	public boolean checkDID(DIDModel model) {
		// The listen license must be exactly 6 characters; only then are the base class checks
		// applied.
		if (6 != model.license.length()) {
			showInfo("APILicense 长度错误！");
			return false;
		}
		return super.checkDID(model);
	}

	@Override
	public void startTester(final DIDModel model) {
		LogUtil.d("startTester...");
		new Thread(new Runnable() {
			public void run() {
				LogUtil.d("didModel:" + model.toString());
				int gRet = 0;
				int localUDPport = 0;//本地UDP端口
				int waitSeconds = 120;
				// Both flags are raised before initialization so stopTester and the SDK see the
				// test as running; every exit path below clears them again.
				ListenTester.this.isTesterRun = true;
				ListenTester.this.mP2PSDK.mIsListenTesterRun = true;
				// Internet mode is 1 while Allow_Internet holds, or 2 when the SDK reports TCP
				// relay support.
				byte bEnableInternet = (byte) (Allow_Internet?1:0);
				if(P2PSDK.AVAILABLE_TCP_RELAY)
					bEnableInternet = 2;
				String license = model.license;
				// A non-empty CRC key is appended after a colon, so license "ABCDEF" with key "K1"
				// becomes "ABCDEF:K1".
				if(model.crcKey!=null && model.crcKey.length()>0) {
					license += ":"+model.crcKey;
				}

				ListenTester.this.mP2PSDK.updateDIDModel(model);
				gRet = ListenTester.this.mP2PSDK.initializeP2P(model.initString);
				// On init failure the run flags are cleared and message 2 is sent, as at normal
				// completion, so the caller always learns the test ended.
				if (0 != gRet) {
					updateLog(mP2PSDK.mLastResultString);
					ListenTester.this.isTesterRun = false;
					ListenTester.this.mP2PSDK.mIsListenTesterRun = false;
					mHandle.sendEmptyMessage(2);
					return;
				}
				
				updateLog(mP2PSDK.mLastResultString);
				LogUtil.d("start p2p network...");
				ListenTester.this.mP2PSDK.networkDetect(null);
				updateLog(mP2PSDK.mLastResultString);
				LogUtil.d(mP2PSDK.mLastResultString);
				
				// Each pass performs one blocking listen and at most one session; stopTester ends
				// the loop early by clearing isTesterRun.
				for (int i = 0; ListenTester.this.isTesterRun && i < model.repeat; i ++) {
					Object[] params = new Object[] {model.did, waitSeconds, localUDPport, bEnableInternet, license};
					String cmdString = String.format("PPCS_Listen(%s, %d, %d, %d, %s)...\n", params);
					if (0 == i) {
						updateLog(cmdString);
					}
					LogUtil.d((i + 1) + "-" + cmdString);
					// A checker is started only when internet mode is on and none is active, so it
					// watches the server login while the listen blocks.
					if (bEnableInternet!=0 && isCheckLoginStatus == false) {
						startLoginStatusCheck();
					}
					long sttime = System.currentTimeMillis();
					gRet = PPCS_APIs.PPCS_Listen(model.did, waitSeconds, localUDPport, bEnableInternet, license);
					long endtime = System.currentTimeMillis();
					if (gRet < 0) {
						// A failed listen stops the checker, so the next pass starts a fresh one.
						isCheckLoginStatus = false;
						cmdString = String.format("%02d-Listen failed, listen time=%.3f s ret=%d[%s]\n", 
								new Object[] {(i + 1), (endtime - sttime) / 1000.0, gRet, mP2PSDK.getP2PErrorMessage(gRet)});
						updateLog("["+P2PUtil.getTimeString()+"]"+cmdString);
						LogUtil.d(cmdString);
					} else {
						// The session is kept in a field so stopTester can force-close it from
						// another thread.
						ListenTester.this.mSession = gRet;
						SessionModel sInfo = mP2PSDK.checkSession(mSession);
						if (null != sInfo) {
							cmdString = String.format("%02d-Session=%d, Mode=%s, Skt=%d, RemoteAddr=%s:%d", new Object[] { (i + 1), gRet,
									sInfo.mode, sInfo.skt, sInfo.remote_ip, sInfo.remote_port});
							updateLog("["+P2PUtil.getTimeString()+"] "+cmdString);
							LogUtil.d(cmdString);
							ListenTester.this.isReadWriteDate = true;
							byte mCH = 0;
							// nextInt(124) yields 0 to 123, plus 4 gives a value from 4 to 127,
							// whose first byte is logged after the write.
							byte[] pSendBuf = P2PUtil.intToByte(new Random().nextInt(128-4)+4);//==>create a random size buffer
							sttime = System.currentTimeMillis();
							int nSendSize = pSendBuf.length;
							gRet = PPCS_APIs.PPCS_Write(mSession, mCH, pSendBuf, nSendSize);
							if (gRet < 0) {
								LogUtil.d((i + 1) + "-PPCS_Write failed(" + gRet + ") " +mP2PSDK.getP2PErrorMessage(gRet));
								// The session is closed here because the continue skips the shared
								// close further down.
								PPCS_APIs.PPCS_Close(mSession);
								continue;
							}
							LogUtil.d(String.format("%02d-PPCS_Write: ret=%d,session=%d,ch=%d,sendSize=%d ==>[%d]",
							(i + 1), gRet, mSession, mCH, nSendSize, pSendBuf[0]));
							// 读设备的回应
							int nReadTimeOut = sInfo.mode.equals("TCP") ? 3500 : 1000;
							// At most two reads: a failed read that returned no data is retried
							// once, any other failure abandons the handshake, and the first
							// successful read ends the loop.
							for (int j = 0; j < 2; j++) {
								byte szReadBuf[] = new byte[4];
								int szReadDataSize[] = new int[1];
								szReadDataSize[0] = szReadBuf.length;
								gRet = PPCS_APIs.PPCS_Read(mSession, mCH, szReadBuf, szReadDataSize, nReadTimeOut);
								endtime = System.currentTimeMillis();
								if ((gRet < 0) && (0 == szReadDataSize[0])) {
									// Return codes other than -3 are logged; -13 and -12 get their
									// own close messages.
									if (gRet != -3) {
										if (gRet == -13) {
											LogUtil.e(String.format("%02d-Session Close TimeOut!!", (i + 1)));
										} else if (gRet == -12) {
											LogUtil.e(String.format("%02d-Session Remote Close!!", (i + 1)));
										} else {
											LogUtil.e(String.format("%02d-PPCS_Read failed ret=%d[%s]", (i + 1), gRet, mP2PSDK.getP2PErrorMessage(gRet)));
										}
										updateLog("\n");
									}
									continue;
								}else if (gRet == -5 || gRet == -11 || szReadDataSize[0]<=0) {
									updateLog("\n");
									LogUtil.d(String.format("%02d-PPCS_Read: Session=%d,CH=%d,ReadSize=%d,ret=%d[%s]\n", (i + 1), mSession, mCH, szReadDataSize[0], gRet, mP2PSDK.getP2PErrorMessage(gRet)));
									ListenTester.this.isReadWriteDate = false;
									break;
								}
								LogUtil.d("ReadWrite ACK done, time=" + (endtime - sttime) + "ms.");
								updateLog(".\n");
								// The two reply bytes form a little-endian command; bit 0 requests
								// a test, bits 1-2 choose it, and for the read/write test bits
								// 3-6, 7-8 and 9-10 give size, sleep and send level. For example,
								// b0 = 0x0B, b1 = 0 gives nCmd 11: bit 0 is set, mode (11>>1)&3 =
								// 1, read size 1, sleep 0, level 0.
								int nCmd = (szReadBuf[0] & 0x00ff) + (szReadBuf[1] << 8);
								LogUtil.d(String.format("%02d PPCS_Read: ret=%d,Session=%d,CH=%d,ReadSize=%d =>[%d]", (i + 1), gRet, mSession, mCH, szReadDataSize[0], nCmd));
								if ((szReadBuf[0] & 0x01) == 1) {
									// The login checker is stopped before a test starts, since the
									// session is already established.
									isCheckLoginStatus = false;
									// A UDP ping is started only for LAN sessions whose remote IP
									// differs from this device's LAN IP.
									if (sInfo.mode.contains("LAN") && !sInfo.my_lan_ip.equals(sInfo.remote_ip)) {
										startUDPPing(sInfo.remote_ip);
									}
									LogUtil.d("get test mode: " + ((nCmd>>1)&0x03));
									switch ((nCmd>>1)&0x03) {
									case 0:
										fileTransferTest(sInfo);
										break;
										
									case 1:
										{int nReadSize = (nCmd>>3)&0x0f;
										int nSleepTime = (nCmd>>7)&0x03;
										int nSendLevel = (nCmd>>9)&0x03;
										readWriteTester(sInfo, nReadSize, nSleepTime, nSendLevel);}
										break;
										
									case 2:
										pktTransferTest(sInfo);
										break;
										
									default:
										LogUtil.d(String.format("the Mode(%d) Unknown!!", ((nCmd>>1)&0x03)));
										break;
									}
								}else {
									ListenTester.this.isReadWriteDate = false;
								}
								break;
							}
							
							isCheckLoginStatus = false;
							P2PUtil.mSleep(300);
							// Clearing isReadWriteDate before the close means a later stopTester
							// no longer force-closes this session.
							ListenTester.this.isReadWriteDate = false;
							PPCS_APIs.PPCS_Close(mSession);
							LogUtil.d(String.format("%02d-PPCS_Close(%d) done. ret=%d[%s]", (i + 1), mSession, gRet, mP2PSDK.getP2PErrorMessage(gRet)));
						} else {
							isCheckLoginStatus = false;
							ListenTester.this.updateLog(mP2PSDK.mLastResultString);
						}
					}
				}
				
				// Cleared before de-initialization; the SDK result is logged only when de-init
				// returns 0.
				mP2PSDK.mIsListenTesterRun = false;
				gRet = ListenTester.this.mP2PSDK.deInitializeP2P();
				LgUtil.d(TAG,"startTester=="+gRet);
				if (0 == gRet) {
					updateLog(mP2PSDK.mLastResultString);
				}
				isTesterRun = false;
				mHandle.sendEmptyMessage(2);
			}
		}).start();
	}

	@Override
	public void stopTester() {
		LogUtil.d("stopTester...");
		// Clearing the flag stops the listen loop after its current pass, while the break wakes a
		// listen that is still blocking.
		isTesterRun = false;
		PPCS_APIs.PPCS_Listen_Break(); // 强制中断listen
		if(isReadWriteDate)
			PPCS_APIs.PPCS_ForceClose(mSession); //强制断开通道
	}
	
	void startLoginStatusCheck() {
		// Capturing the new id lets this thread notice when a newer checker replaces it.
		final int checkId = ++mLoginCheckId;
		new Thread(new Runnable() {
			public void run() {
				int gRet;
				boolean mKeepAliveOK = false;
				int nKeepAliveTimes=0;
				isCheckLoginStatus = true;
				// Each pass sleeps 100 ms, so iCount counts tenths of a second: checks run at
				// iCount 100, 700, 1300 and so on, since only those leave 100 modulo 600.
				for (int iCount = 1; isCheckLoginStatus && checkId == mLoginCheckId; iCount ++) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						LogUtil.d("LoginCheckThread sleep InterruptedException");
						break;
					}
					// check once after about 10 s, then about every 60 s
					if (100 != iCount%600 || !isCheckLoginStatus || checkId != mLoginCheckId) {
						continue;
					}
					if (P2PSDK.AVAILABLE_INFORMATION) {
						try {
							JSONObject infoObj = new JSONObject(PPCS_APIs.PPCS_GetAPIInformation());
							LogUtil.d("LoginCheckThread get json:" + infoObj.toString(4));
							int tsLastAck = infoObj.getInt("LastLoginAck");
							updateLog(String.format("[%s] LastLoginAck: %d Sec.\n", P2PUtil.getTimeString(), tsLastAck));
							// A last login acknowledgement of 60 seconds or less is healthy;
							// anything older breaks the listen and ends this checker.
							if (tsLastAck <= 60) {
								continue;
							}
							PPCS_APIs.PPCS_Listen_Break();// 强制中断listen
							break;
						} catch (JSONException e) {
							LogUtil.e("JSONException: " + e.getMessage());
							continue;
						}
					} else {
						byte[] mRes = new byte[1];
						gRet = PPCS_APIs.PPCS_LoginStatus_Check(mRes);
						if(gRet != 0) {
							LogUtil.d("PPCS_LoginStatus_Check fail, ret=" + gRet + mP2PSDK.getP2PErrorMessage(gRet));
							break;
						}
						// A negative status byte counts as a missed keep-alive and any other value
						// resets the count, so the fourth miss in a row breaks the listen.
						if (mRes[0] < 0) {
							nKeepAliveTimes++;
						} else {
							nKeepAliveTimes = 0;
							// The server response is logged only the first time it is seen, and
							// "No Server response" is logged only if none was ever seen.
							if (!mKeepAliveOK) {
								updateLog("[" + P2PUtil.getTimeString() + "]Get Server response！\n");
							}
							mKeepAliveOK = true;
						}
						if (nKeepAliveTimes > 3) {
							if (!mKeepAliveOK) {
								updateLog("[" + P2PUtil.getTimeString() + "]No Server response！\n");
							}
							PPCS_APIs.PPCS_Listen_Break();// 强制中断listen
							break;
						}
					}
				}
				LogUtil.d("LoginCheckThread exit...");
			}
		}).start();
	}
	
	void fileTransferTest(SessionModel sInfo) {
		updateLog(String.format("[%s] FileTransferTest start..\n", P2PUtil.getTimeString()));
		AssetManager mAssetManager = null;
		int sizeCount = 0;
		int ConstantMB = 1024*1024;
		InputStream is = null;
		try {
			mAssetManager = mContext.getAssets();
			is = mAssetManager.open("1.7z");
			int gRet;
			byte mBuf[];
			String cmdString;
			// Everything below uses channel 1 of the accepted session.
			startCheckBuffer(sInfo.session, new byte[] {1});
			long sttime = System.currentTimeMillis();
			while (true) {
				int wSize[] = new int[1];
				gRet = PPCS_APIs.PPCS_Check_Buffer(sInfo.session, (byte)1, wSize, null);
				if (gRet < 0) {
					LogUtil.d(String.format("PPCS_Check_Buffer ret=%d[%s]", gRet,  mP2PSDK.getP2PErrorMessage(gRet)));
					break;
				}
				int check_write_size = wSize[0];
				// Flow control: while more than 1 MB (1048576 bytes) is still unsent on the
				// channel, the loop waits 1 ms instead of reading more of the file.
				if(check_write_size > (ConstantMB)) {
					P2PUtil.mSleep(1);
					continue;
				}
				mBuf = new byte[1024];
				Arrays.fill(mBuf, (byte)0);	//填充缓清空冲区
				int len = is.read(mBuf);
				// At end of file the loop keeps polling until the send buffer reports 0 bytes, so
				// the timing covers delivery of all queued data.
				if (-1 == len)
				{
					if (0 == check_write_size) break;
					continue;
				}
				PPCS_APIs.PPCS_Write(sInfo.session, (byte)1, mBuf, len);
				sizeCount += len;
				if(sizeCount%ConstantMB==0) {
					updateLog("* ");
				}
			}//end while
			// A negative buffer check ends the loop without a summary; only the drained end of
			// file reports results.
			if (gRet >= 0) {
				long endtime = System.currentTimeMillis();
				double useTime = (endtime-sttime)/1000.0;
				double fileKB = sizeCount/1024.0;
				// Speed is in KB/s: 2097152 bytes in 4 s gives 2048 KB / 4 = 512 KB/s, and results
				// above 1024 KB/s are printed in MB/s.
				double speed = fileKB / useTime;//kByte/Sec
				LogUtil.d("Sleep 1ms count:"+P2PUtil.mSleepCount+", Actual sleep (1~2) ms:"+(P2PUtil.mSleepCount-P2PUtil.mSleepWrongCount-P2PUtil.mSleepErrorCount)
							+", (3~10) ms:"+P2PUtil.mSleepWrongCount+", (>10) ms:"+P2PUtil.mSleepErrorCount + "\n");
				
				cmdString = String.format("\n[%s] File Transfer Done! RemoteAddr=%s:%d,\nMode=%s, " +
						" fileSize: %dByte", new Object[] {P2PUtil.getTimeString(), sInfo.remote_ip, sInfo.remote_port, sInfo.mode, sizeCount});
				cmdString += String.format("(%.2f MByte)", new Object[] { sizeCount/(double)ConstantMB } );
				cmdString += String.format(", Time:%.3f sec, ", new Object[] { useTime });
				if (speed > 1024) {
					cmdString += String.format("%.1f MByte/sec\n", new Object[] { speed / 1024 });
				} else {
					cmdString += String.format("%.1f KByte/sec\n", new Object[] { speed });
				}
				updateLog(cmdString);
			}
		} catch (IOException e) {
			LogUtil.e("IOException: " + e.getMessage());
		}finally {
			if (is != null)
			try {
				is.close();
			} catch (IOException e) {
				LogUtil.e("close IOException: " + e.getMessage());
			}
		}
		
		LogUtil.d("FileTransferTest exit.");
	}
	
	void pktTransferTest(SessionModel sInfo) {
		LogUtil.d("fileTransferTest start...");
		// Sessions without packet support get only the message and no send.
		if (!sInfo.supportPkt) {
			updateLog("TCP Relay and LAN TCP connection mode does not support PPCS_PktSend()/PPCS_PktRecv()!!\n");
			return;
		}
		byte mBuf[];
		// Sends up to 5000 packets of 1024 bytes, each filled with the first byte of
		// intToByte(iCount % 100), with a progress line every 100 packets.
		for (int iCount = 0; iCount < 5000; iCount++) {
			int gRet;
			mBuf = new byte[1024];
			Arrays.fill(mBuf, P2PUtil.intToByte(iCount%100)[0]);
			gRet = PPCS_APIs.PPCS_PktSend(sInfo.session, (byte)1, mBuf, mBuf.length);
			if(gRet >= 0){
				if (0 == ((iCount + 1)%100)) {
					updateLog(String.format("----->Send %d packets. (1 packets=%d Byte)\n", new Object[] { (iCount + 1), mBuf.length } ));
				}
			}else{
				// Any negative send result stops the test; the closed-session codes also get a log
				// line.
				if (gRet == -13) {  	//ERROR_PPCS_SESSION_CLOSED_TIMEOUT
					updateLog("Session Closed TimeOUT!!\n");
				} else if (gRet == -12) { //ERROR_PPCS_SESSION_CLOSED_REMOTE
					updateLog("Session Remote Close!!\n");
				}
				LogUtil.e("PPCS_PktSend ret="+gRet);
				break;
			}
			// The 5 ms pause means 5000 packets take at least 25 seconds of sleep alone.
			P2PUtil.mSleep(5);
		}//end for
		LogUtil.d("fileTransferTest exit.");
	}
}
