/*
 * Service contract for registering the listener told about game-center account changes.
 */
package com.ss.union.game.sdk.vcenter.service;

import com.ss.union.game.sdk.vcenter.account.callback.IGameCenterAccountChangeListener;

public interface IGameCenterService {

    void setGameCenterAccountChangeListener(IGameCenterAccountChangeListener accountChangeListener);
}
