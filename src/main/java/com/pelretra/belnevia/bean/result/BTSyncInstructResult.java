/*
 * Stores one pending lock report as a local greenDAO row until it is sent, keeping the payload
 * text and the instruction key it answers.
 */
package com.pelretra.belnevia.bean.result;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 门锁上报、待同步到服务器的数据：data 为 Base64，instructId 为对应指令的 nowtime
 */
@Entity
public class BTSyncInstructResult {
    /**
     * A null id on insert lets the database assign the next number; the all-fields constructor
     * carries a stored id back in when rows are read.
     */
    @Id(autoincrement = true)
    private Long id;
    private String data;
    private String instructId;

    public BTSyncInstructResult(Long id, String data, String instructId) {
        this.id = id;
        this.data = data;
        this.instructId = instructId;
    }

    public BTSyncInstructResult() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getInstructId() {
        return instructId;
    }

    public void setInstructId(String instructId) {
        this.instructId = instructId;
    }
}
