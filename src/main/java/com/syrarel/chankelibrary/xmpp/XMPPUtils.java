/*
 * Keeps one shared Smack XMPP TCP connection for the app and drives it through its life: building
 * it lazily with fixed server settings, answering server pings, connecting and logging in, sending
 * presence and chat messages, and closing it. Every method works on the static connection field.
 * changeStatus and sendMessage need initConnection, login or initChatManager to have created it
 * first. Results of login and of failed sends go back to callers as Android Handler messages whose
 * what field holds ChatService's success or failure code. disConnect clears the field, so the next
 * login or initConnection builds a new connection with the credentials it is given.
 */
package com.syrarel.chankelibrary.xmpp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syrarel.chankelibrary.chat.listener.ReConnectionListener;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jxmpp.util.XmppStringUtils;

/**
 * 类 名 称：XMPPUtils
 * 类的功能：XMPP连接相关
 */

public class XMPPUtils {

    /**
     * 主机地址
     */
    public static final String XMPP_HOST = "xmpp.example";

    /**
     * 服务名
     */
    public static final String SERVICE_NAME = "doctor";

    /**
     * 端口
     */
    public static final int XMPP_PORT = 5222;

    public static final String XMPP_HOST_NAME = "chat.example";


    private static final String TAG = "ConnectionManager";
    /**
     * Null until initConnection builds it and again after disConnect; all methods read and replace
     * this one instance.
     */
    private static XMPPTCPConnection connection;
    /**
     * Attached only when login is the call that builds the connection; if initChatManager built it
     * first, no listener is added.
     */
    private static ReConnectionListener connectionListener;

    static {
        // Loading the class by name runs its static initializer before any connection is built; a
        // failure is only printed.
        try {
            // 加载ReconnectionManager类，触发其静态初始化
            Class.forName("org.jivesoftware.smack.ReconnectionManager");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaced by initChatManager and sendMessage with the manager for the current connection.
     */
    private static ChatManager chatManager = null;

    /**
     * Credentials are used only when no connection exists; otherwise the existing one is returned
     * unchanged whatever is passed.
     */
    public static XMPPTCPConnection getInstance(String userName, String password) {
        if (connection == null) {
            initConnection(userName, password);
        }
        return connection;
    }

    /**
     * Does nothing if a connection already exists, so new credentials need disConnect first.
     */
    public static XMPPTCPConnection initConnection(String username, String password) {
        if (connection == null) {
            XMPPTCPConnectionConfiguration.Builder configBuilder = XMPPTCPConnectionConfiguration
                    .builder();
            // 去除DIGEST-MD5登录方式
            SASLAuthentication.blacklistSASLMechanism("DIGEST-MD5");
            // 配置服务器地址
            configBuilder.setHost(XMPP_HOST);
            // 配置连接端口
            configBuilder.setPort(XMPP_PORT);
            configBuilder.setUsernameAndPassword(username, password);
            configBuilder.setResource(SERVICE_NAME);
            configBuilder.setServiceName(XMPP_HOST);// 服务名
            // With automatic presence off, the server does not see the user as available until
            // changeStatus sends a presence.
            configBuilder.setSendPresence(false);// 连接后不自动发送在线状态
            configBuilder.setDebuggerEnabled(true);
            configBuilder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
            // A static default, so it applies to every delivery receipt manager created
            // afterwards, not just this connection's.
            DeliveryReceiptManager.setDefaultAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);

            connection = new XMPPTCPConnection(configBuilder.build());
            // Answers each incoming ping with a result IQ on a background thread.
            connection.addAsyncPacketListener(new PacketListener() {
                @Override
                public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                    // The cast cannot fail because the filter below passes only Ping instances.
                    Ping pingIQ = (Ping) packet;
                    IQ pongIQ = Ping.createResultIQ(pingIQ);
                    connection.sendPacket(pongIQ);
                }
            }, new PacketFilter() {
                @Override
                public boolean accept(Stanza packet) {
                    return packet instanceof Ping;
                }
            });
        }
        return connection;
    }

