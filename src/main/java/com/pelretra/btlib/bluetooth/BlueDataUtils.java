/*
 * Builds the byte frames the app sends to the device over Bluetooth and checks and unpacks the
 * frames that come back. Each public builder packs its fields into a Netty ByteBuf in a fixed
 * order, copies out exactly the written bytes, and hands an opcode and that payload to
 * generateCode. generateCode puts the opcode in front of the payload, draws a random key byte,
 * encrypts through NDKUtils (or, in the three-argument form, with an inline byte transform), and
 * adds the two head bytes, a timestamp, a length and an XOR check byte. parseCode does the reverse
 * on received data and returns an NBPackageResult, or null. The helpers below turn timestamps,
 * device ids and hex strings into the fixed-width fields the frames use.
 */
package com.pelretra.btlib.bluetooth;

import com.hyq.ndk.NDKUtils;
import com.pelretra.btlib.bean.btresult.NBPackageResult;
import com.pelretra.btlib.bean.btresult.NBopenDoorResult;
import com.pelretra.btlib.utils.BluDeviceResult;
import com.pelretra.btlib.utils.ByteConvert;
import com.pelretra.log.LgUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.math.BigInteger;
import java.util.Random;

public class BlueDataUtils {

    public static final String TAG = "BlueDataUtils";
    /**
     * One generator shared by both generateCode overloads. Each frame draws a fresh key byte from
     * it, and that byte goes into both the header and the encryption.
     */
    private static Random random = new Random();
    /**
     * Every outgoing frame starts with F_HEAD and then S_HEAD. Both are also folded into the check
     * byte, and because the two values are equal their XOR is 0.
     */
    public static final byte F_HEAD = (byte) 0x89;
    public static final byte S_HEAD = (byte) 0x89;
    /**
     * 获取设备信息
     */
    public static final byte INSTRUCT_INFO = 0x21;
    /**
     * 获取心跳
     */
    public static final byte INSTRUCT_HEART_BEAT = 0x22;
    /**
     * 注册设备
     */
    public static final byte INSTRUCT_REGISTER = 0x23;
    /**
     * 响应开门提示声音
     */
    public static final byte INSTRUCT_DOOR_OPEN_B3 = (byte) 0xB3;
    /**
     * 配置网路
     */
    public static final byte INSTRUCT_CONFIG_WIFI = (byte) 0x82;
    /**
     * 配置lora
     */
    public static final byte INSTRUCT_CONFIG_LORA = (byte) 0xd1;
    /**
     * 获取特征值版本
     */
    public static final byte INSTRUCT_Feature_Version = (byte) 0xD3;
    /**
     * 开门前一条指令
     */
    public static final byte INSTRUCT_DOOR_OPEN_MODE_TWO = (byte) 0x86;
    /**
     * 开门前第一条指令
     */
    public static final byte INSTRUCT_DOOR_OPEN_MODE = 0x67;
    /**
     * 同步app密码状态
     */
    public static final byte INSTRUCT_SYNC_LOCAL_PASSWORD_MODE = 0x61;
    /**
     * 获取本地开门密码(懒加载密码)
     */
    public static final byte INSTRUCT_SYNC_LOCAL_PASSWORD_NEW = 0x62;
    /**
     * 同步本地开门密码
     */
    public static final byte INSTRUCT_SYNC_LOCAL_PASSWORD = 0x50;
    /**
     * 远程重置设备
     */
    public static final byte INSTRUCT_REMOTE_RECOVER_DEVICE = 0x65;
    /**
     * 响应开门日志
     */
    public static final byte INSTRUCT_REPONSE_OPEN_LOGS = 0x64;
    /**
     * 设置IP
     */
    public static final byte INSTRUCT_SETTING_IP = 0x27;

    /**
     * 重置设备
     */
    public static final byte INSTRUCT_RECOVER_DEVICE = 0x26;
    /**
     * 用户操作管理员密码-添加人员
     */
    public static final byte INSTRUCT_OPERATE_USER_PASSWORD = 0x63;
    /**
     * 操作功能
     */
    public static final byte INSTRUCT_FUNCTION = 0x67;
    /**
     * 操作人脸密码
     */
    public static final byte INSTRUCT_OPERATE_FACE_PASSWORD = 0x68;
    /**
     * 指纹的
     */
    public static final byte INSTRUCT_ADD_FINGERPRINT = 0x69;
    /**
     * 手机端尝试开锁
     */
    public static final byte INSTRUCT_DOOR_OPEN_RECEIVE = 0x76;
    /**
     * 密码响应
     */
    public static final byte INSTRUCT_PASSWORD_RESPONSE = 0x43;
    /**
     * 开门
     */
    public static final byte INSTRUCT_DOOR_OPEN = 0x41;
    /**
     * sim卡code
     */
    public static final byte INSTRUCT_SIM_CODE = 0x44;
    /**
     * imei卡code
     */
    public static final byte INSTRUCT_IMEI_CODE = 0x45;
    /**
     * 检查版本
     */
    public static final byte INSTRUCT_CHECK_VERSION = 0x46;
    /**
     * 升级固件
     */
    public static final byte INSTRUCT_UPGRADE_FIRMWARE = 0x47;
    /**
     * 重新尝试
     */
    public static final byte INSTRUCT_TRY_AGAIN = 0X48;

    /**
     * 升级结果
     */
    public static final byte INSTRUCT_UPGRADE_RESULT = 0x49;

    /**
     * 上报警告日志
     */
    public static final byte INSTRUCT_RESPONS_WARNING_LOGS = 0x25;

    /**
     * 解析身份证
     */
    public static final byte INSTRUCT_PARSE_ID_CARD = 0x28;
    /**
     * 解析NFC
     */
    public static final byte INSTRUCT_PARSE_NFC = 0x29;


    /**
     * 获取设备信息
     */
    public static final byte P_INSTRUCT_INFO = 0x11;
    /**
     * 心跳
     */
    public static final byte P_HEART_BEAT = 0x12;
    /**
     * 注册
     */
    public static final byte P_INSTRUCT_REGISTER = 0x13;
    /**
     * 开门
     */
    public static final byte P_INSTRUCT_OPEN = 0x14;

