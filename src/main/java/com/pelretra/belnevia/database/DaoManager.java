/*
 * Hands out lazily opened greenDAO sessions for two databases from one process-wide instance: the
 * writable local database, and a read-only city database copied from assets on first use. Each
 * session getter first calls checkApplication. That method compares VApplication.getInstance()
 * with the Application the sessions were built on and, if it changed, closes both databases and
 * drops every cached session so the next call reopens them. The session getters are synchronized
 * so these open-once checks cannot race.
 */
package com.pelretra.belnevia.database;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.pelretra.belnevia.VApplication;

import org.greenrobot.greendao.async.AsyncSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * greenDAO 会话：本地库 belnevia.db，和从 assets 复制出来的城市库 city.db。
 * 会话跟着 VApplication.getInstance() 走，Application 换了就重新打开
 */
public class DaoManager {
    private static final String DB_NAME = "belnevia.db";
    private static final String CITY_DB_NAME = "city.db";

    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static final DaoManager instance = new DaoManager();

    private Application application;
    private AppSQLiteOpenHelper helper;
    private DaoSession daoSession;
    private SQLiteDatabase cityDb;
    private DaoSession cityDaoSession;

    private DaoManager() {
    }

    public static DaoManager getInstance() {
        return instance;
    }

    /**
     * The helper and session are built only when null, which is true on the first call and again
     * right after checkApplication has cleared them.
     */
    public synchronized DaoSession getDaoSession() {
        checkApplication();
        if (daoSession == null) {
            helper = new AppSQLiteOpenHelper(application, DB_NAME, null);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }

    /**
     * 每次一个新的异步会话，各自的监听互不影响
     */
    public AsyncSession getDaoAsyncSession() {
        // Goes through the synchronized getter, so the shared session is opened here if needed
        // before a new async session is started on it.
        return getDaoSession().startAsyncSession();
    }

    /**
     * 城市库：第一次用时从 assets 复制到数据库目录，只读打开
     */
    public synchronized DaoSession getCityDaoSession() {
        checkApplication();
        if (cityDaoSession == null) {
            File file = application.getDatabasePath(CITY_DB_NAME);
            // The copy runs only when the file is missing, so a city.db already in place is never
            // overwritten.
            if (!file.exists()) {
                copyCityDb(file);
            }
            // Opened directly rather than through an open helper, so no table creation or upgrade
            // ever runs on this file.
            cityDb = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            cityDaoSession = new DaoMaster(cityDb).newSession();
        }
        return cityDaoSession;
    }

    private void copyCityDb(File file) {
        File dir = file.getParentFile();
        // Creates the database directory first, because on a fresh install it may not exist yet.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        File tmp = new File(file.getPath() + ".tmp");
        try (InputStream in = application.getAssets().open(CITY_DB_NAME);
             OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at end of stream, and the loop stops on any count that is not
            // positive.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // Wraps the checked IOException, so getCityDaoSession fails with an unchecked
            // exception instead of opening a missing file.
            throw new IllegalStateException("城市库复制失败", e);
        }
        // 复制完整后再改名，中途失败不会留下半个库
        tmp.renameTo(file);
    }

    private void checkApplication() {
        Application current = VApplication.getInstance();
        // Compared by reference: the same instance means the cached sessions are still valid.
        if (application == current) {
            return;
        }
        // Both handles are closed before the fields are nulled, so the old files are released
        // before the getters reopen them against the new Application.
        if (helper != null) {
            helper.close();
        }
        if (cityDb != null) {
            cityDb.close();
        }
        helper = null;
        daoSession = null;
        cityDb = null;
        cityDaoSession = null;
        application = current;
    }
}
