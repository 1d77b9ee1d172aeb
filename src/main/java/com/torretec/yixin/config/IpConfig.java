/*
 * Server base URL, read from the yixin.server system property with a local default; request code
 * appends paths to it.
 */
package com.torretec.yixin.config;

public class IpConfig {
    public static String APP_ID = System.getProperty("yixin.server", "http://127.0.0.1:8080");
}