    /**
     * 记录告警信息
     */
    public static final byte P_INSTRUCT_ALERT = 0x15;
    /**
     * 重置设备
     */
    public static final byte P_INSTRUCT_RECOVER_DEVICE = 0x16;
    /**
     * 配置WIFI
     */
    public static final byte P_INSTRUCT_CONFIG_WIFI = (byte) 0x72;
    /**
     * config lora
     */
    public static final byte P_INSTRUCT_CONFIG_LORA = (byte) 0xc1;
    /**
     * 开门成功返回
     */
    public static final byte P_INSTRUCT_DOOR_OPEN_B3 = (byte) 0xa3;
    /**
     * 获取特征值设置
     */
    public static final byte P_INSTRUCT_Feature_Version = (byte) 0xC3;
    /**
     * 同步本地开门密码的懒加载密码
     */
    public static final byte P_INSTRUCT_SYNC_LOCAL_PASSWORD_NEW = 0x52;
    /**
     * 同步app密码状态
     */
    public static final byte P_INSTRUCT_SYNC_LOCAL_PASSWORD_MODE = 0x51;
    /**
     * 远程重置设备
     */
    public static final byte P_INSTRUCT_REMOTE_RECOVER_DEVICE = 0x55;
    /**
     * 获取密码
     */
    public static final byte P_INSTRUCT_SYNC_LOCAL_PASSWORD = 0x40;
    /**
     * 设置IP
     */
    public static final byte P_INSTRUCT_SETTING_IP = 0x17;
    /**
     * 开门结果
     */
    public static final byte P_INSTRUCT_DOOR_OPEN = 0x31;
    /**
     * 指令用户
     */
    public static final byte P_INSTRUCT_USER = 0x32;
    /**
     * 密码响应
     */
    public static final byte P_INSTRUCT_PASSWORD_RESPONSE = 0x33;
    /**
     * sim 卡信息
     */
    public static final byte P_INSTRUCT_SIM_CODE = 0x34;
    /**
     * imei 卡信息
     */
    public static final byte P_INSTRUCT_IMEI_CODE = 0x35;
    /**
     * 检查版本
     */
    public static final byte P_INSTRUCT_CHECK_VERSION = 0x36;
    /**
     * 升级固件
     */
    public static final byte P_INSTRUCT_UPGRADE_FIRMWARE = 0x37;
    /**
     * 尝试开门
     */
    public static final byte P_INSTRUCT_TRY_AGAIN = 0X38;
    /**
     * 更新结果
     */
    public static final byte P_INSTRUCT_UPGRADE_RESULT = 0x39;

    /**
     * 用户操作管理员密码 - 添加用户
     */
    public static final byte P_INSTRUCT_OPERATE_USER_PASSWORD = 0x53;
    /**
     * 用户操作管理员密码 - 添加脸
     */
    public static final byte P_INSTRUCT_OPERATE_FACES_PASSWORD = 0x58;
    /**
     * 指纹
     */
    public static final byte P_INSTRUCT_ADD_FINGERPRINT = 0x59;

    /**
     * 操作功能
     */
    public static final byte P_INSTRUCT_FUNCTION = 0x57;

    /**
     * 解析身份证
     */
    public static final byte P_INSTRUCT_PARSE_ID_CARD = 0x18;
    /**
     * 解析NFC
     */
    public static final byte P_INSTRUCT_PARSE_NFC = 0x19;

    /**
     * 超级管理员开门
     */
    public static final byte P_SUPER_INSTRUCT_OPEN = 0x54;
    /**
     * 设备信息获取
     *
     * @return
     */
    public static byte[] getDeviceInfo() {
        LgUtil.d(TAG, "getDeviceInfo() ");
        // The payload is only the current Unix time in seconds, packed into 5 big-endian bytes by
        // getTimes. getHeartbeat, getSimCode, getIMEICode, getFeatureVersion and getVersion build
        // their payload the same way and differ only in opcode.
        byte[] time = getTimes(System.currentTimeMillis() / 1000 + "", 5, false);
        return generateCode(INSTRUCT_INFO, time);
    }

    /**
     * 设备心跳
     *
     * @return
     */
    public static byte[] getHeartbeat() {
        LgUtil.d(TAG, "getHeartbeat()");
        byte[] time = getTimes(System.currentTimeMillis() / 1000 + "", 5, false);
        return generateCode(INSTRUCT_HEART_BEAT, time);
    }

    /**
     * Sim 卡号获取
     *
     * @return
     */
    public static byte[] getSimCode() {
        LgUtil.d(TAG, "getSimCode()");
        byte[] time = getTimes(System.currentTimeMillis() / 1000 + "", 5, false);
        return generateCode(INSTRUCT_SIM_CODE, time);
    }

    /**
     * Sim IMEI 卡号获取
     *
     * @return
     */
    public static byte[] getIMEICode() {
        LgUtil.d(TAG, "getIMEICode()");
        byte[] time = getTimes(System.currentTimeMillis() / 1000 + "", 5, false);
        return generateCode(INSTRUCT_IMEI_CODE, time);
    }

    /**
     * 注册操作
     *
     * @param deviceId
     * @param adminPhone
     * @param oldPassword
     * @param newPassword
     * @param key
     * @return
     */
    public static byte[] registerDevice(String deviceId, String adminPhone, String oldPassword, String newPassword, String key) {
        LgUtil.d(TAG, "registerDevice()");
        LgUtil.d(TAG, "deviceId =" + deviceId);
        LgUtil.d(TAG, "adminPhone =" + adminPhone);
        // Side effect before the frame is built: the shared BluDeviceResult singleton keeps key
        // followed by newPassword as its key. This happens on every call, even if the frame is
        // never sent.
        String aeskey = key + newPassword;
        BluDeviceResult.getDeviceResult().setKey(aeskey);
        ByteBuf buffer = Unpooled.buffer();
        byte[] phone = adminPhone.getBytes();
        byte[] password_old = oldPassword.getBytes();
        byte[] password_new = newPassword.getBytes();
        // The device id is always exactly 20 bytes, padded with 0xFF by getDeviceId. Phone, old
        // password, new password and key follow as raw bytes with no length prefix or separator,
        // so the receiver can only split them if each has a fixed length.
        buffer.writeBytes(getDeviceId(deviceId));
        buffer.writeBytes(phone);
        buffer.writeBytes(password_old);
        buffer.writeBytes(password_new);
        buffer.writeBytes(key.getBytes());
        // Unpooled.buffer() allocates more capacity than is written, and array() returns the whole
        // backing array. readBytes(readableBytes()) copies just the written bytes into a new
        // buffer, so array() then holds exactly the payload. Every builder in this class relies on
        // this copy step.
        ByteBuf byteBuf = buffer.readBytes(buffer.readableBytes());
        return generateCode(INSTRUCT_REGISTER, byteBuf.array());
    }


    /**
     * 注册设备B3
     *
     * @param
     * @return
     */
    public static byte[] registerDeviceB3(short didAllleng, short didLeng, String did) {
        LgUtil.d(TAG, "registerDeviceB3() ");
        ByteBuf buffer = Unpooled.buffer();
        // ByteBuf.writeShort writes big-endian, so each short takes two bytes, high byte first.
        // The did text follows with no padding.
        buffer.writeShort(didAllleng);
        buffer.writeShort(didLeng);
        byte[] bytesd = did.getBytes();
        buffer.writeBytes(bytesd);
        ByteBuf byteBuf = buffer.readBytes(buffer.readableBytes());
        return generateCode(INSTRUCT_DOOR_OPEN_B3, byteBuf.array());
    }

