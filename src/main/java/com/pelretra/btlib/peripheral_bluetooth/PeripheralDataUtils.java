/*
 * Builds the byte frames a peripheral sends back: replies to numbered requests, plus unsolicited
 * open and alert logs. Each public method writes its fields into a Netty buffer in a fixed order,
 * copies them into an array and hands that body to generateCode together with one of the P_ codes
 * and a request id. generateCode puts the code in front of the body and masks every byte with a
 * random byte. It then wraps the result with head bytes, the id, a length and an XOR checksum. The
 * only shared state is the static Random, used solely inside the synchronized generateCode.
 */
package com.pelretra.btlib.peripheral_bluetooth;

import android.util.Log;

import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.utils.ByteConvert;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Random;

public class PeripheralDataUtils {
    //客户端-私有指令
    public static final byte INSTRUCT_INFO = (byte) 0x21;// 获取信息
    public static final byte INSTRUCT_HEART_BEAT = (byte) 0x22;// 心跳
    public static final byte INSTRUCT_REGISTER = (byte) 0x23;// 发送注册指令
    public static final byte INSTRUCT_PASSWORD_RESPONSE = (byte) 0x43;// 下发生成的临时密码
    public static final byte INSTRUCT_SIM_CODE = (byte)0x44; //下发SIM
    public static final byte INSTRUCT_IMEI_CODE = (byte)0x45; //下发IMEI
    public static final byte INSTRUCT_CHECK_VERSION = (byte)0x46;//固件更新检测

    //服务器指令
    public static final byte INSTRUCT_DOOR_OPEN = (byte) 0x41;// 开门指令
    public static final byte INSTRUCT_TRY_AGAIN = (byte) 0x48;// 重试
    public static final byte INSTRUCT_UPGRADE_FIRMWARE = (byte) 0x47;// 固件更新

    public static final byte INSTRUCT_UPGRADE_RESULT = (byte) 0x49;// 固件更新返回
    public static final byte INSTRUCT_OPERATE_USER_PASSWORD = (byte) 0x63;//用户的操作
    public static final byte INSTRUCT_OPERATE_USER_FACE = (byte) 0x68;//用户面部的操作

    public static final byte INSTRUCT_SETTING_IP = (byte) 0x27;// 下发IP信息
    public static final byte INSTRUCT_DELETE_OPENLOGS = (byte) 0x64;// 下发删除开门日志
    public static final byte INSTRUCT_DELETE_ALERTLOGS = (byte) 0x25;// 下发删除告警日志
    public static final byte INSTRUCT_RECOVER_DEVICE = (byte) 0x26;// 硬件恢复出厂
    public static final byte INSTRUCT_REMOTE_RECOVER_DEVICE = (byte) 0x65;// 远程恢复出厂

    public static final byte INSTRUCT_SYNC_LOCAL_PASSWORD = (byte) 0x50;// 下发门的本地密码
    public static final byte INSTRUCT_SYNC_LOCAL_PASSWORD_NEW = (byte) 0x62;// 下发门的本地密码
    public static final byte INSTRUCT_SYNC_LOCAL_PASSWORD_MODE = (byte) 0x61;// 下发门的开锁模式

    public static final byte INSTRUCT_PARSE_ID_CARD = (byte) 0x28;// 身份证
    public static final byte INSTRUCT_PARSE_NFC = (byte) 0x29;// nfc

    //设备指令
    public static final byte P_INSTRUCT_INFO = (byte) 0x11;// 上传信息
    public static final byte P_INSTRUCT_DOOR_OPEN = (byte) 0x31;// 开门反馈
    public static final byte P_INSTRUCT_USER = (byte) 0x32;//用户
    public static final byte P_INSTRUCT_PASSWORD_RESPONSE = (byte) 0x33;//密码下发反馈
    public static final byte P_INSTRUCT_SIM_CODE = (byte) 0x34;//sim卡号
    public static final byte P_INSTRUCT_IMEI_CODE = (byte) 0x35;// 设备imei

