package com.ss.union.game.sdk.core.privacy;

import com.ss.union.game.sdk.common.dialog.BaseFragment;

/**
 * PLACEHOLDER so VGameCore compiles in the core branch: the real-name/protocol area (branch realname) writes the real class.
 */
public class LGPrivacyPolicyManager {
    public static void openUserProtocol(BaseFragment from) {
    }

    public static void openPrivacyProtocol(BaseFragment from) {
    }

    public static void openIdentifyProtocol(BaseFragment from) {
    }
}
