package com.ss.union.game.sdk.vcenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 摸摸鱼游戏中心通知游戏：授权结果、游客登录、继续自动登录、授权绑定、账号不一致
 */
public interface IpcBridge extends IInterface {

    void onAuthorizationSuccess(String result, IpcCallback callback) throws RemoteException;

    void onAuthorizationFail(int code, String msg, String data) throws RemoteException;

    void onGuestNormalLogin(IpcCallback callback) throws RemoteException;

    void onContinueAutoLogin(IpcCallback callback) throws RemoteException;

    void onAccountMismatch() throws RemoteException;

    void onAuthorizationBind(String result, IpcCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IpcBridge {
        private static final String DESCRIPTOR = "com.ss.union.game.sdk.vcenter.IpcBridge";
        private static final int TRANSACTION_AUTHORIZATION_SUCCESS = FIRST_CALL_TRANSACTION;
        private static final int TRANSACTION_AUTHORIZATION_FAIL = FIRST_CALL_TRANSACTION + 1;
        private static final int TRANSACTION_GUEST_NORMAL_LOGIN = FIRST_CALL_TRANSACTION + 2;
        private static final int TRANSACTION_CONTINUE_AUTO_LOGIN = FIRST_CALL_TRANSACTION + 3;
        private static final int TRANSACTION_ACCOUNT_MISMATCH = FIRST_CALL_TRANSACTION + 4;
        private static final int TRANSACTION_AUTHORIZATION_BIND = FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IpcBridge asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IpcBridge) {
                return (IpcBridge) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < TRANSACTION_AUTHORIZATION_SUCCESS || code > TRANSACTION_AUTHORIZATION_BIND) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == TRANSACTION_AUTHORIZATION_SUCCESS) {
                onAuthorizationSuccess(data.readString(), IpcCallback.Stub.asInterface(data.readStrongBinder()));
            } else if (code == TRANSACTION_AUTHORIZATION_FAIL) {
                onAuthorizationFail(data.readInt(), data.readString(), data.readString());
            } else if (code == TRANSACTION_GUEST_NORMAL_LOGIN) {
                onGuestNormalLogin(IpcCallback.Stub.asInterface(data.readStrongBinder()));
            } else if (code == TRANSACTION_CONTINUE_AUTO_LOGIN) {
                onContinueAutoLogin(IpcCallback.Stub.asInterface(data.readStrongBinder()));
            } else if (code == TRANSACTION_ACCOUNT_MISMATCH) {
                onAccountMismatch();
            } else {
                onAuthorizationBind(data.readString(), IpcCallback.Stub.asInterface(data.readStrongBinder()));
            }
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }

        private static class Proxy implements IpcBridge {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onAuthorizationSuccess(String result, IpcCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeString(result);
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                send(TRANSACTION_AUTHORIZATION_SUCCESS, data);
            }

            @Override
            public void onAuthorizationFail(int code, String msg, String extra) throws RemoteException {
                Parcel data = start();
                data.writeInt(code);
                data.writeString(msg);
                data.writeString(extra);
                send(TRANSACTION_AUTHORIZATION_FAIL, data);
            }

            @Override
            public void onGuestNormalLogin(IpcCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                send(TRANSACTION_GUEST_NORMAL_LOGIN, data);
            }

            @Override
            public void onContinueAutoLogin(IpcCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                send(TRANSACTION_CONTINUE_AUTO_LOGIN, data);
            }

            @Override
            public void onAccountMismatch() throws RemoteException {
                send(TRANSACTION_ACCOUNT_MISMATCH, start());
            }

            @Override
            public void onAuthorizationBind(String result, IpcCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeString(result);
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                send(TRANSACTION_AUTHORIZATION_BIND, data);
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private void send(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
