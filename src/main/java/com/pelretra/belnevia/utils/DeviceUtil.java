/*
 * Maps the device type strings on DeviceResult to the DeviceType enum and, from that, to display
 * names, list icons, action lists, settings and shortcut menus, detail activities and record
 * fragments. Many menu entries pass through two gates. checkDeviceConfigIntercept reads a
 * per-model JSON object from deviceConfig.properties, which is loaded once into the static
 * properties cache. havePermission adds the user's group rows from the local greenDAO
 * DevicePermission table. The synchronized methods copy server device lists, password maps and
 * permissions into greenDAO tables while keeping the locally assigned row ids, display sequence
 * and visibility.
 */
package com.pelretra.belnevia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.common.design.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.VApplication;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.bean.result.DeviceOperate;
import com.pelretra.belnevia.bean.result.DevicePasswordResult;
import com.pelretra.belnevia.bean.result.DevicePermission;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.DeviceUser;
import com.pelretra.belnevia.bean.result.SettingResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.DevicePasswordResultDao;
import com.pelretra.belnevia.database.DevicePermissionDao;
import com.pelretra.belnevia.database.DeviceResultDao;
import com.pelretra.belnevia.database.DeviceUserDao;
import com.pelretra.belnevia.devices.DeviceDetailsActivity;
import com.pelretra.belnevia.devices.EmptyFragment;
import com.pelretra.belnevia.devices.bracelet.BraceletRecodesFragment;
import com.pelretra.belnevia.devices.electricitymeter.ElectricitymeterRecodesFragment;
import com.pelretra.belnevia.devices.gate.GateRecordsFragment;
import com.pelretra.belnevia.devices.gate.NBGateRecodesFragment;
import com.pelretra.belnevia.devices.lock.LockRecordsFragment;
import com.pelretra.belnevia.devices.nbdoorsensor.NBDoorSensorRecordsFragment;
import com.pelretra.belnevia.devices.nblock.DeviceNewDetailsActivity;
import com.pelretra.belnevia.devices.nblock.NBLockRecordsFragment;
import com.pelretra.belnevia.devices.nblock.NBLockRecordsNewFragment;
import com.pelretra.belnevia.devices.nbsmoke.NBSmokeRecordsFragment;
import com.pelretra.belnevia.devices.offlinelock.OfflineLockCreatePasswordFragment;
import com.pelretra.belnevia.devices.sensor.SensorRecordsFragment;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.lease.identity.RealNameAuthActivity;
import com.pelretra.log.LgUtil;
import com.pelretra.utils.ReflectUtil;
import com.pelretra.utils.SDCardUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.greenrobot.greendao.query.LazyList;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state: every method is static. Besides their arguments, the methods draw on
 * DaoManager's session, UserUtil's logged-in username and the cached properties, so those must be
 * ready before any of them is called.
 */
public class DeviceUtil {
    public static final String TAG = "DeviceUtil";
    /**
     * Process-wide holder set through setBluetoothBinder; getBluetoothBinder returns null until
     * something stores a binder here.
     */
    public static BluetoothBinder bluetoothBinder;
    public static boolean isTest = false;
    /**
     * Exact model names that isNewProtocol treats as old. The match uses equals, so "RCNBG10A" or
     * "rcnbg10" counts as new.
     */
    private static String[] oldProtocolDevice = {"RCNBG10", "RCNBG11", "RCNBG12", "RCNBG13",
            "RCNBG14", "RCNBG15", "RCNBG16", "RCNBG17", "RCNBG18", "RCNBG19", "RCBC10"};
    /**
     * Lazily filled by getProperties on the first config lookup and reused by
     * checkDeviceConfigIntercept, isNewFlow and isLongFingerprint. It is assigned only while null,
     * so a config file that appears later is not read again during this process.
     */
    private static Properties properties;


    public static BluetoothBinder getBluetoothBinder() {
        return bluetoothBinder;
    }

    public static void setBluetoothBinder(BluetoothBinder bluetoothBinder) {
        DeviceUtil.bluetoothBinder = bluetoothBinder;
    }

    /**
     * Returns "" for a null or empty type, since TextUtils.isEmpty covers both. The two smoke
     * types get "119"; every other type, including strings getDeviceEnum does not recognise, gets
     * "110". For example, "water" gives "110" and "nbsmoke" gives "119".
     */
    public static String getCallPolicePhone(String deviceType) {
        if (TextUtils.isEmpty(deviceType)) {
            return "";
        }
        DeviceType type = getDeviceEnum(deviceType);
        if (type == null) {
            return "110";
        }
        switch (type) {

            case SMOKE:
                return "119";
            case NBSMOKE:
                return "119";
            default:
                return "110";
        }
    }

    /**
     * 设备类型枚举
     */
    public enum DeviceType {
        /**
         * 公寓锁
         */
        NBLOCK("nblock"),
        /**
         * 智能门锁(WIFI)
         */
        LOCK("lock"),
        /**
         * 智能门锁(单机)
         */
        OFFLINELOCK("offlinelock"),
        /**
         * 烟雾探测器
         */
        SMOKE("smoke"),
        /**
         * 浸水探测器
         */
        WATER("water"),
        /**
         * 门窗探测器
         */
        WINDOW("window"),
        /**
         * 红外探测器
         */
        INFRARED("infrared"),
        /**
         * 烟雾探测器(NBIoT)
         */
        NBSMOKE("nbsmoke"),
        /**
         * 智能门禁
         */
        NBGATE("nbgate"),
        /**
         * 智能门禁
         */
        GATE("gate"),
        /**
         * 智能手环
         */
        BRACELET("bracelet"),
        /**
         * 智能电表
         */
        ELECTRICITYMETER("electricitymeter"),
        /**
         * 智能水表
         */
        WATERMETER("watermeter"),
        /**
         * 智能门磁
         */
        NBDOORSENSOR("nbdoorsensor");
        /**
         * Holds the lowercase type string each constant is declared with. getDeviceEnum compares
         * against its own literals instead of this field, so changing the value through setName
         * does not change how strings map to constants.
         */
        private String name;

        DeviceType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


    }

    ;

    /**
     * 根据设备类型获取对应的枚举类型
     *
     * @param deviceType
     * @return
     */
    public static DeviceType getDeviceEnum(String deviceType) {
        DeviceType deviceEnum = null;
        // Matching is exact and case-sensitive, so "NBLOCK" or " nblock" yields null, and callers
        // treat null as an unknown device. A null argument throws here, because Java's switch on a
        // String calls hashCode on it.
        switch (deviceType) {
            case "nblock":
                deviceEnum = DeviceType.NBLOCK;
                break;
            case "lock":
                deviceEnum = DeviceType.LOCK;
                break;
            case "offlinelock":
                deviceEnum = DeviceType.OFFLINELOCK;
                break;
            case "smoke":
                deviceEnum = DeviceType.SMOKE;
                break;
            case "nbsmoke":
                deviceEnum = DeviceType.NBSMOKE;
                break;
            case "water":
                deviceEnum = DeviceType.WATER;
                break;
            case "window":
                deviceEnum = DeviceType.WINDOW;
                break;
            case "infrared":
                deviceEnum = DeviceType.INFRARED;
                break;
            case "nbgate":
                deviceEnum = DeviceType.NBGATE;
                break;
            case "gate":
                deviceEnum = DeviceType.GATE;
                break;
            case "nbdoorsensor":
                deviceEnum = DeviceType.NBDOORSENSOR;
                break;
            case "bracelet":
                deviceEnum = DeviceType.BRACELET;
                break;
            case "electricitymeter":
                deviceEnum = DeviceType.ELECTRICITYMETER;
                break;
            case "watermeter":
                deviceEnum = DeviceType.WATERMETER;
                break;
        }
        return deviceEnum;
    }

    /**
     * 根据设备的枚举类型获取对应的名称
     *
     * @param deviceEnum
     * @return
     */
    public static String getDeviceName(DeviceType deviceEnum) {
        Log.d(TAG, "getDeviceName devicetype =" + deviceEnum);
        String deviceName = "";
        // Types in one product family share a name: both smoke types, all three lock types and
        // both gate types. A null argument throws at this switch. The default branch is reached
        // only if DeviceType gains a constant that is not listed. Use getDeviceNameTiny when the
        // variants must be told apart.
        switch (deviceEnum) {
            case NBSMOKE:
            case SMOKE:
                deviceName = "烟雾探测器";
                break;
            case NBLOCK:
            case LOCK:
            case OFFLINELOCK:
                deviceName = "智能门锁";
                break;
            case NBGATE:
            case GATE:
                deviceName = "智能门禁";
                break;
            case NBDOORSENSOR:
                deviceName = "智能门磁";
                break;
            case BRACELET:
                deviceName = "智能手环";
                break;
            case ELECTRICITYMETER:
                deviceName = "智能电表";
                break;
            case WATERMETER:
                deviceName = "智能水表";
                break;
            case WATER:
                deviceName = "浸水探测器";
                break;
            case WINDOW:
                deviceName = "门窗探测器";
                break;
            case INFRARED:
                deviceName = "红外探测器";
                break;
            default:
                deviceName = "未知设备";
        }
        return deviceName;
    }

    /**
     * 根据设备的枚举类型获取短名称
     *
     * @param deviceEnum
     * @return
     */
    public static String getDeviceNameTiny(DeviceType deviceEnum) {
        Log.d(TAG, "getDeviceNameTiny devicetype =" + deviceEnum);
        String deviceName = "";
        // Unlike getDeviceName, NBSMOKE, OFFLINELOCK, LOCK and NBLOCK each get a distinct label
        // here, while GATE and NBGATE still share one.
        switch (deviceEnum) {
            case SMOKE:
                deviceName = "烟雾探测器";
                break;
            case NBSMOKE:
                deviceName = "烟雾探测器(NBIoT)";
                break;
            case OFFLINELOCK:
                deviceName = "智能门锁(单机)";
                break;
            case LOCK:
                deviceName = "智能门锁(WIFI)";
                break;
            case NBLOCK:
                deviceName = "公寓锁";
                break;
            case GATE:
            case NBGATE:
                deviceName = "智能门禁";
                break;
            case NBDOORSENSOR:
                deviceName = "智能门磁";
                break;
            case BRACELET:
                deviceName = "智能手环";
                break;
            case ELECTRICITYMETER:
                deviceName = "智能电表";
                break;
            case WATERMETER:
                deviceName = "智能水表";
                break;
            case WATER:
                deviceName = "浸水探测器";
                break;
            case WINDOW:
                deviceName = "门窗探测器";
                break;
            case INFRARED:
                deviceName = "红外探测器";
                break;
            default:
                deviceName = "未知设备";
        }
        return deviceName;
    }

    /**
     * 根据设备类型获取对应名称
     *
     * @param deviceType
     * @return
     */
    public static String getDeviceNameByType(String deviceType) {
        // A type that getDeviceEnum does not recognise has no name.
        DeviceType type = getDeviceEnum(deviceType);
        return type == null ? "" : getDeviceName(type);
    }

    /**
     * 根据设备类型获取对应的短名称
     *
     * @param deviceType
     * @return
     */
    public static String getDeviceNameByTypeTiny(String deviceType) {
        // The string goes straight to getDeviceEnum, so "" or an unknown type yields "", but null
        // throws inside that switch. getCallPolicePhone, by contrast, checks for empty input
        // first.
        DeviceType type = getDeviceEnum(deviceType);
        return type == null ? "" : getDeviceNameTiny(type);
    }


    /**
     * 判断设备是否存在
     *
     * @param deviceId
     * @return
     */
    public static boolean deviceIsExit(String deviceId) {
        // Counts the DeviceResult rows whose device id equals the argument; any count above zero,
        // duplicates included, reports the device as present.
        long count = DaoManager.getInstance().getDaoSession().getDeviceResultDao().queryBuilder().where(DeviceResultDao.Properties.Deviceid.eq(deviceId)).count();
        return count > 0;
    }

    /**
     * 根据设备ID获取设备
     *
     * @param deviceId
     * @return
     */
    public static DeviceResult getDeviceById(String deviceId) {
        List<DeviceResult> deviceResults = DaoManager.getInstance().getDaoSession().getDeviceResultDao().queryBuilder().where(DeviceResultDao.Properties.Deviceid.eq(deviceId)).build().list();
        // When several rows share the id, the first one the query lists is returned; when none
        // match the result is null, which callers must handle.
        return deviceResults.size() > 0 ? deviceResults.get(0) : null;
    }

