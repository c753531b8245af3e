/*
 * Sends GET_EMAIL_CODE with the email and an integer type through BaseRequest; type is always
 * present, while a null email is left out of the body.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.model.base.BaseRequest;

/**
 * Asks the server to send a code to an email address.
 */
public class GetEmailCodeRequest extends BaseRequest {
    public GetEmailCodeRequest(Context context) {
        super(context, Command.GET_EMAIL_CODE);
    }

    public void startGetEmailCode(String email, int type) {
        request(command().put("email", email).put("type", type));
    }
}