    public static final byte P_INSTRUCT_CHECK_VERSION = (byte) 0x36;//固件更新检测
    public static final byte P_INSTRUCT_UPGRADE_FIRMWARE = (byte) 0x37;// 固件更新
    public static final byte P_INSTRUCT_TRY_AGAIN = (byte) 0x38;// 重试
    public static final byte P_INSTRUCT_UPGRADE_RESULT = (byte) 0x39;// 固件更新反馈

    public static final byte P_HEART_BEAT = (byte) 0x12;// 心跳
    public static final byte P_INSTRUCT_REGISTER = (byte) 0x13;// 注册

    public static final byte P_INSTRUCT_SYNC_LOCAL_PASSWORD = (byte) 0x40;// 上报门的本地密码
    public static final byte P_INSTRUCT_SYNC_LOCAL_PASSWORD_MODE = (byte) 0x51;// 上报门的开锁模式
    public static final byte P_INSTRUCT_SYNC_LOCAL_PASSWORD_NEW = (byte) 0x52;// 上报门的本地密码

    public static final byte P_INSTRUCT_OPERATE_USER_PASSWORD = (byte) 0x53;//本地密码操作
    public static final byte P_INSTRUCT_OPERATE_USER_FACE = (byte)0x58;    //人脸操作

    public static final byte P_INSTRUCT_OPEN = (byte) 0x14;// 开锁
    public static final byte P_INSTRUCT_ALERT = (byte) 0x15;// 告警
    public static final byte P_SUPER_INSTRUCT_OPEN = (byte) 0x54;// 上报远程开门日志
    public static final byte P_INSTRUCT_SETTING_IP = (byte) 0x17;// 配置IP
    public static final byte P_INSTRUCT_RECOVER_DEVICE = (byte) 0x16;// 硬件恢复出厂
    public static final byte P_INSTRUCT_REMOTE_RECOVER_DEVICE = (byte) 0x55;// 远程恢复出厂

    public static final byte P_INSTRUCT_PARSE_ID_CARD = (byte) 0x18;// 身份证
    public static final byte P_INSTRUCT_PARSE_NFC = (byte) 0x19;// nfc

    /**
     * Supplies the per-frame mask byte in generateCode. It is only touched under that method's
     * class lock.
     */
    private static Random random = new Random();
    /**
     * Written twice as the two leading bytes of every frame, and left out of the checksum.
     */
    public static final byte F_HEAD = (byte) 0x89;
    public static final byte S_HEAD = (byte) 0x89;
    public static final String TAG = "PeripheralDataUtils";

    /**
     * 设备信息回复
     */
    public static byte[] responseDeviceInfo(byte[] instruct_id, String deviceVersion,byte power,byte powerState) {
        // Info body is device id, then power, then powerState. A null instruct_id is allowed
        // because generateCode substitutes a time-derived id.
        ByteBuf answerBuf = Unpooled.buffer();
        answerBuf.writeBytes(BlueDataUtils.getDeviceId(deviceVersion));
        answerBuf.writeByte(power);
        answerBuf.writeByte(powerState);

        // readBytes copies the readable bytes into a new buffer, and that buffer's backing array
        // is what is passed on as the body.
        ByteBuf buf = answerBuf.readBytes(answerBuf.readableBytes());
        return generateCode(P_INSTRUCT_INFO, instruct_id, buf.array());
    }
    /**
     * 心跳回复
     */
    public static byte[] responseHeartbeat(byte[] instruct_id, String deviceVersion,byte power, byte powerState) {

        // Fills a null id here from the current time, the same way generateCode would, so a
        // heartbeat always carries a time-based id when none is given.
        if(instruct_id==null){
            instruct_id = BlueDataUtils.getTimes(""+System.currentTimeMillis(), 6,false);
        }
        // 22 is only the starting capacity of an Unpooled buffer, which grows if the device id
        // makes the body longer.
        ByteBuf answerBuf = Unpooled.buffer(22);
        answerBuf.writeBytes(BlueDataUtils.getDeviceId(deviceVersion));
        answerBuf.writeByte(power);
        answerBuf.writeByte(powerState);
        ByteBuf buf = answerBuf.readBytes(answerBuf.readableBytes());
        return generateCode(P_HEART_BEAT, instruct_id, buf.array());
    }
    /**
     * 设备注册回复
     */
    public static byte[] responseRegisterDevice(byte[] instruct_id, String deviceVersion, boolean flag,byte power) {
        ByteBuf answerBuf = Unpooled.buffer();

        // Register body puts the status byte (1 success, 0 failure) first, then power, then device
        // id. This is the reverse of the info reply, where the id leads.
        if(flag){
            answerBuf.writeByte((byte)0x01);
        }else{
            answerBuf.writeByte((byte)0x00);
        }
        answerBuf.writeByte(power);
        answerBuf.writeBytes(BlueDataUtils.getDeviceId(deviceVersion));
        ByteBuf buf = answerBuf.readBytes(answerBuf.readableBytes());
        return generateCode(P_INSTRUCT_REGISTER, instruct_id , buf.array());
    }

