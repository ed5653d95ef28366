package com.ss.union.game.sdk.common.util.flow;

/**
 * FlowList 中的一步。run() 中开始工作，完成时（可以在之后、在别的线程）调用 next() 进入下一步；
 * 失败时调用 interrupt() 结束整个流程，之后的步骤和 onFinish 都不再执行。
 */
public abstract class FlowStep {
    private FlowList flowList;
    private boolean done;

    final void attach(FlowList flowList) {
        this.flowList = flowList;
    }

    protected abstract void run();

    protected final void next() {
        if (complete()) {
            flowList.runFrom(this);
        }
    }

    protected final void interrupt() {
        if (complete()) {
            flowList.interrupt();
        }
    }

    private synchronized boolean complete() {
        if (done || flowList == null) {
            return false;
        }
        done = true;
        return true;
    }
}
