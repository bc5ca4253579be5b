/*
 * Binds a Bluetooth lock to the user's account as a chain of steps, each one started by the lock's
 * reply to the step before. scanDevice stores the parameters, arms a 60-second timeout and then
 * enables Bluetooth or connects. onNotify reacts to binder events and passes lock data to
 * processingData. That method moves from lock info (0x11) to admin registration (0x13) to password
 * configuration (0x33/0x53) and then to bind2RC on the server. Most failures call onFail and then
 * onComplete on the caller's listener, and some also send a factory reset to the lock. retryCount
 * serves both as the connect retry counter and as a flag that lock info was handled.
 */
package com.pelretra.belnevia.devices.nblock.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelretra.btlib.bean.btresult.NBLockFeatureVersionResult;
import com.pelretra.btlib.bean.btresult.NBLockInfoResult;
import com.pelretra.btlib.bean.btresult.NBLockPasswordResult;
import com.pelretra.btlib.bean.btresult.NBLockRegistResult;
import com.pelretra.btlib.bean.btresult.NBPackageResult;
import com.pelretra.btlib.bean.btresult.NBSimCodeResult;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BlueNotifyListener;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.btlib.utils.BluDeviceResult;
import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.BindSensor2RCParams;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.params.ScanDeviceParams;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.SuccessResult;
import com.pelretra.belnevia.devices.devcontract.BindDeviceContract;
import com.pelretra.belnevia.devices.devcontract.ScanDeviceContract;
import com.pelretra.belnevia.devices.devmodel.BindDeviceModel;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * scanDevice does not reset any fields, so retryCount, deviceid and the accumulated progress text
 * carry over if the same instance is used again.
 */
public class ScanNBLockModel implements ScanDeviceContract.Model, BlueNotifyListener
{
    private static final String TAG = "ScanNBLockModel";
    /**
     * Timeout in milliseconds, armed again after connecting and after lock info; scanDevice arms
     * the same 60000 as a literal.
     */
    private static final int COUNT_DOWN = 60 * 1000;
    private String mac;  // 蓝牙设备mac
    private String address;  // 连接目标：TY门锁的扫描按广播中的设备ID匹配(BleTYBinder.onLeScan)，其他按mac
    private String newPassword; //蓝牙配置密码
    private String btname; // 蓝牙名称
    private String deviceModel;   //生产时的设备型号
    private String deviceType;   //服务器注册设备型号
    private String deviceid;  // 主控对应的设备ID

    private int workMode = 1; //默认工作模式1
    private CallBackListener listener;  //回调接口
    private BluetoothBinder bluetoothBinder;  // 蓝牙操作
    private BindDeviceContract.Model bindDeviceModel;   // 绑定网络
    private RegistDevicesModel registDevicesModel;
    /**
     * Counts down connect retries in case 0x05. It is set to -1 once lock info is accepted or the
     * lock is reset, which makes processingData ignore any further 0x11 replies.
     */
    private int retryCount = 5;

    //离线密码、蓝牙操作密码
    private StringBuffer offlineKeyBuff = new StringBuffer();
    /**
     * The 20-digit open password goes to the lock through HexStringToBytes in writePasswordInLock
     * and to the server as the same digit text in bind2RC.
     */
    private StringBuffer btOpenPwdBuff = new StringBuffer();
    /**
     * Grows by one line on each showProgress call and is never cleared.
     */
    private StringBuffer progressBuf = new StringBuffer();
    private ScanDeviceContract.OnProgressListener onProgressListener;
    /**
     * Time of the first connection failure; when retries run out it decides which failure message
     * is shown.
     */
    private long startScanTime;

