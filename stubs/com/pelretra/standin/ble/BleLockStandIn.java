package com.pelretra.standin.ble;

import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.hyq.ndk.NDKUtils;
import com.pelretra.belnevia.utils.DeviceUtil;
import com.pelretra.btlib.bean.btresult.NBPackageResult;
import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.btlib.bluetooth.BluetoothBinder;
import com.pelretra.btlib.bluetooth.TYBlueDataUtils;
import com.pelretra.btlib.bluetooth.UUIDManager;
import com.pelretra.btlib.peripheral_bluetooth.PeripheralDataUtils;
import com.pelretra.btlib.utils.ByteConvert;
import com.pelretra.utils.CXAESUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for a BLE / NB smart lock (a device, not rebuilt): it advertises under its name and MAC
 * (ShadowLockAdapter), takes the chunks the app writes over GATT (ShadowLockGatt), reassembles the
 * 8989 frames, checks each frame's XOR (a bad one is answered 0x38, "send again", once) and the app
 * password it carries, keeps its state and answers with the reply the frame asks for, built with
 * PeripheralDataUtils where that has a builder. AES locks (setAesKey, or the models the app pairs in
 * AES once registered with a key) unwrap devId|len|cipher and wrap their replies the same way, 0x13
 * and 0x37 excepted.
 * <p>
 * TY locks (models RCWFT*, their device id 16 hex digits) speak TYBlueDataUtils' protocol on one
 * characteristic: they advertise their id and a random number; an authentication (len 7 | rand 4 |
 * 01 | 00 | edc, padded to 17) that carries that random is answered with a new session key,
 * AES-CBC-encrypted under 00x12 | rand (ins 00, sta 00), any other with sta 01 and no key. Then
 * each command is len | its bytes XORed with the session key (16-byte parts headed 0x90 before
 * the last), rand 4 | len | ins | data | edc in the clear, and is answered the same way with
 * rand 4 | len | ins | sta | data | edc. Ins 0x08 carries 02 00 | sub-command: 06 10 opens; 04 01
 * starts reading a fingerprint, 04 02 asks its progress, 04 03 its template's length and 04 04
 * [frame 2] a 128-byte part of it. Ins 0x10 takes "ssid password". A command that does not check
 * out is dropped.
 * Locks live as long as the current Robolectric Application, i.e. one test or one start.
 * <p>
 * Credentials (0x43, 0x63, 0x68) are kept by their password bytes (hex) with their operation
 * byte (4 the BLE open password, 7 a PIN, 10 a card, 16 a fingerprint, 31 a face, ...); a frame
 * whose use count (times) is 0 deletes the credential. Its ID-card reader (0x28, answered 0x18)
 * reads the card held to it (holdIdCard): card code 8 | ID number 18 | name.
 */
public class BleLockStandIn {
    private static final List<BleLockStandIn> locks = new ArrayList<>();
    private static Application owner;
    private static final Random random = new Random();

    private final String mac;
    private final String name;
    private final String deviceId;
    private final String model;
    private final String factoryPassword;
    private String adminPhone;
    private String btPassword;
    private String btOpenPassword;
    private byte[] aesKey;
    private final Map<String, Integer> credentials = new LinkedHashMap<>();
    private final List<String> openRecords = new ArrayList<>();
    private int functionBits = 0xE800;
    private String wifiSsid, wifiPassword;
    private String loraId, loraKey;
    private int firmwareVersion = 1;
    private final List<byte[]> upgradePackets = new ArrayList<>();
    private int enrolled;
    private byte[] idCard;
    private boolean askedAgain;
    private final byte power = 90, mode = 1, signal = 25;
    private byte[] pending = new byte[0], aesPending = new byte[0];
    private byte[] tyRandom, tyKey, tyPending = new byte[0], reading;
    private int readProgress;

