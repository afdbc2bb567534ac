/*
 * Represents a plug entry tied to a company id, stored in the local table co_plug_data with
 * paramId as its key. It holds display data (number, logo, type, URL, name) plus a visibility
 * flag, a sort position, a count and a modify time. The copy constructor lets one entry be
 * duplicated without its key.
 */
package com.sytevio.wq.data.net.wq.co;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;

@Table(name = "co_plug_data")
public class CompanyPlugData extends BaseData {

    private static final long serialVersionUID = 1L;
    /**
     * paramId is the table key. As an int it starts at 0, and the copy constructor does not copy
     * it.
     */
    @Id
    private int paramId;
    private String coId;

    private String plugNo;
    private String plugLogo;
    private Integer plugType;
    private String plugUrl;
    private String plugName;
    /**
     * New entries start visible (showPlug 1) and at sort position 0 unless a setter or the copy
     * constructor changes them.
     */
    private int showPlug = 1;
    private int sortNumber = 0;

    private Integer func_count;

    private Long modifyTime;

    public CompanyPlugData() {

    }

    /**
     * Copies every field except paramId, so the copy keeps the default key 0. A null argument
     * throws NullPointerException on the first getter call. String and boxed values are copied by
     * reference.
     */
    public CompanyPlugData(CompanyPlugData myPlugData) {
        this.coId = myPlugData.getCoId();
        this.plugNo = myPlugData.getPlugNo();
        this.func_count = myPlugData.getFunc_count();
        this.plugLogo = myPlugData.getPlugLogo();
        this.plugType = myPlugData.getPlugType();
        this.plugUrl = myPlugData.getPlugUrl();
        this.plugName = myPlugData.getPlugName();
        // showPlug and sortNumber are read straight from the other object's fields, which gives
        // the same values as their getters.
        this.showPlug = myPlugData.showPlug;
        this.sortNumber = myPlugData.sortNumber;
        this.modifyTime = myPlugData.getModifyTime();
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

    public void setFunc_count(Integer func_count) {
        this.func_count = func_count;
    }

    public Integer getFunc_count() {
        return func_count;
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

    public String getPlugLogo() {
        return plugLogo;
    }

    public void setPlugLogo(String plugLogo) {
        this.plugLogo = plugLogo;
    }

    public Integer getPlugType() {
        return plugType;
    }

    public void setPlugType(Integer plugType) {
        this.plugType = plugType;
    }

    public String getPlugUrl() {
        return plugUrl;
    }

    public void setPlugUrl(String plugUrl) {
        this.plugUrl = plugUrl;
    }

    public String getPlugName() {
        return plugName;
    }

    public void setPlugName(String plugName) {
        this.plugName = plugName;
    }

    public int getParamId() {
        return paramId;
    }

    public void setParamId(int paramId) {
        this.paramId = paramId;
    }

}
