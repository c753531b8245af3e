/*
 * Immutable holder of the three fields that LoginManager.login puts into the command. The only way
 * to build one is getLoginServerParam, which passes its arguments through unchanged.
 */
package com.zenlavex.homemate.model.login;

/**
 * What a login sends: the account, its password as MD5 and the gateway's uid (null for the server).
 */
public class LoginParam {
    public final String userName;
    public final String password;
    public final String uid;

    private LoginParam(String userName, String password, String uid) {
        this.userName = userName;
        this.password = password;
        this.uid = uid;
    }

    public static LoginParam getLoginServerParam(String userName, String md5Password, String uid) {
        return new LoginParam(userName, md5Password, uid);
    }
}
