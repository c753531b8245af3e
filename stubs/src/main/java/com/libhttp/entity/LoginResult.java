// Stand-in for the Gwell cloud SDK's login answer (com.libhttp): the account's user id and session.
package com.libhttp.entity;

public class LoginResult extends HttpResult {
    private final String userID;
    private final String sessionID;

    public LoginResult(String errorCode, String userID, String sessionID) {
        super(errorCode);
        this.userID = userID;
        this.sessionID = sessionID;
    }

    public String getUserID() {
        return userID;
    }

    public String getSessionID() {
        return sessionID;
    }
}