    /**
     * 响应密码信息回调
     *
     * @param userPhone
     * @param userPassword
     * @param password
     * @param startTime
     * @param endTime
     * @param times
     * @param operation
     * @param looperTime
     * @return
     */
    public static byte[] responsePassword(String userPhone, String userPassword, byte[] password,
                                          long startTime, long endTime, byte times, byte operation, byte[] looperTime) {
        LgUtil.d(TAG, "responsePassword () ");
        ByteBuf buffer = Unpooled.buffer();
        buffer.writeBytes(userPhone.getBytes());
        buffer.writeBytes(userPassword.getBytes());
        buffer.writeBytes(password);
        LgUtil.d(TAG, "password length = " + password.length);
        // The password field is at least 10 bytes: a 6-byte password gets four 0xFF bytes
        // appended. A password longer than 10 bytes is written in full, with no cut.
        if (password.length < 10) {
            int ffSize = (10 - password.length);
            for (int i = 0; i < ffSize; i++) {
                buffer.writeByte(0xff);
            }
        }
        // A start or end time of 0 becomes five 0xFF bytes, because ismark is false (see
        // getTimes). Any other value becomes 5 big-endian bytes.
        byte[] startTime2 = getTimes(startTime + "", 5, false);
        byte[] endTime2 = getTimes(endTime + "", 5, false);
        buffer.writeBytes(startTime2);
        buffer.writeBytes(endTime2);
        buffer.writeByte(times);
        LgUtil.d(TAG, "looperTime = " + bytesToHexString(looperTime));
        buffer.writeByte(operation);
        buffer.writeBytes(looperTime);
        ByteBuf byteBuf = buffer.readBytes(buffer.readableBytes());
        return generateCode(INSTRUCT_PASSWORD_RESPONSE, byteBuf.array());
    }

    /**
     * 配置网络
     *
     * @param userPhone
     * @param userPassword
     * @param ssid
     * @param pwd
     * @return
     */
    public static byte[] configWifi(String userPhone, String userPassword, String ssid, String pwd) {
        LgUtil.d(TAG, "configWifi()");
        LgUtil.d(TAG, "userPhone =" + userPhone);
        LgUtil.d(TAG, "ssid =" + ssid);
        ByteBuf buffer = Unpooled.buffer();
        // A null phone or password still takes its usual width, 11 and 6 zero bytes, so the fields
        // after it stay at the same offsets.
        if (userPhone != null) {
            buffer.writeBytes(userPhone.getBytes());
        } else {
            buffer.writeBytes(new byte[11]);
        }
        if (userPassword != null) {
            buffer.writeBytes(userPassword.getBytes());
        } else {
            buffer.writeBytes(new byte[6]);
        }

        if (ssid != null) {
            byte[] ssidbyte = ssid.getBytes();
            // SSID and password are each prefixed with a one-byte length, and null sends a length
            // of 0 with no bytes. The prefix is a byte cast, so only the low 8 bits of the length
            // are sent.
            byte leng = (byte) ssidbyte.length;
            buffer.writeByte(leng);
            buffer.writeBytes(ssidbyte);
        } else {
            buffer.writeByte(0);
        }
        if (pwd != null) {
            byte[] pwdbyte = pwd.getBytes();
            byte leng2 = (byte) pwdbyte.length;
            buffer.writeByte(leng2);
            buffer.writeBytes(pwdbyte);
        } else {
            buffer.writeByte(0);
        }

        ByteBuf byteBuf = buffer.readBytes(buffer.readableBytes());
        return generateCode(INSTRUCT_CONFIG_WIFI, byteBuf.array());
    }

    /**
     * 配置lora
     *
     * @param loraid 配置的loraid
     * @param loeakey 配置lorakey
     * @param op
     * @return
     */
    public static byte[] configLORA(String loraid, String loeakey, byte op) {
        // LoRa id and key are written as raw bytes with no lengths, followed by the op byte. Null
        // strings throw NullPointerException here.
        ByteBuf buffer = Unpooled.buffer();
        byte[] b1 = loraid.getBytes();
        byte[] b2 = loeakey.getBytes();
        buffer.writeBytes(b1);
        buffer.writeBytes(b2);
        buffer.writeByte(op);
        ByteBuf byteBuf = buffer.readBytes(buffer.readableBytes());
        return generateCode(INSTRUCT_CONFIG_LORA, byteBuf.array());
    }


    /**
     * 获取特征值信息
     *
     * @return
     */
    public static byte[] getFeatureVersion() {
        LgUtil.d(TAG, "getFeatureVersion() ");
        byte[] time = getTimes(System.currentTimeMillis() / 1000 + "", 5, false);
        return generateCode(INSTRUCT_Feature_Version, time);
    }


