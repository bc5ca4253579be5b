/*
 * Maps BTSyncInstructResult objects to the BTSYNC_INSTRUCT_RESULT table, which holds an
 * autoincrement _id plus two nullable text columns, DATA and INSTRUCT_ID. bindValues writes the
 * fields to statement parameters 1 to 3. readEntity reads them back from cursor columns offset to
 * offset+2, both in Properties order. This DAO keeps no DaoSession reference of its own and does
 * not override attachEntity.
 */
package com.pelretra.belnevia.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelretra.belnevia.bean.result.BTSyncInstructResult;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BTSYNC_INSTRUCT_RESULT".
 */
public class BTSyncInstructResultDao extends AbstractDao<BTSyncInstructResult, Long> {

    public static final String TABLENAME = "BTSYNC_INSTRUCT_RESULT";

    /**
     * Properties of entity BTSyncInstructResult.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is cursor column offset+n and bind index n+1. Keep all three aligned when
         * adding a column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Data = new Property(1, String.class, "data", false, "DATA");
        public final static Property InstructId = new Property(2, String.class, "instructId", false, "INSTRUCT_ID");
    }

    public BTSyncInstructResultDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session goes to the base class only; this DAO stores no reference to it.
     */
    public BTSyncInstructResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except the key accepts NULL, which matches the null checks in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"BTSYNC_INSTRUCT_RESULT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATA\" TEXT ," + // 1: data
                "\"INSTRUCT_ID\" TEXT);"); // 2: instructId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BTSYNC_INSTRUCT_RESULT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BTSyncInstructResult entity) {
        // Clears earlier bindings so that, on a reused statement, a null field is stored as NULL
        // rather than the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound id lets SQLite pick the next autoincrement key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(2, data);
        }

        String instructId = entity.getInstructId();
        if (instructId != null) {
            stmt.bindString(3, instructId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BTSyncInstructResult entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, and returns null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BTSyncInstructResult readEntity(Cursor cursor, int offset) {
        // The constructor takes the columns in ordinal order. For example, with offset 0 a row (5,
        // "x", NULL) yields id 5, data "x" and a null instructId.
        BTSyncInstructResult entity = new BTSyncInstructResult( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // data
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // instructId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BTSyncInstructResult entity, int offset) {
        // Overwrites all three fields, setting a field to null wherever its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setData(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setInstructId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(BTSyncInstructResult entity, long rowId) {
        // Copies the new row id into the entity so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BTSyncInstructResult entity) {
        // Returns null for a null entity and for an entity that was never inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BTSyncInstructResult entity) {
        // Decides from the id alone whether the entity already has a stored row.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the in-place readEntity to refresh existing instances.
        return true;
    }

}
