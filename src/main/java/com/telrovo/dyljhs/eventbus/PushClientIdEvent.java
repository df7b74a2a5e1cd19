package com.telrovo.dyljhs.eventbus;

/**
 * The client ID the push SDK gave this device.
 */
public class PushClientIdEvent {
    private String clientId;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
