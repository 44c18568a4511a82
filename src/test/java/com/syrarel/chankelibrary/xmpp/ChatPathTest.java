package com.syrarel.chankelibrary.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.syrarel.chankedoctor.service.DoctorChatService;
import com.syrarel.chankelibrary.BaseApplication;
import com.syrarel.chankelibrary.chat.model.ChatMessage;
import com.syrarel.chankelibrary.chat.model.ChatThread;
import com.syrarel.chankelibrary.model.MessageBody;
import com.syrarel.chankelibrary.utils.GsonUtils;

import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The app's chat path against the stand-in chat server (stubs/xmpp/prosody.sh start) and two accounts of
 * stubs/backend/data.json; a plain Smack client stands for the peer.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPathTest {
    private static final String ME = "d1002", ME_PASS = "xmpp1002", PEER = "m2005", PEER_PASS = "xmpp2005";

    @Test
    public void queuedMessageReachesPeerAndReplyIsStoredUnread() throws Exception {
        XMPPTCPConnection peer = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost(System.getProperty("xmpp.host")).setServiceName(XMPPConnectionManager.XMPP_HOST_NAME)
                .setUsernameAndPassword(PEER, PEER_PASS).setResource("test")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
        BlockingQueue<Message> received = new LinkedBlockingQueue<>();
        peer.addAsyncPacketListener(p -> received.add((Message) p), p -> p instanceof Message && ((Message) p).getBody() != null);
        peer.connect().login();

        Intent intent = new Intent().putExtra(ChatService.USER_PARAM, ME).putExtra(ChatService.PASS_PARAM, ME_PASS);
        ServiceController<DoctorChatService> service = Robolectric.buildService(DoctorChatService.class, intent).create();
        try {
            ((ChatService.ChatBinder) service.get().onBind(intent)).initChatManager();
            await(() -> BaseApplication.getInstance().isXmppLogin());

            // queued as the chat screen sends a text
            String threadId = ME + "#" + PEER;
            ChatThread.updateChatThread(threadId, ME, PEER, "吴婷", "", 3, "3", "", "2005");
            ChatMessage out = new ChatMessage();
            out.setThreadId(threadId);
            out.setFromJID(ME);
            out.setToJID(PEER);
            out.setState(0);
            out.setSend(true);
            out.setTimeStamp(new Date());
            MessageBody body = new MessageBody();
            body.setMessageType(1);
            body.setMessageBody("hello " + System.nanoTime());
            out.setMessageBody(body);
            ChatMessageManager.getInstance().addToSendQueue(out.save());

            Message got = received.poll(30, TimeUnit.SECONDS);
            assertEquals(body.getMessageBody(), GsonUtils.fromJson(got.getBody(), MessageBody.class).getMessageBody());
            assertEquals(threadId, got.getThread());

            int unread = ChatThread.getChatThreadByThreadId(threadId).getUnreadCount();
            body.setMessageBody("reply " + System.nanoTime());
            body.setBusinessType(3);
            Message reply = new Message(got.getFrom(), Message.Type.chat);
            reply.setThread(got.getThread());
            reply.setBody(GsonUtils.toJson(body));
            peer.sendPacket(reply);

            await(() -> body.getMessageBody().equals(ChatMessage.getLastMessage(threadId).getContent()));
            ChatMessage stored = ChatMessage.getLastMessage(threadId);
            assertEquals(PEER, stored.getFromJID());
            assertFalse(stored.isSend());
            assertEquals(unread + 1, ChatThread.getChatThreadByThreadId(threadId).getUnreadCount());
        } finally {
            service.destroy();
            peer.disconnect();
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
    }
}
