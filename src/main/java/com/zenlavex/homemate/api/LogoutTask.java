/*
 * Carries the account that logged out in a final field.
 */
package com.zenlavex.homemate.api;

/**
 * Posted on EventBus2 when an account logs out.
 */
public class LogoutTask {
    public final String account;

    public LogoutTask(String account) {
        this.account = account;
    }
}
