/*
 * A smaller record stored in the local table co_plug_data_ex and keyed by paramId. It keeps only a
 * plug's number, company id, visibility, sort position and modify time, plus a combined key built
 * from the number and the company. When it is filled from a CompanyPlugData, the logo, URL, name,
 * type and count are left behind.
 */
package com.sytevio.wq.data.net.wq.co;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;

@Table(name = "co_plug_data_ex")
public class CompanyPlugDataEx extends BaseData {

    private static final long serialVersionUID = 1L;
    @Id
    private int paramId;
    private String plugNoCo;
    private String coId;
    private String plugNo;

    private int showPlug = 1;
    private int sortNumber = 0;

    private Long modifyTime;

    public CompanyPlugDataEx() {

    }

    /**
     * plugNoCo is plugNo followed directly by coId, with no separator. For example, plugNo "p7"
     * and coId "c2" give "p7c2", and a null part becomes the text "null". paramId is not copied
     * and stays 0.
     */
    public CompanyPlugDataEx(CompanyPlugData tmp) {
        this.plugNoCo = tmp.getPlugNo() + tmp.getCoId();
        this.coId = tmp.getCoId();
        this.plugNo = tmp.getPlugNo();
        this.showPlug = tmp.getShowPlug();
        this.sortNumber = tmp.getSortNumber();
        this.modifyTime = tmp.getModifyTime();
    }

    public int getParamId() {
        return paramId;
    }

    public void setParamId(int paramId) {
        this.paramId = paramId;
    }

    public String getPlugNoCo() {
        return plugNoCo;
    }

    public void setPlugNoCo(String plugNoCo) {
        this.plugNoCo = plugNoCo;
    }

    public String getCoId() {
        return coId;
    }

    public void setCoId(String coId) {
        this.coId = coId;
    }

    public String getPlugNo() {
        return plugNo;
    }

    public void setPlugNo(String plugNo) {
        this.plugNo = plugNo;
    }

    public int getShowPlug() {
        return showPlug;
    }

    public void setShowPlug(int showPlug) {
        this.showPlug = showPlug;
    }

    public int getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(int sortNumber) {
        this.sortNumber = sortNumber;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }

}
