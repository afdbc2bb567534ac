/*
 * Carries three strings, the packet's id, message and name, through plain getters and setters with
 * no checks, so each one stays null until it is set.
 */
package com.velnetor.rplib.bean;

/**
 * 发红包成功后返回给调用方的数据。
 */
public class EnvelopeBean {

    private String envelopesID;
    private String envelopeMessage;
    private String envelopeName;

    public String getEnvelopesID() {
        return envelopesID;
    }

    public void setEnvelopesID(String envelopesID) {
        this.envelopesID = envelopesID;
    }

    public String getEnvelopeMessage() {
        return envelopeMessage;
    }

    public void setEnvelopeMessage(String envelopeMessage) {
        this.envelopeMessage = envelopeMessage;
    }

    public String getEnvelopeName() {
        return envelopeName;
    }

    public void setEnvelopeName(String envelopeName) {
        this.envelopeName = envelopeName;
    }
}
