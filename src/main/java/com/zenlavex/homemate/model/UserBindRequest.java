/*
 * Sends the bind command with the login type as a number and the union id and access token as
 * given. BaseRequest matches the answer by serial and passes it to the listener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.model.base.BaseRequest;

/**
 * Binds another login (its type, union id and access token) to the logged-in account.
 */
public class UserBindRequest extends BaseRequest {
    public UserBindRequest(Context context) {
        super(context, Command.USER_BIND);
    }

    public void startUserBind(int loginType, String unionId, String accessToken) {
        request(command().put("loginType", loginType).put("unionId", unionId).put("accessToken", accessToken));
    }
}
