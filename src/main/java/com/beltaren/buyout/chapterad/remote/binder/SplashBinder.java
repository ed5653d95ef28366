package com.beltaren.buyout.chapterad.remote.binder;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.beltaren.buyout.chapterad.ChapterAdManager;

/**
 * 摸摸鱼客户端回传开屏广告事件。数据：int code, String msg
 */
public class SplashBinder extends Binder {
    public static final int TRANSACTION_SPLASH_RESULT = FIRST_CALL_TRANSACTION;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == TRANSACTION_SPLASH_RESULT) {
            int result = data.readInt();
            ChapterAdManager.getInstance().postSplashResult(result, data.readString());
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
