package com.syrarel.chankelibrary.chat.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.ContentObserver;
import android.net.Uri;

import com.activeandroid.ActiveAndroid;
import com.syrarel.chankelibrary.model.MessageBody;
import com.syrarel.chankelibrary.xmpp.ChatMessageUtils;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The chat models over the local SQLite store, used the way the chat service and screens use them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatStoreTest {
    private static final String ME = "me";
    private static final String THREAD = ChatMessageUtils.makeThreadId(ME, "peer");

    @Before
    public void open() {
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void close() {
        ActiveAndroid.dispose();
    }

    /** As the chat service stores an incoming text: the message, then the thread's last message and unread count. */
    private static ChatMessage receive(String threadId, String text, long time) {
        MessageBody body = new MessageBody();
        body.setMessageType(ChatMessage.CHAT_TYPE_TEXT);
        body.setMessageBody(text);
        ChatMessage m = new ChatMessage();
        m.setThreadId(threadId);
        m.setTimeStamp(new Date(time));
        m.setMessageBody(body);
        m.save();
        ChatThread.increaseUnreadCount(threadId, m, true);
        return m;
    }

    private static List<String> contents(List<ChatMessage> list) {
        List<String> out = new ArrayList<String>();
        for (ChatMessage m : list) {
            out.add(m.getContent());
        }
        return out;
    }

    @Test
    public void threadFollowsSavesClearAndSync() {
        receive(THREAD, "hello", 1000);
        ChatMessage last = receive(THREAD, "again", 2000);
        ChatThread thread = ChatThread.getChatThreadByThreadId(THREAD);
        assertEquals(2, thread.getUnreadCount());
        assertEquals("again", thread.getLastChatMessage());

        last.delete();
        ChatThread.syncLastMessage(THREAD);
        thread = ChatThread.getChatThreadByThreadId(THREAD);
        assertEquals("hello", thread.getLastChatMessage());
        assertEquals(new Date(1000), thread.getLastChatTime());

        ChatMessage.clearData(THREAD);
        ChatThread.syncLastMessage(THREAD);
        thread = ChatThread.getChatThreadByThreadId(THREAD);
        assertEquals(0, thread.getUnreadCount());
        assertEquals("", thread.getLastChatMessage());
    }

    @Test
    public void pinnedThreadFirstThenLatest() {
        receive(ME + "#a", "a", 1000);
        receive(ME + "#b", "b", 3000);
        receive(ME + "#c", "c", 2000);
        receive("other#d", "d", 4000);
        ChatThread.setChatThreadPriority(ME + "#a", 1, "A", "", 1, "1", "", "10");

        List<String> order = new ArrayList<String>();
        for (ChatThread t : ChatThread.getChatThreads(ME)) {
            order.add(t.getToUser());
        }
        assertEquals(Arrays.asList("a", "b", "c"), order);
    }

    @Test
    public void messagesPageBackAndStatusUpdatesTheLiveRow() {
        for (int i = 1; i <= 5; i++) {
            receive(THREAD, "m" + i, i);
        }
        receive(ME + "#x", "x", 6);

        List<ChatMessage> page = ChatMessage.getChatMessages(THREAD, null, 2);
        assertEquals(Arrays.asList("m4", "m5"), contents(page));
        page = ChatMessage.getChatMessages(THREAD, page.get(0).getId(), 2);
        assertEquals(Arrays.asList("m2", "m3"), contents(page));
        page = ChatMessage.getChatMessages(THREAD, page.get(0).getId(), 2);
        assertEquals(Arrays.asList("m1"), contents(page));

        // As after an upload: the reloaded row is the object already in use, whose body is parsed.
        long id = page.get(0).getId();
        ChatMessage.updateChatMessageStatus(id, ChatMessage.MSG_STATE_SUCCESS, ChatMessage.CHAT_TYPE_PICTURE, "key", "");
        assertEquals(ChatMessage.CHAT_TYPE_PICTURE, ChatMessage.getChatMessageById(id).getType());
    }

    private static SystemMessage notice(String jid, String text) {
        Message message = new Message();
        message.setSubject("s");
        message.setBody("{\"messageType\":\"1\",\"messageBody\":\"" + text + "\"}");
        return ChatMessageUtils.saveSystemMessage(jid, message);
    }

    @Test
    public void systemMessagesPageAndCountUnread() {
        for (int i = 1; i <= 5; i++) {
            notice(ME, "n" + i);
        }
        notice("other", "o");

        List<SystemMessage> newest = SystemMessage.getNewestSystemMessages(ME, null, 2);
        assertEquals("n4", newest.get(0).getMessageBody());
        assertEquals("n5", newest.get(1).getMessageBody());
        List<SystemMessage> older = SystemMessage.getOldSystemMessages(ME, newest.get(0).getId(), 2);
        assertEquals(2, older.size());
        assertEquals("n2", older.get(0).getMessageBody());
        assertEquals(3, SystemMessage.getNewestSystemMessages(ME, older.get(0).getId(), null).size());

        assertEquals(5, SystemMessage.getUnreadMessageCount(ME));
        SystemMessage.updateMessageStates(older.get(0).getId(), 1);
        assertEquals(4, SystemMessage.getUnreadMessageCount(ME));
    }

    @Test
    public void answeredFriendRequestIsNoLongerPending() {
        for (String peer : new String[]{"a", "b"}) {
            FriendsRequest request = new FriendsRequest();
            request.setToUser(peer);
            request.setThreadId(ChatMessageUtils.makeThreadId(ME, peer));
            request.setUser(ME);
            request.setStatus(0);
            request.save();
        }
        FriendsRequest.updateRequestStates(ChatMessageUtils.makeThreadId(ME, "a"), 1);
        assertEquals(1, FriendsRequest.getFriendReqCount(ME));
    }

    @Test
    public void savingAThreadNotifiesItsObservers() {
        final boolean[] changed = {false};
        Application app = RuntimeEnvironment.getApplication();
        app.getContentResolver().registerContentObserver(Uri.parse("content://" + app.getPackageName() + "/chatthread"), true,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        changed[0] = true;
                    }
                });
        ChatThread.updateChatThread(THREAD, ME, "peer", "Peer", "", 1, "1", "", "10");
        assertTrue(changed[0]);
    }
}
