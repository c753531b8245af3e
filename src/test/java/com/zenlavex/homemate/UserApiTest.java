package com.zenlavex.homemate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zenlavex.homemate.api.UserApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.MD5;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import stubs.server.HomeMateServer;

/** The account calls reach the server over the socket and its answers come back. */
@RunWith(RobolectricTestRunner.class)
public class UserApiTest {
    /**
     * Started once for the class. It is also queried for the codes it issued and for the stored
     * nickname and binding.
     */
    private static HomeMateServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HomeMateServer.start();
        MinaSocket.resetServerHost();
    }

    /**
     * Passes a listener that queues the BaseEvent, then waits up to 15 s. A missing answer fails
     * assertNotNull instead of blocking. Returns getResult(), which is 0 on every success path
     * below.
     */
    private static int call(Consumer<BaseResultListener> request) throws InterruptedException {
        BlockingQueue<BaseEvent> answers = new LinkedBlockingQueue<>();
        request.accept(answers::add);
        BaseEvent answer = answers.poll(15, TimeUnit.SECONDS);
        assertNotNull(answer);
        return answer.getResult();
    }

    /**
     * The same wait for DataListener callbacks, which pass a result and data. Both are returned as
     * {result, data}.
     */
    private static Object[] register(Consumer<BaseResultListener.DataListener> request) throws InterruptedException {
        BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
        request.accept((result, data) -> answers.add(new Object[] {result, data}));
        Object[] answer = answers.poll(15, TimeUnit.SECONDS);
        assertNotNull(answer);
        return answer;
    }

    @Test
    public void phoneAccountRegistersLogsInAndChanges() throws Exception {
        UserApi.initSource("OEShop");
        // nanoTime % 10000 varies the number per run. For example, a remainder of 6789 gives
        // "13800006789", and a remainder of 42 gives the shorter "138000042".
        String phone = "1380000" + System.nanoTime() % 10000;
        assertEquals(0, call(l -> UserApi.getSmsCode(phone, 1, l)));
        String code = server.code(phone);
        // Appending "9" makes the code differ from the issued one for sure, so the check must
        // answer WRONG.
        assertEquals(HomeMateServer.WRONG, call(l -> UserApi.checkSmsCode(phone, code + "9", l)));
        Object[] registered = register(l -> UserApi.registerByPhoneNumber(phone, code, "secret", l));
        assertEquals(0, registered[0]);
        assertNotNull(registered[1]);

        assertEquals(HomeMateServer.WRONG, call(l -> UserApi.login(phone, "wrong", l)));
        assertEquals(0, call(l -> UserApi.login(phone, "secret", l)));
        assertEquals(0, call(l -> UserApi.modifyNickname("Ann", l)));
        assertEquals("Ann", server.nickname(phone));
        assertEquals(0, call(l -> UserApi.userBind(2, "union", "token", l)));
        assertEquals("2:union", server.binding(phone));
        assertEquals(HomeMateServer.WRONG, call(l -> UserApi.modifyPassword("wrong", "newer", l)));
        assertEquals(0, call(l -> UserApi.modifyPassword("secret", "newer", l)));
        // After modifyPassword, logout with the old password answers WRONG; only "newer" succeeds.
        assertEquals(HomeMateServer.WRONG, call(l -> UserApi.logout(phone, "secret", 1, l)));
        assertEquals(0, call(l -> UserApi.logout(phone, "newer", 1, l)));
        // After logout, a call that needs a session, such as modifyNickname, gets NOT_LOGGED_IN.
        assertEquals(HomeMateServer.NOT_LOGGED_IN, call(l -> UserApi.modifyNickname("Bob", l)));
        // The hash comes from MD5.encryptMD5, the same lower-case hex form that md5IsLowerCaseHex
        // pins.
        assertEquals(0, call(l -> UserApi.loginByMd5Password(phone, MD5.encryptMD5("newer"), l)));
        // This logout takes no listener, so its effect shows only in the next call answering
        // NOT_LOGGED_IN.
        UserApi.logout(phone);
        assertEquals(HomeMateServer.NOT_LOGGED_IN, call(l -> UserApi.modifyNickname("Bob", l)));
    }

    /** The email account's calls, on the connection the app has to the server. */
    static void emailAccountRegistersAndResetsPassword(HomeMateServer server) throws Exception {
        UserApi.initSource("OEShop");
        String email = System.nanoTime() + "@mail.test";
        assertEquals(0, call(l -> UserApi.getEmailCode(email, 1, l)));
        // Registering before the email code is checked answers NOT_VERIFIED. After checkEmailCode
        // with the server's issued code, the same registration gives 0.
        assertEquals(HomeMateServer.NOT_VERIFIED, (int) register(l -> UserApi.registerByEmail(email, "pw", l))[0]);
        assertEquals(0, call(l -> UserApi.checkEmailCode(email, server.code(email), l)));
        assertEquals(0, (int) register(l -> UserApi.registerByEmail(email, "pw", l))[0]);
        // resetPassword names no account. It applies to the account registered just before, shown
        // by the old password then failing to log in.
        assertEquals(0, call(l -> UserApi.resetPassword("pw2", l)));
        assertEquals(HomeMateServer.WRONG, call(l -> UserApi.login(email, "pw", l)));
        assertEquals(0, call(l -> UserApi.login(email, "pw2", l)));
    }

    @Test
    public void md5IsLowerCaseHex() {
        // Expects a 32-character lower-case hex digest.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.encryptMD5("123456"));
    }
}
