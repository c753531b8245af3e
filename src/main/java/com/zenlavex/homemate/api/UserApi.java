/*
 * Static entry points for account work: verification codes, registration, login, logout, profile
 * changes and third-party binding. Most methods build a request object on the class's Context,
 * attach the caller's listener and start the request, so results arrive only through that
 * listener. Passwords are MD5-hashed here before sending, except in loginByMd5Password,
 * registerByEmail and source-1 logout, which pass them on as given. Login is guarded by baseCheck,
 * so Constant.SOURCE must be set through init or initSource before logging in.
 */
package com.zenlavex.homemate.api;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.core.EventBus2;
import com.zenlavex.homemate.core.keeplive.KeepAliveManager;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.model.GetEmailCodeRequest;
import com.zenlavex.homemate.model.GetSmsCodeRequest;
import com.zenlavex.homemate.model.ModifyNicknameRequest;
import com.zenlavex.homemate.model.ModifyPasswordRequest;
import com.zenlavex.homemate.model.RegisterByEmailRequest;
import com.zenlavex.homemate.model.ResetPasswordRequest;
import com.zenlavex.homemate.model.UserBindRequest;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LogoutRequest;
import com.zenlavex.homemate.model.CheckEmailCodeRequest;
import com.zenlavex.homemate.model.CheckSmsCodeRequest;
import com.zenlavex.homemate.sharedPreferences.SdkInfo;
import com.zenlavex.homemate.sharedPreferences.SessionCache;
import com.zenlavex.homemate.util.MD5;
import com.zenlavex.homemate.util.MyLogger;

/**
 * 创建用户账号接口。
 */

public class UserApi extends ZenlavexApi {
    /**
     * This is captured once when the class loads and hides ZenlavexApi.context, so a later
     * initHomeMateSDK call does not change the Context used here.
     */
    protected static final Context context = ViHomeApplication.getAppContext();

    private UserApi() {
    }

    /**
     * Throws before any login request is built: NullPointerException when SOURCE is empty, and
     * RuntimeException when it still equals the reserved value tested below.
     */
    private static void baseCheck() {
        if (TextUtils.isEmpty(Constant.SOURCE)) {
            throw new NullPointerException("Please set your source." +
                    "Constant#SOURCE.It always use app name.");
        }
        if (Constant.SOURCE.equals("ZhiJia365")) {
            throw new RuntimeException("Please set your source." +
                    "Constant#SOURCE.It always use app name");
        }
    }

    /**
     * 注册验证码验证
     *
     * @param code         验证码
     * @param account      账号转为对应的字符串
     * @param dataListener 接口人
     * @see #getEmailCode(String, int, BaseResultListener)
     */
    public static void checkEmailCode(String account, String code,
                                      BaseResultListener dataListener) {
        CheckEmailCodeRequest checkEmailCodeRequest =
                new CheckEmailCodeRequest(context);
        checkEmailCodeRequest.setEventDataListener(dataListener);
        // The arguments go to startCheckEmailCode with code first and account second, the reverse
        // of this method's parameter order.
        checkEmailCodeRequest.startCheckEmailCode(code, account);
    }

    /**
     * 验证短信验证码是否匹配。
     *
     * @param phoneNo        手机号码。
     * @param verificationNo 验证码
     * @param dataListener   数据监听器。
     * @see #getSmsCode(String, int, BaseResultListener)
     */
    public static void checkSmsCode(String phoneNo, String verificationNo, final
    BaseResultListener dataListener) {
        CheckSmsCodeRequest checkSmsCodeRequest = new CheckSmsCodeRequest(context);
        checkSmsCodeRequest.setEventDataListener(dataListener);
        checkSmsCodeRequest.startCheckSmsCode(phoneNo, verificationNo);
    }


    /**
     * 获取邮箱验证码，用于注册
     *
     * @param account      账号
     * @param type         类型
     * @param dataListener 接口人
     * @see #checkEmailCode(String, String, BaseResultListener)
     */
    public static void getEmailCode(String account, int type, BaseResultListener
            dataListener) {
        GetEmailCodeRequest getEmailCodeRequest = new GetEmailCodeRequest(context);
        getEmailCodeRequest.setEventDataListener(dataListener);
        getEmailCodeRequest.startGetEmailCode(account, type);
    }

