/*
 * Response of the bank-list request: the BaseModel status fields plus bankList, with one BankVo
 * per bank.
 */
package com.velnetor.rplib.http.model;

import java.util.List;

/**
 * 支持的银行列表。
 */
public class BankResModel extends BaseModel {

    public List<BankVo> bankList;

    /**
     * Non-static inner class, so each BankVo belongs to a BankResModel instance. Fields that
     * differ only in case, such as bankname and bankName, are separate JSON keys; the list screen
     * reads bankName and logo_url.
     */
    public class BankVo {
        public String bankname;
        public String bankName;
        public String bankno;
        public String bankpic;
        public String chinapayDaylimit;
        public String chinapayMonthlimit;
        public String chinapayOrderlimit;
        public int id;
        public String liandongDaylimit;
        public String liandongMonthlimit;
        public String liandongOrderlimit;
        public String lianlianDaylimit;
        public String lianlianMonthlimit;
        public String lianlianOrderlimit;
        public String logo_url;
        public String maxInvestLimit;
        public String maxInvestLimitDesc;
        public String paytype;
        public String payType;
        public String todayMaxInvestLimit;
        public String todayMaxInvestLimitDesc;
    }
}