    /**
     * 响应用户或者密码的回调
     *
     * @param managerPhone      管理员手机号
     * @param managerPassword   管理员密码
     * @param userPhone         用户手机号
     * @param userPassword      用户密码
     * @param userStartTime     用户生效时间
     * @param userEndTime       用户结束
     * @param permission        用户权限
     * @param passwordLen       密码长度
     * @param openPassword      密码
     * @param passwordStartTime 密码生效时间
     * @param passwordEndTime   密码结束时间
     * @param times             次数
     * @param looperTime        循环时间值
     * @param operation         对密码的操作
     * @return
     */
    public static byte[] responseUserOrPassword(String managerPhone, String managerPassword, String userPhone, String userPassword,
                                                long userStartTime, long userEndTime, byte[] permission, short passwordLen, byte[] openPassword,
                                                long passwordStartTime, long passwordEndTime, byte times, byte[] looperTime, byte operation) {
        LgUtil.d(TAG, "responseUserOrPassword () ");

        // These strings exist only for the debug log below. The manager and user passwords are
        // kept out of it.
        String start = String.valueOf(userStartTime);
        String end = String.valueOf(userEndTime);
        String permissionstr = bytesToHexString(permission);
        String pwdstart = String.valueOf(passwordStartTime);
        String pwdend = String.valueOf(passwordEndTime);
        String timestr = times + "";
        String looperTimestr = bytesToHexString(looperTime);
        String operationstr = operation + "";

        String str = "responseUserOrPassword()\n"
                + "managerPhone=" + managerPhone + "\n"
                + "userPhone=" + userPhone + "\n"
                + "userStartTime=" + start + "\n"
                + "userEndTime=" + end + "\n"
                + "permission=" + permissionstr + "\n"
                + "passwordLen=" + passwordLen + "\n"
                + "passwordStartTime=" + pwdstart + "\n"
                + "passwordEndTime=" + pwdend + "\n"
                + "times=" + timestr + "\n"
                + "looperTime=" + looperTimestr + "\n"
                + "operation=" + operationstr + "\n";

        LgUtil.d(TAG, str);

        // Any exception while packing, for example a null string or array argument, is caught and
        // the method returns null instead of a frame. Callers must check for null.
        try {
            ByteBuf buffer = Unpooled.buffer();
            buffer.writeBytes(managerPhone.getBytes());
            buffer.writeBytes(managerPassword.getBytes());
            buffer.writeBytes(userPhone.getBytes());
            buffer.writeBytes(userPassword.getBytes());
            buffer.writeBytes(getTimes(userStartTime + "", 5, false));
            buffer.writeBytes(getTimes(userEndTime + "", 5, false));
            buffer.writeBytes(permission);
            LgUtil.d("输出：", "==========" + operation);
            // A length from 1 to 9 is sent as 10 and the password is padded with 0xFF up to that
            // size. For example, passwordLen 6 writes 00 0A and then the six password bytes plus
            // four 0xFF. This assumes openPassword.length equals passwordLen. A length of 0 or 10
            // and up is written as given, together with the raw bytes.
            if (passwordLen > 0 && passwordLen < 10) {
                buffer.writeShort(10);
                buffer.writeBytes(fillByte(openPassword, 10 - passwordLen));
            } else {
                LgUtil.d("输出：", "========2" + passwordLen);
                buffer.writeShort(passwordLen);
                buffer.writeBytes(openPassword);
            }
            // The password start time uses ismark = true, so 0 becomes five 0x00 bytes, while the
            // end time 0 below becomes five 0xFF bytes.
            buffer.writeBytes(getTimes(passwordStartTime + "", 5, true));
            buffer.writeBytes(getTimes(passwordEndTime + "", 5, false));
            buffer.writeByte(times);
            buffer.writeBytes(looperTime);
            buffer.writeByte(operation);
            ByteBuf byteBuf = buffer.readBytes(buffer.readableBytes());

            return generateCode(INSTRUCT_OPERATE_USER_PASSWORD, byteBuf.array());
        } catch (Exception e) {
            e.printStackTrace();
            LgUtil.d(TAG,"写入蓝牙密码错误");
        }
        return null;
    }


