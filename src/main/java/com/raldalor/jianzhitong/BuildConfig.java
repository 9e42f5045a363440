package com.raldalor.jianzhitong;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
