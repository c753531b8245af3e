/*
 * Sends CHECK_EMAIL_CODE with the email and the code through BaseRequest; a null value leaves its
 * key out of the body. Note the argument order: code first, then email.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.model.base.BaseRequest;

/**
 * Checks the code that the server sent to an email address.
 */
public class CheckEmailCodeRequest extends BaseRequest {
    public CheckEmailCodeRequest(Context context) {
        super(context, Command.CHECK_EMAIL_CODE);
    }

    public void startCheckEmailCode(String code, String email) {
        request(command().put("email", email).put("code", code));
    }
}
