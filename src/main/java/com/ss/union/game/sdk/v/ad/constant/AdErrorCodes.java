/*
 * Error codes for the ad module, each mostly paired with a Chinese message for the caller. All
 * codes share one prefix. The last three digits fall into a 1xx group for request checks and a 3xx
 * group for config and argument checks.
 */
package com.ss.union.game.sdk.v.ad.constant;

public class AdErrorCodes {

    //检查代码100
    public static final int CODE_SDK_NOT_INIT = 162701100;
    /**
     * The message says the SDK has not finished initializing.
     */
    public static final String MSG_SDK_NOT_INIT = "SDK还未初始化完成";
    /**
     * This code has no paired message constant.
     */
    public static final int CODE_AD_TYPE_NOT_SUPPORTED = 162701101;

    public static final int CODE_REQUEST_INTERVAL = 162701102;
    /**
     * The message says two requests must be at least 1000 ms apart.
     */
    public static final String MSG_REQUEST_INTERVAL = "两次请求间隔不能少于1000ms";

    public static final int CODE_DEVICE_NOT_INSTALLED = 162701103;
    /**
     * These messages say the host client is not installed, is too old, or cannot be launched by
     * the game.
     */
    public static final String MSG_DEVICE_NOT_INSTALLED = "未检测到设备安装摸摸鱼，请检查设备是否已安装最新版摸摸鱼";
    public static final int CODE_CLIENT_VERSION_LOW = 162701104;
    public static final String MSG_CLIENT_VERSION_LOW = "摸摸鱼客户端版本过低，请先升级摸摸鱼客户端";
    public static final int CODE_CLIENT_CANNOT_START = 162701105;
    public static final String MSG_CLIENT_CANNOT_START = "游戏无法启动摸摸鱼客户端，请检查设备是否已安装最新版摸摸鱼，摸摸鱼客户端是否为运行状态";
    public static final int CODE_NOT_SUPPORTED_ENV = 162701106;
    /**
     * The message says playback is not supported outside the instant-play environment.
     */
    public static final String MSG_NOT_SUPPORTED_ENV = "不支持在非即玩环境播放";

    public static final int CODE_NEW_USER_PROTECTION = 162701107;
    /**
     * Format string with one %d placeholder for the number of protected launches, meant for
     * String.format with an int. The message says splash ads are skipped for the first few
     * launches after install.
     */
    public static final String MSG_NEW_USER_PROTECTION = "触发新手保护功能，首次安装前%d次打开不触发开屏广告";
    public static final int CODE_SPLASH_ALREADY_PLAYED = 162701108;
    /**
     * The message says a splash ad was already played and must not be requested again.
     */
    public static final String MSG_SPLASH_ALREADY_PLAYED = "已播放过开屏广告，请勿重复请求";

    public static final int CODE_BANNER_POSITION_ERROR = 162701109;
    /**
     * Valid banner positions are 0 for the bottom of the screen and 1 for the top; the second
     * message rejects a second banner at a position already in use.
     */
    public static final String MSG_BANNER_POSITION_ERROR = "位置参数错误，banner广告只支持两种位置，0：屏幕下方；1：屏幕上方";
    public static final int CODE_BANNER_POSITION_SHOWN = 162701110;
    public static final String MSG_BANNER_POSITION_SHOWN = "同一位置已展示banner广告";
    public static final int CODE_LOAD_FAILED = 162701111;
    /**
     * The message asks the user to check the network after a load failure.
     */
    public static final String MSG_LOAD_FAILED = "加载失败，请检查网络";

    //检查代码300
    public static final int CODE_CONFIG_NULL = 162701300;
    public static final String MSG_CONFIG_NULL = "配置信息为null，请先初始化SDK";


    /**
     * The 3xx constants are declared out of numeric order; they cover empty ad config, no game
     * package name, no top activity, a null ad listener and request timeout.
     */
    public static final int CODE_AD_CONFIG_EMPTY = 162701304;
    public static final String MSG_AD_CONFIG_EMPTY = "广告配置为空，请检查是否正常初始化SDK";
    public static final int CODE_NO_GAME_PACKAGE = 162701303;
    public static final String MSG_NO_GAME_PACKAGE = "无法获取游戏包名，请检查是否正常初始化SDK";
    public static final int CODE_NO_TOP_ACTIVITY = 162701302;
    public static final String MSG_NO_TOP_ACTIVITY = "无法获取顶部Activity，请检查是否正常初始化SDK";
    public static final int CODE_AD_LISTENER_NULL = 162701301;
    public static final String MSG_AD_LISTENER_NULL = "请求广告时，广告监听不能为空";

    public static final int CODE_AD_REQUEST_TIMEOUT = 162701306;
    public static final String MSG_AD_REQUEST_TIMEOUT = "广告请求超时";
}
