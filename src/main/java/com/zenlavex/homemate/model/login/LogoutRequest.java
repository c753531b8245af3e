/*
 * Sends the logout command in one of two forms. One carries only the account with type 0; the
 * other carries the account, the password hashed by MD5.encryptMD5 and a caller-chosen type.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.model.base.BaseRequest;
import com.zenlavex.homemate.util.MD5;

/**
 * Ends the account's session on the server; with logout source 1 the password (sent as MD5) must
 * match.
 */
public class LogoutRequest extends BaseRequest {
    public LogoutRequest(Context context) {
        super(context, Command.LOGOUT);
    }

    public void startLogout(String userName) {
        request(command().put("userName", userName).put("type", 0));
    }

    public void startLogout(String userName, String password, int type) {
        request(command().put("userName", userName).put("password", MD5.encryptMD5(password)).put("type", type));
    }
}
