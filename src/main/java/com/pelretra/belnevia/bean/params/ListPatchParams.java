/*
 * One patch operation made of op and path strings plus a value typed as Object, so the value can
 * be a string, number, list or nested object.
 */
package com.pelretra.belnevia.bean.params;

/**
 * 权限组 PATCH 的一项操作：op、path、value
 */
public class ListPatchParams {
    private String op;
    private String path;
    private Object value;

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