    private BleLockStandIn(String mac, String name, String deviceId, String model) {
        this.mac = mac.toUpperCase();
        this.name = name;
        this.deviceId = deviceId;
        this.model = model;
        this.factoryPassword = this.mac.replace(":", "").substring(0, 6);
        newRandom();
    }

    /**
     * A new, unbound lock in range: scans find it by name or MAC (upper-case, as the server
     * holds it).
     */
    public static BleLockStandIn add(String mac, String name, String deviceId, String model) {
        BleLockStandIn lock = new BleLockStandIn(mac, name, deviceId, model);
        synchronized (locks) {
            current().add(lock);
        }
        return lock;
    }

    public static BleLockStandIn find(String mac) {
        synchronized (locks) {
            for (BleLockStandIn lock : current()) {
                if (lock.mac.equalsIgnoreCase(mac)) return lock;
            }
        }
        return null;
    }

    static List<BleLockStandIn> all() {
        synchronized (locks) {
            return new ArrayList<>(current());
        }
    }

    private static List<BleLockStandIn> current() {
        if (owner != RuntimeEnvironment.getApplication()) {
            owner = RuntimeEnvironment.getApplication();
            locks.clear();
        }
        return locks;
    }

    /**
     * The state a bound lock has: its admin, the app password (DeviceResult.btpassword) and the
     * BLE open password (DeviceResult.btopenpassword, hex).
     */
    public BleLockStandIn bind(String adminPhone, String btPassword, String btOpenPassword) {
        this.adminPhone = adminPhone;
        this.btPassword = btPassword;
        this.btOpenPassword = btOpenPassword.toLowerCase();
        return this;
    }

    /**
     * Speaks AES, keyed as the app keys it: DeviceResult.key followed by the app password.
     */
    public BleLockStandIn setAesKey(String key) {
        this.aesKey = BlueDataUtils.getAesKey(key + btPassword);
        return this;
    }

    /**
     * An ID card held to the reader (null takes it away): the card's code (16 hex digits), the
     * ID number and the name printed on it.
     */
    public synchronized BleLockStandIn holdIdCard(String codeHex, String idNumber, String name) {
        idCard = codeHex == null ? null : concat(BlueDataUtils.HexStringToBytes(codeHex), idNumber.getBytes(), name.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /**
     * A TY lock draws a new random number, as when it is woken again: an authentication with the
     * one it advertised before is refused.
     */
    public synchronized BleLockStandIn newRandom() {
        tyRandom = new byte[4];
        for (int i = 0; i < 4; i++) tyRandom[i] = (byte) random.nextInt(255);
        tyKey = null;
        return this;
    }

    public BleLockStandIn setFirmwareVersion(int firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
        return this;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public synchronized String getAdminPhone() {
        return adminPhone;
    }

    public synchronized String getBtPassword() {
        return btPassword;
    }

    public synchronized int getOpenedCount() {
        return openRecords.size();
    }

    /**
     * The phone of each open, oldest first (empty for a TY open, which names none).
     */
    public synchronized List<String> getOpenRecords() {
        return new ArrayList<>(openRecords);
    }

    /**
     * Password bytes (hex) to operation byte.
     */
    public synchronized Map<String, Integer> getCredentials() {
        return new LinkedHashMap<>(credentials);
    }

    public synchronized int getFunctionBits() {
        return functionBits;
    }

    public synchronized String getWifiSsid() {
        return wifiSsid;
    }

    public synchronized String getWifiPassword() {
        return wifiPassword;
    }

    public synchronized String getLoraId() {
        return loraId;
    }

    public synchronized String getLoraKey() {
        return loraKey;
    }

    public synchronized int getFirmwareVersion() {
        return firmwareVersion;
    }

    public synchronized List<byte[]> getUpgradePackets() {
        return Collections.unmodifiableList(new ArrayList<>(upgradePackets));
    }

    /**
     * The lock's services as a new GATT link sees them: the BLE service and the serial-port one,
     * each with a write and a notify characteristic.
     */
    List<BluetoothGattService> services() {
        if (isTy()) return Collections.singletonList(service(UUIDManager.serviceUuid2, UUIDManager.currencyUuid, UUIDManager.currencyUuid));
        return Arrays.asList(service(UUIDManager.serviceUuid, UUIDManager.writeUuid, UUIDManager.notifyUuid),
                service(UUIDManager.serviceUuid3, UUIDManager.writeUuid2, UUIDManager.notifyUuid2));
    }

    private static BluetoothGattService service(String serviceUuid, String writeUuid, String notifyUuid) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(serviceUuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        int writes = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
        boolean one = writeUuid.equals(notifyUuid);
        if (!one) service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(writeUuid), writes, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString(notifyUuid),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | (one ? writes : 0), BluetoothGattCharacteristic.PERMISSION_READ | (one ? BluetoothGattCharacteristic.PERMISSION_WRITE : 0));
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(UUIDManager.descriptorUuid),
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        return service;
    }

    /**
     * Advertising data: flags and the complete local name; a TY lock also its power level, its
     * service (0x00FF) and its maker's data: 05 12 64 00 c8 00 0f ff ff ff | device id | random.
     */
    synchronized byte[] scanRecord() {
        byte[] nameBytes = name.getBytes();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 1, 6}, 0, 3);
        if (isTy()) {
            byte[] maker = concat(BlueDataUtils.HexStringToBytes("05126400c8000fffffff"), BlueDataUtils.HexStringToBytes(deviceId), tyRandom);
            byte[] ty = concat(new byte[]{2, 0x0a, 3, 3, 3, (byte) 0xff, 0, (byte) (maker.length + 1), (byte) 0xff}, maker);
            out.write(ty, 0, ty.length);
        }
        out.write(new byte[]{(byte) (nameBytes.length + 1), 9}, 0, 2);
        out.write(nameBytes, 0, nameBytes.length);
        return out.toByteArray();
    }

