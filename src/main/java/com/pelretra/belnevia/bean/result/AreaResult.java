/*
 * Stores one region of a region tree as a greenDAO entity, with a lazily loaded link to its parent
 * region. getParent loads the parent through the session given by __setDaoSession and caches it
 * together with the key it was loaded for. setParent updates the object and both keys at once so
 * no load is needed afterwards.
 */
package com.pelretra.belnevia.bean.result;

import com.pelretra.belnevia.database.AreaResultDao;
import com.pelretra.belnevia.database.DaoSession;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToOne;

import java.io.Serializable;

/**
 * 城市库中的一个地区：level 1 为省，2 为市，3 为区县；parent 为上一级
 */
@Entity
public class AreaResult implements Serializable {
    /**
     * A fixed serialVersionUID keeps already serialized regions readable after unrelated changes
     * to the class.
     */
    private static final long serialVersionUID = 1L;

    @Id
    private Long id;
    private String code;
    private String name;
    private int level;
    private Long parentId;

    @ToOne(joinProperty = "parentId")
    private AreaResult parent;
    // 不是 transient：放进 Intent 的地区带着已读过的 parent，脱离 DaoSession 后仍可取到
    private Long parent__resolvedKey;

    /**
     * daoSession and myDao are transient, so a deserialized region has no session and can't load a
     * parent it hasn't cached.
     */
    private transient DaoSession daoSession;
    private transient AreaResultDao myDao;

    /**
     * The all-fields constructor builds a region with its stored id and parent key but no cached
     * parent.
     */
    public AreaResult(Long id, String code, String name, int level, Long parentId) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.level = level;
        this.parentId = parentId;
    }

    public AreaResult() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public AreaResult getParent() {
        Long __key = this.parentId;
        if (parent__resolvedKey == null || !parent__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AreaResultDao targetDao = daoSession.getAreaResultDao();
            // The load runs outside the lock; only the two assignments are guarded, so parent and
            // its key are always updated together.
            AreaResult parentNew = targetDao.load(__key);
            synchronized (this) {
                parent = parentNew;
                parent__resolvedKey = __key;
            }
        }
        return parent;
    }

    /**
     * Sets parentId from the given parent and marks it resolved, so getParent returns it without a
     * load. After setParent(null) the resolved key is null, so the next getParent goes back to the
     * session.
     */
    public void setParent(AreaResult parent) {
        synchronized (this) {
            this.parent = parent;
            parentId = parent == null ? null : parent.getId();
            parent__resolvedKey = parentId;
        }
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getAreaResultDao() : null;
    }
}
