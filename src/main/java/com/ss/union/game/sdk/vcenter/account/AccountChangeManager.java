/*
 * Keeps one shared instance that reacts to an account change reported from elsewhere by waiting
 * for the next activity resume rather than acting at once. relogin passes three guards, sets
 * mHasLogin and registers a one-shot lifecycle callback. On the first onActivityResumed that
 * callback unregisters itself, clears the flag, calls the primary listener and then every added
 * listener. The default primary listener starts a normal login on the top activity.
 */
package com.ss.union.game.sdk.vcenter.account;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ss.union.game.sdk.LGAccountManager;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.vapp.VLog;
import com.ss.union.game.sdk.vcenter.account.callback.AccountChangeRegistry;
import com.ss.union.game.sdk.vcenter.account.callback.IGameCenterAccountChangeListener;

import java.util.ArrayList;
import java.util.List;

public class AccountChangeManager implements AccountChangeRegistry {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static AccountChangeManager sInstance = new AccountChangeManager();

    /**
     * True from the moment relogin registers its lifecycle callback until that callback fires, so
     * repeated relogin calls in between register nothing extra.
     */
    private boolean mHasLogin = false;
    private List<IGameCenterAccountChangeListener> listeners = new ArrayList<>();
    /**
     * Default primary listener, replaced by setAccountChangeListener; when no activity is on top
     * it does nothing.
     */
    private IGameCenterAccountChangeListener mAccountChangeListener = new IGameCenterAccountChangeListener() {
        @Override
        public void onAccountChange() {
            Activity topActivity = ActivityUtils.getTopActivity();
            if (topActivity != null) {
                LGAccountManager.getAccountService().loginNormal(topActivity);
            }
        }
    };

    public static AccountChangeManager getInstance() {
        return sInstance;
    }

    @Override
    public void setAccountChangeListener(IGameCenterAccountChangeListener listener) {
        // A null listener makes the primary call in onActivityResumed throw; the Throwable catch
        // swallows it, so the added listeners are not reached either.
        this.mAccountChangeListener = listener;
    }

    @Override
    public void addAccountChangeListener(IGameCenterAccountChangeListener listener) {
        // Duplicates are kept, so a listener added twice is notified twice; remove takes out only
        // the first matching entry.
        listeners.add(listener);
    }

    @Override
    public void removeAccountChangeListener(IGameCenterAccountChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void relogin(boolean isGameAction) {
        // Guards run in this order: a pending relogin, no dialog login configured, then a change
        // the game itself triggered.
        if (mHasLogin) {
            VLog.Account.d("账号已经切换了,return");
            return;
        }
        if (!ConfigManager.LoginConfig.isDialogLogin()) {
            VLog.Account.d("游戏没有使用正式登录体系，return");
            return;
        }
        // Changes caused by the game's own switch or bind actions are left to the normal IPC
        // result path instead of a deferred relogin.
        if (isGameAction) {
            VLog.Account.d("游戏点击切换/绑定操作，导致摸摸鱼账号改变了");
            VLog.Account.d("走正常的ipc回调即可，return");
            return;
        }
        // The flag is set before registering so a second call arriving before any resume returns
        // at the first guard.
        mHasLogin = true;
        // Assumes the global context is the Application; any other Context type makes this cast
        // throw.
        Application application = (Application) GlobalApplicationUtils.getContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                try {
                    // Unregistering first makes the callback fire on one resume only, and clearing
                    // the flag lets a later relogin register again.
                    application.unregisterActivityLifecycleCallbacks(this);
                    mHasLogin = false;

                    mAccountChangeListener.onAccountChange();
                    // Iterating over a copy lets a listener add or remove listeners during
                    // onAccountChange without breaking the loop.
                    IGameCenterAccountChangeListener[] arrays = listeners.toArray(new IGameCenterAccountChangeListener[0]);
                    for (IGameCenterAccountChangeListener listener : arrays) {
                        listener.onAccountChange();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Empty: it neither clears listeners nor unregisters a lifecycle callback that relogin has
     * left pending.
     */
    @Override
    public void release() {

    }

}
