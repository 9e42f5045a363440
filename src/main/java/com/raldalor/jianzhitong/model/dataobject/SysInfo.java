/*
 * Read-only update info; version is text, so a numeric comparison needs Integer.parseInt, which
 * throws NumberFormatException on non-digits.
 */
package com.raldalor.jianzhitong.model.dataobject;

/**
 * 系统信息：最新版本号（整数文本）、是否强制更新及下载地址。
 */
public class SysInfo {
    private String version;
    private boolean is_important;
    private String download_url;

    public String getVersion() {
        return version;
    }

    public boolean isIs_important() {
        return is_important;
    }

    public String getDownload_url() {
        return download_url;
    }
}
