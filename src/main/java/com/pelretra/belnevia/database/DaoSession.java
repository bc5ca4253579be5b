/*
 * Bundles one DAO for each of the ten entity types on a single database, built from the config map
 * a DaoMaster passes in. For each DAO, the constructor clones the config so this session gets its
 * own identity scope of the given type. It then creates the DAO on that clone with this session
 * and registers it by entity class, so the base class can route generic calls. clear() empties all
 * ten scopes, and the getters return the DAOs made once in the constructor.
 */
package com.pelretra.belnevia.database;

import com.pelretra.belnevia.bean.result.AreaResult;
import com.pelretra.belnevia.bean.result.BTSyncInstructResult;
import com.pelretra.belnevia.bean.result.DevicePasswordResult;
import com.pelretra.belnevia.bean.result.DevicePermission;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.DeviceUser;
import com.pelretra.belnevia.bean.result.InstructResult;
import com.pelretra.belnevia.bean.result.OfflineLockRecordResult;
import com.pelretra.belnevia.bean.result.SecurityShortcutResult;
import com.pelretra.belnevia.bean.result.WarningLockResult;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session clones, and clear() works through them to empty each identity scope.
     */
    private final DaoConfig deviceResultDaoConfig;
    private final DaoConfig deviceUserDaoConfig;
    private final DaoConfig devicePermissionDaoConfig;
    private final DaoConfig devicePasswordResultDaoConfig;
    private final DaoConfig instructResultDaoConfig;
    private final DaoConfig offlineLockRecordResultDaoConfig;
    private final DaoConfig securityShortcutResultDaoConfig;
    private final DaoConfig warningLockResultDaoConfig;
    private final DaoConfig bTSyncInstructResultDaoConfig;
    private final DaoConfig areaResultDaoConfig;

    /**
     * Each DAO is bound to the matching config field above and lives as long as the session.
     */
    private final DeviceResultDao deviceResultDao;
    private final DeviceUserDao deviceUserDao;
    private final DevicePermissionDao devicePermissionDao;
    private final DevicePasswordResultDao devicePasswordResultDao;
    private final InstructResultDao instructResultDao;
    private final OfflineLockRecordResultDao offlineLockRecordResultDao;
    private final SecurityShortcutResultDao securityShortcutResultDao;
    private final WarningLockResultDao warningLockResultDao;
    private final BTSyncInstructResultDao bTSyncInstructResultDao;
    private final AreaResultDao areaResultDao;

    /**
     * The same identity scope type applies to all ten DAOs alike.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // DeviceResultDao must already be registered in the map, or get() returns null and clone()
        // throws. Cloning leaves the master's shared config untouched, so two sessions from one
        // DaoMaster do not share cached entities.
        deviceResultDaoConfig = daoConfigMap.get(DeviceResultDao.class).clone();
        // With type Session this sets up a cache keyed by primary key; with None no cache is made.
        deviceResultDaoConfig.initIdentityScope(type);

        deviceUserDaoConfig = daoConfigMap.get(DeviceUserDao.class).clone();
        deviceUserDaoConfig.initIdentityScope(type);

        devicePermissionDaoConfig = daoConfigMap.get(DevicePermissionDao.class).clone();
        devicePermissionDaoConfig.initIdentityScope(type);

        devicePasswordResultDaoConfig = daoConfigMap.get(DevicePasswordResultDao.class).clone();
        devicePasswordResultDaoConfig.initIdentityScope(type);

        instructResultDaoConfig = daoConfigMap.get(InstructResultDao.class).clone();
        instructResultDaoConfig.initIdentityScope(type);

        offlineLockRecordResultDaoConfig = daoConfigMap.get(OfflineLockRecordResultDao.class).clone();
        offlineLockRecordResultDaoConfig.initIdentityScope(type);

        securityShortcutResultDaoConfig = daoConfigMap.get(SecurityShortcutResultDao.class).clone();
        securityShortcutResultDaoConfig.initIdentityScope(type);

        warningLockResultDaoConfig = daoConfigMap.get(WarningLockResultDao.class).clone();
        warningLockResultDaoConfig.initIdentityScope(type);

        bTSyncInstructResultDaoConfig = daoConfigMap.get(BTSyncInstructResultDao.class).clone();
        bTSyncInstructResultDaoConfig.initIdentityScope(type);

        // The same clone-and-scope step is repeated for every DAO, so a new DAO needs its own pair
        // of lines here.
        areaResultDaoConfig = daoConfigMap.get(AreaResultDao.class).clone();
        areaResultDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config is ready, and each receives this session.
        deviceResultDao = new DeviceResultDao(deviceResultDaoConfig, this);
        deviceUserDao = new DeviceUserDao(deviceUserDaoConfig, this);
        devicePermissionDao = new DevicePermissionDao(devicePermissionDaoConfig, this);
        devicePasswordResultDao = new DevicePasswordResultDao(devicePasswordResultDaoConfig, this);
        instructResultDao = new InstructResultDao(instructResultDaoConfig, this);
        offlineLockRecordResultDao = new OfflineLockRecordResultDao(offlineLockRecordResultDaoConfig, this);
        securityShortcutResultDao = new SecurityShortcutResultDao(securityShortcutResultDaoConfig, this);
        warningLockResultDao = new WarningLockResultDao(warningLockResultDaoConfig, this);
        bTSyncInstructResultDao = new BTSyncInstructResultDao(bTSyncInstructResultDaoConfig, this);
        // AreaResultDao stores the session it receives here and hands it to every entity it
        // attaches.
        areaResultDao = new AreaResultDao(areaResultDaoConfig, this);

        // Registration maps each entity class to its DAO, so base-class calls such as
        // insert(entity) pick the DAO by the entity's class.
        registerDao(DeviceResult.class, deviceResultDao);
        registerDao(DeviceUser.class, deviceUserDao);
        registerDao(DevicePermission.class, devicePermissionDao);
        registerDao(DevicePasswordResult.class, devicePasswordResultDao);
        registerDao(InstructResult.class, instructResultDao);
        registerDao(OfflineLockRecordResult.class, offlineLockRecordResultDao);
        registerDao(SecurityShortcutResult.class, securityShortcutResultDao);
        registerDao(WarningLockResult.class, warningLockResultDao);
        registerDao(BTSyncInstructResult.class, bTSyncInstructResultDao);
        registerDao(AreaResult.class, areaResultDao);
    }

    /**
     * Empties only the cached entities; table rows are untouched. Afterwards, loading a key seen
     * before builds a new object from the cursor instead of returning the cached one.
     */
    public void clear() {
        deviceResultDaoConfig.clearIdentityScope();
        deviceUserDaoConfig.clearIdentityScope();
        devicePermissionDaoConfig.clearIdentityScope();
        devicePasswordResultDaoConfig.clearIdentityScope();
        instructResultDaoConfig.clearIdentityScope();
        offlineLockRecordResultDaoConfig.clearIdentityScope();
        securityShortcutResultDaoConfig.clearIdentityScope();
        warningLockResultDaoConfig.clearIdentityScope();
        bTSyncInstructResultDaoConfig.clearIdentityScope();
        areaResultDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single instance made in the constructor, never a new DAO.
     */
    public DeviceResultDao getDeviceResultDao() {
        return deviceResultDao;
    }

    public DeviceUserDao getDeviceUserDao() {
        return deviceUserDao;
    }

    public DevicePermissionDao getDevicePermissionDao() {
        return devicePermissionDao;
    }

    public DevicePasswordResultDao getDevicePasswordResultDao() {
        return devicePasswordResultDao;
    }

    public InstructResultDao getInstructResultDao() {
        return instructResultDao;
    }

    public OfflineLockRecordResultDao getOfflineLockRecordResultDao() {
        return offlineLockRecordResultDao;
    }

    public SecurityShortcutResultDao getSecurityShortcutResultDao() {
        return securityShortcutResultDao;
    }

    public WarningLockResultDao getWarningLockResultDao() {
        return warningLockResultDao;
    }

    public BTSyncInstructResultDao getBTSyncInstructResultDao() {
        return bTSyncInstructResultDao;
    }

    /**
     * A getter like these has to be added for any new DAO.
     */
    public AreaResultDao getAreaResultDao() {
        return areaResultDao;
    }

}
