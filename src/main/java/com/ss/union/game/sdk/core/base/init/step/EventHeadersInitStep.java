package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.core.base.event.EventJSONHeaders;

/**
 * 埋点公共头
 */
public class EventHeadersInitStep extends BaseInitStep {

    @Override
    protected void init() {
        EventJSONHeaders.getInstance().init();
        next();
    }
}
