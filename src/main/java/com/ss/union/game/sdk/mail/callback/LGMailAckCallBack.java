package com.ss.union.game.sdk.mail.callback;

/**
 * 确认邮件结果
 */
public interface LGMailAckCallBack {
    /**
     * 确认成功
     */
    void onSuccess();

    /**
     * 确认失败
     *
     * @param code 错误代码，网络通信错误
     * @param msg  错误消息
     */
    void onFail(int code, String msg);
}
