/*
 * Binder stub that receives authorization events from another process and drives the wrapped
 * AuthorizationRequester. Login receipts go to the server in mode 1 through the requester, and the
 * result is returned over the IpcCallback. Bind receipts use a separate do-nothing requester in
 * mode 2, and only the outcome is forwarded to the wrapped requester as mode 1. Guest and
 * auto-login events pass to the requester only if it implements AutoLoginCallback. An account
 * mismatch ends the app's other processes and then this one.
 */
package com.ss.union.game.sdk.vcenter.account.remote;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.vapp.VLog;
import com.ss.union.game.sdk.vcenter.IpcBridge;
import com.ss.union.game.sdk.vcenter.IpcCallback;
import com.ss.union.game.sdk.vcenter.account.authorization.AuthorizationRequester;
import com.ss.union.game.sdk.vcenter.account.callback.AuthorizationCallback;
import com.ss.union.game.sdk.vcenter.account.callback.AutoLoginCallback;
import com.ss.union.game.sdk.vcenter.settings.AuthorizationReceipt;

import java.util.List;

public final class RemoteAuthorizationCallback extends IpcBridge.Stub {

    /**
     * Receives every login outcome, whether it comes from a server call, a remote failure or a
     * bind result.
     */
    private AuthorizationRequester requester;

    public RemoteAuthorizationCallback(AuthorizationRequester requester) {
        this.requester = requester;
    }

    @Override
    public void onAuthorizationSuccess(String result, final IpcCallback callback) throws RemoteException {
        VLog.Account.d("通知sdk，onAuthorizationSuccess: result" + result);
        AuthorizationReceipt receipt = AuthorizationReceipt.parse(result);
        // Mode 1 selects the login endpoint; after this callback replies to the remote side,
        // notify* also invokes the requester's own onSuccess or onFailure.
        requester.authorize(receipt, 1, new AuthorizationCallback() {
            @Override
            public void onSuccess(int mode, User user) {
                try {
                    // Success is reported to the remote side with code 0 and an empty message.
                    callback.onResult(true, 0, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int mode, int code, String message, String data) {
                try {
                    callback.onResult(false, code, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAuthorizationFail(int code, String msg, String data) throws RemoteException {
        VLog.Account.d("通知sdk，onAuthorizationFail: code" + code + ",message: " + msg + ",ext:" + data);
        // No server request is made; the remote failure goes straight to the requester as a login
        // failure.
        requester.onFailure(1, code, msg, data);
    }

    @Override
    public void onGuestNormalLogin(IpcCallback callback) throws RemoteException {
        VLog.Account.d("通知sdk，onGuestNormalLogin");
        // If the requester does not implement AutoLoginCallback, the IpcCallback is never
        // answered.
        if (requester instanceof AutoLoginCallback) {
            ((AutoLoginCallback) requester).handleGuestNormalLogin(callback);
        }
    }

    @Override
    public void onContinueAutoLogin(IpcCallback callback) throws RemoteException {
        VLog.Account.d("通知sdk，onContinueAutoLogin");
        if (requester instanceof AutoLoginCallback) {
            ((AutoLoginCallback) requester).handleContinueAutoLogin(callback);
        }
    }

    @Override
    public void onAccountMismatch() throws RemoteException {
        VLog.Account.d("通知sdk,账号和摸摸鱼的账号不一致，用户强制退出游戏");
        // The empty catch ensures the current process is still killed even if ending the others
        // fails.
        Context context = GlobalApplicationUtils.getContext();
        try {
            killGameProcesses(context);
        } catch (Throwable e) {
        }
        // The current process is killed last, after the other processes have been handled.
        Process.killProcess(Process.myPid());
    }

    private void killGameProcesses(Context context) {
        // At most 5 other processes are killed; the current process matches the prefix but is
        // skipped and not counted.
        int maxKillCount = 5;
        int killedCount = 0;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null, in which case the loop throws and the caller's
        // catch absorbs it.
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            String processName = processInfo.processName;
            // Matches by prefix, so a process named "com.a.game:push" counts for package
            // "com.a.game".
            if (!TextUtils.isEmpty(processName) && processName.startsWith(context.getPackageName())) {
                if (processInfo.pid != Process.myPid()) {
                    Process.killProcess(processInfo.pid);
                    killedCount++;
                }
                // With the cap of 5, the sixth matching process is never reached.
                if (killedCount >= maxKillCount) {
                    break;
                }
            }
        }
    }

    @Override
    public void onAuthorizationBind(String result, final IpcCallback callback) throws RemoteException {
        VLog.Account.d("通知sdk，做授权绑定，绑定结果需要ipc回给摸摸鱼: " + result);
        AuthorizationReceipt receipt = AuthorizationReceipt.parse(result);
        // A do-nothing requester runs the bind call so that only this anonymous callback sees the
        // result, and it forwards that result by hand.
        new NoOpAuthorizationRequester().authorize(receipt, 2, new AuthorizationCallback() {
            @Override
            public void onSuccess(int mode, User user) {
                try {
                    callback.onResult(true, 0, "");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // A bind success reaches the wrapped requester as a login success with mode 1.
                requester.onSuccess(1, user);
            }

            @Override
            public void onFailure(int mode, int code, String message, String data) {
                try {
                    callback.onResult(false, code, message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Failures with code 20002 are reported only to the remote side, not to the
                // wrapped requester.
                if (code!=20002){
                    requester.onFailure(1,code,message,data);
                }
            }
        });
    }

    /**
     * Its empty overrides mean notify* in the base class has only the per-call callback to deliver
     * to.
     */
    private static class NoOpAuthorizationRequester extends AuthorizationRequester {
        @Override
        public void onSuccess(int mode, User user) {
            //do nothing
        }

        @Override
        public void onFailure(int mode, int code, String message, String data) {
            //do nothing
        }
    }
}
