/*
 * Plain data holder for a device record. It has an Integer key mrId marked with the storage @Id
 * annotation, a mid string, a files string of photo ids, and two model/mac string pairs, the
 * second pair noted as the network ones. Each getter and setter only reads or writes its field
 * with no checks, so null values pass through unchanged.
 */
package com.sytevio.wq.modules.work.punch.data;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.wq.data.BaseData;

public class DeviceDetail extends BaseData {

    private static final long serialVersionUID = 1L;

    /**
     * mrId is the record key for the sqlite annotations; as a boxed Integer it stays null until
     * set.
     */
    @Id
    private Integer mrId;
    private String mid;
    // 照片id（files）
    private String files;
    // 固定值
    private String model;
    private String mac;
    // 网络
    private String oModel;
    // 网络匹配
    private String oMac;

    public Integer getMrId() {
        return mrId;
    }

    public void setMrId(Integer mrId) {
        this.mrId = mrId;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getoModel() {
        return oModel;
    }

    public void setoModel(String oModel) {
        this.oModel = oModel;
    }

    public String getoMac() {
        return oMac;
    }

    public void setoMac(String oMac) {
        this.oMac = oMac;
    }

}
