/*
 * Receives each sent message's outcome: success, or failure with its exception.
 */
package com.syrarel.chankelibrary.xmpp;

public abstract class ChatMessageSendListener {

    public abstract void onSuccess(Long messageId);
    public abstract void onFailure(Long messageId, Exception e);
}
