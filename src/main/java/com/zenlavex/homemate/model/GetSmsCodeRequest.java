/*
 * Sends GET_SMS_CODE with the phone number and an integer type through BaseRequest; type is always
 * present, while a null phone is left out of the body.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.model.base.BaseRequest;

/**
 * Asks the server to send a code to a phone number by SMS.
 */
public class GetSmsCodeRequest extends BaseRequest {
    public GetSmsCodeRequest(Context context) {
        super(context, Command.GET_SMS_CODE);
    }

    public void startGetSmsCode(String phone, int type) {
        request(command().put("phone", phone).put("type", type));
    }
}
