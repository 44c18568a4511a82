/*
 * A lazily created singleton that owns a queue of message IDs and one ChatMessageSender draining
 * it on a TaskManager task. init must run before addToSendQueue, since the queue is null until
 * then and again after close. close clears the queue and stops the sender, and a later init builds
 * a new queue and sender.
 */
package com.syrarel.chankelibrary.xmpp;

import android.util.Log;

import com.syrarel.chankelibrary.chat.model.ChatMessage;
import com.syrarel.chankelibrary.task.TaskManager;

import java.util.concurrent.LinkedBlockingQueue;

public class ChatMessageManager {

    private static final String TAG = "ChatMessageManager";
    private static ChatMessageManager messageManager = null;
    private LinkedBlockingQueue<Long> sendQueue;
    private ChatMessageSender messageSender;

    public static ChatMessageManager getInstance() {
        if (messageManager == null) {
            messageManager = new ChatMessageManager();
        }
        return messageManager;
    }

    private ChatMessageManager() {

    }

    /**
     * Does nothing while a queue exists, so repeated calls start only one sender.
     */
    public void init() {
        if (sendQueue == null) {
            sendQueue = new LinkedBlockingQueue<>();
            messageSender = new ChatMessageSender(sendQueue);
            TaskManager.execute(messageSender);
        }
    }

    /**
     * A registration is dropped when init has never run.
     */
    public void addSendListener(ChatMessageSendListener sendListener) {
        if(messageSender != null) {
            messageSender.addSendListener(sendListener);
        }
    }

    public void removeSendListener(ChatMessageSendListener sendListener) {
        if(messageSender != null) {
            messageSender.removeSendListener(sendListener);
        }
    }

    /**
     * An ID already waiting is not queued twice. If put is interrupted, the message is marked
     * failed.
     */
    public synchronized void addToSendQueue(Long messageId) {
        try {
            if (messageId != null && !sendQueue.contains(messageId)) {
                sendQueue.put(messageId);
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "添加到消息队列的操作失败。", e);
            ChatMessage.updateChatMessage(messageId, true, ChatMessage.MSG_STATE_FAIL);
        }
    }

    public void close() {
        if (sendQueue != null && sendQueue.size() > 0) {
            sendQueue.clear();
        }
        if(messageSender != null) {
            messageSender.setStop(true);
        }
        // 再次 init 时重新建立队列和发送线程
        sendQueue = null;
    }
}
