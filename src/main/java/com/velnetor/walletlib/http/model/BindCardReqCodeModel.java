/*
 * Response to a bind-card code request; JsonManager assigns mobileToken directly, so its accessors
 * are not used by the parser.
 */
package com.velnetor.walletlib.http.model;

public class BindCardReqCodeModel extends BaseModel {

    public String mobileToken ;

    public String getMobileToken() {
        return mobileToken;
    }

    public void setMobileToken(String mobileToken) {
        this.mobileToken = mobileToken;
    }
}
