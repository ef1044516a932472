/*
 * Supplies the server base URL, which the server.host system property can override.
 */
package com.dalrozo.attendance.global;

public class ServerConfig {

    public static final String HOST = System.getProperty("server.host", "https://cloud.vendor.example/cloud/");
}
