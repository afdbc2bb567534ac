/*
 * User and web tokens plus maxLimitMoney, all read by JsonManager as strings.
 */
package com.velnetor.rplib.http.model;

public class TokenModel extends BaseModel {
    //用户token
    public String userToken;

    public String maxLimitMoney;
    //web的入口
    public String webToken;

    private String thirdUserToken;
}
