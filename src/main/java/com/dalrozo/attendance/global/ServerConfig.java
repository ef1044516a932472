package com.dalrozo.attendance.global;

public class ServerConfig {

    public static final String HOST = "https://cloud.vendor.example/cloud/";
}
