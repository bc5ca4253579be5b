/*
 * Opens the local database through DaoMaster.OpenHelper, which creates every table when the file
 * is first made. On any schema version change it drops every table and recreates them empty, so
 * all cached rows are lost.
 */
package com.pelretra.belnevia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.database.Database;

/**
 * 本地库 belnevia.db 的 OpenHelper。库里只是服务器数据的缓存，升级时重建所有表
 */
public class AppSQLiteOpenHelper extends DaoMaster.OpenHelper {

    public AppSQLiteOpenHelper(Context context, String name, CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The drop uses IF EXISTS so a table missing in the old schema does not fail. The create
        // then runs without IF NOT EXISTS because every table is already gone.
        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, false);
    }
}
