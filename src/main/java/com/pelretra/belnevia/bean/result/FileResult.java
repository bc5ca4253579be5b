/*
 * Holds the identifier string returned for one upload and nothing else.
 */
package com.pelretra.belnevia.bean.result;

/**
 * 上传文件的结果
 */
public class FileResult {
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
