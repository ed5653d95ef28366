package com.ss.union.game.sdk.common.util.flow;

import java.util.ArrayList;
import java.util.List;

/**
 * 按 then() 的顺序依次执行各步骤，最后一步完成后回调 onFinish
 */
public class FlowList {
    private final List<FlowStep> steps = new ArrayList<>();
    private final List<FlowListenerAdapter> listeners = new ArrayList<>();
    private volatile boolean interrupted;

    public FlowList then(FlowStep step) {
        step.attach(this);
        steps.add(step);
        return this;
    }

    public FlowList register(FlowListenerAdapter listener) {
        listeners.add(listener);
        return this;
    }

    public void start() {
        runAt(0);
    }

    void runFrom(FlowStep finished) {
        runAt(steps.indexOf(finished) + 1);
    }

    void interrupt() {
        interrupted = true;
    }

    private void runAt(int index) {
        if (interrupted) {
            return;
        }
        if (index < steps.size()) {
            steps.get(index).run();
        } else {
            for (FlowListenerAdapter listener : listeners) {
                listener.onFinish();
            }
        }
    }

    public static class FlowListenerAdapter {
        public void onFinish() {
        }
    }
}
