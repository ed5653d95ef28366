package com.beltaren.buyout.chapterad.bean;

/**
 * 摸摸鱼客户端信息：版本号、版本名、包名
 */
public class MmyAppInfo {
    private final int versionCode;
    private final String versionName;
    private final String packageName;

    public MmyAppInfo(int versionCode, String versionName, String packageName) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPackageName() {
        return packageName;
    }
}
