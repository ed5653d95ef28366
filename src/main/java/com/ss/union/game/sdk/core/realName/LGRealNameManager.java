package com.ss.union.game.sdk.core.realName;

/**
 * PLACEHOLDER so VGameCore compiles in the core branch: the real-name area (branch realname) writes the real interface.
 */
public interface LGRealNameManager {
}
