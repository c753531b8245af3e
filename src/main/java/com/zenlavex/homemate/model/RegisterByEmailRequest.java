/*
 * Sends the register command. startRegister hashes the clear-text password with MD5.encryptMD5, so
 * callers pass plain text and not a hash. Phone and email go in unchanged, and the answer reaches
 * the listener through BaseRequest.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.model.base.BaseRequest;
import com.zenlavex.homemate.util.MD5;

/**
 * Registers an account under a phone number or an email address whose code was checked on this connection; the password is sent as its MD5.
 */
public class RegisterByEmailRequest extends BaseRequest {
    public RegisterByEmailRequest(Context context) {
        super(context, Command.REGISTER);
    }

    public void startRegister(String phone, String email, String password) {
        request(command().put("phone", phone).put("email", email).put("password", MD5.encryptMD5(password)));
    }
}
