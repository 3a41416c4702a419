package com.jallenia.push.notification;

/**
 * EventBus event for a new-message count. When flag is set, text holds the message type code
 * ("1", "2", "30", "101", "102", "130", "201"); otherwise it is free text.
 */
public class NotifyPayload {

    private final boolean flag;

    private final String text;

    private final int count;

    public NotifyPayload(boolean flag, String text, int count) {
        this.flag = flag;
        this.text = text;
        this.count = count;
    }

    public boolean isFlag() {
        return flag;
    }

    public String getText() {
        return text;
    }

    public int getCount() {
        return count;
    }
}
