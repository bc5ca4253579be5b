/*
 * Wraps a ctid reply as a string status and an untyped data value, which callers convert to the
 * shape they need before use.
 */
package com.pelretra.belnevia.bean.result;

/**
 * ctid 接口的返回：status 为 "200" 时 data 为业务结果
 */
public class ApplyResultBean {
    private String status;
    private Object data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