    /**
     * A new link starts with empty buffers.
     */
    synchronized void connected() {
        pending = new byte[0];
        aesPending = new byte[0];
        tyPending = new byte[0];
    }

    /**
     * One chunk written by the app; returns the notifications the lock sends back, in order.
     */
    synchronized List<byte[]> receive(byte[] chunk) {
        if (isTy()) return tyReceive(chunk);
        List<byte[]> replies = new ArrayList<>();
        if (aesKey != null && (aesPending.length > 0 || !isFrameStart(chunk))) {
            aesPending = concat(aesPending, chunk);
            if (aesPending.length < 22) return replies;
            int len = ByteConvert.bytesToUshort(Arrays.copyOfRange(aesPending, 20, 22));
            if (aesPending.length < 22 + len) return replies;
            chunk = CXAESUtil.newDecrypt(Arrays.copyOfRange(aesPending, 22, 22 + len), aesKey);
            aesPending = new byte[0];
            if (chunk == null) return replies;
        }
        pending = concat(pending, chunk);
        while (true) {
            int start = 0;
            while (start + 1 < pending.length && !(pending[start] == (byte) 0x89 && pending[start + 1] == (byte) 0x89)) start++;
            pending = Arrays.copyOfRange(pending, start, pending.length);
            if (pending.length < 12) break;
            int len = ByteConvert.bytesToUshort(Arrays.copyOfRange(pending, 10, 12));
            if (len > 500) {
                pending = new byte[0];
                break;
            }
            if (pending.length < len + 13) break;
            byte[] frame = Arrays.copyOfRange(pending, 0, len + 13);
            pending = Arrays.copyOfRange(pending, len + 13, pending.length);
            NBPackageResult result = BlueDataUtils.parseCode(frame);
            if (result == null) {
                // asks once; the same frame failing again is dropped
                if (!askedAgain) replies.add(frame(PeripheralDataUtils.P_INSTRUCT_TRY_AGAIN, null, new byte[0]));
                askedAgain = !askedAgain;
            } else {
                askedAgain = false;
                answer(result.getInstruct(), result.getTimes(), result.getData(), replies);
            }
        }
        for (int i = 0; i < replies.size(); i++) replies.set(i, wrap(replies.get(i)));
        return replies;
    }

