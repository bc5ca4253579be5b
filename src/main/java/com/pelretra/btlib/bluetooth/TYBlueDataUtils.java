/*
 * Builds outgoing Bluetooth command frames and parses incoming ones, with hex and key helpers.
 * generateCode2 lays out a command frame: the random bytes from the NetworkRecordlist singleton, a
 * length byte, an instruction byte, the payload, and an XOR check byte over all of these.
 * getAuthenticatePassword builds the same shape with no payload, then passes it through
 * generateCode, which prefixes a length byte and may pad with random bytes. parseCode reads a
 * reply in the reverse direction. NetworkRecordlist is shared state for the random number, the key
 * and the ims flag.
 */
package com.pelretra.btlib.bluetooth;

import com.pelretra.btlib.bean.btresult.TYPackageResult;
import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.log.LgUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Random;

public class TYBlueDataUtils {
    /**
     * Created once in the static block and read only by generateCode for its padding bytes; that
     * method is synchronized on the class.
     */
    private static Random random;
    /**
     * Instruction codes are written as the instruction byte of a frame and are also folded into
     * its check byte.
     */
    public static final byte INSTRUCT_Authenticate_Password = 0x00;
    public static final byte INSTRUCT_CONFIG_WIFI = 0x10;
    public static final byte INSTRUCT_DOOR_OPEN = 0x08;
    public static final String TAG = "TYBlueDataUtils";

    public TYBlueDataUtils() {
    }

    static {
        random = new Random();
    }

    /***
     *
     * 有密钥拼接数据
     * @return
     */
    public static byte[] getAuthenticatePassword() {
        // The frame has no payload, so the length byte is 1, which counts only the instruction
        // byte.
        LgUtil.d(TAG, "getAuthenticatePassword");
        // 获取随机数
        byte[] rand = NetworkRecordlist.getInstance().getRandomNumber();
        byte len = (byte) 1;
        // Example: rand {01,02,03,04} XORs to 04; 04^01 (len) gives 05; 05^00 (instruction) leaves
        // 05 as the check byte.
        byte edc = getXor(rand);
        edc = (byte) (edc ^ len ^ INSTRUCT_Authenticate_Password);
        ByteBuf byteBuf = Unpooled.buffer();
        byteBuf.writeBytes(rand);
        byteBuf.writeByte(len);
        byteBuf.writeByte(INSTRUCT_Authenticate_Password);
        byteBuf.writeByte(edc);
        ByteBuf byteData = byteBuf.readBytes(byteBuf.readableBytes());
        // Setting ims to 0 here makes generateCode pad this frame with random bytes.
        NetworkRecordlist.getInstance().setIms(0);
        return generateCode(byteData.array());
    }
    /***
     * wifi配置
     * @param wifi
     * @return
     */
    public static byte[] configWifi(String wifi,String pwd){
        ByteBuf byteBuf = Unpooled.buffer();
        byteBuf.writeBytes(wifi.getBytes());
        byteBuf.writeBytes(" ".getBytes());
        byteBuf.writeBytes(pwd.getBytes());
        ByteBuf byteData = byteBuf.readBytes(byteBuf.readableBytes());
        LgUtil.d(TAG, "configWifi bytebuf length = " + byteData.array().length);
        return generateCode2(INSTRUCT_CONFIG_WIFI,byteData.array());
    }
    /**
     * 回复开门指令
     * @return
     */
    public static  byte[] responseOpen(){
        byte[] data = HexStringToBytes("02000610");
        return generateCode2(INSTRUCT_DOOR_OPEN,data);
    }

    /**
     * 拼接密码数据
     * @return
     */
    public static  byte[] parsePassword(byte[] passwords){
        ByteBuf byteBuf = Unpooled.buffer();
        byteBuf.writeBytes(passwords);
        ByteBuf byteData = byteBuf.readBytes(byteBuf.readableBytes());
        return generateCode2(INSTRUCT_DOOR_OPEN,byteData.array());
    }




    /**
     * Output is one length byte followed by the given bytes, so the buffer is sized for 1 + 16.
     */
    private synchronized static byte[] generateCode(byte[] password) {
        byte lens = (byte) password.length;
        ByteBuf byteBuf = Unpooled.buffer(17);
        byteBuf.writeByte(lens);
        byteBuf.writeBytes(password);
        // Padding is added only while ims is 0. Otherwise the frame stays at its real length.
        if (password.length != 16) {
            // 未达到16字节时用随机数补足
            if(NetworkRecordlist.getInstance().getIms()==0){
                int num = 16 - password.length;
                LgUtil.d(TAG, "generateCode num==" + num);
                byte[] randombyte = new byte[num];
                random.nextBytes(randombyte);
                byteBuf.writeBytes(randombyte);
            }
        }
        // Copies the readable bytes into a new buffer, and that copy's backing array is returned.
        ByteBuf byteData = byteBuf.readBytes(byteBuf.readableBytes());
        LgUtil.d(TAG, "generateCode byteData.array()==" + bytesToHexString(byteData.array()));
        return byteData.array();
    }


