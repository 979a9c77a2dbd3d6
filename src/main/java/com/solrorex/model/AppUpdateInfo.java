/*
 * Plain data holder with public, mutable fields and no logic of its own.
 */
package com.solrorex.model;

/**
 * The newest version of the app as the update server describes it.
 */
public class AppUpdateInfo {
    public String productId;
    public String name;
    public String packageName;
    public String versionName;
    public int versionCode;
    public String downloadUrl;
    public long size;
    public long updateTime;
    public String updateDes;
    /**
     * ApkInstaller treats only the value 1 as forced; any other number, 0 included, leaves the
     * dialog cancellable.
     */
    public int isForceUpdate;
}
