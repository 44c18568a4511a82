package com.syrarel.chankelibrary.chat.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.syrarel.chankelibrary.model.MessageBody;
import com.syrarel.chankelibrary.xmpp.ChatMessageUtils;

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

    @Before
    public void open() {
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void close() {
        // Closes the database so the next test's initialize opens it again.
        ActiveAndroid.dispose();
    }

    /** As the chat service stores an incoming text: the message, then the thread's last message and unread count. */
    private static void receive(String threadId, String text, long time) {
        MessageBody body = new MessageBody();
        body.setMessageType(ChatMessage.CHAT_TYPE_TEXT);
        body.setMessageBody(text);
        ChatMessage m = new ChatMessage();
        m.setThreadId(threadId);
        m.setTimeStamp(new Date(time));
        m.setMessageBody(body);
        m.save();
        // The message is saved first, so the thread can take it as its last message.
        ChatThread.increaseUnreadCount(threadId, m, true);
    }

    @Test
    public void pinnedThreadFirstThenLatest() {
        receive(ME + "#a", "a", 1000);
        receive(ME + "#b", "b", 3000);
        receive(ME + "#c", "c", 2000);
        // This thread belongs to another user and the latest message is in it, yet
        // getChatThreads(ME) must leave it out.
        receive("other#d", "d", 4000);
        // Pins a although its message is the oldest; b (3000) and c (2000) then follow, newest
        // first.
        ChatThread.setChatThreadPriority(ME + "#a", 1, "A", "", 1, "1", "", "10");

        List<String> order = new ArrayList<String>();
        for (ChatThread t : ChatThread.getChatThreads(ME)) {
            order.add(t.getToUser());
        }
        // toUser is the peer after the '#' in the thread id.
        assertEquals(Arrays.asList("a", "b", "c"), order);
    }

    @Test
    public void uploadedFileUpdatesAMessageLoadedFromTheStore() {
        receive(ME + "#a", "", 1000);
        long id = ChatMessage.getLastMessage(ME + "#a").getId();
        // a fresh store: the row is read back from the database
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication(), false);
        // The update works from the message id alone; the store holds the only copy after the
        // re-initialize.
        ChatMessage.updateChatMessageStatus(id, ChatMessage.MSG_STATE_SENDING, ChatMessage.CHAT_TYPE_AUDIO, "f1", "3");
        ChatMessage stored = ChatMessage.getChatMessageById(id);
        assertEquals("f1", stored.getContent());
        assertEquals(ChatMessage.MSG_STATE_SENDING, stored.getState().intValue());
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
        // Answering a's request leaves only b's at status 0, so one is still pending.
        FriendsRequest.updateRequestStates(ChatMessageUtils.makeThreadId(ME, "a"), 1);
        assertEquals(1, FriendsRequest.getFriendReqCount(ME));
    }
}
