/*
 * Carries a version code, name, description and download link between update steps; the
 * three-argument constructor leaves the link null until setDownloadUrl fills it, and the
 * description has no setter.
 */
package com.quaralix.xiangdaijiadr.update;

/**
 * Version of the installed app or of the one the server offers.
 */
public class AppInfo {
    private int versionCode;
    private String versionName;
    private String description;
    private String downloadUrl;

    public AppInfo() {
    }

    public AppInfo(int versionCode, String versionName, String description) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.description = description;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Builds the JSON by concatenation from the code and name only: code 12 and name 1.2 give
     * {"versionCode":12,"versionName":"1.2"}, leaving out the description and link.
     */
    public String toJson() {
        return "{\"versionCode\":" + versionCode + ",\"versionName\":\"" + versionName + "\"}";
    }
}
