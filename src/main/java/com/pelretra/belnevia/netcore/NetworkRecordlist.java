/*
 * Holds, in one lazily created shared object, the working state of the lock flow: device data,
 * keys, byte buffers, flags, login and version details, and the fields of one password
 * instruction. Callers fill fields through setters and read them back elsewhere. Only
 * setRecordlist and getReadEntity do more than store or return a value. The instruction fields
 * start with fixed defaults, and getReadEntity packs their current values into an InstructResult,
 * so any setter meant to affect that result must run before it. The instruction list is static and
 * is only ever refilled in place, never replaced.
 */
package com.pelretra.belnevia.netcore;

import android.util.Log;

import com.pelretra.belnevia.bean.result.DevicePasswordResult;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.InstructResult;
import com.pelretra.belnevia.bean.result.OfflineLockRecordResult;
import com.pelretra.belnevia.bean.result.VersionInfo;

import java.util.ArrayList;
import java.util.List;

public class NetworkRecordlist {
    private static final String TAG = "NetworkRecordlist";
    /**
     * Set by the first getInstance call and never reset, so every caller after that works on the
     * same fields.
     */
    private static NetworkRecordlist instance;
    /**
     * Static and created at class load, so it is never null through this class. Because
     * setRecordlist clears and refills this same object, a reference obtained earlier from
     * getRecordlist keeps seeing the latest contents.
     */
    private static ArrayList<InstructResult> recordlist = new ArrayList<>();
    /**
     * Kept apart from result: setDeviceResult and setResult write separate fields, so a value
     * stored through one getter pair is not visible through the other.
     */
    private DeviceResult deviceResult;
    private String devicemodel;
    private String key;
    private byte[] data;
    private int openmark;
    private byte[] faceimagedata;
    /**
     * Null until setRecords runs; getRecords returns the caller's list object as given.
     */
    private ArrayList<OfflineLockRecordResult> records;
    private long uuid;
    /**
     * These initial values, down to type, are what getReadEntity uses for any instruction field no
     * setter has changed yet. uuid has no initializer, so it contributes 0 until setUuid runs.
     */
    private long createtime = 1651396624774l;
    private String deviceid = "001105584821350084";
    private long edittime = 1651396624893l;
    private String endtime = "1099511627775";
    private String id = "001105584821350084:0180895b6152";
    private String invitee = "15500000001";
    private String inviter = "15500000001";
    private String looptime = "0";
    private String message = "898963bf0180889e51b2004bd0828285838285848b828f83040202061a1f0602030d0e030c0d060d05043e023a3a3df5f3fdfffdf4f4f4f4cccdcfcdd3d5e9e6e2e2dcdcd4d4d4d4cccd313de763b4b4bcbcbcbcb3b5bf7a";
    private String nickname = "数字密码";
    private String nowtime = "0180889e51b2";
    private String operate = "remoteadddigitalpassword";
    private int packagemode = 3;
    private String password = "111111ffffffffffffff";
    private String passwordtype = "digital";
    private String starttime = "1651396624";
    private String status = "sent";
    private String times = "255";
    private String type = "nblock";
    /**
     * mark and record start false while instructmark starts true, so a reader that never calls the
     * setters sees those three defaults.
     */
    private boolean mark = false;
    private boolean record = false;
    private boolean instructmark = true;
    private DeviceResult result;
    private String currentLoginId;
    private int loginmark = 1;
    /**
     * Starts as an empty list, but setList stores whatever it is given, null included, so getList
     * can return null after that.
     */
    private List<DevicePasswordResult> list = new ArrayList<>();
    private boolean isregister = false;
    private String seconds;
    private String passwordcontroltype;
    /**
     * Fixed-length starting arrays. The byte-array setters store the caller's array itself rather
     * than a copy, so later writes by the caller show through the getters, and a setter can change
     * the length.
     */
    private byte[] randomNumber = new byte[4];
    private int ims = 1;
    private String passwordType;
    private byte[] aeskey = new byte[17];
    private ArrayList<String> weekdaylist;
    private String update;
    private String remark;
    private String downloadlink;
    private VersionInfo versionInfo;
    private String devname;
    private String fpmodule;
    /**
     * Boxed, so it stays null until setTY is called; unboxing getTY() into a boolean before then
     * throws NullPointerException.
     */
    private Boolean isTY;
    private String pwdMode;
    private byte[] signal = new byte[1];
    private boolean isConfig = false;
    private boolean faceidentification;
    private int mark2 = 0;
    private boolean isfirst = true;
    private boolean isSuccess = false;