    private void answer(byte instruct, byte[] id, byte[] body, List<byte[]> replies) {
        switch (instruct) {
            case PeripheralDataUtils.INSTRUCT_INFO:
                replies.add(PeripheralDataUtils.responseDeviceInfo(id, deviceId, power, mode));
                break;
            case PeripheralDataUtils.INSTRUCT_HEART_BEAT:
                replies.add(PeripheralDataUtils.responseHeartbeat(id, deviceId, power, signal));
                break;
            case PeripheralDataUtils.INSTRUCT_REGISTER: {
                // devId 20 | admin phone 11 | old password 6 | new password 6 | key
                boolean ok = btPassword == null && body.length >= 43 && factoryPassword.equalsIgnoreCase(text(body, 31, 6));
                if (ok) {
                    adminPhone = text(body, 20, 11);
                    btPassword = text(body, 37, 6);
                    // an AES model keys itself from the registration, as the app keys it
                    if (DeviceUtil.getDeviceBluetoothMode(model) == BluetoothBinder.AES_MODE) setAesKey(text(body, 43, body.length - 43));
                }
                replies.add(PeripheralDataUtils.responseRegisterDevice(id, deviceId, ok, power));
                break;
            }
            case PeripheralDataUtils.INSTRUCT_DOOR_OPEN: {
                // phone 11 | app password 6 | BLE open password 10 | type
                boolean ok = body.length == 28 && authorized(body, 11)
                        && BlueDataUtils.bytesToHexString(Arrays.copyOfRange(body, 17, 27)).equals(btOpenPassword);
                replies.add(PeripheralDataUtils.responseOpen(id, deviceId, ok, power));
                if (ok) {
                    openRecords.add(text(body, 0, 11));
                    replies.add(PeripheralDataUtils.generateOpenLog(text(body, 0, 11), (byte) 0, body[27], power, deviceId, btOpenPassword));
                }
                break;
            }
            case PeripheralDataUtils.INSTRUCT_PASSWORD_RESPONSE: {
                // phone 11 | app password 6 | password 10 | start 5 | end 5 | times | operation | loop 2
                boolean ok = body.length == 41 && authorized(body, 11);
                if (ok) keep(Arrays.copyOfRange(body, 17, 27), body[37], body[38]);
                replies.add(frame(PeripheralDataUtils.P_INSTRUCT_PASSWORD_RESPONSE, id, concat(new byte[]{(byte) (ok ? 1 : 0), power}, BlueDataUtils.getDeviceId(deviceId), new byte[]{ok ? body[38] : 0})));
                break;
            }
            case PeripheralDataUtils.INSTRUCT_OPERATE_USER_PASSWORD: {
                // manager phone 11 | manager password 6 | user phone 11 | user password 6 | user start 5 | user end 5
                // | permission 4 | password length 2 | password | start 5 | end 5 | times | loop 2 | operation
                boolean ok = body.length >= 64 && authorized(body, 11);
                byte operation = body.length > 0 ? body[body.length - 1] : 0;
                if (ok) {
                    int len = ByteConvert.bytesToUshort(Arrays.copyOfRange(body, 48, 50));
                    ok = body.length == 64 + len;
                    if (ok) keep(Arrays.copyOfRange(body, 50, 50 + len), body[60 + len], operation);
                }
                replies.add(PeripheralDataUtils.responseUserOrPassword(id, deviceId, ok, power, operation));
                break;
            }
            case PeripheralDataUtils.INSTRUCT_OPERATE_USER_FACE: {
                // as 0x63 up to the permission, then the password twice (short 10 and padded, or
                // int length, then byte length), start 5 | end 5 | times | loop 2 | operation | type
                boolean ok = body.length >= 77 && authorized(body, 11);
                byte operation = ok ? body[body.length - 2] : 0, type = ok ? body[body.length - 1] : 0;
                if (ok) {
                    boolean intLength = body[48] == 0 && body[49] == 0;
                    int len = intLength ? ByteConvert.bytesToUshort(Arrays.copyOfRange(body, 50, 52)) : 10;
                    int from = intLength ? 52 : 50;
                    ok = from + len <= body.length - 15;
                    if (ok) keep(Arrays.copyOfRange(body, from, from + len), body[body.length - 5], operation);
                }
                replies.add(PeripheralDataUtils.responseUserOrFace(id, new byte[]{operation}, deviceId, ok, power, type));
                break;
            }
            case PeripheralDataUtils.INSTRUCT_PARSE_NFC: {
                // devId 20 | parameters 5 | status (3 start, 2 read, 1 done) | type: the reader
                // answers with the same status, and with the id it read for status 2
                if (body.length < 27) break;
                byte status = body[25];
                byte[] content = {status};
                if (status == 2) {
                    enrolled++;
                    content = concat(content, new byte[]{body[26], 0, 0, 0, 0, 0, 0, (byte) (enrolled >> 16), (byte) (enrolled >> 8), (byte) enrolled});
                }
                replies.add(PeripheralDataUtils.responseParsePassword(id, deviceId, content, (byte) 0, power));
                break;
            }
            case PeripheralDataUtils.INSTRUCT_PARSE_ID_CARD: {
                // devId 20 | parameters 5 | status (3 start, 2 read, 1 done): answered with the
                // same status and, for 2, the card; no card held is answered 0 (failed)
                if (body.length < 26) break;
                byte status = idCard == null ? 0 : body[25];
                byte[] content = status == 2 ? concat(new byte[]{status}, idCard) : new byte[]{status};
                replies.add(frame(PeripheralDataUtils.P_INSTRUCT_PARSE_ID_CARD, id, concat(new byte[]{power}, BlueDataUtils.getDeviceId(deviceId), content, new byte[]{0})));
                break;
            }
            case PeripheralDataUtils.INSTRUCT_SIM_CODE:
                replies.add(frame(PeripheralDataUtils.P_INSTRUCT_SIM_CODE, id, ("8986" + digits(16)).getBytes()));
                break;
            case PeripheralDataUtils.INSTRUCT_IMEI_CODE:
                replies.add(frame(PeripheralDataUtils.P_INSTRUCT_IMEI_CODE, id, ("86" + digits(13)).getBytes()));
                break;
            case PeripheralDataUtils.INSTRUCT_CHECK_VERSION:
                replies.add(frame(PeripheralDataUtils.P_INSTRUCT_CHECK_VERSION, id, concat(BlueDataUtils.getDeviceId(deviceId), ByteConvert.ushortToBytes(firmwareVersion), model.getBytes())));
                break;
            case PeripheralDataUtils.INSTRUCT_UPGRADE_FIRMWARE: {
                // packet | state (1 first, 2 next, 3 last): 0x37 asks for the next one, and the
                // last is answered "all received" and then with the result 0x39
                if (body.length < 1) break;
                byte state = body[body.length - 1];
                if (state == 1) upgradePackets.clear();
                upgradePackets.add(Arrays.copyOf(body, body.length - 1));
                replies.add(frame(PeripheralDataUtils.P_INSTRUCT_UPGRADE_FIRMWARE, id, new byte[]{(byte) (state == 3 ? 3 : 1)}));
                if (state == 3)
                    replies.add(frame(PeripheralDataUtils.P_INSTRUCT_UPGRADE_RESULT, null, concat(new byte[]{1}, BlueDataUtils.getDeviceId(deviceId))));
                break;
            }
            case PeripheralDataUtils.INSTRUCT_RECOVER_DEVICE:
            case PeripheralDataUtils.INSTRUCT_REMOTE_RECOVER_DEVICE: {
                // admin phone 11 | app password 6
                boolean ok = body.length == 17 && authorized(body, 11);
                String phone = adminPhone;
                if (ok) {
                    adminPhone = btPassword = btOpenPassword = null;
                    credentials.clear();
                }
                replies.add(instruct == PeripheralDataUtils.INSTRUCT_RECOVER_DEVICE
                        ? PeripheralDataUtils.responseRecoverDevice(id, deviceId, ok, phone)
                        : PeripheralDataUtils.responseRemoteRecoverDevice(id, deviceId, ok, phone, null));
                break;
            }
            case PeripheralDataUtils.INSTRUCT_SETTING_IP: {
                // phone 11 | app password 6 | ip 4 | port 2
                replies.add(PeripheralDataUtils.responseSettingIp(id, deviceId, body.length == 23 && authorized(body, 11), power));
                break;
            }
            case BlueDataUtils.INSTRUCT_FUNCTION: {
                // phone 11 | app password 6 | function bits 2 | operation (0 query, 1 set)
                boolean ok = body.length == 20 && authorized(body, 11);
                if (ok && body[19] == 1) functionBits = ByteConvert.bytesToUshort(Arrays.copyOfRange(body, 17, 19));
                replies.add(frame(BlueDataUtils.P_INSTRUCT_FUNCTION, id, concat(new byte[]{(byte) (ok ? 1 : 0), body.length == 20 ? body[19] : 0}, ByteConvert.ushortToBytes(functionBits))));
                break;
            }
            case BlueDataUtils.INSTRUCT_CONFIG_WIFI: {
                // phone 11 | app password 6 | ssid length | ssid | password length | password
                int ssidLength = body.length > 17 ? body[17] & 0xff : 0;
                boolean ok = body.length > 18 + ssidLength && body.length == 19 + ssidLength + (body[18 + ssidLength] & 0xff) && authorized(body, 11);
                if (ok) {
                    wifiSsid = text(body, 18, ssidLength);
                    wifiPassword = text(body, 19 + ssidLength, body.length - 19 - ssidLength);
                }
                replies.add(frame(BlueDataUtils.P_INSTRUCT_CONFIG_WIFI, id, concat(new byte[]{(byte) (ok ? 1 : 0), power}, BlueDataUtils.getDeviceId(deviceId))));
                break;
            }
            case BlueDataUtils.INSTRUCT_CONFIG_LORA: {
                // LoRa id | LoRa key (32 hex digits) | operation, carrying no password; the status
                // is the last byte
                boolean ok = body.length > 33 && text(body, body.length - 33, 32).matches("[0-9a-fA-F]{32}");
                if (ok) {
                    loraId = text(body, 0, body.length - 33);
                    loraKey = text(body, body.length - 33, 32);
                }
                replies.add(frame(BlueDataUtils.P_INSTRUCT_CONFIG_LORA, id, concat(BlueDataUtils.getDeviceId(deviceId), new byte[]{(byte) (ok ? 1 : 0)})));
                break;
            }
            case BlueDataUtils.INSTRUCT_Feature_Version:
                replies.add(frame(BlueDataUtils.P_INSTRUCT_Feature_Version, id, concat(new byte[]{3}, "1.0".getBytes(), new byte[]{3}, "1.0".getBytes())));
                break;
            case BlueDataUtils.INSTRUCT_DOOR_OPEN_B3:
                replies.add(frame(BlueDataUtils.P_INSTRUCT_DOOR_OPEN_B3, id, new byte[]{1}));
                break;
            default:
                // acknowledgements (0x25, 0x49, 0x64) and what this lock lacks: no answer
                break;
        }
    }

