/*
 * Keeps one login request per process. login() remembers the user name and sends the command. When
 * the answer's result is 0, BaseRequest calls onSuccess, which stores the name and session id and
 * starts KeepAliveManager, all before the listener sees the answer.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.keeplive.KeepAliveManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.base.BaseRequest;
import com.zenlavex.homemate.sharedPreferences.SessionCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;

/**
 * Logs an account in; on success keeps its name and session and starts the heartbeat.
 */
public class LoginManager extends BaseRequest {
    private static LoginManager instance;
    /**
     * Kept from login() until onSuccess, which stores this value rather than one read from the
     * answer; a second login before the first answer overwrites it.
     */
    private String userName;

    private LoginManager(Context context) {
        super(context, Command.LOGIN);
    }

    public static synchronized LoginManager getInstance(Context context) {
        if (instance == null) {
            // The context from the first call is kept for every later caller.
            instance = new LoginManager(context);
        }
        return instance;
    }

    public void setListener(BaseResultListener listener) {
        setEventDataListener(listener);
    }

    public void login(LoginParam param) {
        userName = param.userName;
        request(command().put("userName", param.userName).put("password", param.password).put("gatewayUid", param.uid));
    }

    @Override
    protected void onSuccess(BaseEvent event) {
        UserCache.setCurrentUserName(mContext, userName);
        // optString falls back to null, so an answer without sessionId clears the cached session.
        SessionCache.setSessionId(event.getPayload().optString("sessionId", null));
        KeepAliveManager.start(mContext);
    }
}
