/*
 * Maps WarningLockResult objects to the WARNING_LOCK_RESULT table for greenDAO: an integer _id, a
 * DEVICE_ID text column and an integer TIME. bindValues writes an entity into a statement and
 * readEntity reads it back, both in the column order set by the Properties ordinals. Entities are
 * created empty and filled by setters. The id SQLite assigns on insert is written back by
 * updateKeyAfterInsert.
 */
package com.pelretra.belnevia.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelretra.belnevia.bean.result.WarningLockResult;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WARNING_LOCK_RESULT".
 */
public class WarningLockResultDao extends AbstractDao<WarningLockResult, Long> {

    public static final String TABLENAME = "WARNING_LOCK_RESULT";

    /**
     * Properties of entity WarningLockResult.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceId = new Property(1, String.class, "deviceId", false, "DEVICE_ID");
        /**
         * Time has ordinal 2, so it is read at offset + 2 and bound at index 3.
         */
        public final static Property Time = new Property(2, Long.class, "time", false, "TIME");
    }

    public WarningLockResultDao(DaoConfig config) {
        super(config);
    }

    public WarningLockResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // IF NOT EXISTS is added only when ifNotExists is true. AUTOINCREMENT lets SQLite number
        // rows inserted with a null id.
        db.execSQL("CREATE TABLE " + constraint + "\"WARNING_LOCK_RESULT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_ID\" TEXT ," + // 1: deviceId
                "\"TIME\" INTEGER);"); // 2: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WARNING_LOCK_RESULT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WarningLockResult entity) {
        // The statement is reused across entities, so bindings are cleared and any null field
        // below is stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(2, deviceId);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(3, time);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WarningLockResult entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WarningLockResult readEntity(Cursor cursor, int offset) {
        // Creates the object with the no-argument constructor, then fills all three fields from
        // the cursor.
        WarningLockResult entity = new WarningLockResult();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WarningLockResult entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(WarningLockResult entity, long rowId) {
        // Copies the new row id into the entity so later updates and deletes target that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WarningLockResult entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WarningLockResult entity) {
        // Requires a non-null entity; a null id marks an object not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
