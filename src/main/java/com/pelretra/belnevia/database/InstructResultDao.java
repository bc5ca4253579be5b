/*
 * Persists InstructResult objects in the INSTRUCT_RESULT table through greenDAO's AbstractDao,
 * with the Long uid as primary key. The 27 Properties ordinals fix column positions shared by
 * createTable, bindValues and both readEntity methods: ordinal n is statement parameter n+1 and
 * cursor column offset+n. String fields and uid are bound only when non-null, while createtime,
 * packagemode and edittime are primitives in NOT NULL columns and always bound. After an insert
 * updateKeyAfterInsert writes SQLite's row id into uid; readEntity either builds a new object
 * through the full constructor or refreshes an existing one through setters.
 */
package com.pelretra.belnevia.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelretra.belnevia.bean.result.InstructResult;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "INSTRUCT_RESULT".
 */
public class InstructResultDao extends AbstractDao<InstructResult, Long> {

    public static final String TABLENAME = "INSTRUCT_RESULT";

    /**
     * Properties of entity InstructResult.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes uid the key; the remaining ordinals must stay
         * contiguous and in column order for the positional binds and reads to line up.
         */
        public final static Property Uid = new Property(0, Long.class, "uid", true, "UID");
        public final static Property Nowtime = new Property(1, String.class, "nowtime", false, "NOWTIME");
        public final static Property Status = new Property(2, String.class, "status", false, "STATUS");
        public final static Property List = new Property(3, String.class, "list", false, "LIST");
        public final static Property Result = new Property(4, String.class, "result", false, "RESULT");
        /**
         * An ordinary text field stored in a column named _id; it is not the key, which is uid.
         */
        public final static Property Id = new Property(5, String.class, "id", false, "_id");
        public final static Property Reason = new Property(6, String.class, "reason", false, "REASON");
        public final static Property Passwordtype = new Property(7, String.class, "passwordtype", false, "PASSWORDTYPE");
        public final static Property Message = new Property(8, String.class, "message", false, "MESSAGE");
        public final static Property Deviceid = new Property(9, String.class, "deviceid", false, "DEVICEID");
        public final static Property Phonenumber = new Property(10, String.class, "phonenumber", false, "PHONENUMBER");
        public final static Property Inviter = new Property(11, String.class, "inviter", false, "INVITER");
        public final static Property Invitee = new Property(12, String.class, "invitee", false, "INVITEE");
        public final static Property Remark = new Property(13, String.class, "remark", false, "REMARK");
        public final static Property Username = new Property(14, String.class, "username", false, "USERNAME");
        public final static Property Type = new Property(15, String.class, "type", false, "TYPE");
        /**
         * Declared as primitive long, so the entity never holds null here; the column is therefore
         * NOT NULL and read without a null check. Packagemode and edittime follow the same rule.
         */
        public final static Property Createtime = new Property(16, long.class, "createtime", false, "CREATETIME");
        public final static Property Packagemode = new Property(17, int.class, "packagemode", false, "PACKAGEMODE");
        public final static Property Password = new Property(18, String.class, "password", false, "PASSWORD");
        public final static Property Passwordcontroltype = new Property(19, String.class, "passwordcontroltype", false, "PASSWORDCONTROLTYPE");
        public final static Property Edittime = new Property(20, long.class, "edittime", false, "EDITTIME");
        public final static Property Nickname = new Property(21, String.class, "nickname", false, "NICKNAME");
        public final static Property Starttime = new Property(22, String.class, "starttime", false, "STARTTIME");
        public final static Property Endtime = new Property(23, String.class, "endtime", false, "ENDTIME");
        public final static Property Looptime = new Property(24, String.class, "looptime", false, "LOOPTIME");
        public final static Property Times = new Property(25, String.class, "times", false, "TIMES");
        /**
         * Ordinal 26 is the last, so the table has 27 columns and bind parameters run from 1 to
         * 27.
         */
        public final static Property Operate = new Property(26, String.class, "operate", false, "OPERATE");
    }

    public InstructResultDao(DaoConfig config) {
        super(config);
    }

    public InstructResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Properties ordinals exactly; a new column needs the same
        // position in this statement, in bindValues and in both readEntity methods.
        db.execSQL("CREATE TABLE " + constraint + "\"INSTRUCT_RESULT\" (" + //
                "\"UID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: uid
                "\"NOWTIME\" TEXT ," + // 1: nowtime
                "\"STATUS\" TEXT ," + // 2: status
                "\"LIST\" TEXT ," + // 3: list
                "\"RESULT\" TEXT ," + // 4: result
                "\"_id\" TEXT ," + // 5: id
                "\"REASON\" TEXT ," + // 6: reason
                "\"PASSWORDTYPE\" TEXT ," + // 7: passwordtype
                "\"MESSAGE\" TEXT ," + // 8: message
                "\"DEVICEID\" TEXT ," + // 9: deviceid
                "\"PHONENUMBER\" TEXT ," + // 10: phonenumber
                "\"INVITER\" TEXT ," + // 11: inviter
                "\"INVITEE\" TEXT ," + // 12: invitee
                "\"REMARK\" TEXT ," + // 13: remark
                "\"USERNAME\" TEXT ," + // 14: username
                "\"TYPE\" TEXT ," + // 15: type
                "\"CREATETIME\" INTEGER NOT NULL ," + // 16: createtime
                "\"PACKAGEMODE\" INTEGER NOT NULL ," + // 17: packagemode
                "\"PASSWORD\" TEXT ," + // 18: password
                "\"PASSWORDCONTROLTYPE\" TEXT ," + // 19: passwordcontroltype
                "\"EDITTIME\" INTEGER NOT NULL ," + // 20: edittime
                "\"NICKNAME\" TEXT ," + // 21: nickname
                "\"STARTTIME\" TEXT ," + // 22: starttime
                "\"ENDTIME\" TEXT ," + // 23: endtime
                "\"LOOPTIME\" TEXT ," + // 24: looptime
                "\"TIMES\" TEXT ," + // 25: times
                "\"OPERATE\" TEXT);"); // 26: operate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INSTRUCT_RESULT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InstructResult entity) {
        // The statement is reused across entities and null fields are skipped rather than bound,
        // so clearing turns every skipped parameter into SQL NULL instead of a value left from the
        // previous row.
        stmt.clearBindings();

        Long uid = entity.getUid();
        if (uid != null) {
            // Leaving uid unbound gives a NULL key on insert, which lets AUTOINCREMENT assign the
            // next uid.
            stmt.bindLong(1, uid);
        }

        String nowtime = entity.getNowtime();
        if (nowtime != null) {
            stmt.bindString(2, nowtime);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(3, status);
        }

        String list = entity.getList();
        if (list != null) {
            stmt.bindString(4, list);
        }

        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(5, result);
        }

        String id = entity.getId();
        if (id != null) {
            // Parameter 6 fills the _id text column; it is unrelated to the uid key bound at
            // parameter 1.
            stmt.bindString(6, id);
        }

        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(7, reason);
        }

        String passwordtype = entity.getPasswordtype();
        if (passwordtype != null) {
            stmt.bindString(8, passwordtype);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(9, message);
        }

        String deviceid = entity.getDeviceid();
        if (deviceid != null) {
            stmt.bindString(10, deviceid);
        }

        String phonenumber = entity.getPhonenumber();
        if (phonenumber != null) {
            stmt.bindString(11, phonenumber);
        }

        String inviter = entity.getInviter();
        if (inviter != null) {
            stmt.bindString(12, inviter);
        }

        String invitee = entity.getInvitee();
        if (invitee != null) {
            stmt.bindString(13, invitee);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(14, remark);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(15, username);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(16, type);
        }

        // Primitive fields are bound unconditionally: createtime is ordinal 16, so parameter 17,
        // and a default of 0 is stored as 0 rather than NULL.
        stmt.bindLong(17, entity.getCreatetime());

        // packagemode is an int widened to long for binding; ordinal 17 goes to parameter 18.
        stmt.bindLong(18, entity.getPackagemode());

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(19, password);
        }

        String passwordcontroltype = entity.getPasswordcontroltype();
        if (passwordcontroltype != null) {
            stmt.bindString(20, passwordcontroltype);
        }

        // edittime, ordinal 20, binds to parameter 21; parameters 19 and 20 between it and
        // packagemode hold the two password fields.
        stmt.bindLong(21, entity.getEdittime());

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(22, nickname);
        }

        String starttime = entity.getStarttime();
        if (starttime != null) {
            stmt.bindString(23, starttime);
        }

        String endtime = entity.getEndtime();
        if (endtime != null) {
            stmt.bindString(24, endtime);
        }

        String looptime = entity.getLooptime();
        if (looptime != null) {
            stmt.bindString(25, looptime);
        }

        String times = entity.getTimes();
        if (times != null) {
            stmt.bindString(26, times);
        }

        String operate = entity.getOperate();
        if (operate != null) {
            stmt.bindString(27, operate);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InstructResult entity) {
        // Wraps the Android statement so both overloads share one binding routine and cannot drift
        // apart.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is the cursor index of this entity's first column, nonzero when other columns
        // precede it in the row; with offset 2, uid is column 2 and operate is column 28.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public InstructResult readEntity(Cursor cursor, int offset) {
        // Arguments are passed positionally, so their order must match both the entity's
        // constructor signature and the column order; a swapped pair of String arguments would
        // still compile but mix fields. The createtime, packagemode and edittime columns are read
        // without isNull checks because createTable declares them NOT NULL and bindValues always
        // fills them.
        InstructResult entity = new InstructResult( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nowtime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // status
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // list
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // result
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // reason
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // passwordtype
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // message
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // deviceid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // phonenumber
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // inviter
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // invitee
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // remark
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // username
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // type
            cursor.getLong(offset + 16), // createtime
            cursor.getInt(offset + 17), // packagemode
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // password
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // passwordcontroltype
            cursor.getLong(offset + 20), // edittime
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // nickname
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // starttime
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // endtime
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // looptime
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // times
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26) // operate
        );
        // The new object carries uid as read, or null if the key column was NULL.
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, InstructResult entity, int offset) {
        // Refreshes an existing object in place with the same offsets as the constructor path, so
        // both ways of reading one row yield the same field values.
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNowtime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setList(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setResult(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReason(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPasswordtype(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMessage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDeviceid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPhonenumber(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setInviter(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setInvitee(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRemark(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUsername(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // No null check on the three primitive columns, which are NOT NULL in the table and always
        // bound on write.
        entity.setCreatetime(cursor.getLong(offset + 16));
        entity.setPackagemode(cursor.getInt(offset + 17));
        entity.setPassword(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPasswordcontroltype(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setEdittime(cursor.getLong(offset + 20));
        entity.setNickname(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setStarttime(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setEndtime(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setLooptime(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setTimes(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setOperate(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
    }

    @Override
    protected final Long updateKeyAfterInsert(InstructResult entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the row id equals the UID, so the entity gets its
        // generated key and the same value is returned as the key.
        entity.setUid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(InstructResult entity) {
        if (entity != null) {
            // Tolerates a null entity by returning null instead of dereferencing it.
            return entity.getUid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InstructResult entity) {
        // Expects a non-null entity; a null uid means no key is set yet, so an insert lets SQLite
        // assign one.
        return entity.getUid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update and refresh existing InstructResult objects in
        // place, which the setter-based readEntity supports.
        return true;
    }

}
