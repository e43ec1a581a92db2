package com.evveza.data.conf;

/**
 * Login record for the task center: the type of the last login attempt (0 phone, 1 WeChat, 2 QQ,
 * 3 phone bind by token) and when it was made.
 */
public interface TaskCenter {
    int getLastLoginType();

    void setLastLoginType(int type);

    long getLastLoginTime();

    void setLastLoginTime(long time);

    default void recordLogin(int type) {
        setLastLoginType(type);
        setLastLoginTime(System.currentTimeMillis());
    }
}