    /**
     * 获取短信验证码。
     *
     * @param phoneNo        手机号码。
     * @param smsCodeListener 数据监听器。
     * @param type           验证码类型
     * @see #checkSmsCode(String, String, BaseResultListener)
     */
    public static void getSmsCode(String phoneNo, int type, final BaseResultListener smsCodeListener) {
        GetSmsCodeRequest getSmsCodeRequest = new GetSmsCodeRequest(context);
        getSmsCodeRequest.setEventDataListener(smsCodeListener);
        getSmsCodeRequest.startGetSmsCode(phoneNo, type);
    }

    /**
     * 初始化sdk版本号等信息,参数请查看常量{@link Constant}.
     *
     * @param source 应用程序的名字。
     * @param oemSdk 小于0时不设置
     */
    public static void init(String source, int oemSdk) {
        // An empty source keeps the previous Constant.SOURCE and a negative oemSdk keeps
        // Constant.SDK; for example, init("", -1) changes neither but still re-initializes SdkInfo
        // and refreshes the session.
        if (!TextUtils.isEmpty(source)) {
            Constant.SOURCE = source;
        }
        if (oemSdk >= 0) {
            Constant.SDK = oemSdk;
        }

        // SdkInfo.init runs before the version is set, and initSource skips this step.
        SdkInfo.init();
        SdkInfo.setVersion("2.4.0");
        MyLogger.kLog().d("Sdk version is 2.4.0,source:" + source +
                ",oemSdk:" + oemSdk);
        SessionCache.refresh(context);
    }

    /**
     * 初始化sdk版本号等信息,参数请查看常量{@link Constant}.
     *
     * @param source 应用程序的名字。
     */
    public static void initSource(String source) {
        // Works like init but leaves Constant.SDK untouched and never calls SdkInfo.init.
        if (!TextUtils.isEmpty(source)) {
            Constant.SOURCE = source;
        }
        SdkInfo.setVersion("2.4.0");
        MyLogger.kLog().d("Sdk version is 2.4.0,source:" + source);
        SessionCache.refresh(context);
    }

    /**
     * @param account      用户账号
     * @param password     用户密码（内部进行md5加密）
     * @param dataListener 接口人.
     * @see #logout(String)
     */
    public static void login(String account, String password, final BaseResultListener dataListener) {
        // If baseCheck throws here, the listener is not replaced and no login starts.
        baseCheck();
        // The listener is set on the shared LoginManager instance, and each login call sets it
        // again before logging in.
        LoginManager.getInstance(context).setListener(dataListener);
        // The plain password is hashed here, and the third argument is passed as null.
        LoginParam loginServerParam = LoginParam.getLoginServerParam(account, MD5.encryptMD5(password), null);
        LoginManager.getInstance(context).login(loginServerParam);
    }

    /**
     * 根据md5密码直接登录
     *
     * @param account      用户账号
     * @param password     Md5密码
     * @param dataListener 接口人.
     */
    public static void loginByMd5Password(String account, String password, final BaseResultListener dataListener) {
        baseCheck();
        LoginManager.getInstance(context).setListener(dataListener);
        // The password goes through unchanged, so it must already be in the MD5 form that login
        // would produce.
        LoginParam loginServerParam = LoginParam.getLoginServerParam(account, password, null);
        LoginManager.getInstance(context).login(loginServerParam);
    }

    /**
     * 登出当前用户账号。
     *
     * @see #login(String, String, BaseResultListener)
     */
    public static void logout(final String account) {
        MyLogger.kLog().d("Logout " + account);
        // Sends a source-0 logout with no listener, so its result is not reported back. It then
        // stops keep-alive, refreshes the session and posts a LogoutTask on EventBus2, in that
        // order.
        logout(account, null, 0, null);
        KeepAliveManager.stop(context);
        SessionCache.refresh(context);
        EventBus2.getInstance().post(new LogoutTask(account));
    }

