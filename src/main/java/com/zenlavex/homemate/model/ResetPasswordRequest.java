/*
 * Sends the reset-password command with a single password field, exactly as the caller passes it.
 * BaseRequest matches the answer by serial and hands it on.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.model.base.BaseRequest;

/**
 * Sets a new password (MD5) for the account whose code was checked on this connection.
 */
public class ResetPasswordRequest extends BaseRequest {
    public ResetPasswordRequest(Context context) {
        super(context, Command.RESET_PASSWORD);
    }

    public void startResetPassword(String password) {
        request(command().put("password", password));
    }
}