    /**
     * 下发用户回复
     */
    public static byte[] responseUserOrPassword(byte[] instruct_id, String deviceVersion, boolean flag, byte power,byte type) {
        ByteBuf answerBuf = Unpooled.buffer();
        // Same leading status and power as registration, with the caller's type byte appended
        // after the device id.
        if(flag){
            answerBuf.writeByte((byte)0x01);
        }else{
            answerBuf.writeByte((byte)0x00); //失败
        }
        answerBuf.writeByte(power);
        answerBuf.writeBytes(BlueDataUtils.getDeviceId(deviceVersion));
        answerBuf.writeByte(type);
        ByteBuf buf = answerBuf.readBytes(answerBuf.readableBytes());
        return generateCode(P_INSTRUCT_OPERATE_USER_PASSWORD, instruct_id, buf.array());
    }

    /**
     * 面部信息上报
     */
    public static byte[] responseUserOrFace(byte[] instruct_id, byte[] accessWay, String deviceVersion,
                                            boolean flag, byte power, byte type) {
        ByteBuf answerBuf = Unpooled.buffer();
        if(flag){
            answerBuf.writeByte((byte)0x01);
        }else{
            answerBuf.writeByte((byte)0x00); //失败
        }
        // accessWay is copied in as given, whatever its length, between status and power. A null
        // array makes writeBytes throw before any frame is built.
        answerBuf.writeBytes(accessWay);
        answerBuf.writeByte(power);
        answerBuf.writeBytes(BlueDataUtils.getDeviceId(deviceVersion));
        answerBuf.writeByte(type);
        ByteBuf buf = answerBuf.readBytes(answerBuf.readableBytes());
        return generateCode(P_INSTRUCT_OPERATE_USER_FACE, instruct_id, buf.array());
    }

    /**
     * 硬件恢复出厂回复
     */
    public static byte[] responseRecoverDevice(byte[] instruct_id, String deviceVersion, boolean flag,String managerPhone) {
        ByteBuf answerBuf = Unpooled.buffer();
        // Here the device id comes before the status byte. The phone is sent as raw bytes in the
        // platform default charset, with a null phone replaced by eleven '0' characters.
        answerBuf.writeBytes(BlueDataUtils.getDeviceId(deviceVersion));
        if(flag){
            answerBuf.writeByte((byte)0x01);
        }else{
            answerBuf.writeByte((byte)0x00); //失败
        }
        if(managerPhone==null) managerPhone = "00000000000";
        answerBuf.writeBytes(managerPhone.getBytes());
        ByteBuf buf = answerBuf.readBytes(answerBuf.readableBytes());
        return generateCode(P_INSTRUCT_RECOVER_DEVICE, instruct_id, buf.array());
    }
    /**
     * 远程恢复出厂回复
     */
    public static byte[] responseRemoteRecoverDevice(byte[] instruct_id, String deviceVersion, boolean flag,String managerPhone,String managerPwd) {
        ByteBuf answerBuf = Unpooled.buffer();
        answerBuf.writeBytes(BlueDataUtils.getDeviceId(deviceVersion));
        if(flag){
            answerBuf.writeByte((byte)0x01);
        }else{
            answerBuf.writeByte((byte)0x00); //失败
        }
        if(managerPhone==null) managerPhone = "00000000000";
        // A null password falls back to the string "000000" before hex conversion. Unlike the
        // phone, the password is sent as decoded hex bytes rather than characters.
        if(managerPwd==null) managerPwd = "000000";
        answerBuf.writeBytes(managerPhone.getBytes());
        answerBuf.writeBytes(BlueDataUtils.HexStringToBytes(managerPwd));
        ByteBuf buf = answerBuf.readBytes(answerBuf.readableBytes());
        return generateCode(P_INSTRUCT_REMOTE_RECOVER_DEVICE, instruct_id, buf.array());
    }


