/*
 * Maps AreaResult objects to rows of the AREA_RESULT table, keyed by the autoincrement _id column.
 * Writes go through bindValues, which fills statement parameters 1 to 5 in column order. Reads go
 * through readEntity, which takes cursor columns starting at a given offset in the same order.
 * After an insert the new row id is copied back into the entity. Attached entities receive the
 * DaoSession through __setDaoSession.
 */
package com.pelretra.belnevia.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelretra.belnevia.bean.result.AreaResult;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AREA_RESULT".
 */
public class AreaResultDao extends AbstractDao<AreaResult, Long> {

    public static final String TABLENAME = "AREA_RESULT";

    /**
     * Properties of entity AreaResult.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 match the cursor offsets in readEntity, and ordinal plus one gives the
         * bind index in bindValues. Changing the column order means changing all three together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Level = new Property(3, int.class, "level", false, "LEVEL");
        /**
         * This is a plain INTEGER column with no foreign key declared in createTable, and it may
         * hold NULL.
         */
        public final static Property ParentId = new Property(4, Long.class, "parentId", false, "PARENT_ID");
    }

    /**
     * This field is used only to hand the session to each entity in attachEntity. It stays null
     * when the one-argument constructor is used.
     */
    private DaoSession daoSession;

    public AreaResultDao(DaoConfig config) {
        super(config);
    }

    public AreaResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // LEVEL is NOT NULL to match the int-typed level property. Every other non-key column
        // accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"AREA_RESULT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CODE\" TEXT ," + // 1: code
                "\"NAME\" TEXT ," + // 2: name
                "\"LEVEL\" INTEGER NOT NULL ," + // 3: level
                "\"PARENT_ID\" INTEGER);"); // 4: parentId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AREA_RESULT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AreaResult entity) {
        // Clearing first matters on a reused statement. A null field skips its bind, and without
        // the clear that parameter would keep the previous entity's value instead of NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so on insert SQLite assigns the next autoincrement
        // key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        // This value is bound without a null check because the property is an int and the column
        // is NOT NULL.
        stmt.bindLong(4, entity.getLevel());

        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(5, parentId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AreaResult entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(AreaResult entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, and returns null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AreaResult readEntity(Cursor cursor, int offset) {
        // The offset lets a row start mid-cursor. For example, with offset 3 the id is read from
        // column 3 and parentId from column 7.
        AreaResult entity = new AreaResult( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // code
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getInt(offset + 3), // level
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // parentId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AreaResult entity, int offset) {
        // Refills an existing instance in place, using the same column order as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLevel(cursor.getInt(offset + 3));
        entity.setParentId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(AreaResult entity, long rowId) {
        // rowId is the SQLite row id of the insert. For an INTEGER PRIMARY KEY column it equals
        // _id, so the entity now carries its stored key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AreaResult entity) {
        // Returns null both for a null entity and for an entity that was never inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AreaResult entity) {
        // Returns true once an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO write loaded values into existing instances through the in-place
        // readEntity.
        return true;
    }

}
