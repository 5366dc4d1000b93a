/*
 * Update check result: version name and code, download link, notes, and whether the update is
 * forced.
 */
package com.lordatra.passkey_shop.model;

public class VersionBean {
    //版本名称
    public String versionname;
    //版本码
    public int versioncode;
    //下载链接
    public String downloadurl;
    //版本说明
    public String versiondesc;
    //是否强制升级
    public boolean forceUpdate;
}
