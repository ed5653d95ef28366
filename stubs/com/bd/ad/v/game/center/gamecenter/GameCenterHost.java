/*
 * Stand-in for the 摸摸鱼 (Momoyu) app's game center: the 摸摸鱼 account the player is signed in with (a phone
 * number), the account each game was given, the binder each game handed over, and the authorization page a game
 * opened, which the player answers: gives the game a 摸摸鱼 account (a receipt from the 摸摸鱼 backend), plays as a
 * guest, or closes it. When the player signs in with another account, each game given a different one hears of it.
 */
package com.bd.ad.v.game.center.gamecenter;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.union.game.sdk.vcenter.IpcBridge;
import com.ss.union.game.sdk.vcenter.IpcCallback;
import com.ss.union.game.standin.server.GalaxyEndpoints;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class GameCenterHost {

    /** the game's binder, as the SDK's VCenterManager reads it: an account change; an action request */
    private static final int TRANSACTION_ACCOUNT_CHANGE = IBinder.FIRST_CALL_TRANSACTION;
    private static final int TRANSACTION_ACTION = IBinder.FIRST_CALL_TRANSACTION + 1;

    private static String account;
    /** game package -> the 摸摸鱼 account it was given */
    private static final Map<String, String> given = new HashMap<>();
    private static final Map<String, IBinder> games = new HashMap<>();
    private static Page page;

    private static final class Page {
        String method;
        String gamePkg;
        IpcBridge bridge;
        JSONObject state;
    }

    private GameCenterHost() {
    }

    /** Forgets the account, the games and the open page (a fresh start of the app). */
    public static void reset() {
        account = null;
        given.clear();
        games.clear();
        page = null;
    }

    static void gameCalled(String gamePkg, IBinder gameBinder) {
        games.put(gamePkg, gameBinder);
    }

    /** The center takes over a game's auto login when the player's account is not the one that game was given. */
    static boolean takesOverAutoLogin(String gamePkg) {
        return account != null && !account.equals(given.get(gamePkg));
    }

    static void openPage(String method, String gamePkg, IpcBridge bridge, String state) {
        page = new Page();
        page.method = method;
        page.gamePkg = gamePkg;
        page.bridge = bridge;
        try {
            page.state = new JSONObject(state);
        } catch (Exception e) {
            page.state = new JSONObject();
        }
    }

    /** The open page's request: "login", "switchAccount" or "bindAccount"; null when none is open. */
    public static String openPage() {
        return page == null ? null : page.method;
    }

    /** The player signs in to 摸摸鱼 with this phone. */
    public static void signIn(String phone) throws RemoteException {
        account = phone;
        for (Map.Entry<String, String> game : given.entrySet()) {
            IBinder binder = games.get(game.getKey());
            if (!phone.equals(game.getValue()) && binder != null) {
                Parcel data = Parcel.obtain();
                binder.transact(TRANSACTION_ACCOUNT_CHANGE, data, null, IBinder.FLAG_ONEWAY);
                data.recycle();
            }
        }
    }

    /** On the open page the player signs in with this phone and gives it to the game. */
    public static void confirm(String phone) throws Exception {
        account = phone;
        Page p = takePage();
        String result = new JSONObject().put("receipt", GalaxyEndpoints.issueReceipt(phone, p.gamePkg)).toString();
        if ("bindAccount".equals(p.method)) {
            p.bridge.onAuthorizationBind(result, reply(p.gamePkg, phone));
        } else {
            p.bridge.onAuthorizationSuccess(result, reply(p.gamePkg, phone));
        }
    }

    /** The player plays as a guest, where the page shows the guest button. */
    public static void chooseGuest() throws RemoteException {
        if (page == null || !page.state.optBoolean("show_guest_btn", true)) {
            throw new IllegalStateException("no guest button on the page");
        }
        Page p = takePage();
        p.bridge.onGuestNormalLogin(reply(p.gamePkg, null));
    }

    /** The player closes the page. */
    public static void close() throws RemoteException {
        takePage().bridge.onAuthorizationFail(-301, "用户取消授权", "");
    }

    /** Asks a game to act (request code and json params, with the intent it concerns); returns the game's answer. */
    public static String request(String gamePkg, int requestCode, String params, Intent intent) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInt(requestCode);
            data.writeString(params);
            data.writeInt(intent == null ? 0 : 1);
            if (intent != null) {
                intent.writeToParcel(data, 0);
            }
            games.get(gamePkg).transact(TRANSACTION_ACTION, data, reply, 0);
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private static Page takePage() {
        if (page == null) {
            throw new IllegalStateException("no game-center page is open");
        }
        Page p = page;
        page = null;
        return p;
    }

    /** The game's answer: on success the game holds that account (a guest: none). */
    private static IpcCallback reply(final String gamePkg, final String phone) {
        return new IpcCallback.Stub() {
            @Override
            public void onResult(boolean success, int code, String msg) {
                if (success) {
                    given.put(gamePkg, phone);
                }
            }
        };
    }
}
