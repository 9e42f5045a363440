package com.raldalor.jianzhitong;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    /** host:port of the server that every address of the app points at; the system property "server" overrides it */
    public static final String SERVER = System.getProperty("server", "127.0.0.1:8864");
}
