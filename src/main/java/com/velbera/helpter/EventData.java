package com.velbera.helpter;

/**
 * EventBus event for the chat tab: a command ("copy", "url", "WithdrawDeposit", "onNotifyMessage",
 * "exit") and its content.
 */
public class EventData {
    private final String cmd;
    private final String content;

    public EventData(String cmd, String content) {
        this.cmd = cmd;
        this.content = content;
    }

    public String getCmd() {
        return cmd;
    }

    public String getContent() {
        return content;
    }
}
