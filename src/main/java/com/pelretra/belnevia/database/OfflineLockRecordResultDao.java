/*
 * Maps OfflineLockRecordResult objects to rows of the OFFLINE_LOCK_RECORD_RESULT table for
 * greenDAO. createTable and dropTable manage the schema, bindValues copies an entity's fields into
 * an insert or update statement, and readKey and readEntity turn a cursor row back into an id or
 * an object. Every column except the integer _id is TEXT. The Properties ordinals, the CREATE
 * TABLE column order, the bind indexes and the cursor offsets must all stay in the same order.
 * After an insert the base class passes the new row id to updateKeyAfterInsert, which writes it
 * into the entity.
 */
package com.pelretra.belnevia.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelretra.belnevia.bean.result.OfflineLockRecordResult;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "OFFLINE_LOCK_RECORD_RESULT".
 */
public class OfflineLockRecordResultDao extends AbstractDao<OfflineLockRecordResult, Long> {

    public static final String TABLENAME = "OFFLINE_LOCK_RECORD_RESULT";

    /**
     * Properties of entity OfflineLockRecordResult.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table and in every cursor read, and the
         * field is bound one higher because statement parameters count from 1. For example,
         * DeviceId has ordinal 1, is bound at index 2 and is read at offset + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceId = new Property(1, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property DeviceType = new Property(2, String.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property Ower = new Property(3, String.class, "ower", false, "OWER");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Password = new Property(5, String.class, "password", false, "PASSWORD");
        public final static Property Dayhour = new Property(6, String.class, "dayhour", false, "DAYHOUR");
        public final static Property Timeunit = new Property(7, String.class, "timeunit", false, "TIMEUNIT");
        public final static Property Times = new Property(8, String.class, "times", false, "TIMES");
        public final static Property CreateTime = new Property(9, String.class, "createTime", false, "CREATE_TIME");
    }

    public OfflineLockRecordResultDao(DaoConfig config) {
        super(config);
    }

    public OfflineLockRecordResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, an insert that leaves it unbound lets
        // SQLite assign a new id, and ids are not reused after deletions.
        db.execSQL("CREATE TABLE " + constraint + "\"OFFLINE_LOCK_RECORD_RESULT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_ID\" TEXT ," + // 1: deviceId
                "\"DEVICE_TYPE\" TEXT ," + // 2: deviceType
                "\"OWER\" TEXT ," + // 3: ower
                "\"TYPE\" TEXT ," + // 4: type
                "\"PASSWORD\" TEXT ," + // 5: password
                "\"DAYHOUR\" TEXT ," + // 6: dayhour
                "\"TIMEUNIT\" TEXT ," + // 7: timeunit
                "\"TIMES\" TEXT ," + // 8: times
                "\"CREATE_TIME\" TEXT);"); // 9: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFLINE_LOCK_RECORD_RESULT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OfflineLockRecordResult entity) {
        // The statement is reused, so bindings are cleared first. Any field that is null below
        // stays unbound and is stored as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id is never bound, which is what lets SQLite choose the id on insert.
            stmt.bindLong(1, id);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(2, deviceId);
        }

        String deviceType = entity.getDeviceType();
        if (deviceType != null) {
            stmt.bindString(3, deviceType);
        }

        String ower = entity.getOwer();
        if (ower != null) {
            stmt.bindString(4, ower);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(6, password);
        }

        String dayhour = entity.getDayhour();
        if (dayhour != null) {
            stmt.bindString(7, dayhour);
        }

        String timeunit = entity.getTimeunit();
        if (timeunit != null) {
            stmt.bindString(8, timeunit);
        }

        String times = entity.getTimes();
        if (times != null) {
            stmt.bindString(9, times);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(10, createTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OfflineLockRecordResult entity) {
        // Wraps the raw Android statement so that both overloads share the one binding routine
        // above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column counted from offset, so the same code also works when these
        // columns sit inside a wider joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OfflineLockRecordResult readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and fills it through the setter overload, so a NULL column
        // becomes a null field rather than an empty string.
        OfflineLockRecordResult entity = new OfflineLockRecordResult();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OfflineLockRecordResult entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOwer(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPassword(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDayhour(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTimeunit(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTimes(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreateTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(OfflineLockRecordResult entity, long rowId) {
        // rowId is the id SQLite assigned, for example 7 for a seventh insert into an empty table.
        // Storing it on the entity lets later updates and deletes find that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OfflineLockRecordResult entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OfflineLockRecordResult entity) {
        // Expects a non-null entity; a null id means the object has no row yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write assigned ids back through updateKeyAfterInsert.
        return true;
    }

}