    /**
     * The app password, ASCII right after the phone, must be this lock's.
     */
    private boolean authorized(byte[] body, int at) {
        return btPassword != null && btPassword.equals(text(body, at, 6));
    }

    private void keep(byte[] password, byte times, byte operation) {
        String hex = BlueDataUtils.bytesToHexString(password);
        if (operation == 4) {
            btOpenPassword = hex;
        } else if (times == 0) {
            credentials.remove(hex);
        } else {
            credentials.put(hex, operation & 0xff);
        }
    }

    private boolean isTy() {
        return model.startsWith("RCWFT");
    }

    private List<byte[]> tyReceive(byte[] chunk) {
        List<byte[]> replies = new ArrayList<>();
        if (chunk.length == 17 && chunk[0] == 7 && chunk[5] == 1 && chunk[6] == 0 && chunk[7] == TYBlueDataUtils.getXor(Arrays.copyOfRange(chunk, 1, 7))) {
            // an authentication: a new session key for the random this lock advertised
            byte[] rand = Arrays.copyOfRange(chunk, 1, 5);
            tyKey = null;
            tyPending = new byte[0];
            byte[] key = new byte[16];
            random.nextBytes(key);
            boolean ok = Arrays.equals(rand, tyRandom);
            byte[] plain = tyPlain(TYBlueDataUtils.INSTRUCT_Authenticate_Password,
                    concat(new byte[]{(byte) (ok ? 0 : 1)}, ok ? aesCbc(concat(new byte[12], tyRandom), key) : new byte[0]));
            if (ok) tyKey = key;
            replies.add(concat(new byte[]{(byte) plain.length}, plain));
            return replies;
        }
        if (tyKey == null || chunk.length < 2) return replies;
        int length = chunk[0] & 0xff;
        if (length == 0x90 && chunk.length == 17) {
            tyPending = concat(tyPending, tyXor(Arrays.copyOfRange(chunk, 1, 17)));
            return replies;
        }
        if (chunk.length < 1 + length) return replies;
        byte[] command = concat(tyPending, tyXor(Arrays.copyOfRange(chunk, 1, 1 + length)));
        tyPending = new byte[0];
        // rand 4 | len | ins | data | edc
        if (command.length < 7 || command.length != (command[4] & 0xff) + 6 || !Arrays.equals(Arrays.copyOf(command, 4), tyRandom)
                || command[command.length - 1] != TYBlueDataUtils.getXor(Arrays.copyOf(command, command.length - 1)))
            return replies;
        byte ins = command[5];
        byte[] data = Arrays.copyOfRange(command, 6, command.length - 1);
        byte[] answer = tyAnswer(ins, data);
        if (answer == null) return replies;
        byte[] plain = tyPlain(ins, answer);
        byte[] reply = concat(new byte[]{(byte) plain.length}, tyXor(plain));
        if (reply.length < 17) {
            byte[] pad = new byte[17 - reply.length];
            random.nextBytes(pad);
            reply = concat(reply, pad);
        }
        replies.add(reply);
        return replies;
    }

