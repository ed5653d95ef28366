package com.ss.union.game.sdk.customerSystem.callback;

/**
 * <p>
 *
 * 查找是否有未读消息结果回调
 */
public interface FindUnReadMessageCountCallback {
    /**
     * 回调查找未读消息的结果
     * @param count 未读消息的个数
     */
    void onUnreadMessageResult(int count);

    /**
     * 失败回调
     *
     * @param code    错误码
     * @param message 错误信息
     */
    void onFail(int code, String message);
}