    /**
     * 响应用户或者密码的回调
     *
     * @param managerPhone
     * @param managerPassword
     * @param userPhone
     * @param userPassword
     * @param userStartTime
     * @param userEndTime
     * @param permission
     * @param passwordLen
     * @param openPassword
     * @param passwordStartTime
     * @param passwordEndTime
     * @param times
     * @param looperTime
     * @param operation
     * @return
     */
    public static byte[] responseFaceOrPassword(String managerPhone, String managerPassword, String userPhone, String userPassword,
                                                long userStartTime, long userEndTime, byte[] permission, short passwordLen, byte[] openPassword,
                                                long passwordStartTime, long passwordEndTime, byte times, byte[] looperTime,
                                                byte operation, byte passwordType) {
        LgUtil.d(TAG, "responseFaceOrPassword () ");

        // The frame starts with the same manager, user, time and permission layout as
        // responseUserOrPassword and ends with a passwordType byte after operation. Any exception
        // returns null.
        try {
            ByteBuf buffer = Unpooled.buffer();
            buffer.writeBytes(managerPhone.getBytes());
            buffer.writeBytes(managerPassword.getBytes());
            buffer.writeBytes(userPhone.getBytes());
            buffer.writeBytes(userPassword.getBytes());
            buffer.writeBytes(getTimes(userStartTime + "", 5, false));
            buffer.writeBytes(getTimes(userEndTime + "", 5, false));
            buffer.writeBytes(permission);
            if (passwordLen > 0 && passwordLen < 10) {
                buffer.writeShort(10);
                buffer.writeBytes(fillByte(openPassword, 10 - passwordLen));
            } else {
                buffer.writeInt(passwordLen);
                buffer.writeBytes(openPassword);
            }
            buffer.writeByte(passwordLen);
            buffer.writeBytes(openPassword);
            buffer.writeBytes(getTimes(passwordStartTime + "", 5, true));
            buffer.writeBytes(getTimes(passwordEndTime + "", 5, false));
            buffer.writeByte(times);
            buffer.writeBytes(looperTime);
            buffer.writeByte(operation);
            buffer.writeByte(passwordType);
            ByteBuf byteBuf = buffer.readBytes(buffer.readableBytes());

            return generateCode(INSTRUCT_OPERATE_FACE_PASSWORD, byteBuf.array());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 功能的操作
     *
     * @param adminPhone
     * @param adminPassword
     * @param openDoorTime
     * @param operate
     * @return
     */
    public static byte[] operateFunction(String adminPhone, String adminPassword
            , byte[] openDoorTime, byte operate) {
        LgUtil.d(TAG, "operateFunction() ");
        LgUtil.d(TAG, "operateFunction() bytes ==" + bytesToHexString(openDoorTime));
        ByteBuf buffer = Unpooled.buffer();
        byte[] phone = adminPhone.getBytes();
        byte[] password_old = adminPassword.getBytes();
        // The admin phone and password are written raw with no prefix. The openDoorTime bytes and
        // the operate byte follow as given.
        buffer.writeBytes(phone);
        buffer.writeBytes(password_old);
        buffer.writeBytes(openDoorTime);
        buffer.writeByte(operate);
        ByteBuf byteBuf = buffer.readBytes(buffer.readableBytes());
        return generateCode(INSTRUCT_FUNCTION, byteBuf.array());
    }

    /**
     * 指纹操作的回调
     *
     * @param fingerprintData
     * @return
     */
    public static byte[] operateFingerprint(byte[] fingerprintData) {
        // The fingerprint bytes are the whole payload, unchanged. Null data fails inside
        // generateCode, in data.length.
        return generateCode(INSTRUCT_ADD_FINGERPRINT, fingerprintData);
    }

    /**
     * 手机端发生开门动作的通知
     *
     * @param Password
     * @return
     */
    public static byte[] doorOpening(byte[] Password) {
        // The password bytes are copied through a ByteBuf only to get an exact-size array. Any
        // exception, including a null argument, returns null.
        try {
            ByteBuf buffer = Unpooled.buffer();
            buffer.writeBytes(Password);
            ByteBuf byteBuf = buffer.readBytes(buffer.readableBytes());
            return generateCode(INSTRUCT_DOOR_OPEN_MODE_TWO, byteBuf.array());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 远程重置设备
     *
     * @param managerPhone
     * @param managerPassword
     * @return
     */
    public static byte[] responseRemoteRecover(String managerPhone, String managerPassword) {
        LgUtil.d(TAG, "responseRemoteRecover() ");
        ByteBuf buffer = Unpooled.buffer();
        // The payload is the manager phone and password bytes only. recoverDevice builds the same
        // layout under a different opcode.
        buffer.writeBytes(managerPhone.getBytes());
        buffer.writeBytes(managerPassword.getBytes());
        ByteBuf byteBuf = buffer.readBytes(buffer.readableBytes());
        return generateCode(INSTRUCT_REMOTE_RECOVER_DEVICE, byteBuf.array());
    }

    /**
     * 在src后面追加size个0xFF
     */
    public static byte[] fillByte(byte[] src, int size) {
        LgUtil.d(TAG, "fillByte()");
        // A size of 0 or less returns the same array object, not a copy, so callers that change
        // the result also change src.
        if (size <= 0) {
            return src;
        }
        // Example: src {0x31,0x32} with size 3 gives {0x31,0x32,0xFF,0xFF,0xFF}.
        byte[] targetBytes = new byte[src.length + size];
        System.arraycopy(src, 0, targetBytes, 0, src.length);
        for (int i = 0; i < size; i++) {
            targetBytes[src.length + i] = (byte) 0xFF;
        }
        return targetBytes;
    }


    /**
     * 重置设备
     *
     * @param adminPhone
     * @param adminPassword
     * @return
     */
    public static byte[] recoverDevice(String adminPhone, String adminPassword) {
        ByteBuf buffer = Unpooled.buffer();
        buffer.writeBytes(adminPhone.getBytes());
        buffer.writeBytes(adminPassword.getBytes());
        ByteBuf byteBuf = buffer.readBytes(buffer.readableBytes());
        return generateCode(INSTRUCT_RECOVER_DEVICE, byteBuf.array());
    }


    /**
     * 获取本地开门的密码
     *
     * @param deviceId
     * @param state
     * @return
     */
    public static byte[] getLocalPasswordNew(String deviceId, byte state) {
        LgUtil.d(TAG, "getLocalPasswordNew () ");
        ByteBuf buffer = Unpooled.buffer();
        // getLocalPasswordNew, getLocalPassword and localPasswordMode all send the 20-byte padded
        // id plus one state byte. Only the opcode differs.
        buffer.writeBytes(getDeviceId(deviceId));
        buffer.writeByte(state);
        ByteBuf byteBuf = buffer.readBytes(buffer.readableBytes());
        return generateCode(INSTRUCT_SYNC_LOCAL_PASSWORD_NEW, byteBuf.array());
    }


    /**
     * 获取本地开门密码
     *
     * @param deviceId
     * @param state
     * @return
     */
    public static byte[] getLocalPassword(String deviceId, byte state) {
        LgUtil.d(TAG, "getLocalPassword()");
        ByteBuf buffer = Unpooled.buffer();
        buffer.writeBytes(getDeviceId(deviceId));
        buffer.writeByte(state);
        ByteBuf byteBuf = buffer.readBytes(buffer.readableBytes());
        return generateCode(INSTRUCT_SYNC_LOCAL_PASSWORD, byteBuf.array());
    }


    /**
     * 同步APP开门密码模式
     *
     * @param deviceId
     * @param state
     * @return
     */
    public static byte[] localPasswordMode(String deviceId, byte state) {
        LgUtil.d(TAG, "localPasswordMode () ");
        ByteBuf buffer = Unpooled.buffer();
        buffer.writeBytes(getDeviceId(deviceId));
        buffer.writeByte(state);
        ByteBuf byteBuf = buffer.readBytes(buffer.readableBytes());
        return generateCode(INSTRUCT_SYNC_LOCAL_PASSWORD_MODE, byteBuf.array());
    }


    /**
     * 设置IP
     *
     * @param adminPhone
     * @param adminPassword
     * @param ip
     * @param port
     * @return
     */
    public static byte[] settingIp(String adminPhone, String adminPassword, String ip, short port) {
        LgUtil.d(TAG, "settingIp () ");
        ByteBuf buffer = Unpooled.buffer();
        byte[] b1 = adminPhone.getBytes();
        byte[] b2 = adminPassword.getBytes();
        buffer.writeBytes(b1);
        buffer.writeBytes(b2);
        String[] split = ip.split("\\.");
        for (String ip2 : split) {
            byte sj = (byte) Short.parseShort(ip2);
            buffer.writeByte(sj);
        }
        // The port's byte order is decided by ByteConvert.shortToBytes.
        byte[] portbyte = ByteConvert.shortToBytes(port);
        buffer.writeBytes(portbyte);
        ByteBuf byteBuf = buffer.readBytes(buffer.readableBytes());
        return generateCode(INSTRUCT_SETTING_IP, byteBuf.array());
    }


    /**
     * 解析身份证
     *
     * @param deviceId
     * @param datas
     * @param status
     * @return
     */
    public static byte[] parseIDCard(String deviceId, byte[] datas, byte status) {
        LgUtil.d(TAG, "parseIDCard () ");
        // 128 is only the starting capacity. The buffer grows if the id and datas together exceed
        // it.
        ByteBuf buffer = Unpooled.buffer(128);
        byte[] did = getDeviceId(deviceId);
        buffer.writeBytes(did);
        buffer.writeBytes(datas);
        buffer.writeByte(status);
        ByteBuf byteBuf = buffer.readBytes(buffer.readableBytes());
        return generateCode(INSTRUCT_PARSE_ID_CARD, byteBuf.array());
    }


    /**
     * 把身份证全部发送过去
     */
    public static byte[] newParseIDCard(String deviceId, byte[] datas, byte status) {
        LgUtil.d(TAG, "newParseIDCard()");
        ByteBuf buffer = Unpooled.buffer();
        byte[] did = getDeviceId(deviceId);
        buffer.writeBytes(did);
        // Unlike parseIDCard, this form puts a two-byte big-endian length before datas, so the
        // receiver can find where datas ends. Both forms use the same opcode.
        buffer.writeShort(datas.length);
        buffer.writeBytes(datas);
        buffer.writeByte(status);
        ByteBuf byteBuf = buffer.readBytes(buffer.readableBytes());
        return generateCode(INSTRUCT_PARSE_ID_CARD, byteBuf.array());
    }

    /**
     * 密码解析
     *
     * @param deviceId
     * @param datas
     * @param status
     * @param type
     * @return
     */
    public static byte[] parsePassword(String deviceId, byte[] datas, byte status, byte type) {
        LgUtil.d(TAG, "parsePassword () ");
        LgUtil.d(TAG, "datas = " + bytesToHexString(datas));
        ByteBuf buffer = Unpooled.buffer();
        byte[] did = getDeviceId(deviceId);
        buffer.writeBytes(did);
        // datas is written with no length prefix. The status and type bytes close the payload
        // under the NFC opcode.
        buffer.writeBytes(datas);
        buffer.writeByte(status);
        buffer.writeByte(type);
        ByteBuf byteBuf = buffer.readBytes(buffer.readableBytes());
        return generateCode(INSTRUCT_PARSE_NFC, byteBuf.array());
    }

    /**
     * 响应开门
     *
     * @param userPhone 用户手机号
     * @param userPassword 用户密码
     * @param doorOpenPassword 开门密码
     * @param type
     * @return
     */
    public static byte[] responseOpen(String userPhone, String userPassword, String doorOpenPassword, byte type) {
        LgUtil.d(TAG, "responseOpen()");
        LgUtil.d(TAG, "userPhone =" + userPhone);
        LgUtil.d(TAG, "type =" + type);
        // The door password arrives as a hex string, and each pair of digits becomes one byte:
        // "123456" gives 12 34 56. A trailing odd digit is dropped by HexStringToBytes.
        byte[] openDoorPassword = HexStringToBytes(doorOpenPassword);
        ByteBuf buffer = Unpooled.buffer();
        byte[] byte1 = userPhone.getBytes();
        byte[] byte2 = userPassword.getBytes();
        buffer.writeBytes(byte1);
        buffer.writeBytes(byte2);
        buffer.writeBytes(openDoorPassword);
        buffer.writeByte(type);
        ByteBuf byteBuf = buffer.readBytes(buffer.readableBytes());
        return generateCode(INSTRUCT_DOOR_OPEN, byteBuf.array());
    }

    /**
     * 检查版本信息
     *
     * @return
     */
    public static byte[] getVersion() {
        LgUtil.d(TAG, "getVersion() ");
        byte[] times = getTimes(String.valueOf(System.currentTimeMillis() / 1000), 5, false);
        return generateCode(INSTRUCT_CHECK_VERSION, times);
    }

    /**
     * 升级固件操作
     *
     * @param state
     * @return
     */
    public static byte[] upgradeFirmware(byte[] data, byte state) {
        LgUtil.d(TAG, "upgradeFirmware () ");
        ByteBuf buffer = Unpooled.buffer();
        // The firmware chunk is written as given and the state byte is appended after it.
        buffer.writeBytes(data);
        buffer.writeByte(state);
        ByteBuf byteBuf = buffer.readBytes(buffer.readableBytes());
        return generateCode(INSTRUCT_UPGRADE_FIRMWARE, byteBuf.array());
    }

    /**
     * 更新结果上报应答
     *
     * @param result
     * @param deviceId
     * @return
     */
    public static byte[] upgradeFirmwareResult(byte result, String deviceId) {
        LgUtil.d(TAG, "upgradeFirmwareResult () ");
        ByteBuf buffer = Unpooled.buffer();
        // The result byte comes first here, before the padded 20-byte device id.
        buffer.writeByte(result);
        byte[] vers = getDeviceId(deviceId);
        buffer.writeBytes(vers);
        ByteBuf byteBuf = buffer.readBytes(buffer.readableBytes());
        return generateCode(INSTRUCT_UPGRADE_RESULT, byteBuf.array());
    }


    /**
     * 响应开门
     *
     * @param time
     * @return
     */
    public static byte[] responseOpenLogs(byte[] time) {
        LgUtil.d(TAG, "responseOpenLogs()");
        // This uses the three-argument generateCode: the caller's time bytes go into the header
        // timestamp slot as given, and the current Unix seconds (5 bytes) are the payload.
        byte[] timesys = getTimes(System.currentTimeMillis() / 1000 + "", 5, false);
        return generateCode(INSTRUCT_REPONSE_OPEN_LOGS, time, timesys);
    }

    /**
     * 响应警告
     *
     * @param time
     * @return
     */
    public static byte[] responsWarningLogs(byte[] time) {
        LgUtil.d(TAG, "responsWarningLogs()");
        byte[] timesys = getTimes(System.currentTimeMillis() / 1000 + "", 5, false);
        return generateCode(INSTRUCT_RESPONS_WARNING_LOGS, time, timesys);
    }

    /**
     * 开门的回调指令
     *
     * @param doorResult
     * @param time
     * @return
     */
    public static byte[] advancedUnlocking(NBopenDoorResult doorResult, byte[] time) {
        ByteBuf buffer = Unpooled.buffer();
        // A null doorResult returns null and no frame.
        if (doorResult != null) {
            byte[] timesys = getTimes(System.currentTimeMillis() / 1000 + "", 5, false);
            buffer.writeBytes(timesys);
            // The unlock mode is sent as decimal text, so mode 3 writes the single byte 0x33 and
            // mode 12 writes 0x31 0x32. advancedUnlocking2 writes its mode as one raw byte
            // instead.
            buffer.writeBytes(intToBytes(doorResult.getUnlockingMode()));
            byte[] pwdSrc = HexStringToBytes(doorResult.getDoorOpeningPassword());
            // The hex password is padded with 0xFF up to 10 bytes. If it is already 10 bytes or
            // longer, fillByte returns it unchanged.
            byte[] pwd = fillByte(pwdSrc, 10 - pwdSrc.length);
            buffer.writeBytes(pwd);
            // The opening time uses a 4-byte field here, not 5. A time of 0 becomes four 0xFF
            // bytes.
            byte[] openTimes = getTimes(doorResult.getOpeningTime() + "", 4, false);
            buffer.writeBytes(openTimes);
            // As in responseOpenLogs, the caller's time becomes the header timestamp and the
            // packed buffer becomes the payload.
            return generateCode(INSTRUCT_REPONSE_OPEN_LOGS, time, buffer.readBytes(buffer.readableBytes()).array());
        }
        return null;
    }

    /**
     * 开门的回调指令
     *
     * @param time
     * @return
     */
    public static byte[] advancedUnlocking2(byte UnlockingMode, byte[] OpeningPassword, byte[] OpeningTime, byte[] time) {
        ByteBuf buffer = Unpooled.buffer();
        byte[] timesys = getTimes(System.currentTimeMillis() / 1000 + "", 5, false);
        buffer.writeBytes(timesys);
        // The caller supplies password and opening time already as bytes, with no padding or width
        // checks.
        buffer.writeByte(UnlockingMode);
        buffer.writeBytes(OpeningPassword);
        buffer.writeBytes(OpeningTime);
        ByteBuf byteBuf = buffer.readBytes(buffer.readableBytes());
        return generateCode(INSTRUCT_REPONSE_OPEN_LOGS, time, byteBuf.array());
    }

    /**
     * int转换成十进制字符串的byte[]数组
     *
     * @param n
     * @return
     */
    public static byte[] intToBytes(int n) {
        // Example: 42 gives "42", which is the bytes 0x34 0x32 in the platform charset. This is
        // decimal text, not a binary integer.
        String s = String.valueOf(n);
        return s.getBytes();
    }

    /**
     * 生成蓝牙指令
     *
     * @param instruct 指令
     * @param data     数据
     * @return 生成指令
     */
    private static synchronized byte[] generateCode(int instruct, byte[] data) {

        LgUtil.d(TAG, "generateCode  data ==" + bytesToHexString(data));
        // The opcode also becomes the first byte of the plaintext, so after decryption the
        // receiver sees the opcode again in front of the data. The length field below counts
        // data.length + 1.
        byte[] command = new byte[data.length + 1];
        command[0] = (byte) instruct;
        System.arraycopy(data, 0, command, 1, data.length);
        // nextInt(255) returns 0 to 254, so the key byte is never 0xFF. This key is sent in clear
        // in the header and is also passed to the encryption.
        byte num = (byte) random.nextInt(255);
        // Unlike the payload timestamps, the header time is milliseconds in 6 bytes. A 13-digit
        // millisecond count fits in 6 bytes, so getTimes normally leaves it unchanged.
        byte[] time = getTimes(System.currentTimeMillis() + "", 6, false);
        // The length is the size of the plaintext command (opcode plus data), taken before
        // encryption.
        byte[] length = ByteConvert.ushortToBytes(command.length);
        byte[] dataDst = NDKUtils.getInstance().bluetoothEncrypt(command, num);
        // Because F_HEAD equals S_HEAD, the start value is instruct ^ num. For example, instruct
        // 0x21 with num 0x10 starts at 0x31. Time, length and ciphertext bytes are then folded in,
        // so the check byte is the XOR of every byte before it.
        byte xor = (byte) (F_HEAD ^ S_HEAD ^ instruct ^ num);
        for (byte b : time) {
            xor ^= b;
        }
        for (byte b : length) {
            xor ^= b;
        }
        for (byte b : dataDst) {
            xor ^= b;
        }

        // 13 is the fixed overhead: two heads, opcode, key, 6 time bytes, 2 length bytes and 1
        // check byte.
        ByteBuf buffer = Unpooled.buffer(dataDst.length + 13);
        buffer.writeByte(F_HEAD);
        buffer.writeByte(S_HEAD);
        buffer.writeByte(instruct);
        buffer.writeByte(num);
        buffer.writeBytes(time);
        buffer.writeBytes(length);
        buffer.writeBytes(dataDst);
        buffer.writeByte(xor);
        // The copy leaves exactly the written frame, because the backing array may be larger than
        // what was written.
        ByteBuf byteBuf = buffer.readBytes(buffer.readableBytes());

        LgUtil.d(TAG, "generateCode byteData.array()==" + bytesToHexString(byteBuf.array()));
        return byteBuf.array();


    }

    /**
     * 生成蓝牙指令
     *
     * @param instruct 指令
     * @param time     强制更改时间
     * @param data     数据
     * @return 生成指令
     */
    private static synchronized byte[] generateCode(int instruct, byte[] time, byte[] data) {

        LgUtil.d(TAG, "generateCode（三个参数）  data ==" + bytesToHexString(data));
        // This is the same frame as the two-argument form, but the header time comes from the
        // caller and the command is scrambled in place instead of going through NDKUtils.
        byte[] command = new byte[data.length + 1];
        command[0] = (byte) instruct;
        System.arraycopy(data, 0, command, 1, data.length);
        // A new key byte from 0 to 254 is drawn per frame and used in the transform below.
        byte num = (byte) random.nextInt(255);
        byte[] length = ByteConvert.ushortToBytes(command.length);
        // Each byte first has ((command.length - i) ^ num) subtracted and is then XORed with (i ^
        // num). Both steps wrap to 8 bits. Example with length 3 and num 5: byte 0 = 0x41 becomes
        // 0x41 - 6 = 0x3B, then 0x3B ^ 5 = 0x3E. The length field was taken before this loop, so
        // it still holds the plain length.
        for (int i = 0; i < command.length; i++) {
            command[i] -= ((command.length - i) ^ num);
            command[i] ^= (((byte) i) ^ num);
        }
        // The check byte covers heads, opcode, key, the caller's time bytes, length and the
        // scrambled command, in that order, the same as the bytes written below.
        byte xor = (byte) (F_HEAD ^ S_HEAD ^ instruct ^ num);
        for (byte b : time) {
            xor ^= b;
        }
        for (byte b : length) {
            xor ^= b;
        }
        for (byte b : command) {
            xor ^= b;
        }
        // The frame length depends on time.length. The capacity hint assumes 6 time bytes, and the
        // buffer grows if the caller passes more.
        ByteBuf buffer = Unpooled.buffer(command.length + 13);
        buffer.writeByte(F_HEAD);
        buffer.writeByte(S_HEAD);
        buffer.writeByte(instruct);
        buffer.writeByte(num);
        buffer.writeBytes(time);
        buffer.writeBytes(length);
        buffer.writeBytes(command);
        buffer.writeByte(xor);
        ByteBuf byteBuf = buffer.readBytes(buffer.readableBytes());

        LgUtil.d(TAG, "generateCode（三个参数） byteData.array()=="
                + bytesToHexString(byteBuf.array()));
        return byteBuf.array();

    }

    /**
     * long 转len位byte[]数组
     *
     * @param longtime
     * @param len
     * @param ismark
     * @return
     */
    public static byte[] getTimes(String longtime, int len, boolean ismark) {
        byte[] times;
        // Only the exact string "0" is special. It yields len bytes of 0x00 when ismark is true
        // and 0xFF otherwise, so "unset" times can be told apart from real ones.
        if ("0".equals(longtime)) {
            times = new byte[len];
            for (int i = 0; i < times.length; i++) {
                if (ismark) {
                    times[i] = 0x00;
                } else {
                    times[i] = (byte) 0xFF;
                }
            }
            return times;
        } else {
            // toByteArray gives minimal big-endian two's complement, with a leading 0x00 when the
            // top bit would otherwise look negative. Example: 255 gives {0x00,0xFF}. Text that is
            // not a number throws NumberFormatException to the caller.
            BigInteger bigInteger = new BigInteger(longtime);
            times = bigInteger.toByteArray();
            // Shorter results are right-aligned and the missing high bytes stay 0. Example: 300
            // gives {0x01,0x2C}, which with len 5 becomes 00 00 00 01 2C.
            if (times.length < len) {
                byte[] timebyte = new byte[len];
                int tatlelen = timebyte.length;
                for (int i = times.length - 1; i >= 0; i--) {
                    timebyte[tatlelen - (times.length - i)] = times[i];
                }
                times = timebyte;
            } else if (times.length > len) {
                byte[] timebyte = new byte[len];
                System.arraycopy(times, times.length - len, timebyte, 0,
                        len);
                times = timebyte;
            }
            return times;
        }
    }


    /**
     * 解析传过来的Byte数组，获取其中的数据
     *
     * @param data 传过来的完整数据
     * @return 解析如果失败，返回null，成功，返回result对象
     */
    public static NBPackageResult parseCode(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            // 13 is the size of a frame with an empty body, the same overhead that generateCode
            // adds. Shorter input cannot hold a header, length and check byte.
            if (data.length < 13) {
                return null;
            }
            // Received frames are read as: two heads, byte 2 stored as num, byte 3 stored as xor
            // and used below as the decode key, 6 time bytes, a 2-byte body length at offset 10,
            // the body from offset 12, then the check byte. The head bytes are not compared with
            // F_HEAD or S_HEAD.
            byte f_head = data[0];
            byte s_head = data[1];
            byte num = data[2];
            byte xor = data[3];
            byte[] times = new byte[6];
            System.arraycopy(data, 4, times, 0, times.length);
            byte[] length = new byte[2];
            System.arraycopy(data, 10, length, 0, length.length);
            // If the declared length runs past the end of data, arraycopy or the read of the check
            // byte throws. The catch below turns that into null.
            byte[] dataD = new byte[ByteConvert.bytesToUshort(length)];
            System.arraycopy(data, 12, dataD, 0, dataD.length);
            byte ed = data[12 + dataD.length];

            // The check is the XOR of every byte from offset 0 up to the end of the body, compared
            // with the byte right after the body. Any mismatch returns null and no result.
            byte newXor = (byte) (f_head ^ s_head);
            newXor = (byte) (newXor ^ num);
            newXor = (byte) (newXor ^ xor);
            for (byte b : times) {
                newXor = (byte) (newXor ^ b);
            }
            for (byte b : length) {
                newXor = (byte) (newXor ^ b);
            }
            for (byte b : dataD) {
                newXor = (byte) (newXor ^ b);
            }
            if (newXor != ed) {
                System.out.println(newXor);
                return null;
            }

            NBPackageResult result = new NBPackageResult();
            result.setNum(num);
            result.setXor(xor);
            result.setTimes(times);
            result.setLens(length);
            result.setVerify(ed);

            // Byte 3 is the decode key. The first decoded byte is taken as the opcode and the rest
            // as content, so an empty decoded body throws and ends as null.
            byte[] decodeData = NDKUtils.getInstance().bluetoothDecode(dataD, xor);
            byte[] contentData = new byte[decodeData.length - 1];
            System.arraycopy(decodeData, 1, contentData, 0, contentData.length);
            result.setInstruct(decodeData[0]);
            result.setData(contentData);
            // Extra bytes after the check byte are allowed. Only the frame itself, body length +
            // 13 bytes, is kept as the origin package. For example, a length field of 5 gives an
            // 18-byte origin package.
            if (data.length == ByteConvert.bytesToUshort(length) + 13) {
                result.setOriginPackage(data);
            } else {
                byte[] originBody = new byte[ByteConvert.bytesToUshort(length) + 13];
                System.arraycopy(data, 0, originBody, 0, originBody.length);
                result.setOriginPackage(originBody);
            }
            return result;
        } catch (Exception e) {
            // 解析失败时返回null
        }
        return null;

    }

    public static byte[] getDeviceId(String deviceId) {
        // The id is always a fixed 20-byte field: shorter ids are padded with 0xFF and longer ones
        // are cut at 20 bytes. Example: "AB12" gives 41 42 31 32 followed by sixteen 0xFF.
        byte[] didBytes = new byte[20];
        byte[] bytes = deviceId.getBytes();
        for (int i = 0; i < didBytes.length; i++) {
            if (i < bytes.length) {
                didBytes[i] = bytes[i];
            } else {
                didBytes[i] = (byte) 0xff;
            }
        }
        return didBytes;
    }

    /**
     * 0xff已屏蔽
     *
     * @param bytes
     * @return
     */
    public static String getStringFromByte(byte[] bytes) {
        // This reverses the 0xFF padding of getDeviceId, but it drops every 0xFF byte, not only
        // the trailing ones. The text is then decoded with the platform default charset.
        ByteBuf buffer = Unpooled.buffer();
        for (byte b : bytes) {
            if (b != (byte) 0xff) {
                buffer.writeByte(b);
            }
        }
        return new String(buffer.readBytes(buffer.readableBytes()).array());
    }

    public static byte[] getAesKey(String deviceId) {
        // Same rule as getDeviceId, but with a 16-byte field: pad with 0xFF or cut to 16.
        byte[] didBytes = new byte[16];
        byte[] bytes = deviceId.getBytes();
        for (int i = 0; i < didBytes.length; i++) {
            if (i < bytes.length) {
                didBytes[i] = bytes[i];
            } else {
                didBytes[i] = (byte) 0xff;
            }
        }
        return didBytes;
    }

    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        // Null or empty input returns null, not "", so the log lines that print this can show
        // "null".
        if (src == null || src.length <= 0) {
            return null;
        }
        // Each byte is masked to 0 to 255 and written as two lowercase hex digits, with a leading
        // 0 added when needed: {0x0A,0xFF} gives "0aff".
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }


    /**
     * 把十六进制字符串转换成byte数组
     */

    public static byte[] HexStringToBytes(String hexString) {
        // Null or blank input returns an empty array. Callers such as advancedUnlocking then pad
        // it fully with 0xFF.
        if (hexString == null || "".equals(hexString.trim())) {
            return new byte[0];
        }
        // Only spaces are removed. Any other non-hex character makes Integer.parseInt throw
        // NumberFormatException.
        String cleanedHexString = hexString.toLowerCase().replace(" ", "");
        // Integer division drops a trailing odd digit: "0a ff 1" becomes "0aff1", which gives
        // {0x0A,0xFF}.
        int len = (cleanedHexString.length() / 2);
        char[] hexChars = cleanedHexString.toCharArray();
        String[] s = new String[len];
        byte[] bytes = new byte[len];
        // i walks the characters two at a time while j counts output bytes. Each pair is parsed
        // base 16 and cast to a byte, so "ff" becomes -1.
        for (int i = 0, j = 0; j < len; j++) {
            s[j] = "" + hexChars[i] + hexChars[i + 1];
            bytes[j] = (byte) Integer.parseInt(s[j], 16);
            i += 2;
        }
        return bytes;
    }

}
