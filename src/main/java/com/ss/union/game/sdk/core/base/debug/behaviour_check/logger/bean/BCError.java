package com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 接入错误：模块、类型（behavior 调用行为 / param 参数 / api 接口结果）、错误码、说明、解决办法
 */
public class BCError {
    public static final String TYPE_BEHAVIOR = "behavior";
    public static final String TYPE_PARAM = "param";
    public static final String TYPE_API = "api";

    // 错误码 -> {说明, 解决办法}
    private static final Map<String, String[]> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put("1001001", new String[]{"重复调用初始化", "SDK 已经初始化成功，请勿重复调用 VGameCore.init"});
        MESSAGES.put("1001002", new String[]{"初始化过程中再次调用初始化", "请等待初始化回调后再调用"});
        MESSAGES.put("1001004", new String[]{"SDK 已自动初始化，游戏未调用初始化", "请在游戏启动时调用 VGameCore.init"});
        MESSAGES.put("2001001", new String[]{"lg_app_id 未配置", "请在 strings.xml 中配置 lg_app_id"});
        MESSAGES.put("2001002", new String[]{"lg_app_name 未配置", "请在 strings.xml 中配置 lg_app_name"});
        MESSAGES.put("2001003", new String[]{"lg_app_channel 未配置", "请在 strings.xml 中配置 lg_app_channel"});
        MESSAGES.put("2001004", new String[]{"lg_app_channel 不是 vapp", "请将 lg_app_channel 配置为 vapp"});
        MESSAGES.put("2001005", new String[]{"lg_app_id 解析失败", "请检查 lg_app_id 是否完整复制"});
        MESSAGES.put("2001007", new String[]{"使用了 debug 包", "上线前请关闭 lg_debug_switch"});
        MESSAGES.put("2001008", new String[]{"初始化传入的 context 为空", "请传入非空的 Context"});
        MESSAGES.put("3001001", new String[]{"当前无网络", "请检查网络后重新初始化"});
        MESSAGES.put("2002001", new String[]{"广告回调为空", "请传入非空的广告回调"});
        MESSAGES.put("1003001", new String[]{"SDK 未初始化完成就调用支付", "请在初始化成功后再调用支付"});
        MESSAGES.put("1003002", new String[]{"支付请求过于频繁", "两次支付请求请间隔一段时间"});
        MESSAGES.put("2003001", new String[]{"支付回调为空", "请传入非空的支付回调"});
        MESSAGES.put("2003002", new String[]{"cp_user_id 为空", "请传入游戏的用户 ID"});
        MESSAGES.put("2003003", new String[]{"order_no 为空", "请传入游戏的订单号"});
        MESSAGES.put("2003004", new String[]{"subject 为空", "请传入商品名称"});
        MESSAGES.put("2003005", new String[]{"notify_url 为空", "请传入支付结果通知地址"});
        MESSAGES.put("2003006", new String[]{"pay_key 为空", "请在 strings.xml 中配置 lg_pay_key"});
        MESSAGES.put("2003007", new String[]{"支付金额必须大于 0", "请检查支付金额"});
        MESSAGES.put("2003008", new String[]{"生成签名信息失败", "请检查支付参数"});
        MESSAGES.put("2003009", new String[]{"app_id 获取失败", "请检查 lg_app_id 配置"});
        MESSAGES.put("2003010", new String[]{"device_id 获取失败", "请在初始化成功后再调用支付"});
    }

    public final BCModuleEnum module;
    public final String type;
    public final String code;
    public final String msg;
    public final String solution;
    public final String extra;

    private BCError(BCModuleEnum module, String type, String code, String msg, String solution, String extra) {
        this.module = module;
        this.type = type;
        this.code = code;
        this.msg = msg;
        this.solution = solution;
        this.extra = extra;
    }

    private static BCError of(BCModuleEnum module, String type, String code) {
        String[] message = MESSAGES.get(code);
        return new BCError(module, type, code, message == null ? "" : message[0], message == null ? "" : message[1], "");
    }

    public static class Init {
        public static BCError param(String code) {
            return of(BCModuleEnum.INIT, TYPE_PARAM, code);
        }

        public static BCError behavior(String code) {
            return of(BCModuleEnum.INIT, TYPE_BEHAVIOR, code);
        }

        public static BCError api(String code) {
            return of(BCModuleEnum.INIT, TYPE_API, code);
        }

        public static BCError api(String code, String msg, String solution, String extra) {
            return new BCError(BCModuleEnum.INIT, TYPE_API, code, msg, solution, extra);
        }
    }

    public static class Ad {
        public static BCError param(String code) {
            return of(BCModuleEnum.AD, TYPE_PARAM, code);
        }

        public static BCError api(String code, String msg, String solution, String extra) {
            return new BCError(BCModuleEnum.AD, TYPE_API, code, msg, solution, extra);
        }
    }

    public static class NoAccountPay {
        public static BCError param(String code) {
            return of(BCModuleEnum.NO_ACCOUNT_PAY, TYPE_PARAM, code);
        }

        public static BCError behavior(String code) {
            return of(BCModuleEnum.NO_ACCOUNT_PAY, TYPE_BEHAVIOR, code);
        }

        public static BCError api(String code, String msg, String solution, String extra) {
            return new BCError(BCModuleEnum.NO_ACCOUNT_PAY, TYPE_API, code, msg, solution, extra);
        }
    }
}
