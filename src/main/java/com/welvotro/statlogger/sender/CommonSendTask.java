/*
 * Runnable that, when run, passes its category, action and immediate flag to the dispatcher's
 * sender through onStatCommonSend, on whichever thread executes it.
 */
package com.welvotro.statlogger.sender;

/**
 * 调用StatSender.onStatCommonSend发送通用统计;
 *
 */
public final class CommonSendTask implements Runnable {
    private StatDispatcher dispatcher;

    private String category;

    private String action;

    private boolean immediate;

    public CommonSendTask(StatDispatcher statDispatcher, String category, String action, boolean immediate) {
        dispatcher = statDispatcher;
        this.category = category;
        this.action = action;
        this.immediate = immediate;
    }

    @Override
    public final void run() {
        dispatcher.sender.onStatCommonSend(category, action, immediate);
    }
}