    /**
     * 获取设备操作列表
     *
     * @param deviceResult
     * @return
     */
    public static ArrayList<DeviceOperate> getOperates(DeviceResult deviceResult) {
        // Builds the action list for one device. Only NBGATE and NBLOCK filter their entries, and
        // they do so by model configuration alone through checkDeviceConfigIntercept. Group
        // permissions are not consulted here, so havePermission has to be checked separately
        // before an action runs. Every path ends with the "editname" entry.
        ArrayList<DeviceOperate> operates = new ArrayList<>();
        String deviceId = deviceResult.getDeviceid();
        String deviceType = deviceResult.getDevicetype();
        // A null devicetype throws inside getDeviceEnum. A non-null unknown type gives null, skips
        // the switch and leaves "editname" as the only entry.
        DeviceType deviceEnum = DeviceUtil.getDeviceEnum(deviceType);
        if (deviceEnum != null) switch (deviceEnum) {
            case NBGATE:
                // 允许开门
                if (!checkDeviceConfigIntercept(deviceResult, "opendoor")) {
                    // Each entry carries the device id, a label and a key. The key is both the
                    // config key passed to checkDeviceConfigIntercept and the DevicePermission
                    // field name that havePermission reads, so it must stay in step with both.
                    // Entries are appended in the order written: a model whose config allows only
                    // opendoor and btopen yields opendoor, btopen, then editname.
                    operates.add(new DeviceOperate(deviceId, "允许开门", "opendoor", true));
                }
                // 蓝牙开门
                if (!checkDeviceConfigIntercept(deviceResult, "btopen")) {
                    operates.add(new DeviceOperate(deviceId, "蓝牙开门", "btopen", true));
                }
                // 数字密码开门
                if (!checkDeviceConfigIntercept(deviceResult, "digitalopen")) {
                    operates.add(new DeviceOperate(deviceId, "数字密码开门", "digitalopen", true));
                }
                // NFC开门
                if (!checkDeviceConfigIntercept(deviceResult, "nfcopen")) {
                    operates.add(new DeviceOperate(deviceId, "磁卡开门", "nfcopen", true));
                }
                // 远程开门
                if (!checkDeviceConfigIntercept(deviceResult, "remoteopen")) {
                    operates.add(new DeviceOperate(deviceId, "远程开门", "remoteopen", true));
                }
                // 远程添加磁卡
                if (!checkDeviceConfigIntercept(deviceResult, "remoteaddnfcpassword")) {
                    operates.add(new DeviceOperate(deviceId, "远程添加磁卡", "remoteaddnfcpassword", true));
                }
                // 蓝牙添加磁卡
                if (!checkDeviceConfigIntercept(deviceResult, "addnfcpassword")) {
                    operates.add(new DeviceOperate(deviceId, "蓝牙添加磁卡", "addnfcpassword", true));
                }
                // 删除磁卡
                if (!checkDeviceConfigIntercept(deviceResult, "deletenfcpassword")) {
                    operates.add(new DeviceOperate(deviceId, "删除磁卡", "deletenfcpassword", true));
                }
                // 远程添加数字密码
                if (!checkDeviceConfigIntercept(deviceResult, "remoteadddigitalpassword")) {
                    operates.add(new DeviceOperate(deviceId, "远程添加数字密码", "remoteadddigitalpassword", true));
                }
                // 蓝牙添加数字密码
                if (!checkDeviceConfigIntercept(deviceResult, "adddigitalpassword")) {
                    operates.add(new DeviceOperate(deviceId, "蓝牙添加数字密码", "adddigitalpassword", true));
                }
                // 删除数字密码
                if (!checkDeviceConfigIntercept(deviceResult, "deletedigitalpassword")) {
                    operates.add(new DeviceOperate(deviceId, "删除数字密码", "deletedigitalpassword", true));
                }
                // 离线密码
                if (!checkDeviceConfigIntercept(deviceResult, "getofflinelockpassword")) {
                    operates.add(new DeviceOperate(deviceId, "查询/添加离线密码", "getofflinelockpassword", true));
                }
                // 服务器
                if (!checkDeviceConfigIntercept(deviceResult, "serversetting")) {
                    operates.add(new DeviceOperate(deviceId, "服务设置", "serversetting", true));
                }
                // 切换工作模式
                if (!checkDeviceConfigIntercept(deviceResult, "editworkmode")) {
                    operates.add(new DeviceOperate(deviceId, "切换工作模式", "editworkmode", true));
                }
                // 添加用户
                if (!checkDeviceConfigIntercept(deviceResult, "adduser")) {
                    operates.add(new DeviceOperate(deviceId, "添加用户", "adduser", true));
                }
                // 更新用户
                if (!checkDeviceConfigIntercept(deviceResult, "updateuser")) {
                    operates.add(new DeviceOperate(deviceId, "更新用户", "updateuser", true));
                }
                // 删除用户
                if (!checkDeviceConfigIntercept(deviceResult, "deleteuser")) {
                    operates.add(new DeviceOperate(deviceId, "删除用户", "deleteuser", true));
                }
                // 添加权限
                if (!checkDeviceConfigIntercept(deviceResult, "addpermission")) {
                    operates.add(new DeviceOperate(deviceId, "添加权限", "addpermission", true));
                }
                // 编辑权限
                if (!checkDeviceConfigIntercept(deviceResult, "editpermission")) {
                    operates.add(new DeviceOperate(deviceId, "编辑权限", "editpermission", true));
                }
                // 删除权限
                if (!checkDeviceConfigIntercept(deviceResult, "deletepermission")) {
                    operates.add(new DeviceOperate(deviceId, "删除权限", "deletepermission", true));
                }
                break;
            // NBLOCK uses the NBGATE key set plus the id card, fingerprint, face, log, digital-id
            // and doorbell keys. Each key is dropped only when checkDeviceConfigIntercept reports
            // it hidden for the model.
            case NBLOCK:
                // 允许开门
                if (!checkDeviceConfigIntercept(deviceResult, "opendoor")) {
                    operates.add(new DeviceOperate(deviceId, "允许开门", "opendoor", true));
                }
                // 蓝牙开门
                if (!checkDeviceConfigIntercept(deviceResult, "btopen")) {
                    operates.add(new DeviceOperate(deviceId, "蓝牙开门", "btopen", true));
                }
                // 数字密码开门
                if (!checkDeviceConfigIntercept(deviceResult, "digitalopen")) {
                    operates.add(new DeviceOperate(deviceId, "数字密码开门", "digitalopen", true));
                }
                // 身份证开门
                if (!checkDeviceConfigIntercept(deviceResult, "idopen")) {
                    operates.add(new DeviceOperate(deviceId, "身份证开门", "idopen", true));
                }
                // 指纹开门
                if (!checkDeviceConfigIntercept(deviceResult, "fingerprintopen")) {
                    operates.add(new DeviceOperate(deviceId, "指纹开门", "fingerprintopen", true));
                }
                // NFC开门
                if (!checkDeviceConfigIntercept(deviceResult, "nfcopen")) {
                    operates.add(new DeviceOperate(deviceId, "磁卡开门", "nfcopen", true));
                }
                // 远程开门
                if (!checkDeviceConfigIntercept(deviceResult, "remoteopen")) {
                    operates.add(new DeviceOperate(deviceId, "远程开门", "remoteopen", true));
                }
                // 远程添加磁卡
                if (!checkDeviceConfigIntercept(deviceResult, "remoteaddnfcpassword")) {
                    operates.add(new DeviceOperate(deviceId, "远程添加磁卡", "remoteaddnfcpassword", true));
                }
                // 蓝牙添加磁卡
                if (!checkDeviceConfigIntercept(deviceResult, "addnfcpassword")) {
                    operates.add(new DeviceOperate(deviceId, "蓝牙添加磁卡", "addnfcpassword", true));
                }
                // 删除磁卡
                if (!checkDeviceConfigIntercept(deviceResult, "deletenfcpassword")) {
                    operates.add(new DeviceOperate(deviceId, "删除磁卡", "deletenfcpassword", true));
                }
                // 远程添加数字密码
                if (!checkDeviceConfigIntercept(deviceResult, "remoteadddigitalpassword")) {
                    operates.add(new DeviceOperate(deviceId, "远程添加数字密码", "remoteadddigitalpassword", true));
                }
                // 蓝牙添加数字密码
                if (!checkDeviceConfigIntercept(deviceResult, "adddigitalpassword")) {
                    operates.add(new DeviceOperate(deviceId, "蓝牙添加数字密码", "adddigitalpassword", true));
                }
                // 删除数字密码
                if (!checkDeviceConfigIntercept(deviceResult, "deletedigitalpassword")) {
                    operates.add(new DeviceOperate(deviceId, "删除数字密码", "deletedigitalpassword", true));
                }
                // 远程添加指纹
                if (!checkDeviceConfigIntercept(deviceResult, "remoteaddfingerprintpassword")) {
                    operates.add(new DeviceOperate(deviceId, "远程添加指纹", "remoteaddfingerprintpassword", true));
                }
                // 蓝牙添加指纹
                if (!checkDeviceConfigIntercept(deviceResult, "addfingerprintpassword")) {
                    operates.add(new DeviceOperate(deviceId, "蓝牙添加指纹", "addfingerprintpassword", true));
                }
                // 删除指纹
                if (!checkDeviceConfigIntercept(deviceResult, "deletefingerprintpassword")) {
                    operates.add(new DeviceOperate(deviceId, "删除指纹", "deletefingerprintpassword", true));
                }
                // 远程添加身份证
                if (!checkDeviceConfigIntercept(deviceResult, "remoteaddidpassword")) {
                    operates.add(new DeviceOperate(deviceId, "远程添加身份证", "remoteaddidpassword", true));
                }
                // 蓝牙添加身份证
                if (!checkDeviceConfigIntercept(deviceResult, "addidpassword")) {
                    operates.add(new DeviceOperate(deviceId, "蓝牙添加身份证", "addidpassword", true));
                }
                // 删除身份证
                if (!checkDeviceConfigIntercept(deviceResult, "deleteidpassword")) {
                    operates.add(new DeviceOperate(deviceId, "删除身份证", "deleteidpassword", true));
                }
                // 离线密码
                if (!checkDeviceConfigIntercept(deviceResult, "getofflinelockpassword")) {
                    operates.add(new DeviceOperate(deviceId, "查询/添加离线密码", "getofflinelockpassword", true));
                }
                // 服务器
                if (!checkDeviceConfigIntercept(deviceResult, "serversetting")) {
                    operates.add(new DeviceOperate(deviceId, "服务设置", "serversetting", true));
                }
                // 切换工作模式
                if (!checkDeviceConfigIntercept(deviceResult, "editworkmode")) {
                    operates.add(new DeviceOperate(deviceId, "切换工作模式", "editworkmode", true));
                }
                // 添加用户
                if (!checkDeviceConfigIntercept(deviceResult, "adduser")) {
                    operates.add(new DeviceOperate(deviceId, "添加用户", "adduser", true));
                }
                // 更新用户
                if (!checkDeviceConfigIntercept(deviceResult, "updateuser")) {
                    operates.add(new DeviceOperate(deviceId, "更新用户", "updateuser", true));
                }
                // 删除用户
                if (!checkDeviceConfigIntercept(deviceResult, "deleteuser")) {
                    operates.add(new DeviceOperate(deviceId, "删除用户", "deleteuser", true));
                }
                // 添加权限
                if (!checkDeviceConfigIntercept(deviceResult, "addpermission")) {
                    operates.add(new DeviceOperate(deviceId, "添加权限", "addpermission", true));
                }
                // 编辑权限
                if (!checkDeviceConfigIntercept(deviceResult, "editpermission")) {
                    operates.add(new DeviceOperate(deviceId, "编辑权限", "editpermission", true));
                }
                // 删除权限
                if (!checkDeviceConfigIntercept(deviceResult, "deletepermission")) {
                    operates.add(new DeviceOperate(deviceId, "删除权限", "deletepermission", true));
                }
                // 查看记录
                if (!checkDeviceConfigIntercept(deviceResult, "checklogs")) {
                    operates.add(new DeviceOperate(deviceId, "查看记录", "checklogs", true));
                }
                // 数字身份证开门
                if (!checkDeviceConfigIntercept(deviceResult, "digitalidopen")) {
                    operates.add(new DeviceOperate(deviceId, "数字身份证开门", "digitalidopen", true));
                }
                //人脸开门
                if (!checkDeviceConfigIntercept(deviceResult, "faceopen")) {
                    operates.add(new DeviceOperate(deviceId, "人脸开门", "faceopen", true));
                }
                //人脸添加密码
                if (!checkDeviceConfigIntercept(deviceResult, "addfacepassword")) {
                    operates.add(new DeviceOperate(deviceId, "添加人脸", "addfacepassword", true));
                }
                //远程人脸修改
                if (!checkDeviceConfigIntercept(deviceResult, "remoteaddfacepassword")) {
                    operates.add(new DeviceOperate(deviceId, "修改人脸密码", "remoteaddfacepassword", true));
                }
                //人脸删除密码
                if (!checkDeviceConfigIntercept(deviceResult, "deletefacepassword")) {
                    operates.add(new DeviceOperate(deviceId, "删除人脸密码", "deletefacepassword", true));
                }
                // 门铃
                if (!checkDeviceConfigIntercept(deviceResult, "doorbell")) {
                    operates.add(new DeviceOperate(deviceId, "门铃", "doorbell", true));
                }
                break;
            // WINDOW and INFRARED add the silence action with no configuration check.
            case WINDOW:
                operates.add(new DeviceOperate(deviceId, "静默模式", "silence", true));
                break;
            case INFRARED:
                operates.add(new DeviceOperate(deviceId, "静默模式", "silence", true));
                break;
            // LOCK adds its remote action unconditionally, under the key "remoteunlock" rather
            // than the "remoteopen" key used for NBGATE and NBLOCK. Code that matches on keys has
            // to handle both.
            case LOCK:
                // 远程开门
                operates.add(new DeviceOperate(deviceId, "远程开门", "remoteunlock", true));
                break;
            // OFFLINELOCK adds two fixed actions without consulting configuration. SMOKE, NBSMOKE,
            // GATE, WATER, NBDOORSENSOR, BRACELET and both meter types add nothing in the switch.
            case OFFLINELOCK:
                operates.add(new DeviceOperate(deviceId, "生成密钥", "getofflinelockpassword", true));
                operates.add(new DeviceOperate(deviceId, "分享密钥", "sharepassword", true));
                break;
        }
        // Appended after the switch for every device, so it is always the last entry. No
        // configuration or permission check guards it here.
        operates.add(new DeviceOperate(deviceId, "编辑备注", "editname", true));
        return operates;
    }

