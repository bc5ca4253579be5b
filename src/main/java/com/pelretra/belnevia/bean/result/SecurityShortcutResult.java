/*
 * Stores one home page shortcut as a greenDAO entity row, with an autoincrement id, its type, its
 * display name and its sort position.
 */
package com.pelretra.belnevia.bean.result;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 首页快捷入口：type 为入口编号，sequence 为排序
 */
@Entity
public class SecurityShortcutResult {
    @Id(autoincrement = true)
    private Long id;
    private String type;
    private String name;
    /**
     * Boxed Long, so an unset sequence is null rather than 0 and must be handled before sorting by
     * it.
     */
    private Long sequence;

    /**
     * Sets every column including id; passing null as id lets greenDAO assign the key on insert.
     */
    public SecurityShortcutResult(Long id, String type, String name, Long sequence) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.sequence = sequence;
    }

    public SecurityShortcutResult() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getSequence() {
        return sequence;
    }

    public void setSequence(Long sequence) {
        this.sequence = sequence;
    }
}
