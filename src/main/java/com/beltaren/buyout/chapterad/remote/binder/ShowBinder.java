package com.beltaren.buyout.chapterad.remote.binder;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.beltaren.buyout.chapterad.ChapterAdManager;

/**
 * 摸摸鱼客户端回传广告配置和广告展示结果。数据：int code, String msg[, String info]
 */
public class ShowBinder extends Binder {
    public static final int TRANSACTION_AD_INFO = FIRST_CALL_TRANSACTION;
    public static final int TRANSACTION_SHOW_RESULT = FIRST_CALL_TRANSACTION + 1;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == TRANSACTION_AD_INFO) {
            int result = data.readInt();
            String msg = data.readString();
            ChapterAdManager.getInstance().postAdInfoResult(result, msg, data.readString());
            return true;
        }
        if (code == TRANSACTION_SHOW_RESULT) {
            int result = data.readInt();
            ChapterAdManager.getInstance().postShowResult(result, data.readString());
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