    /**
     * The answer to one TY command, its status first: for ins 0x08 then the sub-command, its own
     * status and values; null for none.
     */
    private byte[] tyAnswer(byte ins, byte[] data) {
        if (ins == TYBlueDataUtils.INSTRUCT_CONFIG_WIFI) {
            String text = new String(data, StandardCharsets.UTF_8);
            int space = text.indexOf(' ');
            if (space <= 0) return new byte[]{1};
            wifiSsid = text.substring(0, space);
            wifiPassword = text.substring(space + 1);
            return new byte[]{0};
        }
        if (ins != TYBlueDataUtils.INSTRUCT_DOOR_OPEN || data.length < 4 || data[0] != 2 || data[1] != 0) return null;
        byte[] sub = Arrays.copyOfRange(data, 2, 4);
        switch (BlueDataUtils.bytesToHexString(sub)) {
            case "0610":
                openRecords.add("");
                return concat(new byte[]{0}, sub, new byte[]{0});
            case "0401":
                // a finger laid on the reader: read in two steps, then kept
                readProgress = 0;
                reading = null;
                return concat(new byte[]{0}, sub, new byte[]{0});
            case "0402": {
                readProgress = Math.min(100, readProgress + 50);
                if (readProgress == 100 && reading == null) {
                    reading = new byte[300];
                    random.nextBytes(reading);
                    credentials.put(BlueDataUtils.bytesToHexString(reading), 16);
                }
                return concat(new byte[]{0}, sub, new byte[]{0, (byte) (readProgress == 100 ? 1 : 0), (byte) readProgress});
            }
            case "0403":
                if (reading == null) return concat(new byte[]{0}, sub, new byte[]{1});
                return concat(new byte[]{0}, sub, new byte[]{0}, ByteConvert.ushortToBytes(reading.length));
            case "0404": {
                int frame = data.length >= 6 ? ByteConvert.bytesToUshort(Arrays.copyOfRange(data, 4, 6)) : 0;
                if (reading == null || frame * 128 >= reading.length) return concat(new byte[]{0}, sub, new byte[]{1});
                return concat(new byte[]{0}, sub, new byte[]{0}, ByteConvert.ushortToBytes(frame), Arrays.copyOfRange(reading, frame * 128, Math.min(reading.length, frame * 128 + 128)));
            }
            default:
                return concat(new byte[]{0}, sub, new byte[]{1});
        }
    }

