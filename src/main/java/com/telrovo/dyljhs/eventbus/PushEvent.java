package com.telrovo.dyljhs.eventbus;

/**
 * A clicked push message, as its JSON text.
 */
public class PushEvent {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
