package com.sytevio.wq1;

public final class Manifest {
    /**
     * Both permission values embed this app's package name, com.sytevio.wq1.
     */
    public static final class permission {
        public static final java.lang.String MIPUSH_RECEIVE = "com.sytevio.wq1.permission.MIPUSH_RECEIVE";
        public static final java.lang.String wq1 = "getui.permission.GetuiService.com.sytevio.wq1";
    }
}
