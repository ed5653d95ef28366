package com.ss.union.game.sdk.core.valueAdded;

/**
 * PLACEHOLDER so VGameCore compiles in the core branch: the value-added area (branch services) writes the real class.
 */
public class ValueAddedServiceManager {
    public static IValueAddedService getService() {
        return null;
    }
}