    /***
     * 拼接命令
     * @param data      数据
     * @return
     */
    private synchronized static byte[] generateCode2(int instruct,byte[] data) {
        // 获取4个字节的随机数rand[4]
        byte[] rand = NetworkRecordlist.getInstance().getRandomNumber();
        LgUtil.d(TAG, "generateCode2 rand=" + bytesToHexString(rand));

        byte len;
        if (data == null) {
            len = (byte) 1;
        } else {
            // The length counts the payload plus the instruction byte. For example,
            // configWifi("ab","cd") has a 5-byte payload "ab cd", so the length is 6.
            len = (byte) (data.length + 1);
        }

        // The check byte is the XOR of every frame byte written before it: rand, then len, then
        // the instruction, then each payload byte.
        byte edc = getXor(rand);
        edc = (byte) (edc ^ len ^ instruct);
        for (byte b : data) {
            edc ^= b;
        }
        ByteBuf byteBuf = Unpooled.buffer();
        byteBuf.writeBytes(rand);
        byteBuf.writeByte(len);
        byteBuf.writeByte(instruct);
        byteBuf.writeBytes(data);
        byteBuf.writeByte(edc);

        // The frame order is rand, len, instruction, payload, check byte, which matches the XOR
        // order above.
        ByteBuf byteData = byteBuf.readBytes(byteBuf.readableBytes());
        LgUtil.d(TAG, "generateCode2 data.length =" + byteData.array().length);
        return byteData.array();
    }

    /***
     * 解析数据
     * @return
     */
    public static TYPackageResult parseCode(byte[] datas) {
        LgUtil.d(TAG, "parseCode ==" + BlueDataUtils.bytesToHexString(datas));
        if (datas == null) {
            return null;
        }
        try {
            byte[] data;
            String pcbstr = bytesToHexString(datas).substring(0, 2);
            LgUtil.d(TAG, "pcbstr =" + pcbstr);
            // Parsing the first two hex digits gives the unsigned value of the first byte. That
            // byte is then dropped from the working array.
            int pcb = Integer.parseInt(pcbstr, 16);
            LgUtil.d(TAG, "pcb =" + pcb);

            data = new byte[datas.length - 1];
            System.arraycopy(datas, 1, data, 0, datas.length - 1);

            byte[] rand = new byte[4];
            // Offsets below are counted after the first byte is removed: rand is at 0–3, len at 4,
            // ins at 5, sta at 6, the payload starts at 7, and edc is the last byte.
            System.arraycopy(data, 0, rand, 0, 4);
            LgUtil.d(TAG, "rand =" + BlueDataUtils.bytesToHexString(rand));

            // Hex characters 8–9 are byte 4, read as an unsigned value.
            String lenstr = bytesToHexString(data).substring(8, 10);
            LgUtil.d(TAG, "lenstr =" + lenstr);
            int len = Integer.parseInt(lenstr, 16);
            LgUtil.d(TAG, "len =" + len);


            byte ins = data[5];
            LgUtil.d(TAG, "ins =" + ins);
            byte sta = data[6];
            LgUtil.d(TAG, "sta =" + sta);

            // len covers ins and sta, so the payload is len − 2 bytes. A short or malformed frame
            // throws, and the catch below turns that into a null result.
            byte[] data2 = new byte[len - 2];
            System.arraycopy(data, 7, data2, 0, len - 2);
            LgUtil.d(TAG, "data =" + BlueDataUtils.bytesToHexString(data2));


            // The check byte is taken from the last position and is not recomputed or compared
            // here.
            byte edc = data[data.length - 1];
            LgUtil.d(TAG, "edc =" + edc);

            TYPackageResult tyPackageResult = new TYPackageResult();
            tyPackageResult.setPbc(pcb);
            tyPackageResult.setRand(rand);
            tyPackageResult.setLen(len);
            tyPackageResult.setIns(ins);
            tyPackageResult.setSta(sta);
            tyPackageResult.setData(data2);
            tyPackageResult.setEdc(edc);
            return tyPackageResult;
        } catch (Exception ne) {

        }
        return null;
    }

