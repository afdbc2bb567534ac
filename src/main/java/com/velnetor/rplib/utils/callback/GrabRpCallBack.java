package com.velnetor.rplib.utils.callback;

/**
 * Told the result of opening a red packet: 1 grabbed, 0 grabbed the last share, anything else
 * nothing grabbed.
 */
public interface GrabRpCallBack {

    void grabRpResult(int statusCode);
}
