/*
 * Maps DevicePermission entities to rows of the DEVICE_PERMISSION SQLite table for greenDAO.
 * createTable and dropTable manage the schema, bindValues writes an entity's 35 fields into an
 * insert or update statement, and readKey and readEntity turn a cursor row back into an entity.
 * All of them rely on one fixed column order: property ordinal n is the n-th column in the CREATE
 * statement, bind index n + 1 and cursor position offset + n. A new field must therefore go into
 * the same place in Properties, createTable, bindValues and readEntity. The key is the
 * autoincrement UID column, which is copied back into the entity after insert. Rows can also be
 * fetched by DEVICEID through a cached query that each thread uses through its own copy.
 */
package com.pelretra.belnevia.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelretra.belnevia.bean.result.DevicePermission;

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
 * DAO for table "DEVICE_PERMISSION".
 */
public class DevicePermissionDao extends AbstractDao<DevicePermission, Long> {

    /**
     * Must stay equal to the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DEVICE_PERMISSION";

    /**
     * Properties of entity DevicePermission.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, the entity field name, a primary-key flag
         * and a column name. The ordinal must match the column's position in createTable and the
         * offsets read in readEntity. UID is the only property with the key flag set, so it is the
         * value greenDAO uses to find, update and delete a row.
         */
        public final static Property Uid = new Property(0, Long.class, "uid", true, "UID");
        /**
         * The field named id is an ordinary nullable TEXT value stored in the column _id. It is
         * not the primary key, and nothing here stops two rows from holding the same value.
         */
        public final static Property Id = new Property(1, String.class, "id", false, "_id");
        public final static Property Deviceid = new Property(2, String.class, "deviceid", false, "DEVICEID");
        public final static Property Groupname = new Property(3, String.class, "groupname", false, "GROUPNAME");
        public final static Property Groupid = new Property(4, String.class, "groupid", false, "GROUPID");
        /**
         * Every property from here on is a nullable Boolean. The table keeps it as INTEGER 1 or 0,
         * or as NULL when the field was null.
         */
        public final static Property Locked = new Property(5, Boolean.class, "locked", false, "LOCKED");
        public final static Property Adddigitalpassword = new Property(6, Boolean.class, "adddigitalpassword", false, "ADDDIGITALPASSWORD");
        public final static Property Addfacepassword = new Property(7, Boolean.class, "addfacepassword", false, "ADDFACEPASSWORD");
        public final static Property Addfingerprintpassword = new Property(8, Boolean.class, "addfingerprintpassword", false, "ADDFINGERPRINTPASSWORD");
        public final static Property Addidpassword = new Property(9, Boolean.class, "addidpassword", false, "ADDIDPASSWORD");
        public final static Property Addnfcpassword = new Property(10, Boolean.class, "addnfcpassword", false, "ADDNFCPASSWORD");
        public final static Property Deletedigitalpassword = new Property(11, Boolean.class, "deletedigitalpassword", false, "DELETEDIGITALPASSWORD");
        public final static Property Deletefacepassword = new Property(12, Boolean.class, "deletefacepassword", false, "DELETEFACEPASSWORD");
        public final static Property Deletefingerprintpassword = new Property(13, Boolean.class, "deletefingerprintpassword", false, "DELETEFINGERPRINTPASSWORD");
        public final static Property Deleteidpassword = new Property(14, Boolean.class, "deleteidpassword", false, "DELETEIDPASSWORD");
        public final static Property Deletenfcpassword = new Property(15, Boolean.class, "deletenfcpassword", false, "DELETENFCPASSWORD");
        public final static Property Remoteadddigitalpassword = new Property(16, Boolean.class, "remoteadddigitalpassword", false, "REMOTEADDDIGITALPASSWORD");
        public final static Property Remoteaddfacepassword = new Property(17, Boolean.class, "remoteaddfacepassword", false, "REMOTEADDFACEPASSWORD");
        public final static Property Remoteaddfingerprintpassword = new Property(18, Boolean.class, "remoteaddfingerprintpassword", false, "REMOTEADDFINGERPRINTPASSWORD");
        public final static Property Remoteaddidpassword = new Property(19, Boolean.class, "remoteaddidpassword", false, "REMOTEADDIDPASSWORD");
        public final static Property Remoteaddnfcpassword = new Property(20, Boolean.class, "remoteaddnfcpassword", false, "REMOTEADDNFCPASSWORD");
        public final static Property Adduser = new Property(21, Boolean.class, "adduser", false, "ADDUSER");
        public final static Property Btopen = new Property(22, Boolean.class, "btopen", false, "BTOPEN");
        public final static Property Checklogs = new Property(23, Boolean.class, "checklogs", false, "CHECKLOGS");
        public final static Property Doorbell = new Property(24, Boolean.class, "doorbell", false, "DOORBELL");
        public final static Property Editname = new Property(25, Boolean.class, "editname", false, "EDITNAME");
        public final static Property Editworkmode = new Property(26, Boolean.class, "editworkmode", false, "EDITWORKMODE");
        public final static Property Faceopen = new Property(27, Boolean.class, "faceopen", false, "FACEOPEN");
        public final static Property Getofflinelockpassword = new Property(28, Boolean.class, "getofflinelockpassword", false, "GETOFFLINELOCKPASSWORD");
        public final static Property Opendoor = new Property(29, Boolean.class, "opendoor", false, "OPENDOOR");
        public final static Property Remoteopen = new Property(30, Boolean.class, "remoteopen", false, "REMOTEOPEN");
        public final static Property Remoteunlock = new Property(31, Boolean.class, "remoteunlock", false, "REMOTEUNLOCK");
        public final static Property Sharepassword = new Property(32, Boolean.class, "sharepassword", false, "SHAREPASSWORD");
        public final static Property Silence = new Property(33, Boolean.class, "silence", false, "SILENCE");
        public final static Property Synclocalpasswod = new Property(34, Boolean.class, "synclocalpasswod", false, "SYNCLOCALPASSWOD");
    }

    /**
     * Built on the first call to _queryDeviceResult_PermissionList and reused after that; the
     * one-time build is guarded by the lock on this DAO instance.
     */
    private Query<DevicePermission> deviceResult_PermissionListQuery;

    /**
     * Builds the DAO from its table configuration alone, with no session passed to the superclass.
     */
    public DevicePermissionDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session to AbstractDao. Unlike DeviceResultDao, this class keeps no reference of
     * its own to the session and attaches nothing to loaded entities.
     */
    public DevicePermissionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns are listed in property-ordinal order. UID is INTEGER PRIMARY KEY AUTOINCREMENT,
        // so SQLite assigns it when the bound value is NULL. Boolean fields use INTEGER because
        // SQLite has no boolean column type.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_PERMISSION\" (" + //
                "\"UID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: uid
                "\"_id\" TEXT ," + // 1: id
                "\"DEVICEID\" TEXT ," + // 2: deviceid
                "\"GROUPNAME\" TEXT ," + // 3: groupname
                "\"GROUPID\" TEXT ," + // 4: groupid
                "\"LOCKED\" INTEGER ," + // 5: locked
                "\"ADDDIGITALPASSWORD\" INTEGER ," + // 6: adddigitalpassword
                "\"ADDFACEPASSWORD\" INTEGER ," + // 7: addfacepassword
                "\"ADDFINGERPRINTPASSWORD\" INTEGER ," + // 8: addfingerprintpassword
                "\"ADDIDPASSWORD\" INTEGER ," + // 9: addidpassword
                "\"ADDNFCPASSWORD\" INTEGER ," + // 10: addnfcpassword
                "\"DELETEDIGITALPASSWORD\" INTEGER ," + // 11: deletedigitalpassword
                "\"DELETEFACEPASSWORD\" INTEGER ," + // 12: deletefacepassword
                "\"DELETEFINGERPRINTPASSWORD\" INTEGER ," + // 13: deletefingerprintpassword
                "\"DELETEIDPASSWORD\" INTEGER ," + // 14: deleteidpassword
                "\"DELETENFCPASSWORD\" INTEGER ," + // 15: deletenfcpassword
                "\"REMOTEADDDIGITALPASSWORD\" INTEGER ," + // 16: remoteadddigitalpassword
                "\"REMOTEADDFACEPASSWORD\" INTEGER ," + // 17: remoteaddfacepassword
                "\"REMOTEADDFINGERPRINTPASSWORD\" INTEGER ," + // 18: remoteaddfingerprintpassword
                "\"REMOTEADDIDPASSWORD\" INTEGER ," + // 19: remoteaddidpassword
                "\"REMOTEADDNFCPASSWORD\" INTEGER ," + // 20: remoteaddnfcpassword
                "\"ADDUSER\" INTEGER ," + // 21: adduser
                "\"BTOPEN\" INTEGER ," + // 22: btopen
                "\"CHECKLOGS\" INTEGER ," + // 23: checklogs
                "\"DOORBELL\" INTEGER ," + // 24: doorbell
                "\"EDITNAME\" INTEGER ," + // 25: editname
                "\"EDITWORKMODE\" INTEGER ," + // 26: editworkmode
                "\"FACEOPEN\" INTEGER ," + // 27: faceopen
                "\"GETOFFLINELOCKPASSWORD\" INTEGER ," + // 28: getofflinelockpassword
                "\"OPENDOOR\" INTEGER ," + // 29: opendoor
                "\"REMOTEOPEN\" INTEGER ," + // 30: remoteopen
                "\"REMOTEUNLOCK\" INTEGER ," + // 31: remoteunlock
                "\"SHAREPASSWORD\" INTEGER ," + // 32: sharepassword
                "\"SILENCE\" INTEGER ," + // 33: silence
                "\"SYNCLOCALPASSWOD\" INTEGER);"); // 34: synclocalpasswod
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL fails when the table is absent; with true, the call is a
        // no-op in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_PERMISSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DevicePermission entity) {
        // The statement is reused from one entity to the next, so earlier values are cleared
        // first. A field that is skipped below because it is null then goes in as SQL NULL rather
        // than as the previous entity's value.
        stmt.clearBindings();

        // Bind indices are 1-based, so property ordinal n goes to index n + 1: uid is bound at 1
        // and deviceid (ordinal 2) at 3. A null uid stays unbound, which lets SQLite assign the
        // autoincrement key on insert.
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(1, uid);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String deviceid = entity.getDeviceid();
        if (deviceid != null) {
            stmt.bindString(3, deviceid);
        }

        String groupname = entity.getGroupname();
        if (groupname != null) {
            stmt.bindString(4, groupname);
        }

        String groupid = entity.getGroupid();
        if (groupid != null) {
            stmt.bindString(5, groupid);
        }

        Boolean locked = entity.getLocked();
        if (locked != null) {
            // true is stored as 1 and false as 0. A null Boolean stays unbound and becomes NULL,
            // so all three states (true, false and null) survive a round trip.
            stmt.bindLong(6, locked ? 1L : 0L);
        }

        Boolean adddigitalpassword = entity.getAdddigitalpassword();
        if (adddigitalpassword != null) {
            stmt.bindLong(7, adddigitalpassword ? 1L : 0L);
        }

        Boolean addfacepassword = entity.getAddfacepassword();
        if (addfacepassword != null) {
            stmt.bindLong(8, addfacepassword ? 1L : 0L);
        }

        Boolean addfingerprintpassword = entity.getAddfingerprintpassword();
        if (addfingerprintpassword != null) {
            stmt.bindLong(9, addfingerprintpassword ? 1L : 0L);
        }

        Boolean addidpassword = entity.getAddidpassword();
        if (addidpassword != null) {
            stmt.bindLong(10, addidpassword ? 1L : 0L);
        }

        Boolean addnfcpassword = entity.getAddnfcpassword();
        if (addnfcpassword != null) {
            stmt.bindLong(11, addnfcpassword ? 1L : 0L);
        }

        Boolean deletedigitalpassword = entity.getDeletedigitalpassword();
        if (deletedigitalpassword != null) {
            stmt.bindLong(12, deletedigitalpassword ? 1L : 0L);
        }

        Boolean deletefacepassword = entity.getDeletefacepassword();
        if (deletefacepassword != null) {
            stmt.bindLong(13, deletefacepassword ? 1L : 0L);
        }

        Boolean deletefingerprintpassword = entity.getDeletefingerprintpassword();
        if (deletefingerprintpassword != null) {
            stmt.bindLong(14, deletefingerprintpassword ? 1L : 0L);
        }

        Boolean deleteidpassword = entity.getDeleteidpassword();
        if (deleteidpassword != null) {
            stmt.bindLong(15, deleteidpassword ? 1L : 0L);
        }

        Boolean deletenfcpassword = entity.getDeletenfcpassword();
        if (deletenfcpassword != null) {
            stmt.bindLong(16, deletenfcpassword ? 1L : 0L);
        }

        Boolean remoteadddigitalpassword = entity.getRemoteadddigitalpassword();
        if (remoteadddigitalpassword != null) {
            stmt.bindLong(17, remoteadddigitalpassword ? 1L : 0L);
        }

        Boolean remoteaddfacepassword = entity.getRemoteaddfacepassword();
        if (remoteaddfacepassword != null) {
            stmt.bindLong(18, remoteaddfacepassword ? 1L : 0L);
        }

        Boolean remoteaddfingerprintpassword = entity.getRemoteaddfingerprintpassword();
        if (remoteaddfingerprintpassword != null) {
            stmt.bindLong(19, remoteaddfingerprintpassword ? 1L : 0L);
        }

        Boolean remoteaddidpassword = entity.getRemoteaddidpassword();
        if (remoteaddidpassword != null) {
            stmt.bindLong(20, remoteaddidpassword ? 1L : 0L);
        }

        Boolean remoteaddnfcpassword = entity.getRemoteaddnfcpassword();
        if (remoteaddnfcpassword != null) {
            stmt.bindLong(21, remoteaddnfcpassword ? 1L : 0L);
        }

        Boolean adduser = entity.getAdduser();
        if (adduser != null) {
            stmt.bindLong(22, adduser ? 1L : 0L);
        }

        Boolean btopen = entity.getBtopen();
        if (btopen != null) {
            stmt.bindLong(23, btopen ? 1L : 0L);
        }

        Boolean checklogs = entity.getChecklogs();
        if (checklogs != null) {
            stmt.bindLong(24, checklogs ? 1L : 0L);
        }

        Boolean doorbell = entity.getDoorbell();
        if (doorbell != null) {
            stmt.bindLong(25, doorbell ? 1L : 0L);
        }

        Boolean editname = entity.getEditname();
        if (editname != null) {
            stmt.bindLong(26, editname ? 1L : 0L);
        }

        Boolean editworkmode = entity.getEditworkmode();
        if (editworkmode != null) {
            stmt.bindLong(27, editworkmode ? 1L : 0L);
        }

        Boolean faceopen = entity.getFaceopen();
        if (faceopen != null) {
            stmt.bindLong(28, faceopen ? 1L : 0L);
        }

        Boolean getofflinelockpassword = entity.getGetofflinelockpassword();
        if (getofflinelockpassword != null) {
            stmt.bindLong(29, getofflinelockpassword ? 1L : 0L);
        }

        Boolean opendoor = entity.getOpendoor();
        if (opendoor != null) {
            stmt.bindLong(30, opendoor ? 1L : 0L);
        }

        Boolean remoteopen = entity.getRemoteopen();
        if (remoteopen != null) {
            stmt.bindLong(31, remoteopen ? 1L : 0L);
        }

        Boolean remoteunlock = entity.getRemoteunlock();
        if (remoteunlock != null) {
            stmt.bindLong(32, remoteunlock ? 1L : 0L);
        }

        Boolean sharepassword = entity.getSharepassword();
        if (sharepassword != null) {
            stmt.bindLong(33, sharepassword ? 1L : 0L);
        }

        Boolean silence = entity.getSilence();
        if (silence != null) {
            stmt.bindLong(34, silence ? 1L : 0L);
        }

        Boolean synclocalpasswod = entity.getSynclocalpasswod();
        if (synclocalpasswod != null) {
            // synclocalpasswod is the last field, at bind index 35, which matches the 35 columns
            // declared in createTable.
            stmt.bindLong(35, synclocalpasswod ? 1L : 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DevicePermission entity) {
        // Wraps the raw Android statement so that both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, so it sits at offset + 0. A NULL
        // value there yields a null key without calling getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DevicePermission readEntity(Cursor cursor, int offset) {
        // Creates the entity with the no-argument constructor and then fills every field through
        // the setter-based overload, so both read paths always agree.
        DevicePermission entity = new DevicePermission();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DevicePermission entity, int offset) {
        // offset is where this entity's columns start in the cursor row, 0 for a plain query. Each
        // field is read from position offset + ordinal; for example, with offset 0 groupid comes
        // from position 4 and locked from position 5.
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Any nonzero stored value reads as true and 0 reads as false, so a stored 1 gives true.
        // NULL is kept as null instead of being turned into false.
        entity.setLocked(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setAdddigitalpassword(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setAddfacepassword(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setAddfingerprintpassword(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setAddidpassword(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setAddnfcpassword(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setDeletedigitalpassword(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setDeletefacepassword(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setDeletefingerprintpassword(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setDeleteidpassword(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setDeletenfcpassword(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setRemoteadddigitalpassword(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setRemoteaddfacepassword(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setRemoteaddfingerprintpassword(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setRemoteaddidpassword(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setRemoteaddnfcpassword(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setAdduser(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setBtopen(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setChecklogs(cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0);
        entity.setDoorbell(cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0);
        entity.setEditname(cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0);
        entity.setEditworkmode(cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0);
        entity.setFaceopen(cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0);
        entity.setGetofflinelockpassword(cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0);
        entity.setOpendoor(cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0);
        entity.setRemoteopen(cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0);
        entity.setRemoteunlock(cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0);
        entity.setSharepassword(cursor.isNull(offset + 32) ? null : cursor.getShort(offset + 32) != 0);
        entity.setSilence(cursor.isNull(offset + 33) ? null : cursor.getShort(offset + 33) != 0);
        entity.setSynclocalpasswod(cursor.isNull(offset + 34) ? null : cursor.getShort(offset + 34) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(DevicePermission entity, long rowId) {
        // After an insert, greenDAO passes in the SQLite row id. Because UID is INTEGER PRIMARY
        // KEY, that row id is the key itself, so the entity now carries its real key; for example,
        // the first row inserted into a new table gets uid 1.
        entity.setUid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DevicePermission entity) {
        // Accepts a null entity and returns null for it. hasKey below, by contrast, calls a method
        // on its argument and so needs a non-null entity.
        if (entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DevicePermission entity) {
        // A null uid means the entity has not yet been given a row.
        return entity.getUid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh existing rows of this entity type.
        return true;
    }

    /** Internal query to resolve the "PermissionList" to-many relationship of deviceResult. */
    public List<DevicePermission> _queryDeviceResult_PermissionList(String deviceid) {
        // The lock covers only the one-time build, so callers that arrive at the same time on
        // first use still end up sharing a single query template.
        synchronized (this) {
            if (deviceResult_PermissionListQuery == null) {
                QueryBuilder<DevicePermission> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0 and is filled in on each call below.
                // The query matches rows whose DEVICEID equals the given value.
                queryBuilder.where(Properties.Deviceid.eq(null));
                deviceResult_PermissionListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy of the query owned by the calling thread, so setting its
        // parameter cannot race with other threads that use the shared template.
        Query<DevicePermission> query = deviceResult_PermissionListQuery.forCurrentThread();
        // For example, passing deviceid "D1" returns every permission row whose DEVICEID is "D1",
        // and an empty list when no row matches.
        query.setParameter(0, deviceid);
        return query.list();
    }

}
