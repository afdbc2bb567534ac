/*
 * Holds one saved notice that a withdrawal was started, stored as a row of the cash_packet_remove
 * table with every field kept as a String. NotificationRemoveHbActivity reads all rows ordered by
 * pushTime, newest first, binds several fields into a list row, and deletes a row by its
 * redeemTime, the field marked as the key here.
 */
package com.sytevio.wq.modules.wq.hb.notifi;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;

/**
 *零钱提现
 *
 */
@Table(name = "cash_packet_remove")
public class CashPacketRemoveData extends BaseData {

    /**
     * Shown in the row as the letter Y followed by this value; the amount view is hidden when the
     * value is empty or null.
     */
    private String tradeAmount;
    private String tradeno;
    private String tradeStatus;
    /**
     * Row key: delNotice in NotificationRemoveHbActivity passes redeemTime to deleteById, and the
     * same value fills the withdrawal-time line.
     */
    @Id
    private String redeemTime;
    private String redeemType;
    private String redeemDesc;
    private String custUid;
    private String sign;
    private String bankCardNo;
    private String summary;
    /**
     * Passed to Long.valueOf when the row is bound, so it must hold a whole number as text; it is
     * also the column the list sorts on.
     */
    private String pushTime;
    /**
     * Shown unchanged as the arrival-time line when not empty.
     */
    private String returnTime;

    public String getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(String tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public String getTradeno() {
        return tradeno;
    }

    public void setTradeno(String tradeno) {
        this.tradeno = tradeno;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public String getRedeemTime() {
        return redeemTime;
    }

    public void setRedeemTime(String redeemTime) {
        this.redeemTime = redeemTime;
    }

    public String getRedeemType() {
        return redeemType;
    }

    public void setRedeemType(String redeemType) {
        this.redeemType = redeemType;
    }

    public String getRedeemDesc() {
        return redeemDesc;
    }

    public void setRedeemDesc(String redeemDesc) {
        this.redeemDesc = redeemDesc;
    }

    public String getCustUid() {
        return custUid;
    }

    public void setCustUid(String custUid) {
        this.custUid = custUid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }
}
