// Stand-in for the Gwell P2P SDK's cloud account calls (P2PSpecial.HttpSend): the Gwell account
// cloud is a sign-in service, kept here in memory; answers go to the caller's SubscriberListener.
package com.p2p.core;

import com.libhttp.entity.HttpResult;
import com.libhttp.entity.LoginResult;
import com.libhttp.subscribers.SubscriberListener;

import java.util.HashMap;
import java.util.Map;

public class P2PSpecial {

    public static class HttpSend {
        public static final String ERROR_NONE = "0";
        public static final String ERROR_NO_ACCOUNT = "10902012";
        public static final String ERROR_PASSWORD = "10902003";
        public static final String ERROR_EXISTS = "10902011";

        private static final HttpSend INSTANCE = new HttpSend();

        private final Map<String, String> passwords = new HashMap<>();
        private final Map<String, String> userIds = new HashMap<>();

        public static HttpSend getInstance() {
            return INSTANCE;
        }

        public synchronized void login(String account, String password, SubscriberListener<LoginResult> listener) {
            // The listener is called before this method returns, on the caller's thread, whereas
            // the cloud SDK answers later, once its HTTP request completes.
            listener.onStart();
            if (!passwords.containsKey(account)) {
                listener.onError(ERROR_NO_ACCOUNT, new IllegalArgumentException("no account " + account));
            } else if (!passwords.get(account).equals(password)) {
                listener.onError(ERROR_PASSWORD, new IllegalArgumentException("wrong password"));
            } else {
                listener.onNext(new LoginResult(ERROR_NONE, userIds.get(account), Integer.toHexString(account.hashCode())));
            }
        }

        @SuppressWarnings("unchecked")
        public synchronized void checkAccountExist(String account, SubscriberListener listener) {
            listener.onStart();
            listener.onNext(new HttpResult(passwords.containsKey(account) ? ERROR_EXISTS : ERROR_NONE));
        }

        /** Makes account with password (pwd and rePwd must agree); the new user id is 0 and a number. */
        @SuppressWarnings("unchecked")
        public synchronized void register(String account, String password, String userName, String id, String pwd,
                                          String rePwd, String userId, String registerCode, String option1,
                                          String option2, SubscriberListener listener) {
            listener.onStart();
            if (passwords.containsKey(account)) {
                listener.onError(ERROR_EXISTS, new IllegalStateException("account exists"));
            } else if (pwd == null || !pwd.equals(rePwd)) {
                listener.onError(ERROR_PASSWORD, new IllegalArgumentException("passwords differ"));
            } else {
                passwords.put(account, password);
                userIds.put(account, "0" + (passwords.size() + 1000000));
                listener.onNext(new HttpResult(ERROR_NONE));
            }
        }
    }
}
