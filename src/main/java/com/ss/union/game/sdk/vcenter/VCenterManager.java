package com.ss.union.game.sdk.vcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.beltaren.buyout.chapterad.common.IpcClient;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.vapp.VLog;
import com.ss.union.game.sdk.vcenter.account.AccountChangeManager;
import com.ss.union.game.sdk.vcenter.account.authorization.AuthorizationRequester;
import com.ss.union.game.sdk.vcenter.account.callback.AuthorizationCallback;
import com.ss.union.game.sdk.vcenter.account.callback.IGameCenterAccountChangeListener;
import com.ss.union.game.sdk.vcenter.account.callback.VCenterAccountCallbacks;
import com.ss.union.game.sdk.vcenter.account.remote.RemoteAuthorizationCallback;
import com.ss.union.game.sdk.vcenter.action.ActionHandler;
import com.ss.union.game.sdk.vcenter.action.ActionModel;
import com.ss.union.game.sdk.vcenter.action.DefaultActionHandler;
import com.ss.union.game.sdk.vcenter.launch.ActivityLauncher;
import com.ss.union.game.sdk.vcenter.launch.ListenerHub;
import com.ss.union.game.sdk.vcenter.launch.SelfCallHandler;
import com.ss.union.game.sdk.vcenter.service.IGameCenterService;

import java.util.HashMap;
import java.util.Map;

/**
 * 摸摸鱼游戏中心的客户端：登录、切换账号、绑定账号交给游戏中心，结果经 RemoteAuthorizationCallback 回来。
 * 与游戏中心的通信都在这里：调用摸摸鱼客户端的 ContentProvider（与广告相同的方式），带上游戏的 binder；
 * 游戏中心经这个 binder 通知账号改变、发来动作请求。
 */
public class VCenterManager implements IGameCenterService {

    private static final String PROVIDER = "MmyGameCenterProvider";
    /** 游戏中心 → 游戏：摸摸鱼账号改变了。无数据 */
    public static final int TRANSACTION_ACCOUNT_CHANGE = Binder.FIRST_CALL_TRANSACTION;
    /** 游戏中心 → 游戏：动作请求。数据：int 请求码, String json 参数, int 有无 Intent[, Intent]；回复：String 结果 */
    public static final int TRANSACTION_ACTION = Binder.FIRST_CALL_TRANSACTION + 1;

    private static final VCenterManager INSTANCE = new VCenterManager();

    private final Map<Integer, ActionHandler> handlers = new HashMap<>();
    private final ActionHandler defaultHandler = new DefaultActionHandler();
    private volatile boolean selfCall = false;

    private final Binder gameBinder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_ACCOUNT_CHANGE) {
                VLog.Account.d("摸摸鱼账号改变了");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        AccountChangeManager.getInstance().relogin(selfCall);
                    }
                });
                return true;
            }
            if (code == TRANSACTION_ACTION) {
                ActionModel.ActionRequest request = new ActionModel.ActionRequest(data.readInt(), data.readString());
                Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                ActionModel.ActionResult result = handleAction(request, intent);
                if (reply != null) {
                    reply.writeString(result.toString());
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    };

    private VCenterManager() {
        ActionHandler[] all = {defaultHandler, new SelfCallHandler(), new ActivityLauncher(), ListenerHub.getInstance()};
        for (ActionHandler handler : all) {
            handlers.put(handler.getRequestCode(), handler);
        }
    }

    public static VCenterManager getInstance() {
        return INSTANCE;
    }

    /**
     * 已登录的游戏再次登录时，问游戏中心是否接管
     */
    public void checkAutoLogin(VCenterAccountCallbacks.AutoLoginResultListener listener) {
        Bundle result = call("checkAutoLogin", new Bundle());
        listener.onResult(result != null && result.getBoolean("HasLogin"));
    }

    public void login(String state, AuthorizationRequester requester) {
        authorize("login", state, requester);
    }

    public void switchAccount(String state, AuthorizationCallback callback) {
        authorize("switchAccount", state, requesterOf(callback));
    }

    public void bindAccount(String state, AuthorizationCallback callback) {
        authorize("bindAccount", state, requesterOf(callback));
    }

    public void setSelfCall(boolean selfCall) {
        this.selfCall = selfCall;
    }

    @Override
    public void setGameCenterAccountChangeListener(IGameCenterAccountChangeListener accountChangeListener) {
        AccountChangeManager.getInstance().setAccountChangeListener(accountChangeListener);
    }

    private void authorize(String method, String state, AuthorizationRequester requester) {
        Bundle extras = new Bundle();
        extras.putString("State", state);
        extras.putBinder("AuthorizationCallback", new RemoteAuthorizationCallback(requester));
        if (call(method, extras) == null) {
            requester.onFailure(1, -1, "无法连接摸摸鱼游戏中心", "");
        }
    }

    private static AuthorizationRequester requesterOf(final AuthorizationCallback callback) {
        return new AuthorizationRequester() {
            @Override
            public void onSuccess(int mode, User user) {
                callback.onSuccess(mode, user);
            }

            @Override
            public void onFailure(int mode, int code, String message, String data) {
                callback.onFailure(mode, code, message, data);
            }
        };
    }

    private ActionModel.ActionResult handleAction(ActionModel.ActionRequest request, Intent intent) {
        ActionHandler handler = handlers.get(request.getRequestCode());
        return (handler == null ? defaultHandler : handler).handleRequest(request, intent);
    }

    /**
     * 调用摸摸鱼游戏中心；摸摸鱼不在或调用失败时返回 null
     */
    Bundle call(String method, Bundle extras) {
        Context context = GlobalApplicationUtils.getContext();
        if (context == null) {
            return null;
        }
        extras.putString("PkgName", context.getPackageName());
        extras.putBinder("GameBinder", gameBinder);
        try {
            return IpcClient.call(context, PROVIDER, method, extras);
        } catch (Throwable e) {
            VLog.Account.d("调用摸摸鱼游戏中心失败 " + method + ": " + Log.getStackTraceString(e));
            return null;
        }
    }
}
