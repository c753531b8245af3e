/*
 * Holds one shared MINA connector and a map from a key (a gateway uid or "server") to the
 * ConnectFuture of each open connection. connectGateway and connectServer close any earlier
 * connection under their key, then connect2Count makes up to three blocking connect attempts; only
 * successful futures are stored. send picks the key from the request config, writes on the stored
 * session and waits for the write to finish. initMina builds a configured connector,
 * disConnectConnectors closes everything and disposes it, and releaseSocket stops connect from
 * rebuilding it afterwards.
 */
package com.zenlavex.homemate.socket;

import android.content.Context;

import com.zenlavex.sdk.gateway.GatewayIpResolver;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.core.NetworkTimeouts;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class MinaSocket {

    /**
     * Holds only connections that succeeded; send, isConnected and the disconnect methods all read
     * or remove entries here.
     */
    private static ConcurrentHashMap<String, ConnectFuture> sConnectFutures = new ConcurrentHashMap<String, ConnectFuture>();
    public static final String KEY_SERVER = "server";
    /**
     * The initial connector has no codec filter or handler until initMina replaces it with a
     * configured one.
     */
    private static volatile NioSocketConnector sConnector = new NioSocketConnector();
    /**
     * 连接服务器的超时时间
     */
    private static final long TIMEOUT_CONNECT_SERVER = 4 * 1000;
    /**
     * 连接网关的超时时间
     */
    private static final long TIMEOUT_CONNECT_GATEWAY = 3 * 1000;
    /**
     * 发送消息的超时时间
     */
    private static final int TIMEOUT_WRITE = 5;

    public static volatile String sServerHost;
    /**
     * Set by releaseSocket and cleared by initMina; while it is set, connect returns 258 instead
     * of rebuilding a disposed connector.
     */
    private static volatile boolean isMinaRelease = false;

    /**
     * 私有化构造方法
     *
     * @param context
     */
    private MinaSocket(Context context) {
    }

    /**
     * 连接服务器
     *
     * @param host
     * @param key
     * @param isServer true为服务器，网关uid为key
     * @return
     */
    private static int connect(String key, String host, boolean isServer) {
        MyLogger.kLog().d("key:" + key + ",ip:" + host + ",isConnectServer:" + isServer);
        if (sConnector == null) {
            MyLogger.commLog().e("sConnector is null");
            return 258;
        }
        try {
            // A disposed connector is rebuilt here, except after releaseSocket.
            if (sConnector.isDisposed() || sConnector.isDisposing()) {
                if (isMinaRelease) {
                    MyLogger.commLog().e("Mina has been disposed.");
                    return 258;
                }
                MyLogger.commLog().e("Mina is disposed,reset mina.");
                initMina();
            }
            // The port depends on the key, not on isServer: the key "server" uses 10001 and any
            // gateway uid uses 8088.
            int port = 8088;
            if (key.equals(KEY_SERVER)) {
                port = 10001;
            }
            long socketTimeout;
            // The server timeout comes from NetworkTimeouts with 4000 ms as the default passed in;
            // a gateway always gets 3000 ms.
            if (isServer) {
                socketTimeout = NetworkTimeouts.getConnectTimeout(ViHomeApplication.getContext(), TIMEOUT_CONNECT_SERVER);
            } else {
                socketTimeout = TIMEOUT_CONNECT_GATEWAY;
            }
            // Set on the shared connector just before connecting, so each attempt uses its own
            // timeout.
            sConnector.setConnectTimeoutMillis(socketTimeout);
            MyLogger.commLog().d(key + " start to connect " + host + "(" + port + "),timeout:" + socketTimeout);
            // 连接服务器
            InetSocketAddress address = new InetSocketAddress(host, port);
            // 连接服务器操作是异步的，因此需要等待其完成
            ConnectFuture future = sConnector.connect(address);
            // 等待直到连接操作完成或者失败，最多等待socketTimeout毫秒
            future.awaitUninterruptibly(socketTimeout);
            // Only a session connected within the wait is stored under key and reported as 0.
            boolean result = future.isConnected();
            if (result) {
                sConnectFutures.put(key, future);
                MyLogger.commLog().i(key + " connect " + host + " success.");
                return 0;
            } else {
                // A connect still pending is cancelled; one that got through just after the wait
                // is closed, since it is not stored.
                future.cancel();
                if (future.isConnected()) {
                    future.getSession().closeNow();
                }
                MyLogger.commLog().e("Fail to connect " + key + ",ip:" + host + ",port:" + port + ",socketTimeout:" + sConnector.getConnectTimeoutMillis());
                //连接失败，则检查网络
                return NetUtil.isNetworkEnable(ViHomeApplication.getContext()) ? 258 : 319;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e("Fail to connect " + key + ",ip:" + host);
            // The connector is rebuilt for later attempts when its handler is missing, but this
            // attempt still reports failure.
            if (sConnector.getHandler() == null) {
                MyLogger.commLog().e("Mina handler is not set,reset handler.");
                initMina();
            }
            return NetUtil.isNetworkEnable(ViHomeApplication.getContext()) ? 258 : 319;
        }
    }

    /**
     * Clamps attempts to 1 to 3 and waits one second between them. With a count of 2, a first
     * result of 258 leads to one more try, whose result is returned.
     */
    private static int connect2Count(String key, String host, int connectCount, boolean isServer) {
        if (connectCount < 1) {
            connectCount = 1;
        } else if (connectCount > 3) {
            connectCount = 3;
        }
        int result = 258;
        for (int i = 0; i < connectCount; i++) {
            result = connect(key, host, isServer);
            // Only 258 is retried; 0, 319 and any other code end the loop at once, and so does an
            // interrupted sleep.
            if (result == 258 && i < connectCount - 1)

            {
                // 本次连接失败，但还需尝试连接，则等待1秒后再尝试连接
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            } else {
                break;
            }
        }
        return result;
    }

    /**
     * Returns 351 without touching an existing connection when no IP resolves; otherwise drops the
     * old connection for uid and makes two attempts with the gateway timeout.
     */
    public static int connectGateway(String uid) {
        MyLogger.commLog().d("uid:" + uid);
        String ip = GatewayIpResolver.resolveIp(ViHomeApplication.getContext(), uid);
        if (StringUtil.isEmpty(ip)) {
            MyLogger.commLog().e("uid:" + uid + " Can't obtain ip");
            return 351;
        } else {
            // 有可能会存在uid对应的锁即是门锁也是网关情况，故断开连接，防止重用该uid的连接
            doDisconnect(uid);
            return connect2Count(uid, ip, 2, false);
        }
    }

    public static int connectServer(final String host) {
        // Always drops the current server connection first; the one literal host gets a single
        // attempt and every other host gets two.
        doDisconnect(KEY_SERVER);
        int connectCount = 2;
        if ("api.smarthome.example".equals(host)) {
            connectCount = 1;
        }
        return connect2Count(KEY_SERVER, host, connectCount, true);
    }

    /**
     * 断开所有连接
     */
    public static void disConnectConnectors() {
        // Closes each session at once, cancels its future and empties the map, then disposes the
        // connector. connect later sees the disposed connector and rebuilds it, unless
        // releaseSocket set the release flag.
        if (sConnectFutures != null && !sConnectFutures.isEmpty()) {
            Iterator<Entry<String, ConnectFuture>> iterator = sConnectFutures.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, ConnectFuture> entry = iterator.next();
                ConnectFuture future = entry.getValue();
                if (future != null) {
                    IoSession ioSession = future.getSession();
                    if (ioSession != null) {
                        ioSession.closeNow();
                    }
                    future.cancel();
                }
            }
            sConnectFutures.clear();
        }
        if (sConnector != null) {
            if (!sConnector.isDisposing()) {
                try {
                    sConnector.dispose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 断开uid的连接
     *
     * @param uid 如果是服务器的连接，则为server
     */
    public static void disconnect(String uid) {
        doDisconnect(uid);
    }

    private static void doDisconnect(String uid) {
        MyLogger.commLog().e("key:" + uid);
        // ConcurrentHashMap rejects a null key, so a null uid returns before remove.
        if (uid == null) {
            return;
        }
        try {
            // Removed before closing, so send and isConnected stop using the entry at once;
            // close(false) still lets queued writes flush.
            ConnectFuture future = sConnectFutures.remove(uid);
            if (future != null) {
                IoSession ioSession = future.getSession();
                if (ioSession != null) {
                    ioSession.close(false);
                }
                future.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getTarget(String uid, RequestConfig requestConfig) {
        // Uses the same rule as send for choosing its map key.
        return requestConfig.target == 1 ? KEY_SERVER : uid;
    }

    private static void initMina() {
        try {
            // The old connections and connector are torn down and the handlers released before the
            // replacement is built, and the release flag is cleared so connect may rebuild again.
            disConnectConnectors();
            MinaHandlers.release();
            isMinaRelease = false;
            sConnector = new NioSocketConnector();
            sConnector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MessageCodec()));
            sConnector.setHandler(MinaHandlers.createHandler(ViHomeApplication.getContext()));
            sConnector.setConnectTimeoutMillis(TIMEOUT_CONNECT_SERVER);
            SocketSessionConfig sc = sConnector.getSessionConfig();
            sc.setReuseAddress(true);
            sc.setKeepAlive(true);
            sc.setWriteTimeout(TIMEOUT_WRITE);
            sc.setTcpNoDelay(true);
            // A linger of zero makes closing a session reset the TCP connection instead of waiting
            // for unsent data.
            sc.setSoLinger(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initSocket() {
        MyLogger.kLog().w("Init mina");
        initMina();
    }

    public static boolean isConnected(String key, boolean isServer) {
        // For the server, the given key is replaced with "server"; a missing future or session
        // counts as not connected.
        if (isServer)

        {
            key = KEY_SERVER;
        }
        boolean connected = false;
        ConnectFuture future = sConnectFutures.get(key);
        if (future == null) {
            MyLogger.commLog().e("Not found " + key + " in sConnectFutures:" + sConnectFutures);
        } else {
            IoSession ioSession = future.getSession();
            if (ioSession != null) {
                connected = ioSession.isConnected();
                if (!connected) {
                    MyLogger.commLog().e("key:" + key + " disconnect,ioSession:" + ioSession);

                } else {
                    MyLogger.commLog().i(key + " is connected.");
                }
            } else {
                MyLogger.commLog().e("ioSession is empty");
            }
        }
        return connected;
    }

    /**
     * 网关是否已连接
     *
     * @param uid 网关uid
     * @return
     */
    public static boolean isGatewayConnected(String uid) {
        // An empty uid is reported as not connected without looking in the map.
        if (StringUtil.isEmpty(uid)) {
            MyLogger.commLog().e("uid is null or empty.uid:" + uid);
            return false;
        } else {
            return isConnected(uid, false);
        }
    }

    /**
     * 服务器是否已连接
     *
     * @return
     */
    public static boolean isServerConnected() {
        return isConnected(KEY_SERVER, true);
    }

    public static void releaseSocket() {
        // The flag is set before the connector is disposed, so a connect that then finds it
        // disposed returns 258 instead of rebuilding it.
        isMinaRelease = true;
        disConnectConnectors();
    }

    public static void resetServerHost() {
        sServerHost = null;
    }

    /**
     * 发送消息，并阻塞直到消息发送
     *
     * @param target        服务器则为server，设备为uid
     * @param message
     * @param requestConfig
     * @return
     */
    public static int send(String target, byte[] message, RequestConfig requestConfig) {
        // A null message or target returns 259 while the network is up, or 319 when it is down.
        if (message == null || target == null) {
            MyLogger.kLog().e("target:null,message:null one or more obj is null.");
            return NetUtil.isNetworkEnable(ViHomeApplication.getContext()) ? 259 : 319;
        }
        int result = 258;
        // A target of 1 in the config sends over the server connection under "server"; any other
        // value uses the gateway connection keyed by target.
        String key = requestConfig.target == 1 ? KEY_SERVER : target;
        MyLogger.commLog().d("target:" + target + ",position:" + key + " start request.requestConfig:" + requestConfig + ",messageLength:" + message.length + "\nsConnectFutures:" + sConnectFutures);
        try {
            if (sConnectFutures.containsKey(key)) {
                ConnectFuture future = sConnectFutures.get(key);
                // Locking on the map makes sends wait for one another; MINA locks the future while it
                // completes the connect, so waiting for the write while holding it can hang.
                synchronized (sConnectFutures) {
                    IoSession ioSession = future.getSession();
                    if (ioSession != null) {
                        WriteFuture writeFuture = ioSession.write(message);
                        if (writeFuture != null) {
                            RequestConf requestConf = requestConfig.requestConf;
                            // With no RequestConf or a non-positive lastTimeoutTime, the wait has
                            // no limit; otherwise it waits at most that many milliseconds.
                            if (requestConf == null || requestConf.lastTimeoutTime <= 0) {
                                // 等待发送消息
                                writeFuture.awaitUninterruptibly();
                            } else {
                                writeFuture.awaitUninterruptibly(requestConf.lastTimeoutTime);
                            }
                            boolean success = writeFuture.isWritten();
                            MyLogger.commLog().d("isWritten:" + success + ",ioSession:" + ioSession);
                            if (success) {
                                result = 0;
                            } else {
                                //发送失败,则检查网络
                                MyLogger.commLog().w("Fail to write message to " + target + ",ioSession:" + ioSession + "\n" + sConnectFutures);
                            }
                        } else {
                            MyLogger.commLog().e("Could not obtain WriteFuture,request " + target + " fail.");
                        }
                    } else {
                        MyLogger.commLog().e(target + " ioSession is null.");
                    }
                }
            } else {
                MyLogger.commLog().e(sConnectFutures + " not contain " + key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure becomes 319 when the network is down; otherwise the code stays as set, which
        // is 258 for every failure inside the try.
        return result == 0 ? result : NetUtil.isNetworkEnable(ViHomeApplication.getContext()) ? result : 319;
    }

    /**
     * Session建立完成。
     *
     * @param session 与远程端连接的时候产生的IoSession.
     */
    public static void setSession(IoSession session) {
        // Only logs the current connections; it neither stores nor changes the session.
        if (session != null) {
            MyLogger.commLog().d("sConnectFutures:" + sConnectFutures);
        }
    }


}