    /**
     * 判断是否有某个权限
     *
     * @param deviceResult
     * @param name
     * @return
     */
    public static boolean havePermission(DeviceResult deviceResult, String name) {
        // Decides whether the current user may use the feature named by the key. The checks run in
        // the order written and the first that settles the answer wins. A null device is denied.
        if (deviceResult == null) {
            return false;
        }
        // Configuration outranks everything: a key that the model's config hides is denied even to
        // a super administrator. A null or empty name counts as hidden, so it is denied here as
        // well.
        if (checkDeviceConfigIntercept(deviceResult, name)) {
            return false;
        }

        if (deviceResult.isSuperAdministrator()) {
            //如果是超级管理员只过滤配置问题
            return true;
        }
        // Users who are not super administrators are judged through their group names on the
        // device. With no groups, no permission row can match and the answer is false.
        ArrayList<String> mygroups = deviceResult.getMygroup();
        if (mygroups == null || mygroups.size() == 0) {
            return false;
        }

        try {
            QueryBuilder<DevicePermission> devicePermissionQueryBuilder = DaoManager.getInstance().getDaoSession().getDevicePermissionDao().queryBuilder();
            // Loads this device's permission rows whose group name is one of the user's groups;
            // greenDAO's in() becomes an SQL IN clause over the list. A user in several groups
            // gets the union of their rights in the loop below.
            List<DevicePermission> devicePermissions = devicePermissionQueryBuilder.where(DevicePermissionDao.Properties.Deviceid.eq(deviceResult.getDeviceid()), DevicePermissionDao.Properties.Groupname.in(mygroups)).list();
            if (devicePermissions == null || devicePermissions.size() == 0) {
                return false;
            }
            // The key is also used as a DevicePermission field name and read by reflection. A key
            // with no matching field, even one the config allows, yields false here.
            Field field = ReflectUtil.getField(DevicePermission.class, name);
            if (field == null) {
                return false;
            }
            // setAccessible lets the read succeed on a private field. Without it, field.get would
            // throw IllegalAccessException, which is caught below and ends as a denial.
            field.setAccessible(true);
            boolean jurisdiction = false;
            // The rows are OR-ed: the first row whose field holds Boolean true grants the right
            // and ends the loop. A null value or a value of another type never grants anything.
            // For example, rows for groups A and B holding false and true give true.
            for (DevicePermission devicePermission : devicePermissions) {
                Object o = field.get(devicePermission);
                if (o instanceof Boolean) {
                    if ((boolean) o) {
                        jurisdiction = true;
                        break;
                    }
                }
            }
            return jurisdiction;
        } catch (IllegalAccessException e) {
            // An access failure is only printed; the method then falls through to false.
            e.printStackTrace();
        }


        return false;
    }

