/*
 * Maps DeviceUser objects to rows of the DEVICE_USER table through greenDAO's AbstractDao, keyed
 * by the Long uid column. The Properties ordinals fix the column positions that createTable,
 * bindValues and readEntity all rely on: the property at ordinal n is statement parameter n+1 and
 * cursor column offset+n. A null uid is left unbound on insert so SQLite assigns it, and
 * updateKeyAfterInsert copies the new row id back. A cached per-thread query lists all users
 * sharing one deviceid.
 */
package com.pelretra.belnevia.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelretra.belnevia.bean.result.DeviceUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "DEVICE_USER".
 */
public class DeviceUserDao extends AbstractDao<DeviceUser, Long> {

    public static final String TABLENAME = "DEVICE_USER";

    /**
     * Properties of entity DeviceUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 plus the primary-key flag make uid the key; every positional index below
         * assumes the ordinals run 0 to 4 in this order.
         */
        public final static Property Uid = new Property(0, Long.class, "uid", true, "UID");
        public final static Property Deviceid = new Property(1, String.class, "deviceid", false, "DEVICEID");
        public final static Property Groupname = new Property(2, String.class, "groupname", false, "GROUPNAME");
        public final static Property Userid = new Property(3, String.class, "userid", false, "USERID");
        public final static Property Time = new Property(4, String.class, "time", false, "TIME");
    }

    /**
     * Built lazily on first use, then shared by all threads; creation is guarded by synchronizing
     * on this DAO.
     */
    private Query<DeviceUser> deviceResult_DeviceUserListQuery;

    public DeviceUserDao(DaoConfig config) {
        super(config);
    }

    public DeviceUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Properties ordinals, since rows are read back by
        // position rather than by name.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_USER\" (" + //
                "\"UID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: uid
                "\"DEVICEID\" TEXT ," + // 1: deviceid
                "\"GROUPNAME\" TEXT ," + // 2: groupname
                "\"USERID\" TEXT ," + // 3: userid
                "\"TIME\" TEXT);"); // 4: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceUser entity) {
        // The statement is reused and null fields are skipped rather than bound, so clearing makes
        // every skipped parameter SQL NULL instead of a value left from the previous entity.
        stmt.clearBindings();

        Long uid = entity.getUid();
        if (uid != null) {
            // With uid unbound, the key is NULL on insert and AUTOINCREMENT picks the next value.
            stmt.bindLong(1, uid);
        }

        String deviceid = entity.getDeviceid();
        if (deviceid != null) {
            stmt.bindString(2, deviceid);
        }

        String groupname = entity.getGroupname();
        if (groupname != null) {
            stmt.bindString(3, groupname);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(4, userid);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceUser entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is the cursor index of this entity's first column, nonzero when other columns
        // precede it; with offset 3, uid is column 3 and time column 7.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeviceUser readEntity(Cursor cursor, int offset) {
        DeviceUser entity = new DeviceUser();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceUser entity, int offset) {
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(DeviceUser entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the row id is the UID value itself, so the entity now
        // carries its stored key.
        entity.setUid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceUser entity) {
        if (entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceUser entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getUid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "DeviceUserList" to-many relationship of deviceResult. */
    public List<DeviceUser> _queryDeviceResult_DeviceUserList(String deviceid) {
        synchronized (this) {
            if (deviceResult_DeviceUserListQuery == null) {
                QueryBuilder<DeviceUser> queryBuilder = queryBuilder();
                // The null is only a placeholder for parameter 0; the real deviceid is set on each
                // call below.
                queryBuilder.where(Properties.Deviceid.eq(null));
                deviceResult_DeviceUserListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so setting the parameter does not
        // disturb another caller running the shared query at the same time.
        Query<DeviceUser> query = deviceResult_DeviceUserListQuery.forCurrentThread();
        query.setParameter(0, deviceid);
        return query.list();
    }

}
