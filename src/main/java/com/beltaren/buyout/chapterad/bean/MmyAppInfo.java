package com.beltaren.buyout.chapterad.bean;

/**
 * 摸摸鱼客户端信息：a 版本号，b 版本名，c 包名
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

    public int a() {
        return versionCode;
    }

    public String b() {
        return versionName;
    }

    public String c() {
        return packageName;
    }
}