    //判断设备是否需要屏蔽某些功能
    public static boolean checkDeviceConfigIntercept(DeviceResult deviceResult, String jurisdiction) {
        // Returns true when the feature must be hidden for the device's model. A missing device
        // counts as hidden.
        if (deviceResult == null) {
            return true;
        }
        // A null or empty feature key is also hidden, which in turn makes havePermission deny it.
        if (TextUtils.isEmpty(jurisdiction)) {
            return true;
        }
        // A device with no model skips filtering and reaches the final false, so every feature
        // stays visible for it.
        if (deviceResult.getDevicemodel() != null) {
            // Loads deviceConfig.properties on first use. Later calls, including those from
            // isNewFlow and isLongFingerprint, reuse the same cached object.
            if (properties == null) {
                properties = getProperties(VApplication.getInstance());
            }
            // The model string itself is the property key, and its value is expected to be a JSON
            // object of feature flags. A model with no entry falls through to the final false, so
            // unlisted models see every feature.
            String deviceConfig = properties.getProperty(deviceResult.getDevicemodel());
            if (deviceConfig != null) {
                boolean value = false;
                try {
                    JSONObject jsonObject = new JSONObject(deviceConfig);
                    // optBoolean returns the default false for a missing key. For example, config
                    // {"btopen":true} makes "btopen" return false (shown) and "nfcopen" return
                    // true (hidden).
                    value = jsonObject.optBoolean(jurisdiction, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If the stored value is not valid JSON, the error is printed and the feature
                    // is shown rather than hidden.
                    return false;
                }
                // Inverts the flag: true in the config means the feature is supported, so it is
                // not intercepted.
                return !value;
            }
        }
        return false;
    }


    /**
     * 获取设备设置列表,判断是否有权限
     *
     * @param deviceResult
     * @param type
     * @return
     */
    public static ArrayList<SettingResult> getSetting(DeviceResult deviceResult, String type) {
        // Builds the settings entries for one device. Each SettingResult holds an icon, a label, a
        // code string that identifies the entry, and the caller's type passed through unchanged.
        // The edit-name check runs before the type lookup, so a device of an unknown type can
        // still get that entry.
        ArrayList<SettingResult> settingResults = new ArrayList<>();
        //判断修改备注权限
        if (havePermission(deviceResult, "editname")) {
            settingResults.add(new SettingResult(R.drawable.icon_xgsbbz, "修改备注", "6", type));
        }
        // A non-null unknown type returns after the edit-name check; a null type throws inside
        // getDeviceEnum.
        DeviceType deviceEnum = DeviceUtil.getDeviceEnum(deviceResult.getDevicetype());
        if (deviceEnum == null) {
            return settingResults;
        }
        switch (deviceEnum) {
            // Both smoke types offer only deletion, under the shared code "3", and only to a super
            // administrator.
            case NBSMOKE:
                //管理员可以删除设备
                if (deviceResult.isSuperAdministrator()) {
                    settingResults.add(new SettingResult(R.drawable.icon_jbsb, "删除设备", "3", type));
                }
                break;
            case SMOKE:
                //管理员可以删除设备
                if (deviceResult.isSuperAdministrator()) {
                    settingResults.add(new SettingResult(R.drawable.icon_jbsb, "删除设备", "3", type));
                }
                break;
            case OFFLINELOCK:
                //管理员或有权限可以进行密钥生成
                if (havePermission(deviceResult, "checklogs")) {
                    // Password generation "2" is gated on the "checklogs" key rather than on a
                    // password key.
                    settingResults.add(new SettingResult(R.drawable.key_icon, "密码生成", "2", type));
                }
                //管理员可以删除设备
                if (deviceResult.isSuperAdministrator()) {
                    settingResults.add(new SettingResult(R.drawable.icon_jbsb, "删除设备", "3", type));
                }
                break;
            case LOCK:
                // LOCK always lists the remote-unlock request "1", with no permission or
                // configuration check, followed by alarm records "5" for users with "checklogs".
                settingResults.add(new SettingResult(R.drawable.icon_yckm, "远程开锁请求", "1", type));

                //查看权限
                if (havePermission(deviceResult, "checklogs")) {
                    settingResults.add(new SettingResult(R.drawable.police_icon, "报警记录", "5", type));
                }

                //管理员可以删除设备
                if (deviceResult.isSuperAdministrator()) {
                    settingResults.add(new SettingResult(R.drawable.icon_jbsb, "删除设备", "3", type));
                }
                break;
            case NBLOCK:
                // NBLOCK entries are gated in three ways: by havePermission (configuration plus
                // group rights), by checkDeviceConfigIntercept alone (as for "compel",
                // "getsimcode" and "getimei"), or by plain owner, admin or workmode tests. The
                // check used decides whether group rights matter for an entry.
                if (havePermission(deviceResult, "remoteopen")) {
                    //远程开门权限
                    settingResults.add(new SettingResult(R.drawable.icon_yckm, "远程开门", "17", type));
                }

                //胁迫指纹密码
                if (!checkDeviceConfigIntercept(deviceResult, "compel")) {
                    settingResults.add(new SettingResult(R.drawable.icon_yckm, "胁迫指纹密码", "36", type));
                }
                //生成离线密码
                if (havePermission(deviceResult, "getofflinelockpassword")) {
                    // When a fingerprint password limit is set, only the device owner gets offline
                    // password generation "16"; without a limit the permission alone is enough.
                    // getOwner must be non-null on this path, or equals throws.
                    if (deviceResult.getFingerprintpasswordlimit() != null) {
                        if (deviceResult.getOwner().equals(UserUtil.getUsername())) {
                            settingResults.add(new SettingResult(R.drawable.icon_sclxmm, "生成离线密码", "16", type));
                        }
                    } else {
                        settingResults.add(new SettingResult(R.drawable.icon_sclxmm, "生成离线密码", "16", type));
                    }

                }
                //获取设备SIM卡号
                if (!checkDeviceConfigIntercept(deviceResult, "getsimcode")) {
                    settingResults.add(new SettingResult(R.drawable.icon_sim, "获取设备SIM卡号", "18", type));
                }
                //获取设备IMEI编号
                if (!checkDeviceConfigIntercept(deviceResult, "getimei")) {
                    settingResults.add(new SettingResult(R.drawable.icon_imei, "获取设备IMEI编号", "25", type));
                }
                //切换门锁工作模式
                if (havePermission(deviceResult, "editworkmode")) {
                    settingResults.add(new SettingResult(R.drawable.icon_qh, "切换门锁工作模式", "23", type));
                }
                //同步终端密码到服务器
                if (havePermission(deviceResult, "synclocalpasswod")) {
                    // havePermission resolves "synclocalpasswod" both as a config key and as a
                    // DevicePermission field name by reflection, so both must be spelled exactly
                    // as this string is.
                    settingResults.add(new SettingResult(R.drawable.icon_tbbdmm, "同步终端密码到服务器", "21", type));
                }
                //管理员可见的设置项
                if (deviceResult.isSuperAdministrator()) {
                    //只有适配过的设备可以显示功能设置
                    if (!checkDeviceConfigIntercept(deviceResult, "functionsetting")) {
                        // This block requires isSuperAdministrator. Inside it, each entry still
                        // needs the model's config to allow it, except LoRa "41", unbind "13" and
                        // remote unbind "22", which depend on the model string or on nothing
                        // further.
                        settingResults.add(new SettingResult(R.drawable.icon_gntb, "开门模式", "31", type));
                    }
                    //配置wifi界面
                    if (!checkDeviceConfigIntercept(deviceResult, "configwifi")) {
                        settingResults.add(new SettingResult(R.drawable.icon_config_wifi, "配置WIFI", "32", type));
                    }
                    //配置Lora界面
                    if (deviceResult.getDevicemodel().contains("RCLRG") || deviceResult.getDevicemodel().contains("RC-RLB")) {
                        // Matches by substring, so any model containing "RCLRG" or "RC-RLB" gets
                        // "41". getDevicemodel must be non-null here, or contains throws.
                        settingResults.add(new SettingResult(R.drawable.icon_config_wifi, "配置LORA", "41", type));
                    }
                    //服务器
                    if (!checkDeviceConfigIntercept(deviceResult, "serversetting")) {
                        settingResults.add(new SettingResult(R.drawable.icon_ip, "设置IP地址", "14", type));
                    }
                    //RCBC15只有创建者可以升级固件
                    if (deviceResult.getDevicemodel().equals("RCBC15")) {
                        // Model "RCBC15" ignores the upgradefirmware config and offers upgrades
                        // "15" only to its owner; every other model follows the config flag.
                        if (deviceResult.getOwner().equals(UserUtil.getUsername())) {
                            settingResults.add(new SettingResult(R.drawable.icon_gjsj, "固件升级", "15", type));
                        }
                    } else {
                        // The log call evaluates the config check once more. Both calls read the
                        // same cached properties, so they give the same answer.
                        LgUtil.d(TAG, ":固件升级：" + !checkDeviceConfigIntercept(deviceResult, "upgradefirmware"));
                        if (!checkDeviceConfigIntercept(deviceResult, "upgradefirmware")) {
                            settingResults.add(new SettingResult(R.drawable.icon_gjsj, "固件升级", "15", type));
                        }
                    }
                    // Unbinding "13" is offered to every super administrator of an NBLOCK,
                    // whatever the model.
                    settingResults.add(new SettingResult(R.drawable.icon_jbsb, "解绑设备", "13", type));

                    //远程解绑特殊处理
                    if (isDeviceUnbind(deviceResult.getDevicemodel())) {
                        // Remote unbind "22" is added on top of "13" whenever isDeviceUnbind
                        // accepts the model. That method matches any model containing "RCNBG",
                        // "RCWFG" or "RC-RLB8".
                        settingResults.add(new SettingResult(R.drawable.icon_jbsb, "远程解绑设备", "22", type));
                    }
                }
                // Added for every NBLOCK viewer, whether admin or not.
                settingResults.add(new SettingResult(R.drawable.icon_gysb, "关于设备", "19", type));

                //aes测试
                if (deviceResult.getOwner().equals("13800000000")) {
                    // The two extra entries "110" and "111" appear only when the owner string
                    // equals this fixed value exactly.
                    settingResults.add(new SettingResult(R.drawable.icon_gysb, "关于AES", "110", type));
                    settingResults.add(new SettingResult(R.drawable.icon_gysb, "扫描蓝牙", "111", type));
                }
                //工作模式为1时显示设备指令管理
                if ("1".equals(deviceResult.getWorkmode())) {
                    // Workmode is compared as a string, so a null workmode or any value other than
                    // "1" leaves out "26".
                    settingResults.add(new SettingResult(R.drawable.exclamation_icon, "设备指令管理", "26", type));
                }
                //开锁模式设置，创建者才能设置
                if (!checkDeviceConfigIntercept(deviceResult, "operate")) {
                    // Needs both the "operate" config flag and ownership of the device.
                    if (deviceResult.getOwner().equals(UserUtil.getUsername())) {
                        settingResults.add(new SettingResult(R.drawable.icon_yckm, "开门模式设置", "37", type));
                    }
                }
                break;
            case NBGATE:
                //管理员可以远程解绑设备
                if (deviceResult.isSuperAdministrator()) {
                    // For NBGATE, only remote unbind is limited to super administrators. The about
                    // entry and the three gate entries are added for every user.
                    settingResults.add(new SettingResult(R.drawable.icon_jbsb, "远程解绑设备", "22", type));
                }
                settingResults.add(new SettingResult(R.drawable.icon_gysb, "关于设备", "19", type));
                // The gate's own settings, which DeviceSettingActivity opens as "33", "34", "35".
                settingResults.add(new SettingResult(R.drawable.icon_gysb, "电话通知", "33", type));
                settingResults.add(new SettingResult(R.drawable.icon_gysb, "通知语音", "34", type));
                settingResults.add(new SettingResult(R.drawable.icon_gysb, "拒开时间", "35", type));
                //工作模式为1时显示设备指令管理
                if ("1".equals(deviceResult.getWorkmode())) {
                    settingResults.add(new SettingResult(R.drawable.exclamation_icon, "设备指令管理", "26", type));
                }
                break;
            case NBDOORSENSOR:
                //管理员可以解绑设备
                if (deviceResult.isSuperAdministrator()) {
                    // Door sensors, bracelets and both meter types use the unbind code "13", while
                    // the smoke and sensor types use the delete code "3".
                    settingResults.add(new SettingResult(R.drawable.icon_jbsb, "解绑设备", "13", type));
                }
                break;
            case BRACELET:
                //管理员可以解绑设备
                if (deviceResult.isSuperAdministrator()) {
                    settingResults.add(new SettingResult(R.drawable.icon_jbsb, "解绑设备", "13", type));
                }
                break;
            case ELECTRICITYMETER:
                //管理员可以解绑设备
                if (deviceResult.isSuperAdministrator()) {
                    settingResults.add(new SettingResult(R.drawable.icon_jbsb, "解绑设备", "13", type));
                }
                settingResults.add(new SettingResult(R.drawable.icon_gysb, "关于设备", "19", type));

                // Both meter types always list recharge "39" and user list "40", with no
                // permission check.
                settingResults.add(new SettingResult(R.drawable.icon_xgsbbz, "充值", "39", type));
                settingResults.add(new SettingResult(R.drawable.icon_xgsbbz, "用户列表", "40", type));
                break;
            case WATERMETER:
                //管理员可以解绑设备
                if (deviceResult.isSuperAdministrator()) {
                    settingResults.add(new SettingResult(R.drawable.icon_jbsb, "解绑设备", "13", type));
                }
                settingResults.add(new SettingResult(R.drawable.icon_gysb, "关于设备", "19", type));

                settingResults.add(new SettingResult(R.drawable.icon_xgsbbz, "充值", "39", type));
                settingResults.add(new SettingResult(R.drawable.icon_xgsbbz, "用户列表", "40", type));
                break;
            case WATER:
                //管理员可以删除设备
                if (deviceResult.isSuperAdministrator()) {
                    settingResults.add(new SettingResult(R.drawable.icon_jbsb, "删除设备", "3", type));
                }
                break;
            case WINDOW:
                //管理员可以删除设备
                if (deviceResult.isSuperAdministrator()) {
                    settingResults.add(new SettingResult(R.drawable.icon_jbsb, "删除设备", "3", type));
                }
                // Silence "4" is listed for every window and infrared device, admin or not. GATE
                // has no case here, so it ends with at most the edit-name entry.
                settingResults.add(new SettingResult(R.drawable.quietness_icon, "静默设备", "4", type));
                break;
            case INFRARED:
                //管理员可以删除设备
                if (deviceResult.isSuperAdministrator()) {
                    settingResults.add(new SettingResult(R.drawable.icon_jbsb, "删除设备", "3", type));
                }
                settingResults.add(new SettingResult(R.drawable.quietness_icon, "静默设备", "4", type));
                break;
        }


        return settingResults;
    }


    /**
     * 获取设备快捷操作列表
     *
     * @param deviceResult
     * @return
     */
    public static ArrayList<SettingResult> getSettingShortCut(DeviceResult deviceResult) {
        // Builds the shortcut buttons for the older detail screen; every entry passes "1" as its
        // type. The device id is logged before any check, so a null device throws at once.
        Log.d(TAG, "result ==" + deviceResult.getDeviceid());
        ArrayList<SettingResult> settingResults = new ArrayList<>();

        DeviceType deviceEnum = getDeviceEnum(deviceResult.getDevicetype());
        // The switch uses getDeviceEnum's result directly, so the device type must be one that
        // getDeviceEnum recognises. Types other than NBLOCK, NBGATE and BRACELET add nothing here,
        // but they can still get the doorbell and user-management entries after the switch.
        switch (deviceEnum) {
            case NBLOCK:
                // Face "30" is offered only on these six exact models, and only when at least one
                // of the three face keys passes havePermission.
                if (deviceResult.getDevicemodel().equals("RCWFG13") || deviceResult.getDevicemodel().equals("RCWFG19") || deviceResult.getDevicemodel().equals("RCWFG22") || deviceResult.getDevicemodel().equals("RCWFG23") || deviceResult.getDevicemodel().equals("RCNBG74") || deviceResult.getDevicemodel().equals("RCNBG75")) {
                    if (havePermission(deviceResult, "faceopen") || havePermission(deviceResult, "addfacepassword") || havePermission(deviceResult, "remoteaddfacepassword")) {
                        //人脸
                        settingResults.add(new SettingResult(R.drawable.btn_rlsb_default, "人脸", "30", "1"));
                    }
                }
                // 未设置离线密码限制
                if (TextUtils.isEmpty(deviceResult.getOfflinepasswordlimit())) {
                    // TextUtils.isEmpty is true for both null and "", whereas the user-management
                    // check after the switch treats "" as a set limit. For example, a limit of ""
                    // gets the full password buttons here but owner-only user management.
                    LgUtil.d(TAG, "if  offlinepasswordlimit == " + deviceResult.getOfflinepasswordlimit());
                    //指纹
                    if (havePermission(deviceResult, "remoteaddfingerprintpassword") || havePermission(deviceResult, "addfingerprintpassword") || havePermission(deviceResult, "deletefingerprintpassword")) {
                        // Fingerprint "11" appears when any one of the remote-add, add or delete
                        // fingerprint keys passes.
                        settingResults.add(new SettingResult(R.drawable.btn_zwmm_default, "指纹", "11", "1"));
                    }
                    //身份证
                    if (havePermission(deviceResult, "remoteaddidpassword") || havePermission(deviceResult, "addidpassword") || havePermission(deviceResult, "deleteidpassword")) {
                        // On "RCWFT13", the id-card permission shows a face label but keeps the
                        // id-card code "9".
                        if (deviceResult.getDevicemodel().equals("RCWFT13")) {
                            settingResults.add(new SettingResult(R.drawable.btn_rlsb_default, "人脸", "9", "1"));
                        } else {
                            settingResults.add(new SettingResult(R.drawable.btn_sfzmm_default, "身份证", "9", "1"));
                        }
                    }
                    if (deviceResult.getDevicemodel().equals("RCNBG72") || deviceResult.getDevicemodel().equals("RCNBG36")) {
                        // For "RCNBG72" and "RCNBG36", the digital, card and log buttons are
                        // owner-only and still need their permission keys; non-owners of these
                        // models get none of the three.
                        if (deviceResult.getOwner().equals(UserUtil.getUsername())) {
                            //数字密码
                            if (havePermission(deviceResult, "remoteadddigitalpassword") || havePermission(deviceResult, "adddigitalpassword") || havePermission(deviceResult, "remoteadddigitalpassword") || havePermission(deviceResult, "deletedigitalpassword")) {
                                settingResults.add(new SettingResult(R.drawable.btn_szmm_default, "数字密码", "12", "1"));
                            }
                            //磁卡
                            if (havePermission(deviceResult, "remoteaddnfcpassword") || havePermission(deviceResult, "addnfcpassword") || havePermission(deviceResult, "deletenfcpassword")) {
                                settingResults.add(new SettingResult(R.drawable.btn_ckmm_default, "磁卡", "10", "1"));
                            }
                            //查看记录权限
                            if (havePermission(deviceResult, "checklogs")) {
                                settingResults.add(new SettingResult(R.drawable.btn_msjl_default, "门锁记录", "5", "1"));
                            } else if ((deviceResult.getDevicemodel().equals("RCNBG26") || deviceResult.getDevicemodel().equals("RCNBG72") || deviceResult.getDevicemodel().equals("RCNBG36")) && deviceResult.getOwner().equals(UserUtil.getUsername())) {
                                // Reached by an owner whose groups lack "checklogs". Inside this
                                // block the model is already "RCNBG72" or "RCNBG36" and the user
                                // is the owner, so the condition holds and log "5" is added
                                // regardless of permission.
                                settingResults.add(new SettingResult(R.drawable.btn_msjl_default, "门锁记录", "5", "1"));
                            }
                        }
                    } else {
                        //数字密码
                        if (havePermission(deviceResult, "remoteadddigitalpassword") || havePermission(deviceResult, "adddigitalpassword") || havePermission(deviceResult, "remoteadddigitalpassword") || havePermission(deviceResult, "deletedigitalpassword")) {
                            settingResults.add(new SettingResult(R.drawable.btn_szmm_default, "数字密码", "12", "1"));
                        }
                        //磁卡
                        if (havePermission(deviceResult, "remoteaddnfcpassword") || havePermission(deviceResult, "addnfcpassword") || havePermission(deviceResult, "deletenfcpassword")) {
                            settingResults.add(new SettingResult(R.drawable.btn_ckmm_default, "磁卡", "10", "1"));
                        }
                        //查看记录权限
                        if (havePermission(deviceResult, "checklogs")) {
                            settingResults.add(new SettingResult(R.drawable.btn_msjl_default, "门锁记录", "5", "1"));
                        }
                    }
                } else {
                    //身份证
                    LgUtil.d(TAG, "else 贵州 offlinepasswordlimit == " + deviceResult.getOfflinepasswordlimit());
                    // With a limit set, the id-card button still follows the permission keys.
                    if (havePermission(deviceResult, "remoteaddidpassword") || havePermission(deviceResult, "addidpassword") || havePermission(deviceResult, "deleteidpassword")) {
                        settingResults.add(new SettingResult(R.drawable.btn_sfzmm_default, "身份证", "9", "1"));
                    }
                    //创建者可查看离线密码和门锁记录
                    if (deviceResult.getOwner().equals(UserUtil.getUsername())) {
                        //离线密码查看
                        settingResults.add(new SettingResult(R.drawable.btn_ckmm_default, "离线密码", "38", "1"));
                        // The owner gets offline password "38" and logs "5" with no permission
                        // check. Anyone else gets at most the fingerprint button; no digital or
                        // card button is offered on this branch.
                        settingResults.add(new SettingResult(R.drawable.btn_msjl_default, "门锁记录", "5", "1"));
                    } else {
                        //指纹
                        if (havePermission(deviceResult, "remoteaddfingerprintpassword") || havePermission(deviceResult, "addfingerprintpassword") || havePermission(deviceResult, "deletefingerprintpassword")) {
                            settingResults.add(new SettingResult(R.drawable.btn_zwmm_default, "指纹", "11", "1"));
                        }

                    }
                }
                break;
            case NBGATE:
                //人脸
                if (havePermission(deviceResult, "remoteaddfacepassword")) {
                    // NBGATE offers face only on the remote face key, and doorbell under the code
                    // "31".
                    settingResults.add(new SettingResult(R.drawable.btn_rlsb_default, "人脸", "30", "1"));
                }
                //门铃

                if (havePermission(deviceResult, "doorbell")) {
                    settingResults.add(new SettingResult(R.drawable.btn_msjl_default, "门铃", "31", "1"));
                }
                break;

            case BRACELET:
                // Bracelets always get health "120" and track "122". Messages "5" and fence "121"
                // depend on "checklogs", and management "8" on "adduser".
                settingResults.add(new SettingResult(R.drawable.bracelet_jk, "健康", "120", "1"));
                settingResults.add(new SettingResult(R.drawable.bracelet_gj, "轨迹", "122", "1"));
                //查看记录权限
                if (havePermission(deviceResult, "checklogs")) {
                    settingResults.add(new SettingResult(R.drawable.bracelet_xx, "消息", "5", "1"));
                    settingResults.add(new SettingResult(R.drawable.bracelet_wl, "围栏", "121", "1"));
                }
                //用户管理权限
                if (havePermission(deviceResult, "adduser")) {
                    settingResults.add(new SettingResult(R.drawable.bracelet_gl, "管理", "8", "1"));
                }
                break;
        }
        //门铃
        if (deviceResult.getDevicemodel().equals("RCWFG11")) {
            // Applied after the switch to any device whose model is exactly "RCWFG11".
            // getDevicemodel must be non-null at this point for every device type, not only locks.
            if (havePermission(deviceResult, "doorbell")) {
                settingResults.add(new SettingResult(R.drawable.btn_msjl_default, "门铃", "31", "1"));
            }
        }



        //用户管理权限
        LgUtil.d(TAG,"adduser ="+havePermission(deviceResult, "adduser"));
        // A non-null limit, including "", restricts user management "8" to the owner. A null limit
        // leaves it to the "adduser" permission.
        if (deviceResult.getOfflinepasswordlimit() != null) {
            LgUtil.d(TAG,"adduser ===============if================");
            if (deviceResult.getOwner().equals(UserUtil.getUsername())) {
                LgUtil.d(TAG,"adduser ===============if  2================");
                settingResults.add(new SettingResult(R.drawable.btn_yhgl_default, "用户管理", "8", "1"));
            }
        } else {
            LgUtil.d(TAG,"adduser ===============else ================");
            if (havePermission(deviceResult, "adduser")) {
                LgUtil.d(TAG,"adduser ===============else   if 1================");
                settingResults.add(new SettingResult(R.drawable.btn_yhgl_default, "用户管理", "8", "1"));
            }else if (deviceResult.getOfflinepasswordlimit()==null||deviceResult.getOfflinepasswordlimit().equals("1000")){
                LgUtil.d(TAG,"adduser ===============else   if 2================");
                if (havePermission(deviceResult, "adduser")) {
                    settingResults.add(new SettingResult(R.drawable.btn_yhgl_default, "用户管理", "8", "1"));
                }
            }else {
                LgUtil.d(TAG,"adduser ===============else   else================");
            }

        }

        return settingResults;
    }

    /**
     * Builds the shortcut buttons for the newer detail screen, using the *_cut drawables. Only
     * NBGATE and NBLOCK get type-specific buttons; any type may then get user management "8". The
     * type must be one that getDeviceEnum recognises, because a null result throws at the switch.
     */
    public static ArrayList<SettingResult> getNewSettingShortCut(DeviceResult deviceResult) {
        ArrayList<SettingResult> settingResults = new ArrayList<>();

        DeviceType deviceEnum = getDeviceEnum(deviceResult.getDevicetype());
        switch (deviceEnum) {
            case NBGATE:
                //人脸
                if (havePermission(deviceResult, "remoteaddfacepassword")) {
                    // NBGATE has no break, so after the face check it continues into the NBLOCK
                    // case and can also receive the fingerprint, id card, digital, card and log
                    // buttons.
                    settingResults.add(new SettingResult(R.drawable.renlian_cut, "人脸", "30", "1"));
                }
            case NBLOCK:
                //指纹
                if (havePermission(deviceResult, "remoteaddfingerprintpassword") || havePermission(deviceResult, "addfingerprintpassword") || havePermission(deviceResult, "deletefingerprintpassword")) {
                    settingResults.add(new SettingResult(R.drawable.zhiwen_cut, "指纹", "11", "1"));
                }
                //身份证
                if (havePermission(deviceResult, "remoteaddidpassword") || havePermission(deviceResult, "addidpassword") || havePermission(deviceResult, "deleteidpassword")) {
                    settingResults.add(new SettingResult(R.drawable.shengfenzheng_cut, "身份证", "9", "1"));
                }
                // For these four exact models, the digital, card and log buttons are owner-only.
                // "RCNBG28" is in this list but not in the log fallback, so its owner needs
                // "checklogs" to see logs.
                if (deviceResult.getDevicemodel().equals("RCNBG26") || deviceResult.getDevicemodel().equals("RCNBG28") || deviceResult.getDevicemodel().equals("RCNBG72") || deviceResult.getDevicemodel().equals("RCNBG36")) {
                    if (deviceResult.getOwner().equals(UserUtil.getUsername())) {
                        //数字密码
                        if (havePermission(deviceResult, "remoteadddigitalpassword") || havePermission(deviceResult, "adddigitalpassword") || havePermission(deviceResult, "remoteadddigitalpassword") || havePermission(deviceResult, "deletedigitalpassword")) {
                            settingResults.add(new SettingResult(R.drawable.shuzimima_ctu, "数字密码", "12", "1"));
                        }
                        //磁卡
                        if (havePermission(deviceResult, "remoteaddnfcpassword") || havePermission(deviceResult, "addnfcpassword") || havePermission(deviceResult, "deletenfcpassword")) {
                            settingResults.add(new SettingResult(R.drawable.cika_cut, "磁卡", "10", "1"));
                        }
                        //查看记录权限
                        if (havePermission(deviceResult, "checklogs")) {
                            settingResults.add(new SettingResult(R.drawable.mensuojilu_cut, "门锁记录", "5", "1"));
                        } else if ((deviceResult.getDevicemodel().equals("RCNBG26") || deviceResult.getDevicemodel().equals("RCNBG72") || deviceResult.getDevicemodel().equals("RCNBG36")) && deviceResult.getOwner().equals(UserUtil.getUsername())) {
                            settingResults.add(new SettingResult(R.drawable.mensuojilu_cut, "门锁记录", "5", "1"));
                        }
                    }
                } else {
                    //数字密码
                    if (havePermission(deviceResult, "remoteadddigitalpassword") || havePermission(deviceResult, "adddigitalpassword") || havePermission(deviceResult, "remoteadddigitalpassword") || havePermission(deviceResult, "deletedigitalpassword")) {
                        settingResults.add(new SettingResult(R.drawable.shuzimima_ctu, "数字密码", "12", "1"));
                    }
                    //磁卡
                    if (havePermission(deviceResult, "remoteaddnfcpassword") || havePermission(deviceResult, "addnfcpassword") || havePermission(deviceResult, "deletenfcpassword")) {
                        settingResults.add(new SettingResult(R.drawable.cika_cut, "磁卡", "10", "1"));
                    }
                    //查看记录权限
                    if (havePermission(deviceResult, "checklogs")) {
                        settingResults.add(new SettingResult(R.drawable.mensuojilu_cut, "门锁记录", "5", "1"));
                    }
                }
                break;
        }
        // For these five models, user management is owner-only and the "adduser" permission is not
        // consulted. This check runs for every type, so a lock or gate outside the list follows
        // the permission instead.
        if (deviceResult.getDevicemodel().equals("RCNBG26") || deviceResult.getDevicemodel().equals("RCNBG28") || deviceResult.getDevicemodel().equals("RCBC15") || deviceResult.getDevicemodel().equals("RCNBG72") || deviceResult.getDevicemodel().equals("RCNBG36")) {
            if (deviceResult.getOwner().equals(UserUtil.getUsername())) {
                settingResults.add(new SettingResult(R.drawable.yonhuguanli_cut, "用户管理", "8", "1"));
            }
        } else {
            //用户管理权限
            if (havePermission(deviceResult, "adduser")) {
                settingResults.add(new SettingResult(R.drawable.yonhuguanli_cut, "用户管理", "8", "1"));
            }

        }
        return settingResults;
    }

    /**
     * 判断当前用户是否为租户
     *
     * @param deviceResult
     * @return
     */
    public static boolean isRenter(DeviceResult deviceResult) {
        // A super administrator is never reported as a renter, whatever the groups.
        if (deviceResult.isSuperAdministrator()) {
            return false;
        }
        // rentp lists the device's renter group names. Null means no renters; an empty list simply
        // skips the loop.
        ArrayList<String> rents = deviceResult.getRentp();
        if (rents == null) {
            return false;
        }
        for (String rent : rents) {
            //查询租户是否在设备租户列表里面
            QueryBuilder<DeviceUser> deviceUserQueryBuilder = DaoManager.getInstance().getDaoSession().getDeviceUserDao().queryBuilder();
            // Counts DeviceUser rows that pair the logged-in username with this group name, and
            // the first group with a match returns true. The query filters on user and group only:
            // no device id and no expiry time.
            long count = deviceUserQueryBuilder.where(DeviceUserDao.Properties.Userid.eq(UserUtil.getUsername()), DeviceUserDao.Properties.Groupname.eq(rent)).count();
            if (count > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断当前用户是否为房东（超级管理员且设备有未到期的租户）
     *
     * @param deviceResult
     * @return
     */
    public static boolean isLandlord(DeviceResult deviceResult) {
        // Only a super administrator can be reported as a landlord.
        if (!deviceResult.isSuperAdministrator()) {
            return false;
        }
        ArrayList<String> rents = deviceResult.getRentp();

        if (rents == null || rents.size() == 0) {
            return false;
        }
        for (String rent : rents) {
            //查询租户是否在设备租户列表里面
            QueryBuilder<DeviceUser> deviceUserQueryBuilder = DaoManager.getInstance().getDaoSession().getDeviceUserDao().queryBuilder();
            // listLazy keeps a database cursor open until close(). That is why each way out of
            // this group's handling closes the list first.
            LazyList<DeviceUser> deviceUserList = deviceUserQueryBuilder.where(DeviceUserDao.Properties.Groupname.eq(rent), DeviceUserDao.Properties.Deviceid.eq(deviceResult.getDeviceid())).listLazy();
            if (deviceUserList.size() <= 0) {
                deviceUserList.close();
                continue;
            }
            for (DeviceUser deviceUser : deviceUserList) {
                // time must parse as a decimal long, since it is compared with
                // System.currentTimeMillis; 0 means no expiry. A renter whose time is 0 or later
                // than now makes the caller a landlord, while one whose time has already passed is
                // skipped.
                long count = Long.parseLong(deviceUser.getTime());
                if (count == 0 || count > System.currentTimeMillis()) {
                    //存在未到期的租户即返回
                    deviceUserList.close();
                    return true;
                }
            }
            // No current renter in this group, so the cursor is closed before the next group is
            // tried.
            deviceUserList.close();
        }
        return false;
    }

    /**
     * 根据设备类型获取设备列表图标
     *
     * @param deviceType
     * @return
     */
    public static int getDeviceRes(String deviceType) {
        int res = 0;
        DeviceType deviceEnum = getDeviceEnum(deviceType);
        // An unknown type falls back to the lock icon rather than 0.
        if (deviceEnum == null) {
            return R.drawable.lock_icon;
        }
        // Every DeviceType constant has a case, so the initial 0 is returned only if a constant is
        // added without one. The three lock types share one drawable, as do the two smoke types,
        // the two gate types and the two meter types.
        switch (deviceEnum) {
            case SMOKE:
                res = R.drawable.smoke_icon;
                break;
            case NBSMOKE:
                res = R.drawable.smoke_icon;
                break;
            case OFFLINELOCK:
                res = R.drawable.lock_icon;
                break;
            case LOCK:
                res = R.drawable.lock_icon;
                break;
            case NBLOCK:
                res = R.drawable.lock_icon;
                break;
            case NBGATE:
                res = R.drawable.guard_icon;
                break;
            case GATE:
                res = R.drawable.guard_icon;
                break;
            case NBDOORSENSOR:
                res = R.drawable.nbdoorsensor_icon;
                break;
            case BRACELET:
                res = R.drawable.bracelet_icon;
                break;
            case ELECTRICITYMETER:
                res = R.drawable.electricitymeter;
                break;
            case WATERMETER:
                res = R.drawable.electricitymeter;
                break;
            case WATER:
                res = R.drawable.water_icon;
                break;
            case WINDOW:
                res = R.drawable.window_icon;
                break;
            case INFRARED:
                res = R.drawable.infraredi_con;
                break;
        }
        return res;
    }


    /**
     * 跳转至设备详情界面
     *
     * @param context
     * @param deviceResult
     */
    public static void gotoDeviceDetail(Context context, DeviceResult deviceResult) {
        // Opens DeviceDetailsActivity for any recognised type. An unknown type returns without
        // doing anything.
        Intent intent = null;
        String deviceType = deviceResult.getDevicetype();
        DeviceType deviceEnum = DeviceUtil.getDeviceEnum(deviceType);
        if (deviceEnum == null) {
            return;
        }
        switch (deviceEnum) {
            case SMOKE:
                intent = new Intent(context, DeviceDetailsActivity.class);
                break;
            case NBSMOKE:
                intent = new Intent(context, DeviceDetailsActivity.class);
                break;
            case LOCK:
                intent = new Intent(context, DeviceDetailsActivity.class);
                break;
            case OFFLINELOCK:
                intent = new Intent(context, DeviceDetailsActivity.class);
                break;
            case NBLOCK:
                // The condition compares a literal with itself and always holds. Every NBLOCK open
                // therefore first requires UserUtil.isAuth; when that fails, the real-name dialog
                // is shown and no activity is started.
                if ("product_lease".equals("product_lease")) {
                    //租客
                    if (UserUtil.isAuth() == false) {
                        showAuth(context);
                        return;
                    }
                }
                intent = new Intent(context, DeviceDetailsActivity.class);
                break;
            case NBGATE:
                intent = new Intent(context, DeviceDetailsActivity.class);
                break;
            case GATE:
                intent = new Intent(context, DeviceDetailsActivity.class);
                break;
            case NBDOORSENSOR:
                intent = new Intent(context, DeviceDetailsActivity.class);
                break;
            case BRACELET:
                intent = new Intent(context, DeviceDetailsActivity.class);
                break;
            case ELECTRICITYMETER:
                intent = new Intent(context, DeviceDetailsActivity.class);
                break;
            case WATERMETER:
                intent = new Intent(context, DeviceDetailsActivity.class);
                break;
            case WATER:
                intent = new Intent(context, DeviceDetailsActivity.class);
                break;
            case WINDOW:
                intent = new Intent(context, DeviceDetailsActivity.class);
                break;
            case INFRARED:
                intent = new Intent(context, DeviceDetailsActivity.class);
                break;
        }
        // Every case assigns an intent, so this returns only if a DeviceType constant is added
        // without a case.
        if (intent == null) {
            return;
        }
        // The device is passed both as the "extra_data" extra and through NetworkRecordlist's
        // shared result, so a screen reading either one sees the same device.
        intent.putExtra("extra_data", deviceResult);
        NetworkRecordlist.getInstance().setResult(deviceResult);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application; without it startActivity can throw.
        if (context instanceof Activity == false) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * Uses the same routing and real-name gate as gotoDeviceDetail but targets
     * DeviceNewDetailsActivity. It does not set NetworkRecordlist's result, so the device reaches
     * that screen only through the "extra_data" extra.
     */
    public static void gotoNewDeviceDetail(Context context, DeviceResult deviceResult) {
        Intent intent = null;
        String deviceType = deviceResult.getDevicetype();
        DeviceType deviceEnum = DeviceUtil.getDeviceEnum(deviceType);
        if (deviceEnum == null) {
            return;
        }
        switch (deviceEnum) {
            case SMOKE:
                intent = new Intent(context, DeviceNewDetailsActivity.class);
                break;
            case NBSMOKE:
                intent = new Intent(context, DeviceNewDetailsActivity.class);
                break;
            case LOCK:
                intent = new Intent(context, DeviceNewDetailsActivity.class);
                break;
            case OFFLINELOCK:
                intent = new Intent(context, DeviceNewDetailsActivity.class);
                break;
            case NBLOCK:
                if ("product_lease".equals("product_lease")) {
                    //租客
                    if (UserUtil.isAuth() == false) {
                        Log.d(TAG, "NBLOCK if ");
                        showAuth(context);
                        return;
                    }
                }
                intent = new Intent(context, DeviceNewDetailsActivity.class);
                break;
            case NBGATE:
                intent = new Intent(context, DeviceNewDetailsActivity.class);
                break;
            case GATE:
                intent = new Intent(context, DeviceNewDetailsActivity.class);
                break;
            case NBDOORSENSOR:
                intent = new Intent(context, DeviceNewDetailsActivity.class);
                break;
            case BRACELET:
                intent = new Intent(context, DeviceNewDetailsActivity.class);
                break;
            case ELECTRICITYMETER:
                intent = new Intent(context, DeviceNewDetailsActivity.class);
                break;
            case WATERMETER:
                intent = new Intent(context, DeviceNewDetailsActivity.class);
                break;
            case WATER:
                intent = new Intent(context, DeviceNewDetailsActivity.class);
                break;
            case WINDOW:
                intent = new Intent(context, DeviceNewDetailsActivity.class);
                break;
            case INFRARED:
                intent = new Intent(context, DeviceNewDetailsActivity.class);
                break;
        }
        if (intent == null) {
            return;
        }
        intent.putExtra("extra_data", deviceResult);
        if (context instanceof Activity == false) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 根据类型跳转至对应的记录页面
     *
     * @return
     */
    public static BaseFragment goToDeviceFragment(DeviceResult deviceResult) {
        // Picks the records fragment for a device's type and hands it the device under
        // "extra_data".
        Log.d(TAG, "goToDeviceFragment()");
        Log.d(TAG, "result == " + (deviceResult == null ? null : deviceResult.getDeviceid()));
        BaseFragment fragment = null;
        if (deviceResult == null) {
            // A null device gets a placeholder fragment, but an unrecognised type returns null
            // just below, so callers must handle both outcomes.
            return new EmptyFragment();
        }
        String deviceType = deviceResult.getDevicetype();
        Log.d(TAG, "deviceType ==" + deviceType);
        DeviceType deviceEnum = DeviceUtil.getDeviceEnum(deviceType);
        if (deviceEnum == null) {
            return null;
        }
        Log.d(TAG, "deviceEnum == " + deviceEnum);
        switch (deviceEnum) {
            // The smoke, water, window and infrared sensors share SensorRecordsFragment; only the
            // bundled device tells them apart.
            case SMOKE:
                fragment = new SensorRecordsFragment();
                Bundle smokeRecordsbundle = new Bundle();
                smokeRecordsbundle.putParcelable("extra_data", deviceResult);
                fragment.setArguments(smokeRecordsbundle);
                break;
            case NBSMOKE:
                fragment = new NBSmokeRecordsFragment();
                Bundle nbsmokeFragmentbundle = new Bundle();
                nbsmokeFragmentbundle.putParcelable("extra_data", deviceResult);
                fragment.setArguments(nbsmokeFragmentbundle);
                break;
            case LOCK:
                fragment = new LockRecordsFragment();
                Bundle lockRecordsbundle = new Bundle();
                lockRecordsbundle.putParcelable("extra_data", deviceResult);
                fragment.setArguments(lockRecordsbundle);
                break;
            case OFFLINELOCK:
                fragment = new OfflineLockCreatePasswordFragment();
                Bundle offlinelockFragmentbundle = new Bundle();
                offlinelockFragmentbundle.putParcelable("extra_data", deviceResult);
                fragment.setArguments(offlinelockFragmentbundle);
                break;
            case NBLOCK:
                Log.d(TAG, "goToDeviceFragment  case:NBLOCK");
                fragment = new NBLockRecordsFragment();
                Bundle NBLockRecordsbundle = new Bundle();
                NBLockRecordsbundle.putParcelable("extra_data", deviceResult);
                Log.d(TAG, "goToDeviceFragment case:NBLOCK result==" + deviceResult.getDeviceid());
                fragment.setArguments(NBLockRecordsbundle);
                break;
            case NBGATE:
                fragment = new NBGateRecodesFragment();
                Bundle nbgateFragmentbundle = new Bundle();
                nbgateFragmentbundle.putParcelable("extra_data", deviceResult);
                fragment.setArguments(nbgateFragmentbundle);
                break;
            case GATE:
                fragment = new GateRecordsFragment();
                Bundle gateFragmentbundle = new Bundle();
                gateFragmentbundle.putParcelable("extra_data", deviceResult);
                fragment.setArguments(gateFragmentbundle);
                break;
            case NBDOORSENSOR:
                fragment = new NBDoorSensorRecordsFragment();
                Bundle nbdoorsensorFragmentbundle = new Bundle();
                nbdoorsensorFragmentbundle.putParcelable("extra_data", deviceResult);
                fragment.setArguments(nbdoorsensorFragmentbundle);
                break;
            case BRACELET:
                fragment = new BraceletRecodesFragment();
                Bundle braceletFragmentbundle = new Bundle();
                braceletFragmentbundle.putParcelable("extra_data", deviceResult);
                fragment.setArguments(braceletFragmentbundle);
                break;
            case ELECTRICITYMETER:
                fragment = new ElectricitymeterRecodesFragment();
                Bundle electricitymeterbundle = new Bundle();
                electricitymeterbundle.putParcelable("extra_data", deviceResult);
                fragment.setArguments(electricitymeterbundle);
                break;
            // Water meters reuse the electricity meter records fragment.
            case WATERMETER:
                fragment = new ElectricitymeterRecodesFragment();
                Bundle watermeterFragmentbundle = new Bundle();
                watermeterFragmentbundle.putParcelable("extra_data", deviceResult);
                fragment.setArguments(watermeterFragmentbundle);
                break;
            case WATER:
                fragment = new SensorRecordsFragment();
                Bundle waterFragmentbundle = new Bundle();
                waterFragmentbundle.putParcelable("extra_data", deviceResult);
                fragment.setArguments(waterFragmentbundle);
                break;
            case WINDOW:
                fragment = new SensorRecordsFragment();
                Bundle windowFragmentbundle = new Bundle();
                windowFragmentbundle.putParcelable("extra_data", deviceResult);
                fragment.setArguments(windowFragmentbundle);
                break;
            case INFRARED:
                fragment = new SensorRecordsFragment();
                Bundle infraredFragmentbundle = new Bundle();
                infraredFragmentbundle.putParcelable("extra_data", deviceResult);
                fragment.setArguments(infraredFragmentbundle);
                break;

        }
        // Every constant has a case, so the placeholder is used here only if a constant is added
        // without one.
        if (fragment == null) {
            fragment = new EmptyFragment();
        }
        // getArguments returns the Bundle passed to setArguments, so putting showBack into it
        // reaches the fragment. A fallback fragment with no arguments gets no flag.
        final Bundle arguments = fragment.getArguments();
        if (arguments != null) {
            arguments.putBoolean("showBack", false);
        }
        return fragment;
    }

    /**
     * 根据类型跳转至对应的记录页面
     *
     * @return
     */
    public static BaseFragment goToDeviceNewFragment(DeviceResult deviceResult) {
        // Variant for the newer detail screen. NBLOCK gets NBLockRecordsNewFragment, NBGATE
        // receives an extra newShortCut flag, and the bracelet and both meter types have no case,
        // so they end with the EmptyFragment fallback.
        Log.d(TAG, "goToDeviceNewFragment()");
        Log.d(TAG, " goToDeviceNewFragment result == " + (deviceResult == null ? null : deviceResult.getDeviceid()));
        BaseFragment fragment = null;
        if (deviceResult == null) {
            return new EmptyFragment();
        }
        String deviceType = deviceResult.getDevicetype();
        DeviceType deviceEnum = DeviceUtil.getDeviceEnum(deviceType);
        LgUtil.d(TAG, ":goToDeviceFragment():" + deviceEnum);
        if (deviceEnum == null) {
            // As in goToDeviceFragment, an unknown type returns null rather than a placeholder.
            return null;
        }
        switch (deviceEnum) {
            case SMOKE:
                fragment = new SensorRecordsFragment();
                Bundle smokeRecordsbundle = new Bundle();
                smokeRecordsbundle.putParcelable("extra_data", deviceResult);
                fragment.setArguments(smokeRecordsbundle);
                break;
            case NBSMOKE:
                fragment = new NBSmokeRecordsFragment();
                Bundle nbsmokeFragmentbundle = new Bundle();
                nbsmokeFragmentbundle.putParcelable("extra_data", deviceResult);
                fragment.setArguments(nbsmokeFragmentbundle);
                break;
            case LOCK:
                fragment = new LockRecordsFragment();
                Bundle lockRecordsbundle = new Bundle();
                lockRecordsbundle.putParcelable("extra_data", deviceResult);
                fragment.setArguments(lockRecordsbundle);
                break;
            case OFFLINELOCK:
                fragment = new OfflineLockCreatePasswordFragment();
                Bundle offlinelockFragmentbundle = new Bundle();
                offlinelockFragmentbundle.putParcelable("extra_data", deviceResult);
                fragment.setArguments(offlinelockFragmentbundle);
                break;
            case NBLOCK:
                fragment = new NBLockRecordsNewFragment();
                Bundle NBLockRecordsbundle = new Bundle();
                NBLockRecordsbundle.putParcelable("extra_data", deviceResult);
                fragment.setArguments(NBLockRecordsbundle);
                break;
            case NBGATE:
                fragment = new NBGateRecodesFragment();
                Bundle nbgateFragmentbundle = new Bundle();
                nbgateFragmentbundle.putParcelable("extra_data", deviceResult);
                nbgateFragmentbundle.putBoolean("newShortCut", true);
                fragment.setArguments(nbgateFragmentbundle);
                break;
            case GATE:
                fragment = new GateRecordsFragment();
                Bundle gateFragmentbundle = new Bundle();
                gateFragmentbundle.putParcelable("extra_data", deviceResult);
                fragment.setArguments(gateFragmentbundle);
                break;
            case NBDOORSENSOR:
                fragment = new NBDoorSensorRecordsFragment();
                Bundle nbdoorsensorFragmentbundle = new Bundle();
                nbdoorsensorFragmentbundle.putParcelable("extra_data", deviceResult);
                fragment.setArguments(nbdoorsensorFragmentbundle);
                break;
            case WATER:
                fragment = new SensorRecordsFragment();
                Bundle waterFragmentbundle = new Bundle();
                waterFragmentbundle.putParcelable("extra_data", deviceResult);
                fragment.setArguments(waterFragmentbundle);
                break;
            case WINDOW:
                fragment = new SensorRecordsFragment();
                Bundle windowFragmentbundle = new Bundle();
                windowFragmentbundle.putParcelable("extra_data", deviceResult);
                fragment.setArguments(windowFragmentbundle);
                break;
            case INFRARED:
                fragment = new SensorRecordsFragment();
                Bundle infraredFragmentbundle = new Bundle();
                infraredFragmentbundle.putParcelable("extra_data", deviceResult);
                fragment.setArguments(infraredFragmentbundle);
                break;

        }
        // Reached for BRACELET, ELECTRICITYMETER and WATERMETER, and for any constant added later
        // without a case.
        if (fragment == null) {
            fragment = new EmptyFragment();
        }
        final Bundle arguments = fragment.getArguments();
        if (arguments != null) {
            arguments.putBoolean("showBack", false);
        }
        return fragment;
    }

    /**
     * 提示需要实名认证
     *
     * @param context
     */
    public static void showAuth(Context context) {
        // Shows a cancelable prompt whose positive button opens RealNameAuthActivity. Both buttons
        // dismiss the dialog themselves. The detail navigation methods call it instead of opening
        // an NBLOCK screen when UserUtil.isAuth is false.
        new MaterialDialog.Builder(context)
                .setTitle(R.string.text_dialog_hint)
                .setCanceledOnTouchOutside(true)
                .setMessage(context.getString(R.string.text_auth_device_hint))
                .setCancelable(true)
                .setPositiveButton(R.string.text_go_auth, new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, RealNameAuthActivity.class);
                        context.startActivity(intent);
                        dialog.dismiss();
                        return false;
                    }
                }).setNegativeButton(R.string.text_cancel, new MaterialDialog.OnClickListener() {
            @Override
            public boolean onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                return false;
            }
        }).show();
    }

    /**
     * 保存设备列表
     *
     * @param list
     */
    public synchronized static void saveDevices(ArrayList<DeviceResult> list) {
        // Clears greenDAO's session cache so the reads below come from the database, not from
        // entities cached earlier. The method is synchronized on DeviceUtil.class, the same lock
        // used by updateLocalDevice and updateLocalPermissions, so these writes do not interleave.
        DaoManager.getInstance().getDaoSession().clear();
        for (int i = 0; i < list.size(); i++) {
            // MAC addresses are stored upper-cased, so "aa:bb" and "AA:BB" are saved alike; a null
            // MAC is left null.
            if (list.get(i).getMac() != null) {
                String mac = list.get(i).getMac();
                mac = mac.toUpperCase();
                list.get(i).setMac(mac);
            }
        }
        DeviceResultDao dao = DaoManager.getInstance().getDaoSession().getDeviceResultDao();
        QueryBuilder<DeviceResult> queryBuilder = dao.queryBuilder();
        ArrayList<DeviceResult> results = (ArrayList<DeviceResult>) queryBuilder.build().list();
        // An empty server list wipes every stored device row. The password and permission tables
        // are not touched on this path.
        if (list.size() == 0) {
            dao.deleteAll();
        } else if (results.size() == 0) {
            // First sync, with nothing stored: display order follows the server's order, numbered
            // from 1, so the third device gets sequence 3.
            for (int i = 0; i < list.size(); i++) {
                DeviceResult deviceResult = list.get(i);
                // 记录设备显示的顺序
                deviceResult.setSequence(i + 1);
                deviceResult.initDeviceName();
                deviceResult.initUser();
                deviceResult.initDeviceName();
                deviceResult.initUser();
                deviceResult.checkTimeliness();
                // The device's password rows are rebuilt from its maps before the device rows are
                // written.
                savePassword(deviceResult);
            }
            Log.d(TAG, "deviceResultDao  insert result 1==" + list.size());
            // All devices are written in one transaction.
            dao.insertOrReplaceInTx(list);
        } else {
            // On later syncs, each device inherits sequence, row id and visibility from the stored
            // row with the same device id, so user ordering and hidden devices survive a refresh.
            // A device that is new to the table has no stored row and keeps whatever sequence the
            // server object carries.
            for (DeviceResult deviceResult : list) {
                List<DeviceResult> list1 = dao.queryBuilder().where(DeviceResultDao.Properties.Deviceid.eq(deviceResult.getDeviceid())).list();
                if (list1.size() > 0) {
                    if (list1.get(0) != null) {
                        deviceResult.setSequence(list1.get(0).getSequence());
                        deviceResult.setId(list1.get(0).getId());
                        deviceResult.setIsShow(list1.get(0).getIsShow());
                    }
                }

                deviceResult.checkTimeliness();
                deviceResult.initDeviceName();
                deviceResult.initUser();
                savePassword(deviceResult);
            }
            // Deleting everything before reinserting drops devices the server no longer returns.
            // The copied ids let rewritten rows keep their old primary keys.
            dao.deleteAll();
            dao.insertOrReplaceInTx(list);
        }
    }

    /**
     * 更新某个设备数据
     *
     * @param deviceResult
     */
    public synchronized static void updateLocalDevice(DeviceResult deviceResult) {
        // A null device is ignored.
        if (deviceResult == null) {
            return;
        }
        QueryBuilder<DeviceResult> queryBuilder = DaoManager.getInstance().getDaoSession().getDeviceResultDao().queryBuilder();
        // unique() expects at most one stored row per device id; greenDAO throws when the query
        // yields more than one.
        DeviceResult unique = queryBuilder.where(DeviceResultDao.Properties.Deviceid.eq(deviceResult.getDeviceid())).unique();
        // Copies sequence, id and visibility from the stored row, so the replace below overwrites
        // that row instead of adding a second one. With no stored row, the device is inserted
        // fresh.
        if (unique != null) {
            deviceResult.setSequence(unique.getSequence());
            deviceResult.setId(unique.getId());
            deviceResult.setIsShow(unique.getIsShow());
        }
        deviceResult.checkTimeliness();
        deviceResult.initDeviceName();
        deviceResult.initUser();
        // The device's password rows are replaced before the device row itself is written.
        savePassword(deviceResult);
        DaoManager.getInstance().getDaoSession().getDeviceResultDao().insertOrReplaceInTx(deviceResult);
    }

    /**
     * 更新设备权限
     *
     * @param devicePermissions
     * @param deviceResult
     */
    public synchronized static void updateLocalPermissions(ArrayList<DevicePermission> devicePermissions, DeviceResult deviceResult) {
        // Reuses the local uid of any stored permission with the same device id and server Id, so
        // a server record keeps the same local row across refreshes.
        for (DevicePermission devicePermission : devicePermissions) {
            List<DevicePermission> permissionList = DaoManager.getInstance().getDaoSession().getDevicePermissionDao().queryBuilder().where(DevicePermissionDao.Properties.Deviceid.eq(deviceResult.getDeviceid()), DevicePermissionDao.Properties.Id.eq(devicePermission.getId())).list();
            if (permissionList.size() > 0) {
                DevicePermission oldPermission = permissionList.get(0);
                devicePermission.setUid(oldPermission.getUid());
            }
        }

        // Then every stored permission of this device is deleted and the incoming list inserted,
        // leaving the stored set equal to the incoming one. An empty incoming list leaves the
        // device with no permissions, which makes havePermission deny every user who is not a
        // super administrator.
        List<DevicePermission> permissionList = DaoManager.getInstance().getDaoSession().getDevicePermissionDao().queryBuilder().where(DevicePermissionDao.Properties.Deviceid.eq(deviceResult.getDeviceid())).list();
        DaoManager.getInstance().getDaoSession().getDevicePermissionDao().deleteInTx(permissionList);
        DaoManager.getInstance().getDaoSession().getDevicePermissionDao().insertOrReplaceInTx(devicePermissions);
    }


    /**
     * 读取配置
     *
     * @param c
     * @return
     */
    private static Properties getProperties(Context c) {
        // On any failure the exception is printed and an empty or partly filled Properties is
        // returned. Callers store it in the static field, so with an empty result every feature
        // stays visible and isNewFlow and isLongFingerprint answer false for the rest of the
        // process.
        Properties props = new Properties();
        InputStream in = null;
        try {
            // A copy in the app's data cache directory, when present, takes precedence over the
            // default in assets. The file name is appended directly, so the cache path must end
            // with a separator.
            File configFile = new File(SDCardUtil.getDataCachePath(VApplication.getInstance()) + "deviceConfig.properties");
            if (configFile.exists()) {
                LgUtil.i(TAG, "读取设备配置文件,deviceConfig.properties...");
                in = new FileInputStream(configFile);
            } else {
                LgUtil.e(TAG, "文件不存在，读取默认设备配置文件,deviceConfig.properties...");
                in = c.getAssets().open("deviceConfig.properties");
            }
            // Properties.load(InputStream) reads ISO 8859-1 key/value lines, so each model's JSON
            // value must sit on one logical line, with backslash continuation allowed.
            props.load(in);
            if (in != null) {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return props;
    }


    /**
     * Any model not in oldProtocolDevice counts as new, including empty or unknown strings; only a
     * null device or a null model gives false. For example, "RCNBG15" is old, while "RCNBG20" and
     * "RCNBG1" are new because the list is matched exactly.
     */
    public static boolean isNewProtocol(DeviceResult result) {
        if (result == null) {
            return false;
        }
        String deviceModel = result.getDevicemodel();
        if (deviceModel == null) {
            return false;
        }
        return !Arrays.asList(oldProtocolDevice).contains(deviceModel);
    }


    /**
     * Applies the same rule to a bare model string.
     */
    public static boolean isNewProtocol(String deviceModel) {
        if (deviceModel == null) {
            return false;
        }
        return !Arrays.asList(oldProtocolDevice).contains(deviceModel);
    }

    /**
     * 判断该设备是否是新流程
     */

    public static boolean isNewFlow(String deviceModel) {
        // A null model is never reported as new flow.
        if (deviceModel == null) {
            return false;
        }
        if (properties == null) {
            properties = getProperties(VApplication.getInstance());
        }
        // NEW_FLOW holds a JSON array of model names, such as ["M1","M2"]. A missing property
        // makes getProperty return null, Gson.fromJson then returns null, and the method answers
        // false.
        String str = properties.getProperty("NEW_FLOW");
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        ArrayList<String> deviceList = gson.fromJson(str, type);
        // Membership is an exact string match. The property value must be a JSON array of strings
        // for Gson to parse it.
        return deviceList != null && deviceList.contains(deviceModel);
    }

    /**
     * 判断该设备是否是新流程
     */

    public static boolean isNewFlow(DeviceResult result) {
        // Performs the same lookup as isNewFlow(String), reached through the device's model.
        if (result == null) {
            return false;
        }
        String deviceModel = result.getDevicemodel();
        if (deviceModel == null) {
            return false;
        }
        if (properties == null) {
            properties = getProperties(VApplication.getInstance());
        }
        String str = properties.getProperty("NEW_FLOW");
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        ArrayList<String> deviceList = gson.fromJson(str, type);
        if (deviceList == null) {
            return false;
        }
        return deviceList.contains(deviceModel);
    }


    /**
     * 密码是否长指纹
     *
     * @return
     */
    public static boolean isLongFingerprint(DeviceResult deviceResult) {
        if (deviceResult == null) {
            return false;
        }
        String deviceModel = deviceResult.getDevicemodel();
        if (deviceModel == null) {
            return false;
        }
        if (properties == null) {
            properties = getProperties(VApplication.getInstance());
        }
        // LONG_FINGERPRINT is parsed the same way as NEW_FLOW. savePassword uses the answer to
        // choose which value is stored as a fingerprint's password.
        String str = properties.getProperty("LONG_FINGERPRINT");
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        ArrayList<String> deviceList = gson.fromJson(str, type);
        return deviceList != null && deviceList.contains(deviceModel);
    }


    /**
     * 根据设备型号获取蓝牙搜索模式
     *
     * @param devicemodel
     * @return
     */
    public static int getDeviceBluetoothMode(String devicemodel) {
        // Prefix tests run in order and the first match wins. A model starting with "RCNBG1" gives
        // 1, which covers "RCNBG10" to "RCNBG19" and also "RCNBG100". The listed lock prefixes
        // give 4, the four "RCWFT1x" prefixes give 5, and everything else, including null or
        // empty, gives 2. For example, "RCWFG22" gives 4 and "RCNBG26" gives 2.
        int scanMode = 2;
        if (!TextUtils.isEmpty(devicemodel) && devicemodel.startsWith("RCNBG1")) {
            scanMode = 1;
        } else if (!TextUtils.isEmpty(devicemodel) && (
                devicemodel.startsWith("RCNBG43") ||
                        devicemodel.startsWith("RCWFG13") ||
                        devicemodel.startsWith("RCWFG18") ||
                        devicemodel.startsWith("RCWFG20") ||
                        devicemodel.startsWith("RCWFG22") ||
                        devicemodel.startsWith("RCWFG23") ||
                        devicemodel.startsWith("RCNBG74") ||
                        devicemodel.startsWith("RCNBG75")
        )) {
            scanMode = 4;
        } else if (!TextUtils.isEmpty(devicemodel) && (
                devicemodel.startsWith("RCWFT10") ||
                        devicemodel.startsWith("RCWFT11") ||
                        devicemodel.startsWith("RCWFT12") ||
                        devicemodel.startsWith("RCWFT13"))) {
            scanMode = 5;
        } else {
            scanMode = 2;
        }

        return scanMode;
    }

    /**
     * 根据设备型号获取蓝牙搜索模式
     */
    public static int setDeviceBluetoothMode(String devicemodel) {
        // Computes and returns the same value as getDeviceBluetoothMode(String) for every input
        // and changes no state.
        int scanMode = 2;
        if (!TextUtils.isEmpty(devicemodel) && devicemodel.startsWith("RCNBG1")) {
            scanMode = 1;
        } else if (!TextUtils.isEmpty(devicemodel) && (
                devicemodel.startsWith("RCNBG43") ||
                        devicemodel.startsWith("RCWFG13") ||
                        devicemodel.startsWith("RCWFG18") ||
                        devicemodel.startsWith("RCWFG20") ||
                        devicemodel.startsWith("RCWFG22") ||
                        devicemodel.startsWith("RCWFG23") ||
                        devicemodel.startsWith("RCNBG74") ||
                        devicemodel.startsWith("RCNBG75")
        )) {
            scanMode = 4;
        } else if (!TextUtils.isEmpty(devicemodel) && (
                devicemodel.startsWith("RCWFT10") ||
                        devicemodel.startsWith("RCWFT11") ||
                        devicemodel.startsWith("RCWFT12") ||
                        devicemodel.startsWith("RCWFT13"))) {
            scanMode = 5;
        } else {
            scanMode = 2;
        }

        return scanMode;
    }


    /**
     * 根据设备获取蓝牙搜索模式
     *
     * @param deviceResult
     * @return
     */
    public static int getDeviceBluetoothMode(DeviceResult deviceResult) {
        // Distinguishes only the "RCNBG1" prefix (1) from everything else (2). For example,
        // "RCWFG13" gives 2 here but 4 from the String overload, so the two overloads disagree for
        // the mode 4 and mode 5 models.
        if (deviceResult == null) {
            return 2;
        }
        String devicemodel = deviceResult.getDevicemodel();
        int scanMode = 2;
        if (!TextUtils.isEmpty(devicemodel) && devicemodel.startsWith("RCNBG1")) {
            scanMode = 1;
        } else {
            scanMode = 2;
        }
        return scanMode;
    }

    /**
     * 保存密钥信息
     *
     * @param deviceResult
     */
    private static void savePassword(DeviceResult deviceResult) {
        // Rewrites one device's local password rows from the five maps on DeviceResult, each keyed
        // by the password value. It is called from saveDevices and updateLocalDevice while the
        // class lock is held.
        String deviceId = deviceResult.getDeviceid();
        HashMap<String, DevicePasswordResult> idpassword = deviceResult.getIdpassword();
        HashMap<String, DevicePasswordResult> nfcpassword = deviceResult.getNfcpassword();
        HashMap<String, DevicePasswordResult> facepassword = deviceResult.getFacepassword();
        HashMap<String, DevicePasswordResult> digitalpassword = deviceResult.getDigitalpassword();
        HashMap<String, DevicePasswordResult> fingerprintpassword = deviceResult.getFingerprintpassword();
        // The existing rows are read before any change and all deleted at the end, so a password
        // missing from the new maps disappears locally.
        List<DevicePasswordResult> list = DaoManager.getInstance().getDaoSession().getDevicePasswordResultDao().queryBuilder().where(DevicePasswordResultDao.Properties.Deviceid.eq(deviceId)).list();
        ArrayList<DevicePasswordResult> devicePasswordResults = new ArrayList<>();
        // Each map entry is stamped with the device id, the map key as its password, the logged-in
        // username and a type tag ("idcard", "nfc", "face", "digital" or "fingerprint"). The map
        // values must be non-null, or the setters throw.
        if (idpassword != null) {
            for (String key : idpassword.keySet()) {
                DevicePasswordResult devicePasswordResult = idpassword.get(key);
                devicePasswordResult.setDeviceid(deviceId);
                devicePasswordResult.setPassword(key);
                devicePasswordResult.setUsername(UserUtil.getUsername());
                devicePasswordResult.setType("idcard");
                QueryBuilder<DevicePasswordResult> queryBuilder = DaoManager.getInstance().getDaoSession().getDevicePasswordResultDao().queryBuilder();
                // Looks for a stored row with the same device, password and type and copies its
                // uid, so the insert below keeps that row's local key. For example, an id card
                // already stored keeps its uid, while a new card has none and gets a new row.
                List<DevicePasswordResult> passwordResultList = queryBuilder.where(DevicePasswordResultDao.Properties.Deviceid.eq(deviceId), DevicePasswordResultDao.Properties.Password.eq(devicePasswordResult.getPassword()), DevicePasswordResultDao.Properties.Type.eq(devicePasswordResult.getType())).list();
                if (passwordResultList.size() > 0) {
                    DevicePasswordResult oldpasswordResult = passwordResultList.get(0);
                    devicePasswordResult.setUid(oldpasswordResult.getUid());
                }
                devicePasswordResults.add(devicePasswordResult);
            }
        }
        // NFC cards go through the same steps, tagged "nfc".
        if (nfcpassword != null) {
            for (String key : nfcpassword.keySet()) {
                DevicePasswordResult devicePasswordResult = nfcpassword.get(key);
                devicePasswordResult.setDeviceid(deviceId);
                devicePasswordResult.setPassword(key);
                devicePasswordResult.setUsername(UserUtil.getUsername());
                devicePasswordResult.setType("nfc");
                List<DevicePasswordResult> passwordResultList = DaoManager.getInstance().getDaoSession().getDevicePasswordResultDao().queryBuilder().where(DevicePasswordResultDao.Properties.Deviceid.eq(deviceId), DevicePasswordResultDao.Properties.Password.eq(devicePasswordResult.getPassword()), DevicePasswordResultDao.Properties.Type.eq(devicePasswordResult.getType())).list();
                if (passwordResultList.size() > 0) {
                    DevicePasswordResult oldpasswordResult = passwordResultList.get(0);
                    devicePasswordResult.setUid(oldpasswordResult.getUid());
                }
                devicePasswordResults.add(devicePasswordResult);
            }
        }


        // Face entries go through the same steps, tagged "face".
        if (facepassword != null) {
            for (String key : facepassword.keySet()) {
                DevicePasswordResult devicePasswordResult = facepassword.get(key);
                devicePasswordResult.setDeviceid(deviceId);
                devicePasswordResult.setPassword(key);
                devicePasswordResult.setUsername(UserUtil.getUsername());
                devicePasswordResult.setType("face");
                List<DevicePasswordResult> passwordResultList = DaoManager.getInstance().getDaoSession().getDevicePasswordResultDao().queryBuilder().where(DevicePasswordResultDao.Properties.Deviceid.eq(deviceId), DevicePasswordResultDao.Properties.Password.eq(devicePasswordResult.getPassword()), DevicePasswordResultDao.Properties.Type.eq(devicePasswordResult.getType())).list();
                if (passwordResultList.size() > 0) {
                    DevicePasswordResult oldpasswordResult = passwordResultList.get(0);
                    devicePasswordResult.setUid(oldpasswordResult.getUid());
                }
                devicePasswordResults.add(devicePasswordResult);
            }
        }


        // Digital passwords go through the same steps, tagged "digital".
        if (digitalpassword != null) {
            for (String key : digitalpassword.keySet()) {
                DevicePasswordResult devicePasswordResult = digitalpassword.get(key);
                devicePasswordResult.setDeviceid(deviceId);
                devicePasswordResult.setPassword(key);
                devicePasswordResult.setUsername(UserUtil.getUsername());
                devicePasswordResult.setType("digital");
                List<DevicePasswordResult> passwordResultList = DaoManager.getInstance().getDaoSession().getDevicePasswordResultDao().queryBuilder().where(DevicePasswordResultDao.Properties.Deviceid.eq(deviceId), DevicePasswordResultDao.Properties.Password.eq(devicePasswordResult.getPassword()), DevicePasswordResultDao.Properties.Type.eq(devicePasswordResult.getType())).list();
                if (passwordResultList.size() > 0) {
                    DevicePasswordResult oldpasswordResult = passwordResultList.get(0);
                    devicePasswordResult.setUid(oldpasswordResult.getUid());
                }
                devicePasswordResults.add(devicePasswordResult);
            }
        }
        if (fingerprintpassword != null) {
            for (String key : fingerprintpassword.keySet()) {
                DevicePasswordResult devicePasswordResult = fingerprintpassword.get(key);
                devicePasswordResult.setDeviceid(deviceId);
                //如果是长指纹的设备密钥取PasswordId
                if (isLongFingerprint(deviceResult) && !TextUtils.isEmpty(devicePasswordResult.getPasswordid()) && !"0".equals(devicePasswordResult.getPasswordid())) {
                    // On long-fingerprint models, a usable passwordid replaces the map key as the
                    // stored password. Key "3" with passwordid "1024" stores "1024", while a
                    // passwordid of "0", empty or null keeps "3". The uid lookup below then
                    // matches on the chosen value.
                    devicePasswordResult.setPassword(devicePasswordResult.getPasswordid());
                } else {
                    devicePasswordResult.setPassword(key);
                }
                devicePasswordResult.setUsername(UserUtil.getUsername());
                devicePasswordResult.setType("fingerprint");
                List<DevicePasswordResult> passwordResultList = DaoManager.getInstance().getDaoSession().getDevicePasswordResultDao().queryBuilder().where(DevicePasswordResultDao.Properties.Deviceid.eq(deviceId), DevicePasswordResultDao.Properties.Password.eq(devicePasswordResult.getPassword()), DevicePasswordResultDao.Properties.Type.eq(devicePasswordResult.getType())).list();
                if (passwordResultList.size() > 0) {
                    DevicePasswordResult oldpasswordResult = passwordResultList.get(0);
                    devicePasswordResult.setUid(oldpasswordResult.getUid());
                }
                devicePasswordResults.add(devicePasswordResult);
            }
        }
        // Delete, then insert, in two transactions: the old rows found at the start are removed
        // first, then all rebuilt rows are written, reusing uids wherever a match was found.
        DaoManager.getInstance().getDaoSession().getDevicePasswordResultDao().deleteInTx(list);
        DaoManager.getInstance().getDaoSession().getDevicePasswordResultDao().insertOrReplaceInTx(devicePasswordResults);
    }

    /**
     * 判断设备是否支持远程解绑
     *
     * @param devicemodel
     * @return
     */
    public static boolean isDeviceUnbind(String devicemodel) {

        // Holds ten exact model names, which are compared with equals on each pass of the loop
        // below.
        List<String> devicemodels = new ArrayList<>();
        devicemodels.add("RCNBG23");
        devicemodels.add("RCNBG26");
        devicemodels.add("RCNBG30");
        devicemodels.add("RCNBG31");
        devicemodels.add("RCNBG32");
        devicemodels.add("RCNBG40");
        devicemodels.add("RCNBG41");
        devicemodels.add("RCNBG42");
        devicemodels.add("RCNBG43");
        devicemodels.add("RCNBG70");

        // The substring test sits inside the loop, so on the first pass any model containing
        // "RCNBG", "RCWFG" or "RC-RLB8" returns true at once. Other models are compared with all
        // ten names and return false. For example, "RCWFG20" gives true and "RCBC15" gives false.
        // A null model throws on equals.
        for (int i = 0; i < devicemodels.size(); i++) {
            if (devicemodel.equals(devicemodels.get(i))) {
                return true;
            } else if (devicemodel.contains("RCNBG") || devicemodel.contains("RCWFG") || devicemodel.contains("RC-RLB8")) {
                return true;
            }
        }
        return false;
    }
}