    /**
     * 登陆，结果通过handler发送
     *
     * @param userName 用户名
     * @param password 密码
     */
    public static void login(String userName, String password, Handler handler) {
        // Obtained before the try so the finally block posts exactly one result, success or
        // failure, per call.
        Message m = handler.obtainMessage();
        try {
            if (connection == null) {
                initConnection(userName, password);
                // Gets the same credentials and handler so it can report to the same caller as
                // this login.
                connectionListener = new ReConnectionListener(userName, password, handler);
                connection.addConnectionListener(connectionListener);
            }
            // An already connected session (e.g. from initChatManager) skips connect but still logs
            // in; an authenticated one skips both and is reported as success.
            if (!connection.isConnected()) {
                connection.connect();
            }
            if (!connection.isAuthenticated()) {
                connection.login();
            }
            m.what = ChatService.XMPP_CONN_MSG_SUCCESS;
            // Set only after a successful login; it is a static default and affects rosters
            // created from then on.
            Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.accept_all);
        } catch (SocketTimeoutException e) {
            m.what = ChatService.XMPP_CONN_MSG_FAILED;
            Log.e(TAG, "SocketTimeoutException", e);
        } catch (SmackException.ConnectionException e) {
            m.what = ChatService.XMPP_CONN_MSG_FAILED;
            Log.e(TAG, "连接异常", e);
        } catch (SmackException e) {
            m.what = ChatService.XMPP_CONN_MSG_FAILED;
            Log.e(TAG, "SmackException", e);
        } catch (IOException e) {
            m.what = ChatService.XMPP_CONN_MSG_FAILED;
            Log.e(TAG, "IOException", e);
        } catch (XMPPException e) {
            m.what = ChatService.XMPP_CONN_MSG_FAILED;
            Log.e(TAG, "XMPPException", e);
        } finally {
            // Runs after any catch branch, so the handler always hears back once.
            m.sendToTarget();
        }
    }

    /**
     * 修改当前用户状态
     *
     * @param pType  用户状态
     * @param status 状态信息
     */
    public static void changeStatus(Presence.Type pType, String status) {
        // Needs a non-null connection; a NotConnectedException is caught as a SmackException and
        // only logged.
        try {
            Presence presence = new Presence(pType);
            presence.setStatus(status);
            connection.sendPacket(presence);
        } catch (SmackException e) {
            Log.e(TAG, "SmackException", e);
        }
    }

    /**
     * 初始化ChatManager监听器
     *
     * @param chatManagerListener
     */
    public static void initChatManager(String userName, String password, ChatManagerListener chatManagerListener) {
        // Connects without logging in; a later login call sees the open connection and only
        // authenticates.
        try {
            if (connection == null) {
                initConnection(userName, password);
            }
            // The listener is registered before connecting, so a failed connect does not lose it.
            chatManager = ChatManager.getInstanceFor(connection);
            chatManager.addChatListener(chatManagerListener);
            if (!connection.isConnected()) {
                connection.connect();
            }
        } catch (SmackException e) {
            Log.e(TAG, "SmackException", e);
        } catch (IOException e) {
            Log.e(TAG, "IOException", e);
        } catch (XMPPException e) {
            Log.e(TAG, "XMPPException", e);
        }
    }

    /**
     * The listener is removed first so it does not receive the close that this call causes.
     */
    public static void disConnect() {
        if (connection != null) {
            connection.removeConnectionListener(connectionListener);
            connection.disconnect();
            // Clearing the field makes the next initConnection or login build a fresh connection.
            connection = null;
        }
    }

    /**
     * 发送消息
     *
     * @param toUser  接收方
     * @param message 消息
     */
    public static void sendMessage(String toUser, String threadId, String message, final Handler handler) {
        // Builds the full JID used only if no chat exists for threadId.
        String fullJid = XmppStringUtils.completeJidFrom(toUser, XMPP_HOST_NAME);
        // One Message serves every failure path; each path sends it at most once and returns.
        Message handlerMessage = new Message();
        // Only reconnects, it does not log in, so it relies on an earlier login on this
        // connection.
        if (!connection.isConnected()) {
            try {
                connection.connect();
            } catch (XMPPException e) {
                handlerMessage.what = ChatService.XMPP_CONN_MSG_FAILED;
                handler.sendMessage(handlerMessage);
                Log.e(TAG, "XMPPException", e);
                return;

            } catch (SmackException e) {
                handlerMessage.what = ChatService.XMPP_CONN_MSG_FAILED;
                handler.sendMessage(handlerMessage);
                Log.e(TAG, "SmackException", e);
                return;
            } catch (IOException e) {
                handlerMessage.what = ChatService.XMPP_CONN_MSG_FAILED;
                handler.sendMessage(handlerMessage);
                Log.e(TAG, "IOException", e);
                return;
            }
        }
        chatManager = ChatManager.getInstanceFor(connection);
        // Reusing an existing chat by thread id keeps replies in the same thread; a new one gets a
        // listener that ignores incoming messages.
        Chat chat = chatManager.getThreadChat(threadId);
        if (chat == null) {
            chat = chatManager.createChat(fullJid, threadId, new ChatMessageListener() {
                @Override
                public void processMessage(Chat chat, org.jivesoftware.smack.packet.Message message) {

                }
            });
        }
        try {
            org.jivesoftware.smack.packet.Message m = new org.jivesoftware.smack.packet.Message();
            m.setType(org.jivesoftware.smack.packet.Message.Type.chat);
            m.setBody(message);
            // Only a NotConnectedException is reported to the handler; a successful send posts
            // nothing.
            chat.sendMessage(message);
        } catch (SmackException.NotConnectedException e) {
            Log.d(TAG, "NotConnectedException = ", e);
            handlerMessage.what = ChatService.XMPP_CONN_MSG_FAILED;
            handler.sendMessage(handlerMessage);
        }
    }

}
