/*
 * Sends CHECK_SMS_CODE with the phone number and the code through BaseRequest; a null value leaves
 * its key out of the body. Phone comes first here, unlike the email check.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.model.base.BaseRequest;

/**
 * Checks the code that the server sent to a phone number by SMS.
 */
public class CheckSmsCodeRequest extends BaseRequest {
    public CheckSmsCodeRequest(Context context) {
        super(context, Command.CHECK_SMS_CODE);
    }

    public void startCheckSmsCode(String phone, String code) {
        request(command().put("phone", phone).put("code", code));
    }
}
