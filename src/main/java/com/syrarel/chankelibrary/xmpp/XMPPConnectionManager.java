/*
 * Singleton that owns one XMPP TCP connection. initConnection builds and configures it, and login
 * or reconnect then starts a background relogin loop that connects and authenticates with growing
 * delays until it succeeds or is told to stop. The shared AtomicBoolean done is that stop signal;
 * a successful login, the connection listener and disconnect set it. Once the session is up,
 * sendMessage sends stored chat messages through per-thread Smack chats, and getOfflineMessageList
 * drains the server's offline store. Calls must start with initConnection; logout drops the
 * connection so the next allowChat rebuilds it.
 */
package com.syrarel.chankelibrary.xmpp;

import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.syrarel.chankelibrary.BaseApplication;
import com.syrarel.chankelibrary.chat.model.ChatMessage;
import com.syrarel.chankelibrary.chat.model.SystemMessage;
import com.syrarel.chankelibrary.model.MessageBody;
import com.syrarel.chankelibrary.utils.ApplicationUtils;
import com.syrarel.chankelibrary.utils.GsonUtils;
import com.syrarel.chankelibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.Async;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jxmpp.util.XmppStringUtils;

public class XMPPConnectionManager {
    private static final String TAG = "XMPPConnectionManager";
    /**
     * Used as the resource part of this client's address, not as the XMPP domain.
     */
    public static final String SERVICE_NAME = "doctor";
    /**
     * Used as the XMPP domain and as the domain when building recipient addresses in sendMessage.
     */
    public static final String XMPP_HOST_NAME = "im.service.example";
    /**
     * Default socket host; the xmpp.host system property overrides it in getXmppHost.
     */
    public static final String XMPP_HOST = "xmpp.service.example";
    public static final int XMPP_PORT = 5222;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static XMPPConnectionManager instance = null;

    /**
     * Kept so allowChat can rebuild the connection after logout.
     */
    private String username;
    private String password;

    private XMPPTCPConnection connection = null;
    private ConnectionListener connectionListener = null;
    private ChatManagerListener chatManagerListener = null;
    private ReconnectionManager reconnectionManager;

    /**
     * True means the relogin loop must stop; initConnection and reconnect clear it, while a
     * successful login, loginConnectionListener, disconnect and a missing connection set it.
     */
    private AtomicBoolean done = new AtomicBoolean(false);
    /**
     * Chosen once per instance; it scales the longer relogin delays, so they differ between
     * instances but stay fixed within one.
     */
    private final int randomBase = new Random().nextInt(13) + 2; // between 2 and 14

    public static XMPPConnectionManager getInstance() {
        if (instance == null) {
            instance = new XMPPConnectionManager();
        }
        return instance;
    }

    private XMPPConnectionManager() {

    }

    private String getXmppHost() {
        return System.getProperty("xmpp.host", XMPP_HOST);
    }

    /**
     * Tears down any previous connection, then stores credentials and listeners and builds a fresh
     * connection that is not yet connected. Nothing connects until login, reconnect, allowChat or
     * sendMessage runs.
     */
    public synchronized void initConnection(String username, String password, ConnectionListener connectionListener, ChatManagerListener chatManagerListener) {
        // Sets done so an older relogin loop stops, and turns off automatic reconnection on the
        // previous connection.
        disconnect();

        Log.d(TAG, "初始化聊天服务器连接。");

        this.username = username;
        this.password = password;
        this.connectionListener = connectionListener;
        this.chatManagerListener = chatManagerListener;

        // 註冊distribute擴展解析器
        ProviderManager.addExtensionProvider(DistributeExtension.ELEMENT, DistributeExtension.NAMESPACE, new DistributeExtensionProvider());

        // Create the configuration for this new connection

        XMPPTCPConnectionConfiguration.Builder configBuilder = XMPPTCPConnectionConfiguration.builder();

        // 取消MD5登入
        SASLAuthentication.blacklistSASLMechanism("DIGEST-MD5");

        // Host and port choose the socket endpoint, while setServiceName sets the XMPP domain, so
        // the two can differ.
        configBuilder.setHost(getXmppHost());
        configBuilder.setPort(XMPP_PORT);
        configBuilder.setUsernameAndPassword(username, password);
        configBuilder.setResource(SERVICE_NAME);
        configBuilder.setServiceName(XMPP_HOST_NAME);
        configBuilder.setSendPresence(false); // 登入後不自動發送presence封包
        // With security mode required, connecting fails if the server does not offer TLS.
        configBuilder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);

