/*
 * Record of a person who does not need to sign in, stored in the no_position_man table and keyed
 * by mid. It also carries a company id, a department name, a type, the creator's id and a
 * redundant autoMid copy of the person id. Accessors only read and write the fields without
 * checks.
 */
package com.sytevio.wq.modules.work.punch.data;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;

/**
 * 无需签到人员
 */
@Table(name = "no_position_man")
public class NoPositionMan extends BaseData {

    private static final long serialVersionUID = 1L;

    /**
     * mid is the table key, and the one-argument constructor sets only this field, leaving the
     * other five null.
     */
    @Id
    private String mid;
    // 公司唯一标识
    private String coId;
    // 部门名称
    private String departmentName;
    // 人员类型
    private String type;
    // 创建人id（圈id）
    private String createMid;
    // 人员id（冗余字段）
    private String autoMid;

    /**
     * Leaves every field null, including the key mid.
     */
    public NoPositionMan() {
    }

    public NoPositionMan(String mid) {
        this.mid = mid;
    }


    public void setCoId(String coId) {
        this.coId = coId;
    }

    public String getCoId() {
        return coId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDepartmentName() {
        return departmentName;
    }


    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setAutoMid(String autoMid) {
        this.autoMid = autoMid;
    }

    public String getAutoMid() {
        return autoMid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getCreateMid() {
        return createMid;
    }

    public void setCreateMid(String createMid) {
        this.createMid = createMid;
    }
}