    /**
     * Timeout handler on the main looper. Any message it receives counts as a timeout, whatever
     * its what value, and ends the run with a failure. Every onNotify call removes pending
     * messages, so only a delay that no notification interrupts ends up here.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showProgress("绑定设备超时!");
            listener.onFail("绑定设备超时!");
            listener.onComplete();
        }
    };

    public ScanNBLockModel() {
        bindDeviceModel = new BindDeviceModel();
        registDevicesModel = new RegistDevicesModel();
        // Each nextInt(10) call adds one decimal digit from 0 to 9, giving a 10-digit offline key
        // and a 20-digit open password for the lifetime of this instance.
        Random random = new SecureRandom();

        for (int i = 0; i < 10; i++)
            offlineKeyBuff.append(random.nextInt(10)); //生成长度为10的离线授权密码
        for (int i = 0; i < 20; i++)
            btOpenPwdBuff.append(random.nextInt(10));  //生成长度为20的蓝牙操作密码
    }

    @Override
    public void setOnProgressListener(ScanDeviceContract.OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    @Override
    public void scanDevice(ScanDeviceParams params, Context context, CallBackListener listener) {

        this.mac = params.getMac();
        this.newPassword = params.getNewpassword();
        this.btname = params.getBtname();
        this.deviceType = params.getDeviceType();
        this.listener = listener;
        this.deviceModel = params.getDevicemodel();
        // The device model must not be null here, since contains is called on it.
        this.address = deviceModel.contains("RCWFT") ? params.getDeviceId() : mac;

        LgUtil.i(TAG, "params == mac:" + mac + ", devicemodel:" + deviceModel + ", deviceType:" + deviceType);

        int bluetoothMode = DeviceUtil.getDeviceBluetoothMode(deviceModel);
        bluetoothBinder = BluetoothBinder.getInstance(context, bluetoothMode);
        bluetoothBinder.addNotifyListener(this);

        // The deviceid set here comes from the QR code and is later compared with the ID the lock
        // reports in case 0x11.
        if (params.getDevicemodel().contains("RCWFT"))  //wifi门锁预先绑定到服务器
        {
            deviceid = params.getDeviceId();
            bind2RC();
        }

        // 开始绑定流程
        handler.removeCallbacksAndMessages(null);
        // Clearing first leaves exactly one pending timeout, even if scanDevice runs again.
        handler.sendEmptyMessageDelayed(1,60000);

        if (!bluetoothBinder.isEnable()) // 判断是否已经打开蓝牙，蓝牙打开事件接收
            bluetoothBinder.enableBluetooth(true);
        else
        { // 判断mac地址，进行连接，连接成功事件接收
            // If the lock is already connected, no 0x04 event is expected, so the info request is
            // sent directly.
            if (!bluetoothBinder.isConnectedDevice(address))
                bluetoothBinder.connectDevices(address);
            else {
                LgUtil.e(TAG, "获取设备信息");
                getDeviceInfo(); //连接成功后，获取设备信息
            }
        }
    }

    /**
     * 连接成功后，获取设备信息
     */
    private void getDeviceInfo() {
        LgUtil.i(TAG, "getDeviceInfo：获取设备信息");
        byte[] deviceInfo = BlueDataUtils.getDeviceInfo();
        showProgress("正在获取设备信息...");
        // If the write itself fails, the timeout is cancelled and the run ends at once. If it
        // succeeds, the reply arrives later as a 0x07 notification with instruct 0x11.
        if(!bluetoothBinder.writeBluetoothData(deviceInfo))
        {
            handler.removeCallbacksAndMessages(null);
            showProgress("获取设备信息失败!");
            listener.onFail("绑定失败，未获取到设备信息!");
            listener.onComplete();
        }


        // The duplicate reply from this second request is dropped by the retryCount check in case
        // 0x11.
        if(deviceModel.equals( "RCBC11")){  //RCBC11再发送一次获取设备信息
            LgUtil.i(TAG, "getDeviceInfo：获取设备信息");
            getDevice();
        }
    }

