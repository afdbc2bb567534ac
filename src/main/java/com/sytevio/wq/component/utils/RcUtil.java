/*
 * Builds a lookup key by prefixing an id, e.g. "42" becomes "discuss_detail:42".
 */
package com.sytevio.wq.component.utils;

public class RcUtil {


    /**
     *  得到讨论组的信息Key
     * @param did
     * @return
     */
    public static String getDiscussDetailKey(String did) {
        return "discuss_detail:"+did;
    }
}
