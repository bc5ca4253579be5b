/*
 * Stores DeviceResult entities in the DEVICE_RESULT table and reads them back for greenDAO.
 * Properties, the CREATE statement, bindValues and both readEntity methods share one order of 46
 * fields: ordinal n is bind index n + 1 and cursor position offset + n. The all-arguments
 * constructor call in readEntity depends on that same order. Two list fields are turned into TEXT
 * by StringListConverter instances on write and turned back into lists on read. Entities pass
 * through attachEntity, which hands them the session this DAO was built with. The autoincrement
 * _id key is copied back into the entity after each insert.
 */
package com.pelretra.belnevia.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelretra.belnevia.bean.result.DeviceResult;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;

/**
 * DAO for table "DEVICE_RESULT".
 */
public class DeviceResultDao extends AbstractDao<DeviceResult, Long> {

    /**
     * Must stay the same as the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "DEVICE_RESULT";

    /**
     * Properties of entity DeviceResult.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key is the Long field id, stored in the column _id; it is the only property
         * with the key flag set.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Deviceid = new Property(1, String.class, "deviceid", false, "DEVICEID");
        public final static Property Devicemodel = new Property(2, String.class, "devicemodel", false, "DEVICEMODEL");
        public final static Property Devicetype = new Property(3, String.class, "devicetype", false, "DEVICETYPE");
        public final static Property Owner = new Property(4, String.class, "owner", false, "OWNER");
        /**
         * Stored as TEXT, like nearly every field here, so ordering or comparing this column in
         * SQL compares strings; for example, "9" sorts after "10".
         */
        public final static Property Battery = new Property(5, String.class, "battery", false, "BATTERY");
        public final static Property Mac = new Property(6, String.class, "mac", false, "MAC");
        public final static Property Btname = new Property(7, String.class, "btname", false, "BTNAME");
        public final static Property Btpassword = new Property(8, String.class, "btpassword", false, "BTPASSWORD");
        public final static Property Btopenpassword = new Property(9, String.class, "btopenpassword", false, "BTOPENPASSWORD");
        public final static Property Mynickname = new Property(10, String.class, "mynickname", false, "MYNICKNAME");
        public final static Property Dianxinplatformid = new Property(11, String.class, "dianxinplatformid", false, "DIANXINPLATFORMID");
        public final static Property Platform = new Property(12, String.class, "platform", false, "PLATFORM");
        /**
         * Camel-case field names get underscore column names, so isOverdue maps to IS_OVERDUE.
         * Hand-written SQL must use the column name given here, not the field name.
         */
        public final static Property IsOverdue = new Property(13, Boolean.class, "isOverdue", false, "IS_OVERDUE");
        public final static Property Firmwaresetting = new Property(14, String.class, "firmwaresetting", false, "FIRMWARESETTING");
        public final static Property Secretcode = new Property(15, String.class, "secretcode", false, "SECRETCODE");
        /**
         * Column names are always double-quoted in the SQL this class builds, which keeps a name
         * such as KEY usable as a column.
         */
        public final static Property Key = new Property(16, String.class, "key", false, "KEY");
        public final static Property IsDeviceSelect = new Property(17, Boolean.class, "isDeviceSelect", false, "IS_DEVICE_SELECT");
        public final static Property Alarm = new Property(18, String.class, "alarm", false, "ALARM");
        public final static Property Firmwareversion = new Property(19, String.class, "firmwareversion", false, "FIRMWAREVERSION");
        public final static Property Lockdid = new Property(20, String.class, "lockdid", false, "LOCKDID");
        public final static Property Status = new Property(21, String.class, "status", false, "STATUS");
        public final static Property Address = new Property(22, String.class, "address", false, "ADDRESS");
        public final static Property Gps = new Property(23, String.class, "gps", false, "GPS");
        public final static Property Signal = new Property(24, String.class, "signal", false, "SIGNAL");
        /**
         * These field names are upper case, so the entity accessors used in bindValues and
         * readEntity are getHR, setHR and the matching SBP and DBP forms.
         */
        public final static Property HR = new Property(25, String.class, "HR", false, "HR");
        public final static Property SBP = new Property(26, String.class, "SBP", false, "SBP");
        public final static Property DBP = new Property(27, String.class, "DBP", false, "DBP");
        public final static Property Stepnum = new Property(28, String.class, "stepnum", false, "STEPNUM");
        public final static Property Temperature = new Property(29, String.class, "temperature", false, "TEMPERATURE");
        public final static Property Shelltemperature = new Property(30, String.class, "shelltemperature", false, "SHELLTEMPERATURE");
        public final static Property Temperaturetime = new Property(31, String.class, "temperaturetime", false, "TEMPERATURETIME");
        public final static Property Lastlogin = new Property(32, String.class, "lastlogin", false, "LASTLOGIN");
        public final static Property Fingerprintpasswordlimit = new Property(33, String.class, "fingerprintpasswordlimit", false, "FINGERPRINTPASSWORDLIMIT");
        public final static Property Offlinepasswordlimit = new Property(34, String.class, "offlinepasswordlimit", false, "OFFLINEPASSWORDLIMIT");
        public final static Property Loraid = new Property(35, String.class, "loraid", false, "LORAID");
        public final static Property Lorakey = new Property(36, String.class, "lorakey", false, "LORAKEY");
        public final static Property Logtype = new Property(37, String.class, "logtype", false, "LOGTYPE");
        public final static Property Cameraalgorithmversion = new Property(38, String.class, "cameraalgorithmversion", false, "CAMERAALGORITHMVERSION");
        public final static Property Camerafirmwareversion = new Property(39, String.class, "camerafirmwareversion", false, "CAMERAFIRMWAREVERSION");
        /**
         * mygroup and rentp are ArrayList<String> in the entity but are declared as String
         * properties here, because the column holds the converter's text form. A QueryBuilder
         * condition on either of them compares against that text, not against single list items.
         */
        public final static Property Mygroup = new Property(40, String.class, "mygroup", false, "MYGROUP");
        public final static Property Rentp = new Property(41, String.class, "rentp", false, "RENTP");
        public final static Property IsShow = new Property(42, Boolean.class, "isShow", false, "IS_SHOW");
        /**
         * sequence is the only Long field apart from the key; it is stored as INTEGER and read
         * with getLong.
         */
        public final static Property Sequence = new Property(43, Long.class, "sequence", false, "SEQUENCE");
        public final static Property Workmode = new Property(44, String.class, "workmode", false, "WORKMODE");
        public final static Property CurrentLoginId = new Property(45, String.class, "currentLoginId", false, "CURRENT_LOGIN_ID");
    }

    /**
     * One converter per list column. Each turns an ArrayList<String> into a single String for the
     * TEXT column and back again, and is only called for non-null values.
     */
    private final StringListConverter mygroupConverter = new StringListConverter();
    private final StringListConverter rentpConverter = new StringListConverter();

    /**
     * Set only by the two-argument constructor and handed to each entity in attachEntity. It stays
     * null when the DAO is built from a config alone.
     */
    private DaoSession daoSession;

    /**
     * Leaves daoSession null, so entities attached through this instance receive a null session.
     */
    public DeviceResultDao(DaoConfig config) {
        super(config);
    }

    /**
     * Keeps its own reference to the session because attachEntity has to pass it to every entity
     * it attaches.
     */
    public DeviceResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes the call a no-op when the table already exists, instead of an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here fixes the ordinals used everywhere else. _id is INTEGER PRIMARY
        // KEY AUTOINCREMENT. The Boolean fields and sequence use INTEGER. All other fields,
        // including the two converted lists, use TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_RESULT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICEID\" TEXT ," + // 1: deviceid
                "\"DEVICEMODEL\" TEXT ," + // 2: devicemodel
                "\"DEVICETYPE\" TEXT ," + // 3: devicetype
                "\"OWNER\" TEXT ," + // 4: owner
                "\"BATTERY\" TEXT ," + // 5: battery
                "\"MAC\" TEXT ," + // 6: mac
                "\"BTNAME\" TEXT ," + // 7: btname
                "\"BTPASSWORD\" TEXT ," + // 8: btpassword
                "\"BTOPENPASSWORD\" TEXT ," + // 9: btopenpassword
                "\"MYNICKNAME\" TEXT ," + // 10: mynickname
                "\"DIANXINPLATFORMID\" TEXT ," + // 11: dianxinplatformid
                "\"PLATFORM\" TEXT ," + // 12: platform
                "\"IS_OVERDUE\" INTEGER ," + // 13: isOverdue
                "\"FIRMWARESETTING\" TEXT ," + // 14: firmwaresetting
                "\"SECRETCODE\" TEXT ," + // 15: secretcode
                "\"KEY\" TEXT ," + // 16: key
                "\"IS_DEVICE_SELECT\" INTEGER ," + // 17: isDeviceSelect
                "\"ALARM\" TEXT ," + // 18: alarm
                "\"FIRMWAREVERSION\" TEXT ," + // 19: firmwareversion
                "\"LOCKDID\" TEXT ," + // 20: lockdid
                "\"STATUS\" TEXT ," + // 21: status
                "\"ADDRESS\" TEXT ," + // 22: address
                "\"GPS\" TEXT ," + // 23: gps
                "\"SIGNAL\" TEXT ," + // 24: signal
                "\"HR\" TEXT ," + // 25: HR
                "\"SBP\" TEXT ," + // 26: SBP
                "\"DBP\" TEXT ," + // 27: DBP
                "\"STEPNUM\" TEXT ," + // 28: stepnum
                "\"TEMPERATURE\" TEXT ," + // 29: temperature
                "\"SHELLTEMPERATURE\" TEXT ," + // 30: shelltemperature
                "\"TEMPERATURETIME\" TEXT ," + // 31: temperaturetime
                "\"LASTLOGIN\" TEXT ," + // 32: lastlogin
                "\"FINGERPRINTPASSWORDLIMIT\" TEXT ," + // 33: fingerprintpasswordlimit
                "\"OFFLINEPASSWORDLIMIT\" TEXT ," + // 34: offlinepasswordlimit
                "\"LORAID\" TEXT ," + // 35: loraid
                "\"LORAKEY\" TEXT ," + // 36: lorakey
                "\"LOGTYPE\" TEXT ," + // 37: logtype
                "\"CAMERAALGORITHMVERSION\" TEXT ," + // 38: cameraalgorithmversion
                "\"CAMERAFIRMWAREVERSION\" TEXT ," + // 39: camerafirmwareversion
                "\"MYGROUP\" TEXT ," + // 40: mygroup
                "\"RENTP\" TEXT ," + // 41: rentp
                "\"IS_SHOW\" INTEGER ," + // 42: isShow
                "\"SEQUENCE\" INTEGER ," + // 43: sequence
                "\"WORKMODE\" TEXT ," + // 44: workmode
                "\"CURRENT_LOGIN_ID\" TEXT);"); // 45: currentLoginId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS the statement fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_RESULT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceResult entity) {
        // The statement is reused from one entity to the next, so earlier bindings are cleared
        // first. Fields skipped below for being null therefore become NULL rather than keeping
        // stale values.
        stmt.clearBindings();

        // The bind index is ordinal + 1: id at 1, deviceid at 2, and so on up to currentLoginId at
        // 46. A null id stays unbound so that SQLite assigns the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String deviceid = entity.getDeviceid();
        if (deviceid != null) {
            stmt.bindString(2, deviceid);
        }

        String devicemodel = entity.getDevicemodel();
        if (devicemodel != null) {
            stmt.bindString(3, devicemodel);
        }

        String devicetype = entity.getDevicetype();
        if (devicetype != null) {
            stmt.bindString(4, devicetype);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(5, owner);
        }

        String battery = entity.getBattery();
        if (battery != null) {
            stmt.bindString(6, battery);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(7, mac);
        }

        String btname = entity.getBtname();
        if (btname != null) {
            stmt.bindString(8, btname);
        }

        String btpassword = entity.getBtpassword();
        if (btpassword != null) {
            stmt.bindString(9, btpassword);
        }

        String btopenpassword = entity.getBtopenpassword();
        if (btopenpassword != null) {
            stmt.bindString(10, btopenpassword);
        }

        String mynickname = entity.getMynickname();
        if (mynickname != null) {
            stmt.bindString(11, mynickname);
        }

        String dianxinplatformid = entity.getDianxinplatformid();
        if (dianxinplatformid != null) {
            stmt.bindString(12, dianxinplatformid);
        }

        String platform = entity.getPlatform();
        if (platform != null) {
            stmt.bindString(13, platform);
        }

        Boolean isOverdue = entity.getIsOverdue();
        if (isOverdue != null) {
            // true is stored as 1 and false as 0. null stays unbound, so a NULL column remains
            // distinct from false.
            stmt.bindLong(14, isOverdue ? 1L : 0L);
        }

        String firmwaresetting = entity.getFirmwaresetting();
        if (firmwaresetting != null) {
            stmt.bindString(15, firmwaresetting);
        }

        String secretcode = entity.getSecretcode();
        if (secretcode != null) {
            stmt.bindString(16, secretcode);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(17, key);
        }

        Boolean isDeviceSelect = entity.getIsDeviceSelect();
        if (isDeviceSelect != null) {
            stmt.bindLong(18, isDeviceSelect ? 1L : 0L);
        }

        String alarm = entity.getAlarm();
        if (alarm != null) {
            stmt.bindString(19, alarm);
        }

        String firmwareversion = entity.getFirmwareversion();
        if (firmwareversion != null) {
            stmt.bindString(20, firmwareversion);
        }

        String lockdid = entity.getLockdid();
        if (lockdid != null) {
            stmt.bindString(21, lockdid);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(22, status);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(23, address);
        }

        String gps = entity.getGps();
        if (gps != null) {
            stmt.bindString(24, gps);
        }

        String signal = entity.getSignal();
        if (signal != null) {
            stmt.bindString(25, signal);
        }

        String HR = entity.getHR();
        if (HR != null) {
            stmt.bindString(26, HR);
        }

        String SBP = entity.getSBP();
        if (SBP != null) {
            stmt.bindString(27, SBP);
        }

        String DBP = entity.getDBP();
        if (DBP != null) {
            stmt.bindString(28, DBP);
        }

        String stepnum = entity.getStepnum();
        if (stepnum != null) {
            stmt.bindString(29, stepnum);
        }

        String temperature = entity.getTemperature();
        if (temperature != null) {
            stmt.bindString(30, temperature);
        }

        String shelltemperature = entity.getShelltemperature();
        if (shelltemperature != null) {
            stmt.bindString(31, shelltemperature);
        }

        String temperaturetime = entity.getTemperaturetime();
        if (temperaturetime != null) {
            stmt.bindString(32, temperaturetime);
        }

        String lastlogin = entity.getLastlogin();
        if (lastlogin != null) {
            stmt.bindString(33, lastlogin);
        }

        String fingerprintpasswordlimit = entity.getFingerprintpasswordlimit();
        if (fingerprintpasswordlimit != null) {
            stmt.bindString(34, fingerprintpasswordlimit);
        }

        String offlinepasswordlimit = entity.getOfflinepasswordlimit();
        if (offlinepasswordlimit != null) {
            stmt.bindString(35, offlinepasswordlimit);
        }

        String loraid = entity.getLoraid();
        if (loraid != null) {
            stmt.bindString(36, loraid);
        }

        String lorakey = entity.getLorakey();
        if (lorakey != null) {
            stmt.bindString(37, lorakey);
        }

        String logtype = entity.getLogtype();
        if (logtype != null) {
            stmt.bindString(38, logtype);
        }

        String cameraalgorithmversion = entity.getCameraalgorithmversion();
        if (cameraalgorithmversion != null) {
            stmt.bindString(39, cameraalgorithmversion);
        }

        String camerafirmwareversion = entity.getCamerafirmwareversion();
        if (camerafirmwareversion != null) {
            stmt.bindString(40, camerafirmwareversion);
        }

        ArrayList<String> mygroup = entity.getMygroup();
        if (mygroup != null) {
            // The list is stored as the converter's String. An empty list is still non-null and is
            // passed to the converter, while a null list leaves the column NULL.
            stmt.bindString(41, mygroupConverter.convertToDatabaseValue(mygroup));
        }

        ArrayList<String> rentp = entity.getRentp();
        if (rentp != null) {
            // Uses its own converter instance; this list column follows the same null rule as
            // mygroup.
            stmt.bindString(42, rentpConverter.convertToDatabaseValue(rentp));
        }

        Boolean isShow = entity.getIsShow();
        if (isShow != null) {
            stmt.bindLong(43, isShow ? 1L : 0L);
        }

        Long sequence = entity.getSequence();
        if (sequence != null) {
            // sequence is bound as a plain long, with no conversion.
            stmt.bindLong(44, sequence);
        }

        String workmode = entity.getWorkmode();
        if (workmode != null) {
            stmt.bindString(45, workmode);
        }

        String currentLoginId = entity.getCurrentLoginId();
        if (currentLoginId != null) {
            // The last bind index is 46, one more than the highest ordinal, 45.
            stmt.bindString(46, currentLoginId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceResult entity) {
        // Lets the raw Android statement reuse the binding logic above through greenDAO's
        // statement wrapper.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(DeviceResult entity) {
        // The superclass step runs first; then the entity receives this DAO's session, so it holds
        // that session after loading. If the DAO was built with the one-argument constructor, that
        // session is null.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, read at offset + 0; a NULL value
        // gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeviceResult readEntity(Cursor cursor, int offset) {
        // Unlike DevicePermissionDao, the entity is built through its all-arguments constructor.
        // The arguments are passed by position, so their order must match the DeviceResult
        // constructor's parameters. Swapping two String columns would still compile but would put
        // values into the wrong fields. offset is where this entity's columns begin, 0 for a plain
        // query.
        DeviceResult entity = new DeviceResult( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // devicemodel
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // devicetype
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // owner
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // battery
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mac
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // btname
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // btpassword
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // btopenpassword
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mynickname
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // dianxinplatformid
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // platform
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // isOverdue
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // firmwaresetting
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // secretcode
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // key
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // isDeviceSelect
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // alarm
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // firmwareversion
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // lockdid
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // status
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // address
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // gps
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // signal
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // HR
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // SBP
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // DBP
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // stepnum
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // temperature
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // shelltemperature
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // temperaturetime
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // lastlogin
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // fingerprintpasswordlimit
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // offlinepasswordlimit
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // loraid
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // lorakey
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // logtype
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // cameraalgorithmversion
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // camerafirmwareversion
            cursor.isNull(offset + 40) ? null : mygroupConverter.convertToEntityProperty(cursor.getString(offset + 40)), // mygroup
            cursor.isNull(offset + 41) ? null : rentpConverter.convertToEntityProperty(cursor.getString(offset + 41)), // rentp
            cursor.isNull(offset + 42) ? null : cursor.getShort(offset + 42) != 0, // isShow
            cursor.isNull(offset + 43) ? null : cursor.getLong(offset + 43), // sequence
            cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44), // workmode
            cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45) // currentLoginId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceResult entity, int offset) {
        // Fills an existing entity in place from the same positions the constructor path uses; for
        // example, with offset 0 the mac field comes from position 6. Both read methods must be
        // changed together whenever the columns change.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDevicemodel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDevicetype(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOwner(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBattery(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMac(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBtname(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBtpassword(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBtopenpassword(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMynickname(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDianxinplatformid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPlatform(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // Any nonzero stored value reads as true and 0 reads as false; NULL stays null instead of
        // becoming false.
        entity.setIsOverdue(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setFirmwaresetting(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSecretcode(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setKey(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIsDeviceSelect(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setAlarm(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setFirmwareversion(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setLockdid(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setStatus(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setAddress(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setGps(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setSignal(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setHR(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setSBP(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setDBP(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setStepnum(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setTemperature(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setShelltemperature(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setTemperaturetime(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setLastlogin(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setFingerprintpasswordlimit(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setOfflinepasswordlimit(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setLoraid(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setLorakey(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setLogtype(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setCameraalgorithmversion(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setCamerafirmwareversion(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        // The converter runs only on a non-NULL TEXT value. A NULL column gives a null list, not
        // an empty one.
        entity.setMygroup(cursor.isNull(offset + 40) ? null : mygroupConverter.convertToEntityProperty(cursor.getString(offset + 40)));
        entity.setRentp(cursor.isNull(offset + 41) ? null : rentpConverter.convertToEntityProperty(cursor.getString(offset + 41)));
        entity.setIsShow(cursor.isNull(offset + 42) ? null : cursor.getShort(offset + 42) != 0);
        // sequence is read with getLong, so its full 64-bit range is kept.
        entity.setSequence(cursor.isNull(offset + 43) ? null : cursor.getLong(offset + 43));
        entity.setWorkmode(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        entity.setCurrentLoginId(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
    }

    @Override
    protected final Long updateKeyAfterInsert(DeviceResult entity, long rowId) {
        // After an insert, greenDAO passes in the row id. Because _id is INTEGER PRIMARY KEY, the
        // row id is the key itself, so the entity now holds its key; for example, the first row of
        // a new table gets id 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceResult entity) {
        // Returns null for a null entity instead of failing. hasKey, by contrast, calls a method
        // on its argument and so needs a non-null entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceResult entity) {
        // A null id marks an entity that has never been inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh existing DeviceResult rows through this
        // DAO.
        return true;
    }

}
