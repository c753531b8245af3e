package stubs.server;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.socket.MessageCodec;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the HomeMate server (port 10001) and its LAN gateways (port 8088): a MINA server
 * speaking the app's MessageCodec frames of JSON commands (see Command). It keeps accounts, the
 * codes it "sends" by SMS or email, sessions, nicknames and bindings in memory and answers each
 * command with its cmd, serial and a status; report() sends a report (cmd 53) to every connected
 * app and records its acknowledgement. Each runs on a random loopback address (127.x.y.z), since
 * the app fixes the ports; the settings oeshop.homemate.host and oeshop.homemate.gateway.<uid>
 * point the app at it.
 */
public final class HomeMateServer extends IoHandlerAdapter {
    public static final int OK = 0;
    public static final int WRONG = 1;
    public static final int NO_ACCOUNT = 2;
    public static final int EXISTS = 3;
    public static final int NOT_LOGGED_IN = 4;
    public static final int NOT_VERIFIED = 5;
    public static final int UNKNOWN_CMD = 6;
    private static final String VERIFIED = "verified";
    private static final Random RANDOM = new Random();
    private static HomeMateServer server;

    public final String host;
    private final NioSocketAcceptor acceptor = new NioSocketAcceptor();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<Long, Integer> acks = new HashMap<>();
    private long reportSerial;

    private static final class Account {
        final String userId;
        String password;
        String nickname;
        String binding;

        Account(String userId, String password) {
            this.userId = userId;
            this.password = password;
        }
    }

    private HomeMateServer(int port) throws IOException {
        host = "127." + RANDOM.nextInt(256) + "." + RANDOM.nextInt(256) + "." + (1 + RANDOM.nextInt(254));
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MessageCodec()));
        acceptor.setHandler(this);
        acceptor.setReuseAddress(true);
        acceptor.bind(new InetSocketAddress(host, port));
    }

    /** Starts the server once and points oeshop.homemate.host at it. */
    public static synchronized HomeMateServer start() throws IOException {
        if (server == null) {
            server = new HomeMateServer(10001);
            System.setProperty("oeshop.homemate.host", server.host);
        }
        return server;
    }

    /** Starts a gateway and points oeshop.homemate.gateway.<uid> at it. */
    public static HomeMateServer startGateway(String uid) throws IOException {
        HomeMateServer gateway = new HomeMateServer(8088);
        System.setProperty("oeshop.homemate.gateway." + uid, gateway.host);
        return gateway;
    }

    /** The last code sent to a phone number or email address, as its owner reads it. */
    public synchronized String code(String to) {
        return codes.get(to);
    }

    public synchronized String nickname(String account) {
        return accounts.get(account).nickname;
    }

    public synchronized String binding(String account) {
        return accounts.get(account).binding;
    }

    /** Sends a report of the device uid with these fields to every connected app; its serial. */
    public synchronized long report(String uid, JSONObject fields) throws JSONException {
        long serial = ++reportSerial;
        byte[] message = fields.put("cmd", Command.REPORT).put("serial", serial).put("uid", uid)
                .toString().getBytes(StandardCharsets.UTF_8);
        for (IoSession session : acceptor.getManagedSessions().values()) {
            session.write(message);
        }
        return serial;
    }

    /** How many times the apps acknowledged the report of this serial. */
    public synchronized int acks(long serial) {
        return acks.getOrDefault(serial, 0);
    }

    @Override
    public synchronized void messageReceived(IoSession session, Object message) throws JSONException {
        JSONObject request = (JSONObject) message;
        int cmd = request.getInt("cmd");
        if (cmd == Command.REPORT) {
            acks.merge(request.getLong("serial"), 1, Integer::sum);
            return;
        }
        JSONObject answer = new JSONObject().put("cmd", cmd).put("serial", request.getLong("serial"));
        answer.put("status", answer(session, cmd, request, answer));
        session.write(answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private int answer(IoSession session, int cmd, JSONObject request, JSONObject answer) throws JSONException {
        String sessionId = request.optString("sessionId");
        Account account = accounts.get(sessions.get(sessionId));
        switch (cmd) {
            case Command.LOGIN: {
                String userName = request.optString("userName");
                Account login = accounts.get(userName);
                if (login == null) {
                    return NO_ACCOUNT;
                }
                if (!login.password.equals(request.optString("password"))) {
                    return WRONG;
                }
                String id = UUID.randomUUID().toString();
                sessions.put(id, userName);
                answer.put("sessionId", id).put("userId", login.userId);
                return OK;
            }
            case Command.LOGOUT:
                if (account == null) {
                    return NOT_LOGGED_IN;
                }
                if (request.has("password") && !account.password.equals(request.getString("password"))) {
                    return WRONG;
                }
                sessions.remove(sessionId);
                return OK;
            case Command.GET_SMS_CODE:
            case Command.GET_EMAIL_CODE:
                codes.put(request.optString(cmd == Command.GET_SMS_CODE ? "phone" : "email"),
                        String.format("%04d", RANDOM.nextInt(10000)));
                return OK;
            case Command.CHECK_SMS_CODE:
            case Command.CHECK_EMAIL_CODE: {
                String to = request.optString(cmd == Command.CHECK_SMS_CODE ? "phone" : "email");
                if (!request.optString("code").equals(codes.get(to))) {
                    return WRONG;
                }
                codes.remove(to);
                session.setAttribute(VERIFIED, to);
                return OK;
            }
            case Command.REGISTER: {
                String name = request.has("phone") ? request.getString("phone") : request.optString("email");
                if (!name.equals(session.getAttribute(VERIFIED))) {
                    return NOT_VERIFIED;
                }
                if (accounts.containsKey(name)) {
                    return EXISTS;
                }
                Account created = new Account("u" + (accounts.size() + 1), request.optString("password"));
                accounts.put(name, created);
                answer.put("userId", created.userId);
                return OK;
            }
            case Command.RESET_PASSWORD: {
                Account verified = accounts.get(session.getAttribute(VERIFIED));
                if (verified == null) {
                    return NOT_VERIFIED;
                }
                verified.password = request.optString("password");
                return OK;
            }
            case Command.MODIFY_NICKNAME:
            case Command.MODIFY_PASSWORD:
            case Command.USER_BIND:
                return account == null ? NOT_LOGGED_IN : change(account, cmd, request);
            case Command.HEARTBEAT:
                return OK;
            default:
                return UNKNOWN_CMD;
        }
    }

    private static int change(Account account, int cmd, JSONObject request) {
        if (cmd == Command.MODIFY_NICKNAME) {
            account.nickname = request.optString("nickname");
        } else if (cmd == Command.USER_BIND) {
            account.binding = request.optInt("loginType") + ":" + request.optString("unionId");
        } else if (account.password.equals(request.optString("oldPassword"))) {
            account.password = request.optString("newPassword");
        } else {
            return WRONG;
        }
        return OK;
    }
}
