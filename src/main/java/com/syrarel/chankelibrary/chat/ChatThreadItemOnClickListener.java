/*
 * Callback that receives the ChatThread a user tapped.
 */
package com.syrarel.chankelibrary.chat;

import com.syrarel.chankelibrary.chat.model.ChatThread;

public interface ChatThreadItemOnClickListener {
    void onChatThreadClick(ChatThread chatThread);
}
