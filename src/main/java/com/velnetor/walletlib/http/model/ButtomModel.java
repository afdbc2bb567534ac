/*
 * Holds one boolean, isMore; it is not a BaseModel, and JsonManager has no branch for it.
 */
package com.velnetor.walletlib.http.model;

/**
 * description :（仅用于获取是否不更多数据按钮）
 */
public class ButtomModel {

    public boolean isMore;
}