    //  延迟3秒再次发送获取设备信息指令
    private void getDevice(){
        // new Handler() binds to the looper of the calling thread, so this needs a thread that has
        // one. The result of the second write is ignored.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                byte[] deviceInfo2 = BlueDataUtils.getDeviceInfo();
                bluetoothBinder.writeBluetoothData(deviceInfo2);
            }
        }, 3000);
    }

    /**
     * 发送16进制代码 获取人脸固件
     */
    private void writeFeatureVersion()
    {
        showProgress("获取人脸固件...");
        LgUtil.d(TAG,"获取人脸固件");
        byte[] data = BlueDataUtils.getFeatureVersion();
        LgUtil.d(TAG,"writeFeatureVersion =="+BlueDataUtils.bytesToHexString(data));
        // The reply arrives as instruct 0xC3 and is handled in processingData.
        bluetoothBinder.writeBluetoothData(data);
    }

    @Override
    public void stopScan() {
        // Cancelling the timeout first stops a late timeout from reporting failure after the
        // caller has stopped.
        handler.removeCallbacksAndMessages(null);

        if (bluetoothBinder != null) {
            bluetoothBinder.removeNotifyListener(this);
            bluetoothBinder.onDestroy();
        }
    }

    @Override
    public void onNotify(Message notify) {

        // Every notification cancels the pending 60-second timeout, including the first one. The
        // connect and lock-info paths arm it again while a reply from the lock is awaited.
        handler.removeCallbacksAndMessages(null);

        switch (notify.what) {
            case 0x00://蓝牙关闭
                LgUtil.i(TAG,"onNotify:蓝牙已关闭");
                listener.onFail("蓝牙已关闭,请打开蓝牙后重试!");
                listener.onComplete();

                break;
            case 0x01://蓝牙打开
                LgUtil.i(TAG,"onNotify:蓝牙已打开");
                // 绑定操作，连接mac
                if (!bluetoothBinder.isConnectedDevice(address))
                    bluetoothBinder.connectDevices(address);
                break;
            case 0x04://蓝牙链接设备
                LgUtil.i(TAG,"onNotify:建立连接");
                // 获取设备信息
                handler.sendEmptyMessageDelayed(1, COUNT_DOWN);
                // The timeout armed just before this call means the lock info reply must arrive
                // within 60 seconds.
                getDeviceInfo();

                break;
            case 0x05:  // 蓝牙未连接，重试

                // Trace: successive failures take retryCount to 4, 3, 2 and 1, with a reconnect
                // each time, and the fifth failure reaches 0 and ends the run. If retryCount is
                // already -1, the next failure goes straight to the failure branch.
                if (retryCount == 5)
                    startScanTime = System.currentTimeMillis();
                retryCount--;
                if (retryCount > 0) {
                    LgUtil.e(TAG,"onNotify:蓝牙未连接,重试:" + retryCount);
                    bluetoothBinder.connectDevices(address);
                } else {
                    // If all five failures came within 20 seconds of the first, the message asks
                    // the user to restart Bluetooth; otherwise it asks them to wake the lock from
                    // its keypad.
                    if (System.currentTimeMillis() - startScanTime < 20 * 1000)
                        listener.onFail("连接蓝牙可能发生错误，请重启蓝牙！");
                    else
                        listener.onFail("蓝牙未连接，请触摸键盘唤醒门锁后重试！");

                    listener.onComplete();
                }
                break;
            case 0x07:  // 透传数据
                // For this event the binder's message must carry an NBPackageResult in obj.
                processingData((NBPackageResult) notify.obj);
                break;
            case 0x09:  // 解析失败/包丢失
                LgUtil.e(TAG,"onNotify:解析失败/包丢失");
                listener.onFail("绑定设备失败，请重试");
                listener.onComplete();

                break;
        }
    }

    /**
     * 透传数据解析
     *
     * @param packageResult (包含指令，数据内容)
     */
    private void processingData(NBPackageResult packageResult) {

        LgUtil.d(TAG, "processingData :instruct = " + packageResult.getInstruct());

        switch (packageResult.getInstruct()) {
            case 0x11:  // 获取门锁信息
                // Both an accepted reply and resetLock leave -1 here, so the second reply from the
                // RCBC11 double request also returns at this point.
                if(retryCount<0)  //已处理过设备信息，忽略重复消息
                    return;
                // Setting -1 also ends connection retrying, because any later 0x05 goes to the
                // failure branch.
                retryCount = -1;
                NBLockInfoResult nbLockInfoResult = new NBLockInfoResult(packageResult.getData());
                // The ID is lowercased before the checks below, so a deviceid preset from the QR
                // code matches only if it is lowercase too.
                String id = nbLockInfoResult.getDeviceId().toLowerCase();
                if (TextUtils.isEmpty(id)) {
                    showProgress("未获取设备信息,绑定设备失败!");
                    listener.onFail("未获取设备信息,绑定设备失败!");
                    listener.onComplete();
                    return;
                }

                // Within a run, deviceid is set before this point only by scanDevice for RCWFT
                // models, so other models skip this check.
                if (!TextUtils.isEmpty( deviceid ) && !deviceid .equals(id)) { //判断是否是同一个设备
                    showProgress("二维码和设备ID("+ id +")不匹配,请联系客服!");
                    listener.onFail("二维码和设备ID("+ id +")不匹配,请联系客服!");
                    listener.onComplete();
                    return;
                }

                if (DeviceUtil.deviceIsExit(id)) {  // 判断添加设备是否重复
                    showProgress("您已添加该设备,请勿重复添加!");
                    listener.onFail("您已添加该设备,请勿重复添加!");
                    listener.onComplete();
                    return;
                }

                this.deviceid = id;
                workMode = nbLockInfoResult.getMode();
                showProgress("获取设备信息成功。");

                LgUtil.i(TAG, "processingData:获取设备信息成功, 设备ID:"+ deviceid + ", 工作模式:" + workMode);

                // Covers the admin registration reply; the notification carrying that reply clears
                // it again.
                handler.sendEmptyMessageDelayed(1, COUNT_DOWN);
                writeAdminInLock();

                break;

            case 0x13://注册管理员
                NBLockRegistResult registerResult = new NBLockRegistResult(packageResult.getData());
                // Any result other than 1 is treated as an existing administrator. Unlike the
                // password step, this branch sends no reset.
                if (registerResult.getResult() != 1) {
                    showProgress("已存在管理员,请恢复出厂设置后再重试!");
                    listener.onFail("该设备已存在管理员,请在门锁上恢复出厂设置后重新绑定设备！");
                    listener.onComplete();
                    return;
                }

                showProgress("管理员写入成功。");

                LgUtil.i(TAG, "processingData:管理员写入成功");

                writePasswordInLock();

                break;
            case 0x33://配置密码
            case 0x53:  //蓝牙密码配置指令

                //获取人脸固件指令
                if(deviceModel.equals("RCNBG74"))
                {
                    // For RCNBG74 this request goes out before the password result is checked, so
                    // it is sent whether configuration succeeded or not.
                    writeFeatureVersion();
                }

                NBLockPasswordResult pwdResult = new NBLockPasswordResult(packageResult.getData());

                // Success moves on to server binding. Failure sends a factory reset to the lock,
                // which also sets retryCount to -1.
                if (pwdResult.getResult() == 1) {
                    showProgress("配置设备成功。");
                    LgUtil.i(TAG,"processingData:写入密码成功");
                    bind2RC();
                } else {
                    showProgress("配置设备失败!");
                    listener.onFail("蓝牙密码写入失败!");
                    listener.onComplete();
                    resetLock();
                }
                break;
            // Casting gives -61, the value 0xC3 has when held as a signed byte.
            case (byte) 0xC3:  // 摄像头固件算法参数查询

                NBLockFeatureVersionResult nbLockFeatureVersionResult = new NBLockFeatureVersionResult(packageResult.getData());
                LgUtil.d(TAG, "NBLockModel FeatureVersionResult ="+new Gson().toJson(nbLockFeatureVersionResult));

                // A null version is only reported here; setDeviceFeatureVersionCode still sends
                // whichever values are present.
                if (nbLockFeatureVersionResult.getCameraalgorithmversion() == null || nbLockFeatureVersionResult.getCamerafirmwareversion() == null) {
                    showProgress("摄像头参数获取失败");
                } else {
                    showProgress("摄像头参数获取成功");
                }

                //发送获取人脸固件和算法参数
                setDeviceFeatureVersionCode(nbLockFeatureVersionResult);

                break;
            case 0x34: //获取SIM卡号

                NBSimCodeResult simCodeResult = new NBSimCodeResult(packageResult.getData());
                // The SIM number is only logged and does not advance the binding.
                LgUtil.e(TAG,simCodeResult.getSimCode());

                break;

        }
    }

    /**
     * Sends the camera versions to the server as an editothers operation for deviceid. The
     * response is only logged and never reaches the caller's listener, so it has no effect on
     * binding success.
     */
    private void setDeviceFeatureVersionCode(NBLockFeatureVersionResult nbLockFeatureVersionResult){
        if (nbLockFeatureVersionResult == null )
            return;
        OperateParams operateParams = new OperateParams();
        operateParams.setType(deviceType);
        operateParams.setOperate("editothers");
        String id = deviceid;
        operateParams.setDeviceid(deviceid);
        operateParams.setDeviceid(id);
        if(nbLockFeatureVersionResult.getCameraalgorithmversion() ==null){
            LgUtil.e(TAG,"setDeviceFeatureVersionCode cameraalgorithmversion == null");
        }else
            operateParams.setCameraalgorithmversion(nbLockFeatureVersionResult.getCameraalgorithmversion());

        if(nbLockFeatureVersionResult.getCamerafirmwareversion() == null)
        {
            LgUtil.e(TAG,"setDeviceFeatureVersionCode camerafirmwareversion == null");
        }
        else
            operateParams.setCamerafirmwareversion(nbLockFeatureVersionResult.getCamerafirmwareversion());

        LgUtil.d(TAG,"setDeviceFeatureVersionCode()---OperateParams:" + new Gson().toJson(operateParams));

        Call<SuccessResult> call = NetworkRequest.getMainInstance().
                setDeviceUpdateOperate( UserUtil.getRCToken() ,operateParams);
        call.enqueue(new Callback<SuccessResult>() {
            @Override
            public void onResponse(Call<SuccessResult> call, Response<SuccessResult> response) {

                if (response.isSuccessful()) {
                    SuccessResult result = response.body();
                    if (result != null) {
                        LgUtil.d(TAG,":setDeviceFeatureVersionCode()---isSuccessful():" + result.getResult());
                    }
                }
                else
                {
                    LgUtil.d(TAG,":setDeviceFeatureVersionCode()---isSuccessful()");
                }
            }

            @Override
            public void onFailure(Call<SuccessResult> call, Throwable t) {
                LgUtil.d(TAG,":setDeviceFeatureVersionCode()---onFailure():" + t.toString());
            }
        });
    }

    /**
     * 级联操作，注册管理员
     */
    private void writeAdminInLock() {

        showProgress("正在写入管理员...");
        LgUtil.i(TAG,"写入管理员");

        // The lock's initial password is the first six characters of its MAC: AB:CD:EF:12:34:56
        // becomes ABCDEF123456, which gives ABCDEF. A MAC with fewer than six characters once the
        // colons are removed makes substring throw.
        String oldPwd = mac.replace(":", "").substring(0, 6);
        // The frame carries deviceid, the username, the old and new passwords and the offline key;
        // the lock answers with instruct 0x13.
        byte[] manager = BlueDataUtils.registerDevice(deviceid, UserUtil.getUsername(), oldPwd, newPassword, offlineKeyBuff.toString());
        bluetoothBinder.writeBluetoothData(manager);

    }


    /**
     * 级联回调，配置密码
     */
    private void writePasswordInLock() {

        byte[] instruct;
        showProgress("正在配置设备...");
        LgUtil.i(TAG,"writePasswordInLock: 写入蓝牙密码");

        // 写入设备操作密码
        byte[] btPwd = BlueDataUtils.HexStringToBytes(btOpenPwdBuff.toString());

        LgUtil.i(TAG,"writePasswordInLock: 选择协议" + DeviceUtil.isNewProtocol(deviceModel));

        // isNewProtocol selects the frame layout. Both layouts carry the username, newPassword and
        // the converted open password, and either reply is handled by the shared 0x33/0x53 case.
        if (DeviceUtil.isNewProtocol(deviceModel)) {

            instruct = BlueDataUtils.responseUserOrPassword(UserUtil.getUsername(), newPassword, UserUtil.getUsername(), newPassword, 0x00, 0x00, new byte[4],
                    (short) btPwd.length, btPwd, 0, 0, (byte) 0xFF, new byte[2], (byte) 0x04);
        }
        else {

            instruct = BlueDataUtils.responsePassword(UserUtil.getUsername(), newPassword, btPwd, 0x00, 0x00, (byte) 0xFF, (byte) 0x04, new byte[2]);
        }

        // 写入蓝牙操作密码
        bluetoothBinder.writeBluetoothData(instruct);
    }

    /**
     * 绑定门锁操作到后台
     */
    private void bind2RC() {

        LgUtil.i(TAG,"bind2RC：绑定到服务器");
        showProgress("正在绑定设备到服务器...");
        LgUtil.i(TAG,"deviceid ="+deviceid);
        LgUtil.i(TAG,"deviceType ="+deviceType);

        BindSensor2RCParams params = new BindSensor2RCParams();
        params.setDeviceid(deviceid);  // 获取设备的ID
        params.setType(deviceType);  //类型
        params.setTest("1");
        // The test here is on deviceType, while scanDevice tests deviceModel. Other types also
        // send the Bluetooth name, MAC, work mode, new password, offline key and open password,
        // the same values written to the lock.
        if (!deviceType.contains("RCWFT")) {
            params.setBtname(btname);
            params.setMac(mac);
            params.setNblockmode(String.valueOf(workMode));
            params.setBtpassword(newPassword);
            params.setKey(offlineKeyBuff.toString());
            params.setBtopenpassword(btOpenPwdBuff.toString());
        }


        LgUtil.i(TAG,"bind2RC：服务器绑定= deviceid:" + deviceid + ", type:" + deviceType + ", mac:" + mac);



        bindDeviceModel.bindDevice(params, new CallBackListener() {
            @Override
            public void onSuccess(Object data) {
                showProgress("绑定到服务器成功。");
                LgUtil.i(TAG,"bind2RC：服务器绑定成功");
                DeviceResult deviceResult = BluDeviceResult.getDeviceResult();
                // The device record is fetched from the server in the background, and
                // listener.onSuccess is called right away without waiting for it.
                getDeviceInfo(deviceResult);
                listener.onSuccess(data);
            }

            @Override
            public void onFail(String fail) {
                showProgress("绑定到服务器失败!");
                listener.onFail(fail);

                // onFail and onError both send the reset to the lock, while onComplete is passed
                // through unchanged.
                resetLock();
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
                resetLock();
            }
        });
    }


    //重置智能门锁
    private void resetLock()
    {
        showProgress("绑定过程错误,初始化设备！");
        // The reset frame uses the username and newPassword. Setting retryCount to -1 afterwards
        // makes later lock info replies be ignored and ends connection retries.
        byte[] data = BlueDataUtils.recoverDevice(UserUtil.getUsername(), newPassword);
        bluetoothBinder.writeBluetoothData(data);
        retryCount = -1;
    }


    private void showProgress(String s)
    {
        // Listeners always get the whole text so far: after showProgress("A") and then
        // showProgress("B") they receive "A\nB\n".
        progressBuf.append(s).append("\n");
        if(onProgressListener!=null)
            onProgressListener.onProgress(progressBuf.toString());
    }

    /**
     * The first entry of the server's list for deviceid and deviceType replaces the cached
     * BluDeviceResult. An empty list, a null body, a null first entry or a failed call leaves the
     * cache unchanged.
     */
    private void getDeviceInfo(DeviceResult result){
        LgUtil.d(TAG,"getDeviceInfos():");

        Call<ArrayList<DeviceResult>> call = NetworkRequest.getMainInstance().getDeviceInfos(
                UserUtil.getRCToken(),deviceid,deviceType);
        call.enqueue(new Callback<ArrayList<DeviceResult>>() {
            @Override
            public void onResponse(Call<ArrayList<DeviceResult>> call, Response<ArrayList<DeviceResult>> response) {
                if(response.isSuccessful()){
                    ArrayList<DeviceResult> result2 = response.body();
                    LgUtil.d(TAG,"getDeviceInfo()--获取当前设备 body"+new Gson().toJson(result2));
                    if(result2!=null && !result2.isEmpty()){
                        LgUtil.d(TAG,"getDeviceInfo()--获取当前设备:"+new Gson().toJson(result2.get(0)));
                        if(result2.get(0)!=null){
                            DeviceResult  deviceResult1  = result2.get(0);
                            BluDeviceResult.setDeviceResult(deviceResult1);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<DeviceResult>> call, Throwable t) {
                LgUtil.d(TAG,"getDeviceInfo():"+t.toString());
            }
        });
    }

}
