/*
 * Describes one firmware version from the version list: name, version, firmware file name,
 * description, download link and remark, all as strings. It implements Serializable, so it can be
 * written with Java serialization, for example into an Intent extra.
 */
package com.pelretra.belnevia.bean.result;

import java.io.Serializable;

/**
 * 固件版本 (v1/versioninfos)
 */
public class VersionInfo implements Serializable {
    private String name;
    /**
     * version is a plain string; nothing here parses or compares versions, so ordering them is up
     * to the caller.
     */
    private String version;
    private String firmwarename;
    private String description;
    private String downloadlink;
    private String remark;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFirmwarename() {
        return firmwarename;
    }

    public void setFirmwarename(String firmwarename) {
        this.firmwarename = firmwarename;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadlink() {
        return downloadlink;
    }

    public void setDownloadlink(String downloadlink) {
        this.downloadlink = downloadlink;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