    /** rand 4 | len | ins | sta | data | edc, from the status and data. */
    private byte[] tyPlain(byte ins, byte[] answer) {
        byte[] plain = concat(tyRandom, new byte[]{(byte) (answer.length + 1), ins}, answer, new byte[1]);
        plain[plain.length - 1] = TYBlueDataUtils.getXor(Arrays.copyOf(plain, plain.length - 1));
        return plain;
    }

    private byte[] tyXor(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) out[i] = (byte) (data[i] ^ tyKey[i % 16]);
        return out;
    }

    private static byte[] aesCbc(byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] wrap(byte[] reply) {
        if (aesKey == null || reply[2] == PeripheralDataUtils.P_INSTRUCT_REGISTER || reply[2] == PeripheralDataUtils.P_INSTRUCT_UPGRADE_FIRMWARE)
            return reply;
        byte[] cipher = CXAESUtil.Encrypt(reply, aesKey);
        return concat(BlueDataUtils.getDeviceId(deviceId), ByteConvert.ushortToBytes(cipher.length), cipher);
    }

    /**
     * A frame as PeripheralDataUtils builds them, for the replies it has no builder for:
     * 89 89 | instruct | random | id 6 | length 2 | NDKUtils-encoded instruct and body | XOR.
     */
    private static byte[] frame(byte instruct, byte[] id, byte[] body) {
        if (id == null) id = BlueDataUtils.getTimes("" + System.currentTimeMillis(), 6, false);
        byte key = (byte) random.nextInt(255);
        byte[] command = concat(new byte[]{instruct}, body);
        byte[] frame = concat(new byte[]{(byte) 0x89, (byte) 0x89, instruct, key}, id, ByteConvert.ushortToBytes(command.length),
                NDKUtils.getInstance().bluetoothEncrypt(command, key), new byte[1]);
        for (int i = 2; i < frame.length - 1; i++) frame[frame.length - 1] ^= frame[i];
        return frame;
    }

    private String digits(int count) {
        String digits = String.valueOf(Math.abs((long) mac.hashCode())) + Math.abs((long) deviceId.hashCode()) + "0000000000000000";
        return digits.substring(0, count);
    }

    private static boolean isFrameStart(byte[] chunk) {
        return chunk.length > 1 && chunk[0] == (byte) 0x89 && chunk[1] == (byte) 0x89;
    }

    private static String text(byte[] body, int from, int count) {
        return from + count > body.length ? "" : new String(body, from, count);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }
}
