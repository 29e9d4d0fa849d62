package com.velbera.helpter;

/**
 * EventBus event for the main screen: a command ("changeTab") and its content.
 */
public class EventDataHome {
    private final String cmd;
    private final String content;

    public EventDataHome(String cmd, String content) {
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