    public static byte getXor(byte[] datas) {
        // Requires at least one byte, because index 0 is read before the loop.
        byte temp = datas[0];
        for (int i = 1; i < datas.length; i++) {
            temp = (byte) (datas[i] ^ temp);
        }
        return temp;
    }


    /**
     * 有密钥
     * 获取异或数据 使用key的16个字节
     *
     * @param data
     * @return
     */
    public static byte[] getXor2(byte[] data) {
        // Needs at least 16 key bytes, since the XOR loop indexes key[0..15]. With no key, the
        // method returns null.
        byte[] key = NetworkRecordlist.getInstance().getAeskey();
        if (key == null) {
            LgUtil.i(TAG, "getXor,检查异或加密的key");
            return null;
        }
        LgUtil.i(TAG, "getXor,key.length =" + key.length);
        ByteBuf byteBuf = Unpooled.buffer();
        byteBuf.writeBytes(data);
        // Short input is padded with random bytes to 16. Longer input is cut, because only its
        // first 16 bytes are XORed.
        if (data.length < 16) {
            byte[] randombyte = new byte[16 - data.length];
            Random random = new Random();
            random.nextBytes(randombyte);
            byteBuf.writeBytes(randombyte);
        }
        ByteBuf byteData = byteBuf.readBytes(byteBuf.readableBytes());
        LgUtil.i(TAG, "getXor,data =" + bytesToHexString(byteData.array()));
        LgUtil.i(TAG, "getXor,data.length =" + byteData.array().length);

        byte[] result = new byte[16];
        for (int i = 0; i < 16; i++) {
            result[i] = (byte) (key[i] ^ byteData.array()[i]);
        }


        ByteBuf byteBuf2 = Unpooled.buffer(17);
        // The result is 17 bytes: the original data length, then the 16 XORed bytes, so a reader
        // can drop the padding.
        byteBuf2.writeByte((byte) data.length);
        byteBuf2.writeBytes(result);
        ByteBuf byteData2 = byteBuf2.readBytes(byteBuf2.readableBytes());

        return byteData2.array();
    }

    /***
     * 转字符串
     *
     * @param datas
     * @return
     */
    public static String getStringFromByte(byte[] datas) {
        ByteBuf byteBuf = Unpooled.buffer();
        for (byte b : datas) {
            // Removes every 0xFF byte, such as the fill that getAesKey adds. The rest is decoded
            // with the platform default charset.
            if (b != -1) {
                byteBuf.writeByte(b);
            }
        }
        String result = new String(byteBuf.readBytes(byteBuf.readableBytes()).array());
        return result;
    }


    /**
     * 根据设备id获取aeskey
     *
     * @param deviceId
     * @return
     */
    public static byte[] getAesKey(String deviceId) {
        byte[] deviceBytes = new byte[16];
        // Uses the default charset encoding. Ids longer than 16 bytes are cut to 16, and shorter
        // ones are filled with 0xFF.
        byte[] deviceIds = deviceId.getBytes();
        for (int i = 0; i < 16; i++) {
            if (i < deviceIds.length) {
                deviceBytes[i] = deviceIds[i];
            } else {
                deviceBytes[i] = (byte) 0xFF;
            }
        }
        return deviceBytes;
    }


    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");

        // Both null and empty input return null, not an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }

        for (byte aSrc : src) {
            // Masking gives the unsigned value, so byte -1 becomes "ff" and 0x0a becomes "0a"
            // after zero-padding.
            int v = aSrc & 0xFF;
            String hv = Integer.toHexString(v);

            if (hv.length() < 2) {
                stringBuilder.append(0);
            }

            stringBuilder.append(hv);
        }

        return stringBuilder.toString();
    }

    public static byte[] HexStringToBytes(String message) {
        byte[] bytes;
        // Null or blank input gives an empty array.
        if (message == null || "".equals(message.trim())) {
            bytes = new byte[0];
        } else {
            String hexString = message.toLowerCase().replace(" ", "");
            // Spaces are removed first, so "0A ff" becomes "0aff" and then {0x0a, 0xff}. A
            // trailing odd character is ignored by the division.
            int byteLenth = hexString.length() / 2;
            char[] chars = hexString.toCharArray();
            String[] hexStr = new String[byteLenth];
            bytes = new byte[byteLenth];
            int j = 0;
            for (int i = 0; i < byteLenth; i++) {
                hexStr[i] = "" + chars[j] + chars[j + 1];
                bytes[i] = (byte) Integer.parseInt(hexStr[i], 16);
                j += 2;
            }
        }
        return bytes;
    }
}
