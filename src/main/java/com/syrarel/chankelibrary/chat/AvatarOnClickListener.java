package com.syrarel.chankelibrary.chat;

import com.syrarel.chankelibrary.chat.model.ChatMessage;

/**
 * chat message avatar clicked on listner, all action need to be processed in this.
 */
public interface AvatarOnClickListener {

    /**
     * Called when a avatar is clicked.
     * @param self if is self avatar
     * @param chatMessage avatar corresponding chat message
     */
    void onAvatarClick(boolean self, ChatMessage chatMessage);
}
