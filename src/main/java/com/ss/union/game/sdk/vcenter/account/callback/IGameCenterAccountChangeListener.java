/*
 * Callback with no arguments, run when the game-center account changes.
 */
package com.ss.union.game.sdk.vcenter.account.callback;

public interface IGameCenterAccountChangeListener {

    void onAccountChange();
}
