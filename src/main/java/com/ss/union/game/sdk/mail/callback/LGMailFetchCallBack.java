package com.ss.union.game.sdk.mail.callback;

/**
 * 拉取邮件结果
 */
public interface LGMailFetchCallBack {
    /**
     * 拉取成功
     *
     * @param mailListStr 邮件列表 json格式字符串
     */
    void onSuccess(String mailListStr);

    /**
     * 拉取失败
     *
     * @param code 错误代码，网络通信错误
     * @param msg  错误消息
     */
    void onFail(int code, String msg);
}
