/*
 * Stand-in for the 摸摸鱼 (Momoyu) app's game-center provider "MmyGameCenterProvider": the game's SDK asks it whether
 * the game center is there, whether it takes over the game's auto login, and opens its login / switch / bind page
 * with the game's authorization binder. Every call carries the game's own binder, which the center keeps.
 */
package com.bd.ad.v.game.center.gamecenter;

import android.os.Bundle;

import com.bd.ad.v.game.center.CallOnlyProvider;

import com.ss.union.game.sdk.vcenter.IpcBridge;

public class MmyGameCenterProvider extends CallOnlyProvider {

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (extras == null) {
            return null;
        }
        String gamePkg = extras.getString("PkgName");
        GameCenterHost.gameCalled(gamePkg, extras.getBinder("GameBinder"));
        Bundle answer = new Bundle();
        if ("isPluginReady".equals(method)) {
            answer.putBoolean("Ready", true); // the game-center plugin ships with this app
            return answer;
        }
        if ("checkAutoLogin".equals(method)) {
            answer.putBoolean("HasLogin", GameCenterHost.takesOverAutoLogin(gamePkg));
            return answer;
        }
        if ("login".equals(method) || "switchAccount".equals(method) || "bindAccount".equals(method)) {
            GameCenterHost.openPage(method, gamePkg,
                    IpcBridge.Stub.asInterface(extras.getBinder("AuthorizationCallback")), extras.getString("State"));
            return answer;
        }
        return null;
    }
}