    /**
     * 配置IP
     */
    public static byte[] responseSettingIp(byte[] instruct_id, String deviceVersion, boolean flag,byte power) {
        ByteBuf answerBuf = Unpooled.buffer();
        // Same body layout as the register reply: status, power, device id.
        if(flag){
            answerBuf.writeByte((byte)0x01);
        }else{
            answerBuf.writeByte((byte)0x00); //失败
        }
        answerBuf.writeByte(power);
        answerBuf.writeBytes(BlueDataUtils.getDeviceId(deviceVersion));
        ByteBuf buf = answerBuf.readBytes(answerBuf.readableBytes());
        return generateCode(P_INSTRUCT_SETTING_IP, instruct_id, buf.array());
    }

    /**
     * 身份证、NFC等信息解析
     */
    public static byte[] responseParsePassword(byte[] instruct_id, String deviceVersion, byte[] content, byte powerState,byte power) {
        ByteBuf answerBuf = Unpooled.buffer();
        // Body is power, device id, the caller's content, then powerState. The frame is always
        // tagged P_INSTRUCT_PARSE_NFC, whatever content holds.
        answerBuf.writeByte(power);
        answerBuf.writeBytes(BlueDataUtils.getDeviceId(deviceVersion));
        answerBuf.writeBytes(content);
        answerBuf.writeByte(powerState);
        ByteBuf buf = answerBuf.readBytes(answerBuf.readableBytes());
        return generateCode(P_INSTRUCT_PARSE_NFC, instruct_id, buf.array());
    }


    /**
     * 开门回复
     */
    public static byte[] responseOpen(byte[] instruct_id, String deviceVersion, boolean flag,byte power) {
        // Status, power, then device id, tagged P_INSTRUCT_DOOR_OPEN.
        ByteBuf answerBuf = Unpooled.buffer();
        if(flag){
            answerBuf.writeByte((byte)0x01);
        }else{
            answerBuf.writeByte((byte)0x00); //失败
        }
        answerBuf.writeByte(power);
        answerBuf.writeBytes(BlueDataUtils.getDeviceId(deviceVersion));
        ByteBuf buf = answerBuf.readBytes(answerBuf.readableBytes());
        return generateCode(P_INSTRUCT_DOOR_OPEN, instruct_id, buf.array());
    }


