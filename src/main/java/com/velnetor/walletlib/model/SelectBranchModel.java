/*
 * Plain holder for a chosen sub-branch name plus its province and city names and codes.
 */
package com.velnetor.walletlib.model;

public class SelectBranchModel {

    public String subBranch;// 支行名称

    public String provinceName;

    public String provinceCode;

    public String cityName;

    public String cityCode;
}