        // 啟動自動回應送達
        DeliveryReceiptManager.setDefaultAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);

        // The SASL blacklist and receipt mode above are static, Smack-wide settings rather than
        // part of this configuration.
        connection = new XMPPTCPConnection(configBuilder.build());

        // Answers server pings: the filter passes only Ping stanzas, so the cast cannot fail, and
        // the reply is the pong built from the request.
        connection.addAsyncPacketListener(new PacketListener() {
            @Override
            public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                Ping pingIQ = (Ping) packet;
                connection.sendPacket(pingIQ.getPong());
            }
        }, new PacketFilter() {
            @Override
            public boolean accept(Stanza packet) {
                return packet instanceof Ping;
            }
        });

        // Both listeners receive connection events; loginConnectionListener is the one that stops
        // the relogin loop after authentication.
        connection.addConnectionListener(connectionListener);
        connection.addConnectionListener(loginConnectionListener);

        reconnectionManager = ReconnectionManager.getInstanceFor(connection);
        // Smack's ReconnectionManager restores dropped links by itself; disconnect turns it off
        // and getConnection turns it back on.
        reconnectionManager.enableAutomaticReconnection();

        // Built here but only started by reconnect, which hands this same object to Async.go each
        // time.
        reloginRunnable = new Thread() {
            private int attempts = 0;

            // Returns the wait in seconds for the next attempt: attempts 1 to 5 wait 1 s, 6 to 13
            // wait randomBase × 6, later ones randomBase × 30. With randomBase 5, attempt 6 waits
            // 30 s and attempt 14 waits 150 s.
            private int timeDelay() {
                attempts++;
                if (attempts > 13) {
                    return randomBase * 6 * 5; // between 1 and 7 minutes
                }
                if (attempts > 5) {
                    return randomBase * 6; // between 12 and 84 seconds
                }
                return 1; // 1 second
            }

            @Override
            public void run() {
                attempts = 0; // 每次重新登录都从1秒的间隔开始
                // The loop's checks use this snapshot; with no connection there is nothing to log
                // in to.
                XMPPConnection aConnection = connection;
                if (aConnection == null) {
                    return;
                }
                while (isLoginPossible(aConnection)) {
                    int remainingSeconds = timeDelay();
                    // Sleeps one second at a time and rechecks, so a stop or a login by another
                    // path ends the wait within about a second; an interrupt cuts the wait short
                    // and goes straight to a login attempt.
                    while (isLoginPossible(aConnection) && remainingSeconds > 0) {
                        try {
                            Thread.sleep(1000);
                            remainingSeconds--;
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                    try {
                        if (isLoginPossible(aConnection)) {
                            loginInternal();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                    }
                }
            }
        };

        // Clears the flag disconnect just set; no loop runs until reconnect starts one.
        done.set(false);
    }

    /**
     * True while no stop was requested and the connection lacks either a live socket or
     * authentication; connected but unauthenticated still counts as needing login.
     */
    private boolean isLoginPossible(XMPPConnection aConnection) {
        return !done.get() && aConnection != null && (!aConnection.isConnected() || !aConnection.isAuthenticated());
    }

    /**
     * Re-enables automatic reconnection if disconnect switched it off. The returned connection is
     * null before initConnection or after logout.
     */
    public XMPPConnection getConnection() {
        if (reconnectionManager != null && !reconnectionManager.isAutomaticReconnectEnabled()) {
            reconnectionManager.enableAutomaticReconnection();
        }
        return connection;
    }

    private Thread reloginThread;
    private Thread reloginRunnable;

    /**
     * Runs synchronously on the caller's thread: it connects if needed, then logs in if connected
     * but unauthenticated. A connect failure is only logged, and the login step is then skipped
     * because the link is still down.
     */
    private void loginInternal() {
        // With no connection there is nothing to retry, so done is set to stop the relogin loop
        // before throwing.
        if (connection == null) {
            done.set(true);
            throw new NullPointerException("连接未初始化。");
        }

        if (!connection.isConnected()) {
            try {
                connection.connect();
            } catch (Exception e) {
                Log.e(TAG, "聊天服务器连接失败。", e);
            }
        }

        if (connection.isConnected() && !connection.isAuthenticated()) {
            // Pings the server every 300 seconds once this session logs in.
            PingManager.getInstanceFor(connection).setPingInterval(300);
            try {
                connection.login();
                // Success stops the relogin loop; a failed login leaves done unchanged so the loop
                // retries.
                done.set(true);
            } catch (Exception e) {
                Log.e(TAG, "聊天服务器登陆失败。", e);
            }
        }
    }

    /**
     * Does not log in directly: it starts the background relogin loop through reconnect and
     * returns at once.
     */
    public synchronized void login() {
        if (connection == null) {
            done.set(true);
            throw new NullPointerException("连接未初始化。");
        }

        reconnect();
    }

    private boolean isConnected() {
        return connection != null && connection.isConnected() && connection.isAuthenticated();
    }

    /**
     * Reports whether the session is connected and authenticated right now. When it is not, it
     * also starts recovery, rebuilding the connection from stored credentials after logout and
     * then starting the relogin loop. It still returns false in that case, so callers must ask
     * again later.
     */
    public boolean allowChat() {
        boolean allow = true;

        if (isConnected() == false) {
            allow = false;
            if (connection == null) {
                initConnection(username, password, connectionListener, chatManagerListener);
            }

            reconnect();
        }
        return allow;
    }

    /**
     * Clears the stop flag and starts the relogin loop unless the last one is still alive, so
     * repeated calls while it runs start no second thread. It needs a non-null connection, whose
     * counter names the thread.
     */
    public synchronized void reconnect() {
        done.set(false);
        if (reloginThread == null || !reloginThread.isAlive()) {
            reloginThread = Async.go(reloginRunnable, "Smack Connection Manager (" + connection.getConnectionCounter()
                    + ")");
        }
    }

    /**
     * Sets done first so the relogin loop exits at its next check. It then turns off automatic
     * reconnection so Smack does not reopen the link, and closes the socket if open; the
     * connection object is kept for reuse.
     */
    public void disconnect() {
        Log.d(TAG, "聊天服务器连接断开。");
        done.set(true);
        if (reconnectionManager != null) {
            reconnectionManager.disableAutomaticReconnection();
        }

        if (connection != null && connection.isConnected()) {
            connection.disconnect();
        }
    }

    /**
     * Unlike disconnect, drops the connection and its reconnection manager, so the next allowChat
     * rebuilds them through initConnection.
     */
    public void logout() {
        disconnect();
        Log.d(TAG, "聊天服务器退出。");
        connection = null;
        reconnectionManager = null;
    }

    /**
     * A null id, or an id with no stored ChatMessage, sends nothing. Otherwise it makes one
     * blocking connect-and-login attempt on this thread, and throws NotConnectedException if the
     * session is still not authenticated.
     */
    public void sendMessage(Long messageId) throws SmackException.NotConnectedException {
        Log.d(TAG, "消息发送中 [ Message ID = " + messageId + "]");
        if (messageId != null) {
            if (isConnected() == false) {
            }

            ChatMessage chatMessage = ChatMessage.getChatMessageById(messageId);
            if (chatMessage != null) {
                String to = chatMessage.getToJID();
                // Builds the recipient address from the stored to-JID and the XMPP_HOST_NAME
                // domain.
                String fullJid = XmppStringUtils.completeJidFrom(to, XMPP_HOST_NAME);

                // Send the message over the chat connection
                XMPPConnection conn = getConnection();
                loginInternal();
                if (!isAllowedSend(conn)) {
                    throw new SmackException.NotConnectedException();
                }

                // Send Message
                ChatManager chatManager = ChatManager.getInstanceFor(conn);

                // Reuses the chat already tied to this message's thread id, so all messages of one
                // conversation share a chat; otherwise a new chat is created under that thread id.
                Chat chat = chatManager.getThreadChat(chatMessage.getThreadId());
                if (chat == null) {
                    chat = chatManager.createChat(fullJid, chatMessage.getThreadId(), new ChatMessageListener() {
                        @Override
                        public void processMessage(Chat chat, Message message) {
                            if (message != null) {
                                Log.d(TAG, "thread = " + message.getThread() + ", type = " + message.getType() + ", body = " + message.getBody());

                                if (message.getType() == Message.Type.error) {
                                    throw new RuntimeException("消息发送失败。");
                                }
                            }
                        }
                    });
                }

                chat.sendMessage(chatMessage.getMessage());
            }
        }
    }

    private boolean isAllowedSend(XMPPConnection conn) {
        return conn != null && conn.isConnected() && conn.isAuthenticated();
    }

    /**
     * initConnection turns off the automatic presence on login, so this call announces the account
     * as available with the status text "on line".
     */
    public void sendPresence() {
        try {
            Presence presence = new Presence(Presence.Type.available);
            presence.setStatus("on line");
            getConnection().sendPacket(presence);
        } catch (SmackException e) {
            Log.e(TAG, "SmackException", e);
        }
    }

    /**
     * Fetches all messages from the server's offline store and saves those from
     * ChatService.SYSTEM_MESSAGE_USER locally by type. It returns the others in fetched order,
     * then deletes the store on the server.
     */
    public List<Message> getOfflineMessageList(String curUser) {
        Log.d(TAG, "Starting getOfflineMessageList");
        List<Message> jsonList = new ArrayList<Message>();
        // All database writes from the loop share one transaction, committed only if fetching,
        // processing and deleting all finish; otherwise endTransaction rolls it back.
        ActiveAndroid.beginTransaction();
        try {
            XMPPConnection conn = getConnection();
            OfflineMessageManager offlineMessageManager = new OfflineMessageManager(conn);
            List<Message> messageList = offlineMessageManager.getMessages();
            if (messageList != null) {
                MessageBody messageBody;
                boolean alreadySendBroadcast = false;
                for (Message m : messageList) {
                    // The sender's local part, the name before '@', decides whether the stanza is
                    // a system message.
                    String messageFrom = XmppStringUtils.parseLocalpart(m.getFrom());
                    if (ChatService.SYSTEM_MESSAGE_USER.equals(messageFrom)) {
                        // System message bodies are JSON and are decoded into MessageBody so the
                        // branch can be chosen by message type.
                        messageBody = GsonUtils.fromJson(m.getBody(), MessageBody.class);
                        int messageType = messageBody.getMessageType();
                        if (ChatMessage.CHAT_TYPE_FRIEND_REQUEST == messageBody.getMessageType()) {
                            ChatMessageUtils.saveFriendsRequest(curUser, messageBody);
                        } else if (ChatMessage.CHAT_TYPE_FRIEND_REQUEST_AGREE == messageType) {
                            String toUser = messageBody.getParams().getFromUserJid();
                            ChatMessageUtils.saveSystemMessageAsChatMessage(curUser, toUser, messageBody, m);
                        } else if (ChatMessage.CHAT_TYPE_FRIEND_RELIEVE == messageType) {
                            ChatService chatService = ChatService.getInstance();
                            // Friend-removal and account-invalid broadcasts go out only when this
                            // is not the first read of offline messages.
                            if (chatService != null && chatService.isFirstReadOfflineMessage() == false) {
                                String toUser = messageBody.getParams().getFromUserJid();
                                // Falls back to the sender's user id when the JID param is blank.
                                if (StringUtils.isBlank(toUser)) {
                                    toUser = messageBody.getParams().getFromUserId();
                                }
                                String messageTip = messageBody.getMessageBody();
                                chatService.sendFriendsRelieveBroadcast(toUser, messageTip);
                            }
                        } else if (ChatMessage.CHAT_TYPE_ACCOUNT_INVALID == messageType) {
                            ChatService chatService = ChatService.getInstance();
                            if (chatService != null && chatService.isFirstReadOfflineMessage() == false) {
                                String messageTip = messageBody.getMessageBody();
                                String telNo = messageBody.getParams().getTelNo();
                                chatService.sendAccountInvalidBroadcast(messageTip, telNo);
                            }
                        } else if (ChatMessage.CHAT_TYPE_AUTO_REPLY == messageType) {
                            String toUser = messageBody.getParams().getFromUserJid();
                            ChatMessageUtils.saveAutoReplyAsChatMessage(curUser, toUser, messageBody, m);
                        } else {
                            // Other system types are stored as SystemMessage rows. At most one of
                            // them per call triggers a broadcast, and only when the app is in the
                            // foreground and this is not the first offline read.
                            SystemMessage systemMessage = ChatMessageUtils.saveSystemMessage(curUser, m);
                            ChatService chatService = ChatService.getInstance();
                            if (chatService != null && alreadySendBroadcast == false && chatService.isFirstReadOfflineMessage() == false) {
                                if (ApplicationUtils.isApplicationInBackground(BaseApplication.getInstance()) == false) {
                                    chatService.sendSystemMessageBroadcast(systemMessage);
                                }
                                // The flag is set even when the app is in the background, so no
                                // broadcast goes out for the rest of this batch either.
                                alreadySendBroadcast = true;
                            }
                        }
                    } else {
                        // Non-system messages are not saved here; the caller receives them.
                        jsonList.add(m);
                    }
                }
            }

            // Runs after the loop, so an exception while processing skips the delete and leaves
            // the messages on the server.
            offlineMessageManager.deleteMessages();
            ActiveAndroid.setTransactionSuccessful();
        } catch (SmackException e) {
            Log.e(TAG, "SmackException", e);
        } catch (XMPPException e) {
            Log.e(TAG, "XMPPException", e);
        } finally {
            ActiveAndroid.endTransaction();
        }
        // After a Smack or XMPP failure the list holds whatever was collected before it.
        return jsonList;
    }

    /**
     * Field initializers run before the constructor body, so this listener exists when
     * initConnection registers it. Authentication, including a resumed stream, stops the relogin
     * loop. A connection closed on error also stops it, leaving recovery to automatic reconnection
     * when that is enabled.
     */
    private final ConnectionListener loginConnectionListener = new AbstractConnectionListener() {
        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
            done.set(true);
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            super.connectionClosedOnError(e);
            done.set(true);
        }
    };
}