    /**
     * 生成开门日志
     */
    public static byte[] generateOpenLog(String phone, byte password,byte powerState,byte power, String deviceVersion, String hardPassword){
        // The time is read once so the body timestamp and the instruct id come from the same
        // second. For example, 123456789 ms gives 123456 for both getTimes calls, with width 4 in
        // the body and width 6 for the id.
        long timestamp = System.currentTimeMillis();
        ByteBuf answerBuf = Unpooled.buffer();
        // Phone is written as raw default-charset bytes with no length prefix. password is a
        // single byte, and hardPassword is appended last as decoded hex.
        answerBuf.writeBytes(phone.getBytes());
        answerBuf.writeByte(password);
        answerBuf.writeBytes(BlueDataUtils.getTimes(""+timestamp/1000, 4,false));
        answerBuf.writeByte(powerState);
        answerBuf.writeByte(power);
        answerBuf.writeBytes(BlueDataUtils.getDeviceId(deviceVersion));
        answerBuf.writeBytes(BlueDataUtils.HexStringToBytes(hardPassword));
        ByteBuf buf = answerBuf.readBytes(answerBuf.readableBytes());

        return generateCode(P_SUPER_INSTRUCT_OPEN, BlueDataUtils.getTimes(""+timestamp/1000, 6,false), buf.array());
    }
    /**
     * 生成告警日志
     */
    public static byte[] generateAlertLog(byte alert, byte powerState,byte power, String deviceVersion){
        long timestamp = System.currentTimeMillis();
        ByteBuf answerBuf = Unpooled.buffer();
        // Alert body order is alert, time, device id, powerState, power. In the open log, by
        // contrast, the power bytes come before the device id.
        answerBuf.writeByte(alert);
        answerBuf.writeBytes(BlueDataUtils.getTimes(""+timestamp/1000, 4,false));
        answerBuf.writeBytes(BlueDataUtils.getDeviceId(deviceVersion));
        answerBuf.writeByte(powerState);
        answerBuf.writeByte(power);
        ByteBuf buf = answerBuf.readBytes(answerBuf.readableBytes());
        return generateCode(P_INSTRUCT_ALERT,BlueDataUtils.getTimes(""+timestamp/1000, 6,false), buf.array());
    }

    /**
     * Frame layout is head, head, instruct, rand, instruct_id, length, masked data, xor. The
     * instruct byte appears twice: in clear in the header and masked as data[0].
     */
    private synchronized static byte[] generateCode(int instruct, byte[] instruct_id, byte[] bs) {
        Log.d(TAG, "generateCode data(未加密)== "+ bs);
        byte[] data = new byte[bs.length + 1];
        data[0] = (byte)instruct;
        System.arraycopy(bs,0,data,1,bs.length);

        // nextInt(255) yields 0 to 254, so after the cast the mask byte covers every value except
        // 0xFF.
        byte rand = (byte) random.nextInt(255);
        if (instruct_id == null) {
            instruct_id = BlueDataUtils.getTimes(""+System.currentTimeMillis(), 6,false);
        }
        // Length counts the instruct byte plus the body, taken before masking; a 20-byte body
        // gives 21.
        byte[] length = ByteConvert.ushortToBytes(data.length);
        // Each byte is first reduced by (len - i) ^ rand and then XORed with i ^ rand. With len 3
        // and rand 5, a first byte of 16 becomes 16 - 6 = 10, then 10 ^ 5 = 15. A reader undoes
        // this by XORing with i ^ rand and then adding (len - i) ^ rand.
        for (int i = 0, len = data.length; i < len; i++) {
            data[i] -= (len - i) ^ rand;
            data[i] ^= i ^ rand;
        }

        // Checksum is the XOR of instruct, rand, every id byte, both length bytes and the already
        // masked data. The heads are excluded, so changing any covered byte or the order of
        // masking alters it.
        byte xor = (byte) 0;
        xor ^= instruct ^ rand;
        for (byte b : instruct_id) {
            xor ^= b;
        }
        for (byte b : length) {
            xor ^= b;
        }
        for (byte b : data) {
            xor ^= b;
        }

        // 8 + n + 5 equals the 13 fixed bytes of the layout plus n data bytes, assuming a six-byte
        // id. Netty grows the buffer if the id is longer.
        ByteBuf payload = Unpooled.buffer(8 + data.length + 5);//x1+x1+x1+x1+x6+x2+xY+x1
        payload.writeByte(F_HEAD);
        payload.writeByte(F_HEAD);
        // instruct and rand travel in clear, which is what lets the receiver rebuild the mask for
        // the data bytes.
        payload.writeByte(instruct);
        payload.writeByte(rand);
        payload.writeBytes(instruct_id);
        payload.writeBytes(length);
        payload.writeBytes(data);
        payload.writeByte(xor);
        // Copies the frame out the same way the bodies are copied, so the returned array is
        // separate from payload.
        ByteBuf byteData = payload.readBytes(payload.readableBytes());
        Log.d(TAG,"byteData "+byteData);
        return byteData.array();
    }
}
