/*
 * Plain holder of the int values aOpen, aTimeType and part and two id strings, coId and
 * company_id, each with a getter and setter and no other logic.
 */
package com.sytevio.wq.modules.work.punch.data;

import com.sytevio.wq.data.BaseData;

public class ReportPositionData extends BaseData {

    private int aOpen;

    private int aTimeType;

    private int part;

    private String coId;

    /**
     * Kept separately from coId; setting one never changes the other.
     */
    private String company_id;



    public int getaOpen() {
        return aOpen;
    }

    public void setaOpen(int aOpen) {
        this.aOpen = aOpen;
    }

    public int getaTimeType() {
        return aTimeType;
    }

    public void setaTimeType(int aTimeType) {
        this.aTimeType = aTimeType;
    }

    public int getPart() {
        return part;
    }

    public void setPart(int part) {
        this.part = part;
    }

    public String getCoId() {
        return coId;
    }

    public void setCoId(String coId) {
        this.coId = coId;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompany_id() {
        return company_id;
    }
}
