/*
 * Maps DevicePasswordResult objects to the DEVICE_PASSWORD_RESULT table, keyed by an autoincrement
 * UID column followed by twelve nullable text columns. bindValues fills statement parameters 1 to
 * 13 from the getters in Properties order, skipping nulls so they are stored as NULL. readEntity
 * fills an instance from cursor columns offset to offset+12 in that same order. Entities are made
 * with the no-argument constructor and filled through setters, and after an insert the new row id
 * is copied into uid.
 */
package com.pelretra.belnevia.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelretra.belnevia.bean.result.DevicePasswordResult;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DEVICE_PASSWORD_RESULT".
 */
public class DevicePasswordResultDao extends AbstractDao<DevicePasswordResult, Long> {

    public static final String TABLENAME = "DEVICE_PASSWORD_RESULT";

    /**
     * Properties of entity DevicePasswordResult.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is uid, stored in the column UID rather than _id. Ordinal 0 is cursor offset+0
         * and bind index 1.
         */
        public final static Property Uid = new Property(0, Long.class, "uid", true, "UID");
        public final static Property Deviceid = new Property(1, String.class, "deviceid", false, "DEVICEID");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Password = new Property(4, String.class, "password", false, "PASSWORD");
        public final static Property Passwordid = new Property(5, String.class, "passwordid", false, "PASSWORDID");
        public final static Property Nickname = new Property(6, String.class, "nickname", false, "NICKNAME");
        public final static Property Starttime = new Property(7, String.class, "starttime", false, "STARTTIME");
        public final static Property Endtime = new Property(8, String.class, "endtime", false, "ENDTIME");
        public final static Property Looptime = new Property(9, String.class, "looptime", false, "LOOPTIME");
        /**
         * Times, compel and the time fields are all text columns, so any number or date in them is
         * stored and read back as a string without parsing.
         */
        public final static Property Times = new Property(10, String.class, "times", false, "TIMES");
        public final static Property Compel = new Property(11, String.class, "compel", false, "COMPEL");
        /**
         * Ordinal 12 is the last one: bind index 13 and cursor column offset+12.
         */
        public final static Property Tempstarttime = new Property(12, String.class, "tempstarttime", false, "TEMPSTARTTIME");
    }

    public DevicePasswordResultDao(DaoConfig config) {
        super(config);
    }

    public DevicePasswordResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here must match the ordinals in Properties, because readEntity reads by
        // position.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_PASSWORD_RESULT\" (" + //
                "\"UID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: uid
                "\"DEVICEID\" TEXT ," + // 1: deviceid
                "\"USERNAME\" TEXT ," + // 2: username
                "\"TYPE\" TEXT ," + // 3: type
                "\"PASSWORD\" TEXT ," + // 4: password
                "\"PASSWORDID\" TEXT ," + // 5: passwordid
                "\"NICKNAME\" TEXT ," + // 6: nickname
                "\"STARTTIME\" TEXT ," + // 7: starttime
                "\"ENDTIME\" TEXT ," + // 8: endtime
                "\"LOOPTIME\" TEXT ," + // 9: looptime
                "\"TIMES\" TEXT ," + // 10: times
                "\"COMPEL\" TEXT ," + // 11: compel
                "\"TEMPSTARTTIME\" TEXT);"); // 12: tempstarttime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the DROP fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_PASSWORD_RESULT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DevicePasswordResult entity) {
        // Resets earlier bindings so a null field is stored as NULL and not left over from the
        // previous entity on a reused statement.
        stmt.clearBindings();

        Long uid = entity.getUid();
        // A null uid leaves parameter 1 unbound, so insert lets SQLite assign the next key.
        if (uid != null) {
            stmt.bindLong(1, uid);
        }

        String deviceid = entity.getDeviceid();
        // From here on, each text field is bound at its ordinal plus one only when it is non-null.
        if (deviceid != null) {
            stmt.bindString(2, deviceid);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(5, password);
        }

        String passwordid = entity.getPasswordid();
        if (passwordid != null) {
            stmt.bindString(6, passwordid);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(7, nickname);
        }

        String starttime = entity.getStarttime();
        if (starttime != null) {
            stmt.bindString(8, starttime);
        }

        String endtime = entity.getEndtime();
        if (endtime != null) {
            stmt.bindString(9, endtime);
        }

        String looptime = entity.getLooptime();
        if (looptime != null) {
            stmt.bindString(10, looptime);
        }

        String times = entity.getTimes();
        if (times != null) {
            stmt.bindString(11, times);
        }

        String compel = entity.getCompel();
        if (compel != null) {
            stmt.bindString(12, compel);
        }

        String tempstarttime = entity.getTempstarttime();
        if (tempstarttime != null) {
            // Index 13 matches TEMPSTARTTIME, the thirteenth column.
            stmt.bindString(13, tempstarttime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DevicePasswordResult entity) {
        // Adapts the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only UID at the given offset, and returns null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DevicePasswordResult readEntity(Cursor cursor, int offset) {
        // Builds an empty instance and reuses the in-place reader, so both read paths share one
        // column mapping.
        DevicePasswordResult entity = new DevicePasswordResult();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DevicePasswordResult entity, int offset) {
        // Each setter takes the column at offset plus its ordinal. For example, with offset 2 uid
        // comes from column 2 and tempstarttime from column 14.
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // type is kept as a plain string, and nothing here checks its value.
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPassword(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPasswordid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNickname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStarttime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEndtime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLooptime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTimes(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCompel(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // A NULL column sets the field to null, so a refreshed instance never keeps an old value.
        entity.setTempstarttime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(DevicePasswordResult entity, long rowId) {
        // rowId equals UID because UID is the INTEGER PRIMARY KEY, so the entity now holds its
        // stored key.
        entity.setUid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DevicePasswordResult entity) {
        // Returns null for a null entity and for an entity that was never inserted.
        if (entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DevicePasswordResult entity) {
        // Decides from uid alone whether the entity already has a stored row.
        return entity.getUid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the in-place readEntity to refresh existing instances.
        return true;
    }

}
