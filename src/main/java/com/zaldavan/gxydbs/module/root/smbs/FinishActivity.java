/*
 * Immutable event; a true value tells subscribers such as CjsmxxActivity to close with RESULT_OK.
 */
package com.zaldavan.gxydbs.module.root.smbs;

/**
 * EventBus 事件：实名采集流程结束，订阅的页面据此关闭。
 */
public class FinishActivity {

    private final boolean finish;

    public FinishActivity(boolean finish) {
        this.finish = finish;
    }

    public boolean isFinish() {
        return finish;
    }
}
