package com.evveza.data.conf;

/**
 * The newest message id the user has seen; it is sent with the app info request so the server
 * can tell whether there are new messages.
 */
public interface UserConfigKey {
    int getLastMessageId();

    void setLastMessageId(int id);

    default int getMsgId() {
        return getLastMessageId();
    }
}
