/*
 * Sends the password-change command with the account name and both passwords exactly as the caller
 * passes them, so any hashing is the caller's job. The answer reaches the listener through
 * BaseRequest.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.model.base.BaseRequest;

/**
 * Changes the logged-in account's password (MD5 of the old and the new one).
 */
public class ModifyPasswordRequest extends BaseRequest {
    public ModifyPasswordRequest(Context context) {
        super(context, Command.MODIFY_PASSWORD);
    }

    public void startModifyPassword(String userName, String oldPassword, String newPassword) {
        request(command().put("userName", userName).put("oldPassword", oldPassword).put("newPassword", newPassword));
    }
}
