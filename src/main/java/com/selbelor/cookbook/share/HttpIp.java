package com.selbelor.cookbook.share;

/**
 * Server address and the codes shared with the server. The address is the system property
 * "cookbook.server", by default the replacement server on loopback.
 */
public class HttpIp {

    public static final int ResultCodeOK = 200;

    public static final int WEB_Type_Agreement = 2;
    public static final int WEB_Type_Privacy = 3;
    public static final int WEB_Type_AboutUs = 4;
    public static final int WEB_Type_His = 5;
    public static final int WEB_Type_Introduction = 6;

    public static String getBaseURL() {
        return System.getProperty("cookbook.server", "http://127.0.0.1:8765/");
    }
}
