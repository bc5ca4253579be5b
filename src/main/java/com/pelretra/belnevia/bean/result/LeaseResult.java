/*
 * Holds one lease: the listing it covers, a tenant id and an owner id each with a nested Userinfo
 * carrying a name, a start and an end, and a deposit. Each id and its Userinfo are separate
 * fields, so nothing here keeps an id matched to its info.
 */
package com.pelretra.belnevia.bean.result;

import com.pelretra.belnevia.bean.params.PropertyListing;

/**
 * 租约 (v1/leasemanage)，押金单位为分
 */
public class LeaseResult {
    private PropertyListing propertylistinginfo;
    private String tenantid;
    private Userinfo tenantinfo;
    private String ownerid;
    private Userinfo ownerinfo;
    /**
     * start and end are strings that are never parsed or compared here, so an end before its start
     * is not rejected.
     */
    private String start;
    private String end;
    /**
     * Primitive int, so a missing deposit reads as 0. In fen the largest value is 2147483647,
     * about 21.47 million yuan.
     */
    private int deposit;

    public PropertyListing getPropertylistinginfo() {
        return propertylistinginfo;
    }

    public void setPropertylistinginfo(PropertyListing propertylistinginfo) {
        this.propertylistinginfo = propertylistinginfo;
    }

    public String getTenantid() {
        return tenantid;
    }

    public void setTenantid(String tenantid) {
        this.tenantid = tenantid;
    }

    public Userinfo getTenantinfo() {
        return tenantinfo;
    }

    public void setTenantinfo(Userinfo tenantinfo) {
        this.tenantinfo = tenantinfo;
    }

    public String getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }

    public Userinfo getOwnerinfo() {
        return ownerinfo;
    }

    public void setOwnerinfo(Userinfo ownerinfo) {
        this.ownerinfo = ownerinfo;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public int getDeposit() {
        return deposit;
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }

    /**
     * 租客/房东的资料
     */
    public static class Userinfo {
        /**
         * Only the name is mapped. Readers must handle a null Userinfo as well as a null name.
         */
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
