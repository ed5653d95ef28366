/*
 * Maps ad scene ids 1 to 4 to the names item, section, combat and others; any other key gives null
 * from get.
 */
package com.ss.union.game.sdk.v.ad.constant;

import android.util.SparseArray;

public class SceneNames {
    public static final SparseArray<String> NAMES;
    static {
        NAMES = new SparseArray<>();
        NAMES.put(1, "item");
        NAMES.put(2, "section");
        NAMES.put(3, "combat");
        NAMES.put(4, "others");
    }
}
