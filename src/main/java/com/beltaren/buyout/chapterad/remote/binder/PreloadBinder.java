package com.beltaren.buyout.chapterad.remote.binder;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

/**
 * 摸摸鱼客户端回传预加载结果，只记录日志。数据：int code, String msg
 */
public class PreloadBinder extends Binder {
    public static final int TRANSACTION_PRELOAD_RESULT = FIRST_CALL_TRANSACTION;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == TRANSACTION_PRELOAD_RESULT) {
            int result = data.readInt();
            Log.i("ChapterAd", "preload result code = " + result + " msg = " + data.readString());
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
