/*
 * Callbacks for clicks on chat avatars, pictures and voice messages; a voice click also receives
 * two image views of the clicked item.
 */
package com.syrarel.chankelibrary.chat.model;

import android.widget.ImageView;

import com.syrarel.chankelibrary.chat.AvatarOnClickListener;

public interface ChatMessageOnClickListener extends AvatarOnClickListener {
    /**
     * 图片点击
     *
     * @param bitmapUrl
     */
    void OnImageClick(String bitmapUrl, boolean isLocal);

    /**
     * 语音点击
     */
    void OnAudioClick(String audioUrl, ImageView animView, ImageView iconView);
}
