/*
 * Holds one device's record as a greenDAO-backed entity that can also be sent as an Android
 * Parcel. toString turns it into JSON with Gson. The current user's id is captured at construction
 * and used to key into the nickname and permissions maps. initDeviceName and getNickname pick a
 * display name from those maps or from the device id. checkTimeliness sets isOverdue from the
 * user's permission timestamps, and initUser rebuilds the stored DeviceUser rows for this device.
 * The delete, refresh, update and lazy list getters work only after __setDaoSession has attached a
 * session.
 */
package com.pelretra.belnevia.bean.result;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.DaoSession;
import com.pelretra.belnevia.database.DevicePermissionDao;
import com.pelretra.belnevia.database.DeviceResultDao;
import com.pelretra.belnevia.database.DeviceUserDao;
import com.pelretra.belnevia.utils.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class DeviceResult implements Parcelable {
    /**
     * Transient, so Gson's toJson skips it; it is set only through __setDaoSession, and null means
     * the entity is detached.
     */
    private transient DaoSession daoSession;
    /**
     * Derived from daoSession in __setDaoSession; delete, refresh and update throw DaoException
     * while it is null.
     */
    private transient DeviceResultDao myDao;

    private Long id;
    private String devicetype;
    private String deviceid;
    private String status;
    private String owner;
    private String battery;
    private String devicemodel;
    private String firmwareversion;
    private String mac;
    private String btname;
    private String btpassword;
    private String btopenpassword;
    private String mynickname;
    private String dianxinplatformid;
    private String address;
    private String gps;
    private String signal;
    private String platform;
    private String workmode;
    private String lastlogin;
    /**
     * Starts false and is recomputed by checkTimeliness; if no permission group mentions the
     * current user, the previous value is kept.
     */
    private Boolean isOverdue = false;
    private Boolean isDeviceSelect = false;
    /**
     * Defaults to true; the Parcel constructor overwrites it with the parcelled value, which may
     * be null.
     */
    private Boolean isShow = true;
    /**
     * Filled from UserUtil.getUsername by the no-argument constructor. Used as the key into
     * nickname and permissions, and compared with owner in isSuperAdministrator.
     */
    private String currentLoginId;
    private String key;

    private String firmwaresetting;
    private String secretcode;

    private String alarm;
    private String lockdid;

    private String HR;
    private String SBP;
    private String DBP;
    private String stepnum;

    private String temperature;
    private String shelltemperature;
    private String temperaturetime;

    private String loraid;
    private String lorakey;

    private String cameraalgorithmversion;
    private String camerafirmwareversion;

    /**
     * Maps group name to a map of user id to time string. The time string may carry a prefix
     * before a '+'; the part after it is parsed as epoch milliseconds, and 0 means no expiry.
     */
    private HashMap<String, HashMap<String, String>> permissions;
    private ArrayList<DeviceOperate> operates;
    private ArrayList<String> mygroup;//授权给我的用户组
    /**
     * Maps user id to that user's nickname for this device. initDeviceName reads it; setNickname
     * does not write to it.
     */
    private HashMap<String, String> nickname;

    private ArrayList<String> rentp;
    private boolean isCheck;

    private String devicePermissionId;
    private List<DevicePermission> permissionList;

    private String fingerprintpasswordlimit;
    private String offlinepasswordlimit;

    // 指纹密码
    private HashMap<String, DevicePasswordResult> fingerprintpassword;
    // 密码密码
    private HashMap<String, DevicePasswordResult> digitalpassword;
    // 卡密码
    private HashMap<String, DevicePasswordResult> nfcpassword;
    // 身份证密码
    private HashMap<String, DevicePasswordResult> idpassword;
    // 人脸ID密码
    private HashMap<String, DevicePasswordResult> facepassword;

    /**
     * Filled lazily by getDeviceUserList from the DAO, or taken directly from a Parcel;
     * resetDeviceUserList sets it back to null.
     */
    private List<DeviceUser> deviceUserList;
    /**
     * Nullable so the parcel and the full constructor can carry null; getSequence turns null into
     * 0.
     */
    private Long sequence;

    private boolean isVirtual;

    public ArrayList<DeviceOperate> getOperates() {
        return operates;
    }

    public void setOperates(ArrayList<DeviceOperate> operates) {
        this.operates = operates;
    }

    public String getWorkmode() {
        return workmode;
    }

    public void setWorkmode(String workmode) {
        this.workmode = workmode;
    }

    public Long getSequence() {
        // Returning 0 for null lets callers sort or compare by sequence without unboxing a null
        // Long.
        return sequence == null ? 0 : sequence;
    }

    public String getCameraalgorithmversion() {
        return cameraalgorithmversion;
    }

    public void setCameraalgorithmversion(String cameraalgorithmversion) {
        this.cameraalgorithmversion = cameraalgorithmversion;
    }

    public String getCamerafirmwareversion() {
        return camerafirmwareversion;
    }

    public void setCamerafirmwareversion(String camerafirmwareversion) {
        this.camerafirmwareversion = camerafirmwareversion;
    }

    private String logtype;

    public String getLogtype() {
        return logtype;
    }

    public void setLogtype(String logtype) {
        this.logtype = logtype;
    }

    public boolean isVirtual() {
        return isVirtual;
    }

    public void setVirtual(boolean virtual) {
        isVirtual = virtual;
    }

    /**
     * Primitive overload: it autoboxes, so it can never store null, whereas the Long overload
     * further down can.
     */
    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public String getCurrentLoginId() {
        return currentLoginId;
    }

    public void setCurrentLoginId(String currentLoginId) {
        this.currentLoginId = currentLoginId;
    }

    /**
     * Binds currentLoginId to whoever is logged in when the object is built; if the user changes
     * later, this object keeps the old id until setCurrentLoginId is called.
     */
    public DeviceResult() {
        super();
        setCurrentLoginId(UserUtil.getUsername());
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        // Gson serializes the non-static, non-transient fields, so the DAO session and DAO never
        // appear in this text.
        return gson.toJson(this);
    }

    /**
     * Call this after the nickname map and owner are set. The current user's own entry wins and
     * the owner's entry is the fallback, so mynickname can still end up null if neither exists.
     * Without a map it uses the last six characters of the device id, e.g. "AB12345678" gives
     * "345678". On that branch deviceid must not be null.
     */
    public void initDeviceName() {
        if (this.nickname != null) {
            this.mynickname = this.nickname.get(this.getCurrentLoginId());
            if (TextUtils.isEmpty(this.mynickname)) {
                this.mynickname = this.nickname.get(owner);
            }
        } else {
            // Only reached when nickname is null; an empty map takes the branch above instead.
            if (this.deviceid.length() > 6) {
                this.mynickname = this.deviceid.substring(this.deviceid.length() - 6);
            } else {
                this.mynickname = this.deviceid;
            }
        }
    }

    /**
     * Compares the current user's expiry timestamp in each permission group with
     * System.currentTimeMillis. The owner is never overdue.
     */
    public void checkTimeliness() {
        //非管理员 权限信息
        if (this.isSuperAdministrator()) {
            this.isOverdue = false;
            return;
        }
        if (this.permissions != null) {
            // HashMap iteration order is unspecified, so when the user appears in several groups
            // the last one visited decides, unless a 0 is met first.
            for (String o : this.permissions.keySet()) {

                HashMap<String, String> data = this.permissions.get(o);
                if (data != null && data.size() != 0) {
                    if (data.containsKey(this.getCurrentLoginId())) {
                        String s = data.get(this.getCurrentLoginId());
                        // Long.parseLong throws NumberFormatException if the text after the '+' is
                        // not a plain number. For example, "g+5000" yields 5000, which is below
                        // the current time, so the device is marked overdue.
                        long b = Long.parseLong(splitString(s));
                        // A 0 timestamp means a permanent grant, so the method stops at once and
                        // ignores any remaining groups.
                        if (b == 0) {
                            this.isOverdue = false;
                            return;
                        }
                        if (b < System.currentTimeMillis()) {
                            this.isOverdue = true;
                        } else {
                            this.isOverdue = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the text after the first '+' only. For example, "a+b+c" gives "b+c" and "1234" is
     * returned unchanged. A trailing '+' yields an empty string, which makes the parse in
     * checkTimeliness throw.
     */
    private String splitString(String s) {
        boolean status = s.contains("+");
        if (status) {
            int ret = s.indexOf("+");
            String dtr = s.substring(ret + 1);
            return dtr;
        } else {
            return s;
        }
    }

    /**
     * Deletes every stored DeviceUser row for this device id, then writes one row per group and
     * user pair in permissions. It also refills mygroup with the groups that contain the current
     * user. If permissions is null, the rows are still deleted but mygroup keeps its old contents.
     */
    public void initUser() {
        List<DeviceUser> userListBefore = DaoManager.getInstance().getDaoSession().getDeviceUserDao().queryBuilder().where(DeviceUserDao.Properties.Deviceid.eq(this.deviceid)).list();
        DaoManager.getInstance().getDaoSession().getDeviceUserDao().deleteInTx(userListBefore);

        if (this.permissions != null) {
            // mygroup is replaced rather than appended to, so calling this again does not
            // duplicate group names.
            this.mygroup = new ArrayList<>();
            ArrayList<DeviceUser> userList = new ArrayList<>();
            for (String o : this.permissions.keySet()) {
                HashMap<String, String> data = this.permissions.get(o);
                if (data != null && data.size() != 0) {
                    for (String s : data.keySet()) {
                        // Calling equals on getCurrentLoginId means currentLoginId must be
                        // non-null whenever a group has entries.
                        if (this.getCurrentLoginId().equals(s)) {
                            this.mygroup.add(o);
                        }

                        DeviceUser user = new DeviceUser();
                        user.setDeviceid(this.deviceid);
                        user.setGroupname(o);
                        user.setUserid(s);
                        // Stores the raw time string, including any '+' prefix; it is not parsed
                        // here.
                        user.setTime(data.get(s));
                        // Looks for a stored row with the same device, group and user. If one is
                        // found, its uid is carried over so that insertOrReplaceInTx writes onto
                        // that key.
                        List<DeviceUser> userListOld = DaoManager.getInstance().getDaoSession().getDeviceUserDao().queryBuilder().where(DeviceUserDao.Properties.Deviceid.eq(this.deviceid), DeviceUserDao.Properties.Groupname.eq(o), DeviceUserDao.Properties.Userid.eq(s)).list();
                        if (userListOld.size() > 0) {
                            DeviceUser userOld = userListOld.get(0);
                            user.setUid(userOld.getUid());
                        }
                        userList.add(user);
                    }

                }
            }
            // All rebuilt rows are written in one transaction.
            DaoManager.getInstance().getDaoSession().getDeviceUserDao().insertOrReplaceInTx(userList);
        }
    }

    /**
     * A null owner gives false; otherwise owner must equal the user id captured in currentLoginId.
     */
    public boolean isSuperAdministrator() {
        return this.getOwner() != null && this.getOwner().equals(this.getCurrentLoginId());
    }

    /**
     * Falls back to the last six characters of deviceid when mynickname is null or empty, without
     * storing the result. deviceid must be non-null on that path.
     */
    public String getNickname() {
        if (!TextUtils.isEmpty(this.mynickname)) {
            return this.mynickname;
        } else {
            if (this.deviceid.length() > 6) {
                return this.deviceid.substring(this.deviceid.length() - 6, this.deviceid.length());
            } else {
                return this.deviceid;
            }
        }
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Writes mynickname, not the per-user nickname map, so a later initDeviceName call overwrites
     * this value whenever the map is non-null.
     */
    public void setNickname(String nickname) {
        this.mynickname = nickname;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMynickname() {
        return this.mynickname;
    }

    public void setMynickname(String mynickname) {
        this.mynickname = mynickname;
    }

    public Boolean getIsShow() {
        return this.isShow;
    }

    public void setIsShow(Boolean isShow) {
        this.isShow = isShow;
    }

    /**
     * Writes the same sequence field as setSequence; there is no separate index field.
     */
    public void setIndex(Long index) {
        this.sequence = index;
    }

    public String getDevicetype() {
        return this.devicetype;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public String getDeviceid() {
        return this.deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOwner() {
        return this.owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getBattery() {
        return this.battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    /**
     * Accepts null, which getSequence reports as 0.
     */
    public void setSequence(Long sequence) {
        this.sequence = sequence;
    }

    public ArrayList<String> getMygroup() {
        return mygroup;
    }

    public void setMygroup(ArrayList<String> mygroup) {
        this.mygroup = mygroup;
    }

    /**
     * Assigns each listed field directly and does not consult UserUtil, so currentLoginId comes
     * only from the argument. The maps, operates, permissionList and deviceUserList stay null, and
     * isVirtual and isCheck stay false.
     */
    public DeviceResult(Long id, String deviceid, String devicemodel, String devicetype, String owner, String battery, String mac, String btname, String btpassword, String btopenpassword, String mynickname, String dianxinplatformid, String platform, Boolean isOverdue, String firmwaresetting, String secretcode, String key, Boolean isDeviceSelect, String alarm, String firmwareversion, String lockdid, String status, String address, String gps, String signal, String HR, String SBP, String DBP, String stepnum, String temperature, String shelltemperature, String temperaturetime, String lastlogin, String fingerprintpasswordlimit, String offlinepasswordlimit, String loraid, String lorakey, String logtype, String cameraalgorithmversion, String camerafirmwareversion, ArrayList<String> mygroup, ArrayList<String> rentp, Boolean isShow, Long sequence, String workmode, String currentLoginId) {
        super();
        this.id = id;
        this.deviceid = deviceid;
        this.devicemodel = devicemodel;
        this.devicetype = devicetype;
        this.owner = owner;
        this.battery = battery;
        this.mac = mac;
        this.btname = btname;
        this.btpassword = btpassword;
        this.btopenpassword = btopenpassword;
        this.mynickname = mynickname;
        this.dianxinplatformid = dianxinplatformid;
        this.platform = platform;
        this.isOverdue = isOverdue;
        this.firmwaresetting = firmwaresetting;
        this.secretcode = secretcode;
        this.key = key;
        this.isDeviceSelect = isDeviceSelect;
        this.alarm = alarm;
        this.firmwareversion = firmwareversion;
        this.lockdid = lockdid;
        this.status = status;
        this.address = address;
        this.gps = gps;
        this.signal = signal;
        this.HR = HR;
        this.SBP = SBP;
        this.DBP = DBP;
        this.stepnum = stepnum;
        this.temperature = temperature;
        this.shelltemperature = shelltemperature;
        this.temperaturetime = temperaturetime;
        this.lastlogin = lastlogin;
        this.fingerprintpasswordlimit = fingerprintpasswordlimit;
        this.offlinepasswordlimit = offlinepasswordlimit;
        this.loraid = loraid;
        this.lorakey = lorakey;
        this.logtype = logtype;
        this.cameraalgorithmversion = cameraalgorithmversion;
        this.camerafirmwareversion = camerafirmwareversion;
        this.mygroup = mygroup;
        this.rentp = rentp;
        this.isShow = isShow;
        this.sequence = sequence;
        this.workmode = workmode;
        this.currentLoginId = currentLoginId;
    }

    public String getFirmwaresetting() {
        return this.firmwaresetting;
    }

    public void setFirmwaresetting(String firmwaresetting) {
        this.firmwaresetting = firmwaresetting;
    }

    public String getSecretcode() {
        return this.secretcode;
    }

    public void setSecretcode(String secretcode) {
        this.secretcode = secretcode;
    }

    /**
     * getHr, getSbp and getDbp and their setters read and write the same fields as getHR, getSBP
     * and getDBP further down.
     */
    public String getHr() {
        return HR;
    }

    public void setHr(String hr) {
        HR = hr;
    }

    public String getSbp() {
        return SBP;
    }

    public void setSbp(String sbp) {
        SBP = sbp;
    }

    public String getDbp() {
        return DBP;
    }

    public void setDbp(String dbp) {
        DBP = dbp;
    }

    public String getStepnum() {
        return this.stepnum;
    }

    public void setStepnum(String stepnum) {
        this.stepnum = stepnum;
    }

    public String getTemperature() {
        return this.temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getShelltemperature() {
        return this.shelltemperature;
    }

    public void setShelltemperature(String shelltemperature) {
        this.shelltemperature = shelltemperature;
    }

    public String getTemperaturetime() {
        return this.temperaturetime;
    }

    public void setTemperaturetime(String temperaturetime) {
        this.temperaturetime = temperaturetime;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Requires a prior __setDaoSession with a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public HashMap<String, HashMap<String, String>> getPermissions() {
        return this.permissions;
    }

    public void setPermissions(HashMap<String, HashMap<String, String>> permissions) {
        this.permissions = permissions;
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity. After that, delete, refresh, update and the lazy list
        // getters throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getDeviceResultDao() : null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target
     * entity.
     */
    public List<DeviceUser> getDeviceUserList() {
        // The query runs outside the lock. Two threads may both query, but only the first result
        // is stored under the lock, so every caller then sees the same list. A list restored from
        // a Parcel is used as is, without querying.
        if (deviceUserList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DeviceUserDao targetDao = daoSession.getDeviceUserDao();
            // Matches DeviceUser rows by this object's deviceid.
            List<DeviceUser> deviceUserListNew = targetDao._queryDeviceResult_DeviceUserList(deviceid);
            // Synchronizes on this, the same monitor as resetDeviceUserList, so a reset cannot
            // interleave with the assignment.
            synchronized (this) {
                if (deviceUserList == null) {
                    deviceUserList = deviceUserListNew;
                }
            }
        }
        return deviceUserList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetDeviceUserList() {
        // The next getDeviceUserList call queries again, which needs an attached session.
        deviceUserList = null;
    }

    public String getDevicePermissionId() {
        return devicePermissionId;
    }

    public void setDevicePermissionId(String devicePermissionId) {
        this.devicePermissionId = devicePermissionId;
    }

    public String getMac() {
        // A null mac is returned as null. Otherwise the stored value is left untouched and an
        // upper-case copy is returned, e.g. "aa:bb" becomes "AA:BB".
        if (this.mac == null) {
            return mac;
        } else {
            return this.mac.toUpperCase();
        }
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getBtname() {
        return this.btname;
    }

    public void setBtname(String btname) {
        this.btname = btname;
    }

    public String getBtopenpassword() {
        return this.btopenpassword;
    }

    public void setBtopenpassword(String btopenpassword) {
        this.btopenpassword = btopenpassword;
    }

    public String getBtpassword() {
        return this.btpassword;
    }

    public void setBtpassword(String btpassword) {
        this.btpassword = btpassword;
    }

    public ArrayList<String> getRentp() {
        return rentp;
    }

    public void setRentp(ArrayList<String> rentp) {
        this.rentp = rentp;
    }

    public static final Creator<DeviceResult> CREATOR = new Creator<DeviceResult>() {
        @Override
        public DeviceResult createFromParcel(Parcel source) {
            return new DeviceResult(source);
        }

        @Override
        public DeviceResult[] newArray(int size) {
            return new DeviceResult[size];
        }
    };

    protected DeviceResult(Parcel in) {
        // Reads values in exactly the order writeToParcel writes them; any mismatch would shift
        // every later field. status, firmwareversion, address, gps, signal, alarm, lockdid,
        // isVirtual, isOverdue, isDeviceSelect and all the maps are not parcelled, so they keep
        // their field defaults. The copy is detached, and currentLoginId comes from the parcel
        // rather than from UserUtil.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.deviceid = in.readString();
        this.devicemodel = in.readString();
        this.devicetype = in.readString();
        this.owner = in.readString();
        this.battery = in.readString();
        this.mac = in.readString();
        this.btname = in.readString();
        this.btpassword = in.readString();
        this.btopenpassword = in.readString();
        this.mynickname = in.readString();
        this.operates = in.createTypedArrayList(DeviceOperate.CREATOR);
        // The boolean travels as a single byte, where any non-zero value means true.
        this.isCheck = in.readByte() != 0;
        this.devicePermissionId = in.readString();
        this.permissionList = in.createTypedArrayList(DevicePermission.CREATOR);
        // A null list written by writeTypedList comes back as null. On this detached copy,
        // getDeviceUserList would then throw instead of querying.
        this.deviceUserList = in.createTypedArrayList(DeviceUser.CREATOR);
        this.mygroup = in.createStringArrayList();
        this.rentp = in.createStringArrayList();
        // readValue restores null as well as a value, which keeps the Boolean and Long wrappers
        // nullable across the parcel.
        this.isShow = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.sequence = (Long) in.readValue(Long.class.getClassLoader());
        this.workmode = in.readString();
        this.currentLoginId = in.readString();

        // Read order must match writeToParcel
        this.dianxinplatformid = in.readString();
        this.lastlogin = in.readString();
        this.platform = in.readString();
        this.firmwaresetting = in.readString();
        this.secretcode = in.readString();
        this.key = in.readString();
        this.HR = in.readString();
        this.SBP = in.readString();
        this.DBP = in.readString();
        this.stepnum = in.readString();
        this.temperature = in.readString();
        this.shelltemperature = in.readString();
        this.temperaturetime = in.readString();
        this.fingerprintpasswordlimit = in.readString();
        this.loraid = in.readString();
        this.lorakey = in.readString();
        this.logtype = in.readString();
        this.cameraalgorithmversion = in.readString();
        this.camerafirmwareversion = in.readString();
        this.offlinepasswordlimit = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the nullable Long and Boolean fields so that null survives. Each
        // later write must stay in step with the Parcel constructor.
        dest.writeValue(this.id);
        dest.writeString(this.deviceid);
        dest.writeString(this.devicemodel);
        dest.writeString(this.devicetype);
        dest.writeString(this.owner);
        dest.writeString(this.battery);
        dest.writeString(this.mac);
        dest.writeString(this.btname);
        dest.writeString(this.btpassword);
        dest.writeString(this.btopenpassword);
        dest.writeString(this.mynickname);
        dest.writeTypedList(this.operates);
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
        dest.writeString(this.devicePermissionId);
        dest.writeTypedList(this.permissionList);
        // Writes the field directly rather than through getDeviceUserList, so parcelling never
        // triggers a database query and writes null if the list was never loaded.
        dest.writeTypedList(this.deviceUserList);
        dest.writeStringList(this.mygroup);
        dest.writeStringList(this.rentp);
        dest.writeValue(this.isShow);
        dest.writeValue(this.sequence);
        dest.writeString(this.workmode);
        dest.writeString(this.currentLoginId);
        dest.writeString(this.dianxinplatformid);
        dest.writeString(this.lastlogin);
        dest.writeString(this.platform);
        dest.writeString(this.firmwaresetting);
        dest.writeString(this.secretcode);
        dest.writeString(this.key);
        dest.writeString(this.HR);
        dest.writeString(this.SBP);
        dest.writeString(this.DBP);
        dest.writeString(this.stepnum);
        dest.writeString(this.temperature);
        dest.writeString(this.shelltemperature);
        dest.writeString(this.temperaturetime);
        dest.writeString(this.fingerprintpasswordlimit);
        dest.writeString(this.loraid);
        dest.writeString(this.lorakey);
        dest.writeString(this.logtype);
        dest.writeString(this.cameraalgorithmversion);
        dest.writeString(this.camerafirmwareversion);
        dest.writeString(this.offlinepasswordlimit);
    }

    public String getDevicemodel() {
        return devicemodel;
    }

    public void setDevicemodel(String devicemodel) {
        this.devicemodel = devicemodel;
    }

    public String getFirmwareversion() {
        return firmwareversion;
    }

    public void setFirmwareversion(String firmwareversion) {
        this.firmwareversion = firmwareversion;
    }

    public String getDianxinplatformid() {
        return dianxinplatformid;
    }

    public void setDianxinplatformid(String dianxinplatformid) {
        this.dianxinplatformid = dianxinplatformid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public String getSignal() {
        return signal;
    }

    public void setSignal(String signal) {
        this.signal = signal;
    }

    public String getLastlogin() {
        return lastlogin;
    }

    public void setLastlogin(String lastlogin) {
        this.lastlogin = lastlogin;
    }

    public String getFingerprintpasswordlimit() {
        return fingerprintpasswordlimit;
    }

    public void setFingerprintpasswordlimit(String fingerprintpasswordlimit) {
        this.fingerprintpasswordlimit = fingerprintpasswordlimit;
    }

    public String getOfflinepasswordlimit() {
        return offlinepasswordlimit;
    }

    public void setOfflinepasswordlimit(String offlinepasswordlimit) {
        this.offlinepasswordlimit = offlinepasswordlimit;
    }

    public String getLoraid() {
        return loraid;
    }

    public void setLoraid(String loraid) {
        this.loraid = loraid;
    }

    public String getLorakey() {
        return lorakey;
    }

    public void setLorakey(String lorakey) {
        this.lorakey = lorakey;
    }

    public HashMap<String, DevicePasswordResult> getNfcpassword() {
        return this.nfcpassword;
    }

    public HashMap<String, DevicePasswordResult> getIdpassword() {
        return this.idpassword;
    }

    public HashMap<String, DevicePasswordResult> getFingerprintpassword() {
        return this.fingerprintpassword;
    }

    public HashMap<String, DevicePasswordResult> getDigitalpassword() {
        return this.digitalpassword;
    }

    public HashMap<String, DevicePasswordResult> getFacepassword() {
        return this.facepassword;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target
     * entity.
     */
    public List<DevicePermission> getPermissionList() {
        // Same lazy-load pattern as getDeviceUserList: query outside the lock, and the first
        // stored list wins. It requires an attached session only when the list is still null.
        if (permissionList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DevicePermissionDao targetDao = daoSession.getDevicePermissionDao();
            // Matches DevicePermission rows by this object's deviceid.
            List<DevicePermission> permissionListNew = targetDao._queryDeviceResult_PermissionList(deviceid);
            synchronized (this) {
                if (permissionList == null) {
                    permissionList = permissionListNew;
                }
            }
        }
        return permissionList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetPermissionList() {
        // Synchronized on this to match the lock used when getPermissionList stores its result.
        permissionList = null;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public Boolean getIsOverdue() {
        // Holds whatever checkTimeliness or the setter last stored; it is false by default and
        // after unparcelling.
        return isOverdue;
    }

    public void setIsOverdue(Boolean isOverdue) {
        this.isOverdue = isOverdue;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Boolean getIsDeviceSelect() {
        return isDeviceSelect;
    }

    public void setIsDeviceSelect(Boolean isDeviceSelect) {
        this.isDeviceSelect = isDeviceSelect;
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public String getLockdid() {
        return lockdid;
    }

    public void setLockdid(String lockdid) {
        this.lockdid = lockdid;
    }

    public String getHR() {
        return HR;
    }

    public void setHR(String HR) {
        this.HR = HR;
    }

    public String getSBP() {
        return SBP;
    }

    public void setSBP(String SBP) {
        this.SBP = SBP;
    }

    public String getDBP() {
        return DBP;
    }

    public void setDBP(String DBP) {
        this.DBP = DBP;
    }
}