    private NetworkRecordlist() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every call after it.
     */
    public static NetworkRecordlist getInstance() {
        if (instance == null) {
            instance = new NetworkRecordlist();
        }
        return instance;
    }

    public ArrayList<OfflineLockRecordResult> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<OfflineLockRecordResult> records) {
        this.records = records;
    }

    public ArrayList<String> getWeekdaylist() {
        return weekdaylist;
    }

    public void setWeekdaylist(ArrayList<String> weekdaylist) {
        this.weekdaylist = weekdaylist;
    }

    public boolean getIsregister() {
        return isregister;
    }

    public void setIsregister(boolean isregister) {
        this.isregister = isregister;
    }

    public String getSeconds() {
        return seconds;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    public int getLoginmark() {
        return loginmark;
    }

    public void setLoginmark(int loginmark) {
        this.loginmark = loginmark;
    }

    public String getCurrentLoginId() {
        return currentLoginId;
    }

    public void setCurrentLoginId(String currentLoginId) {
        this.currentLoginId = currentLoginId;
    }

    public List<DevicePasswordResult> getList() {
        return list;
    }

    public void setList(List<DevicePasswordResult> list) {
        this.list = list;
    }

    public DeviceResult getResult() {
        return result;
    }

    public void setResult(DeviceResult result) {
        this.result = result;
    }

    /**
     * Returns the shared static list itself, so adding or removing through the result changes what
     * every later caller sees. The log line builds a string from the whole list, calling toString
     * on each element.
     */
    public ArrayList<InstructResult> getRecordlist() {
        Log.d(TAG, "getRecordlist()" + recordlist);
        return recordlist;
    }

    /**
     * Copies the argument first because it may be the very list getRecordlist returned. Clearing
     * the shared list before copying would then also empty the argument and leave nothing to add
     * back. Example: passing getRecordlist() with 3 entries leaves 3 entries, not 0. A null
     * argument throws in the copy constructor before the shared list is touched.
     */
    public void setRecordlist(ArrayList<InstructResult> recordlist) {
        Log.d(TAG, "setRecordlist()" + recordlist);
        ArrayList<InstructResult> copy = new ArrayList<>(recordlist);
        NetworkRecordlist.recordlist.clear();
        NetworkRecordlist.recordlist.addAll(copy);
    }

    public byte[] getFaceimagedata() {
        return faceimagedata;
    }

    public void setFaceimagedata(byte[] faceimagedata) {
        this.faceimagedata = faceimagedata;
    }

    public boolean getFaceidentification() {
        return faceidentification;
    }

    public void setFaceidentification(boolean faceidentification) {
        this.faceidentification = faceidentification;
    }

    public boolean getInstructmark() {
        return instructmark;
    }

    public void setInstructmark(boolean instructmark) {
        this.instructmark = instructmark;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public DeviceResult getDeviceResult() {
        return deviceResult;
    }

    public void setDeviceResult(DeviceResult deviceResult) {
        this.deviceResult = deviceResult;
    }

    public String getDevicemodel() {
        return devicemodel;
    }

    public void setDevicemodel(String devicemodel) {
        this.devicemodel = devicemodel;
    }

    public int getOpenmark() {
        return openmark;
    }

    public void setOpenmark(int openmark) {
        this.openmark = openmark;
    }

    public boolean getRecord() {
        return record;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    public boolean getMark() {
        return mark;
    }

    public void setMark(boolean mark) {
        this.mark = mark;
    }

    public long getUuid() {
        return uuid;
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public long getEdittime() {
        return edittime;
    }

    public void setEdittime(long edittime) {
        this.edittime = edittime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLooptime() {
        return looptime;
    }

    public void setLooptime(String looptime) {
        this.looptime = looptime;
    }

    public String getPasswordType() {
        return passwordType;
    }

    public void setPasswordType(String passwordType) {
        this.passwordType = passwordType;
    }

    public String getInvitee() {
        return invitee;
    }

    public void setInvitee(String invitee) {
        this.invitee = invitee;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNowtime() {
        return nowtime;
    }

    public void setNowtime(String nowtime) {
        this.nowtime = nowtime;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public int getPackagemode() {
        return packagemode;
    }

    public void setPackagemode(int packagemode) {
        this.packagemode = packagemode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordcontroltype() {
        return passwordcontroltype;
    }

    public void setPasswordcontroltype(String passwordcontroltype) {
        this.passwordcontroltype = passwordcontroltype;
    }

    public byte[] getSignal() {
        return signal;
    }

    public void setSignal(byte[] signal) {
        this.signal = signal;
    }

    public byte[] getRandomNumber() {
        return randomNumber;
    }

    public void setRandomNumber(byte[] randomNumber) {
        this.randomNumber = randomNumber;
    }

    /**
     * Reads and writes isConfig; the accessor names drop the is prefix, while isSuccess keeps it.
     */
    public boolean getConfig() {
        return isConfig;
    }

    public void setConfig(boolean config) {
        isConfig = config;
    }

    public int getIms() {
        return ims;
    }

    public void setIms(int ims) {
        this.ims = ims;
    }

    public int getMark2() {
        return mark2;
    }

    public void setMark2(int mark2) {
        this.mark2 = mark2;
    }

    public byte[] getAeskey() {
        return aeskey;
    }

    public void setAeskey(byte[] aeskey) {
        this.aeskey = aeskey;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getPasswordtype() {
        return passwordtype;
    }

    public void setPasswordtype(String passwordtype) {
        this.passwordtype = passwordtype;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDownloadlink() {
        return downloadlink;
    }

    public void setDownloadlink(String downloadlink) {
        this.downloadlink = downloadlink;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    public String getDevname() {
        return devname;
    }

    public void setDevname(String devname) {
        this.devname = devname;
    }

    public String getFpmodule() {
        return fpmodule;
    }

    public void setFpmodule(String fpmodule) {
        this.fpmodule = fpmodule;
    }

    public Boolean getTY() {
        return isTY;
    }

    public void setTY(Boolean TY) {
        isTY = TY;
    }

    public boolean getIsfirst() {
        return isfirst;
    }

    public void setIsfirst(boolean isfirst) {
        this.isfirst = isfirst;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getPwdMode() {
        return pwdMode;
    }

    public void setPwdMode(String pwdMode) {
        this.pwdMode = pwdMode;
    }

    /**
     * Builds a fresh InstructResult on each call from the current field values, in the
     * constructor's positional order, with the fixed string 123456 filling seven of the slots.
     * Many slots are Strings, so a swapped argument would still compile; the order must match the
     * InstructResult constructor exactly.
     */
    public InstructResult getReadEntity() {
        InstructResult readEntity = new InstructResult(getUuid(), getNowtime(),
                "123456", "123456", "123456", getId(), "123456", getPasswordtype(),
                getMessage(), getDeviceid(), "123456", getInviter(), getInvitee(),
                "123456", "123456", getType(), getCreatetime(), getPackagemode(),
                getPassword(), getPasswordcontroltype(), getEdittime(), getNickname(),
                getStarttime(), getEndtime(), getLooptime(), getTimes(), getOperate());
        return readEntity;
    }
}
