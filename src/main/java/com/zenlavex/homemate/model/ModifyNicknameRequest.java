/*
 * Sends the nickname-change command through BaseRequest, which waits for the answer carrying this
 * command's serial and then hands that answer to the listener set on the request.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.model.base.BaseRequest;

/**
 * Changes the logged-in account's nickname.
 */
public class ModifyNicknameRequest extends BaseRequest {
    public ModifyNicknameRequest(Context context) {
        super(context, Command.MODIFY_NICKNAME);
    }

    public void startModifyNickname(String userName, String nickname) {
        request(command().put("userName", userName).put("nickname", nickname));
    }
}
