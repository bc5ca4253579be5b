/*
 * Maps SecurityShortcutResult objects to the SECURITY_SHORTCUT_RESULT table for greenDAO: an
 * integer _id, TYPE and NAME text, and an integer SEQUENCE. Writes go through bindValues and reads
 * through readKey and readEntity, and both follow the column order fixed by the Properties
 * ordinals and createTable. A fresh entity is built with the four-argument constructor, whose
 * argument order must match the columns.
 */
package com.pelretra.belnevia.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelretra.belnevia.bean.result.SecurityShortcutResult;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SECURITY_SHORTCUT_RESULT".
 */
public class SecurityShortcutResultDao extends AbstractDao<SecurityShortcutResult, Long> {

    public static final String TABLENAME = "SECURITY_SHORTCUT_RESULT";

    /**
     * Properties of entity SecurityShortcutResult.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * Sequence is a nullable Long stored as INTEGER, so a missing value stays NULL rather than
         * becoming 0.
         */
        public final static Property Sequence = new Property(3, Long.class, "sequence", false, "SEQUENCE");
    }

    public SecurityShortcutResultDao(DaoConfig config) {
        super(config);
    }

    public SecurityShortcutResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // IF NOT EXISTS is added only when ifNotExists is true. AUTOINCREMENT on _id lets SQLite
        // assign ids to entities inserted without one.
        db.execSQL("CREATE TABLE " + constraint + "\"SECURITY_SHORTCUT_RESULT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" TEXT ," + // 1: type
                "\"NAME\" TEXT ," + // 2: name
                "\"SEQUENCE\" INTEGER);"); // 3: sequence
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SECURITY_SHORTCUT_RESULT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SecurityShortcutResult entity) {
        // Clearing earlier bindings means a null type, name or sequence is stored as NULL instead
        // of repeating the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        Long sequence = entity.getSequence();
        if (sequence != null) {
            stmt.bindLong(4, sequence);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SecurityShortcutResult entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SecurityShortcutResult readEntity(Cursor cursor, int offset) {
        // Columns go into the constructor in the order id, type, name, sequence. Swapping the two
        // String arguments would still compile but would swap type and name.
        SecurityShortcutResult entity = new SecurityShortcutResult( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // sequence
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SecurityShortcutResult entity, int offset) {
        // Refills an object already in memory in place, reading the same offsets as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSequence(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(SecurityShortcutResult entity, long rowId) {
        // Stores the SQLite row id on the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SecurityShortcutResult entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SecurityShortcutResult entity) {
        // Needs a non-null entity; a null id marks an object that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write the assigned id back through
        // updateKeyAfterInsert.
        return true;
    }

}