    /**
     * @param account          用户账号
     * @param password         登录密码
     * @param logoutSource     登出来源（0或1，其他值不处理）
     * @param baseResultListener 数据监听器。
     * @see #login(String, String, BaseResultListener)
     */
    public static void logout(String account, String password, int logoutSource, BaseResultListener baseResultListener) {
        LogoutRequest logoutRequest = new LogoutRequest(context);
        logoutRequest.setEventDataListener(baseResultListener);
        // Only 0 and 1 start a request. Any other logoutSource builds the request and sets its
        // listener but never starts it.
        switch (logoutSource) {
            case 0:
                logoutRequest.startLogout(account);
                break;
            case 1:
                // Source 1 also sends the password exactly as given, without hashing it.
                logoutRequest.startLogout(account, password, 1);
                break;
        }
    }

    /**
     * 修改昵称。
     *
     * @param nickname     昵称。
     * @param dataListener 数据监听器。
     */
    public static void modifyNickname(String nickname, final BaseResultListener dataListener) {
        ModifyNicknameRequest modifyNicknameRequest = new ModifyNicknameRequest(context);
        modifyNicknameRequest.setEventDataListener(dataListener);
        modifyNicknameRequest.startModifyNickname(null, nickname);
    }

    /**
     * 修改密码
     *
     * @param oldPassword
     * @param newPassword
     * @param dataListener  接口人
     */
    public static void modifyPassword(String oldPassword, String newPassword, final BaseResultListener dataListener) {
        ModifyPasswordRequest modifyPasswordRequest = new ModifyPasswordRequest(context);
        modifyPasswordRequest.setEventDataListener(dataListener);
        // Both passwords are MD5-hashed before sending, in the same way login hashes them.
        modifyPasswordRequest.startModifyPassword(null, MD5.encryptMD5(oldPassword), MD5.encryptMD5(newPassword));
    }

    /**
     * 通过邮箱注册用户账号，账号名称以邮箱的格式
     *
     * @param email    邮箱号码
     * @param password 密码
     * @param dataListener 服务器端注册
     * @see #getEmailCode(String, int, BaseResultListener)
     */
    public static void registerByEmail(String email, String password, final BaseResultListener.DataListener dataListener) {
        RegisterByEmailRequest registerByEmailRequest = new RegisterByEmailRequest(context);
        // The caller's DataListener is wrapped, so the caller sees results through
        // RegisterByEmailDataListener; the password is passed as given.
        registerByEmailRequest.setEventDataListener(new RegisterByEmailDataListener(dataListener));
        registerByEmailRequest.startRegister(null, email, password);
    }

    /**
     * 电话注册
     *
     * @param phoneNo    手机号
     * @param password   密码
     * @param dataListener 接口人
     * @see #getSmsCode(String, int, BaseResultListener)
     */
    public static void registerByPhoneNumber(final String phoneNo, String verificationNo, final String password, final BaseResultListener.DataListener dataListener) {
        // Phone registration here only starts an SMS code check. Its result goes to
        // RegisterByPhoneDataListener, which is given phoneNo and password along with the caller's
        // listener.
        CheckSmsCodeRequest checkSmsCodeRequest = new CheckSmsCodeRequest(context);
        checkSmsCodeRequest.setEventDataListener(new RegisterByPhoneDataListener(dataListener, phoneNo, password));
        checkSmsCodeRequest.startCheckSmsCode(phoneNo, verificationNo);
    }

    /**
     * 重置密码。
     *
     * @param password     新密码。
     * @param dataListener 数据监听器。
     */
    public static void resetPassword(String password, final BaseResultListener dataListener) {
        ResetPasswordRequest resetPasswordRequest = new ResetPasswordRequest(context);
        resetPasswordRequest.setEventDataListener(dataListener);

        // Only the hashed form of the new password is sent.
        resetPasswordRequest.startResetPassword(MD5.encryptMD5(password));
    }

    /**
     * 账号绑定
     *
     * @param logintype    登陆类型
     * @param unionid      unionid
     * @param accesstoken  accesstoken
     * @param dataListener 接口人
     */
    public static void userBind(int logintype, String unionid, String accesstoken, final BaseResultListener dataListener) {
        UserBindRequest userBindRequest = new UserBindRequest(context);
        userBindRequest.setEventDataListener(dataListener);
        // The login type, unionid and access token are passed to the request unchanged.
        userBindRequest.startUserBind(logintype, unionid, accesstoken);
    }


}
