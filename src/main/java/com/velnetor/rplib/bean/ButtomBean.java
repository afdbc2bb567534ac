/*
 * Holds one public flag, isMore, with no logic.
 */
package com.velnetor.rplib.bean;

public class ButtomBean {
    public boolean isMore;
}
