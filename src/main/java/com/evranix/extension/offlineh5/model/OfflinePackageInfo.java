/*
 * Read-only details of the latest offline package. version is a plain int, so it stays 0 unless it
 * is filled in.
 */
package com.evranix.extension.offlineh5.model;

/**
 * 网关 appOffline 返回的离线包信息：{"downloadUrl":"...","version":3}
 */
public class OfflinePackageInfo {
    private String downloadUrl;
    private int version;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getVersion() {
        return version;
    }
}
