/*
 * Runs a long-lived loop that takes chat message IDs from a shared blocking queue and sends each
 * one over XMPP, uploading its attached file first when needed. For a message in the
 * file-uploading state, it prepares the file (a processed copy for pictures, a duration text for
 * audio) and posts it with uploadFile. It then stores the returned file id and moves the message
 * to the sending state before the XMPP send. Success and failure are written back to the stored
 * message and reported to every registered listener. setStop ends the loop, which then drops all
 * listeners.
 */
package com.syrarel.chankelibrary.xmpp;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.syrarel.chankelibrary.BaseApplication;
import com.syrarel.chankelibrary.ConfigURL;
import com.syrarel.chankelibrary.LibraryConst;
import com.syrarel.chankelibrary.cache.FileCacheManager;
import com.syrarel.chankelibrary.cache.ImageCacheManager;
import com.syrarel.chankelibrary.chat.model.ChatMessage;
import com.syrarel.chankelibrary.config.UserInfo;
import com.syrarel.chankelibrary.model.BaseModel;
import com.syrarel.chankelibrary.utils.GsonUtils;
import com.syrarel.chankelibrary.utils.ImageUtils;
import com.syrarel.chankelibrary.utils.MediaUtils;
import com.syrarel.chankelibrary.utils.SoundUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.jivesoftware.smack.SmackException;

public class ChatMessageSender implements Runnable {

    private static final String TAG = "ChatMessageSender";
    private BlockingQueue<Long> messageQueue;
    /**
     * Folder for the processed picture copy; each upload overwrites the same temp.jpg inside it.
     */
    private String PHOTO_FOLDER = new File(Environment.getExternalStorageDirectory(), "").getPath() + "/hefuImages/";
    /**
     * Read and written only through synchronized accessors, so a stop set from another thread is
     * seen by the loop.
     */
    private boolean stop = false;
    /**
     * Notifications iterate a snapshot of this list, so listeners may be added or removed from
     * other threads or inside a callback.
     */
    private List<ChatMessageSendListener> sendListeners = new CopyOnWriteArrayList<>();

    public ChatMessageSender(BlockingQueue<Long> messageQueue) {
        this.messageQueue = messageQueue;
    }

    /**
     * Null and already-registered listeners are ignored.
     */
    public void addSendListener(ChatMessageSendListener sendListener) {
        if(sendListener != null && !sendListeners.contains(sendListener)) {
            sendListeners.add(sendListener);
        }
    }

    public void removeSendListener(ChatMessageSendListener sendListener) {
        sendListeners.remove(sendListener);
    }

    public void notifySendSuccess(Long messageId) {
        for(ChatMessageSendListener sendListener : sendListeners) {
            sendListener.onSuccess(messageId);
        }
    }

    public void notifySendFailure(Long messageId, Exception e) {
        for(ChatMessageSendListener sendListener : sendListeners) {
            sendListener.onFailure(messageId, e);
        }
    }

    public synchronized void setStop(boolean stop) {
        this.stop = stop;
    }

    public synchronized boolean isStop() {
        return this.stop;
    }

    @Override
    public void run() {
        Log.d(TAG, "开始。");
        while (!isStop() && messageQueue != null) {
            try {
                // Polling with a 2-second timeout, instead of blocking forever, lets the loop
                // recheck the stop flag at least that often.
                Long messageId = messageQueue.poll(2L, TimeUnit.SECONDS);
                if (messageId != null) {
                    ChatMessage chatMessage = null;
                    try {
                        chatMessage = ChatMessage.getChatMessageById(messageId);
                        // Only messages in the file-uploading state upload a file; any other
                        // message goes straight to the XMPP send.
                        if (chatMessage != null && chatMessage.getState() == ChatMessage.MSG_STATE_FILE_UPLOADING) {
                            String uploadFile = chatMessage.getLocalFilePath();
                            String audioDuration = "";
                            Log.d(TAG, "Upload File = " + uploadFile);
                            File file = new File(uploadFile);
                            // A missing or empty file throws, and the catch below then marks the
                            // message as an upload failure.
                            if (!file.exists() || file.length() <= 0) {
                                throw new FileNotFoundException(chatMessage.getLocalFilePath());
                            }
                            if (chatMessage.getType() == ChatMessage.CHAT_TYPE_PICTURE) { //照片
                                File photoFolder = new File(PHOTO_FOLDER);
                                if (!photoFolder.exists()) {
                                    photoFolder.mkdirs();
                                }
                                // For pictures, the original is read, passed through
                                // ImageUtils.comp and MediaUtils.adjustDegree, and saved to
                                // temp.jpg, which becomes the file uploaded.
                                uploadFile = PHOTO_FOLDER + "temp.jpg";
                                Bitmap bitmap = ImageUtils.getBitmapForFile(chatMessage.getLocalFilePath());
                                bitmap = MediaUtils.adjustDegree(chatMessage.getLocalFilePath(), ImageUtils.comp(bitmap));
                                ImageUtils.saveBitmap(bitmap, uploadFile);
                            } else if (chatMessage.getType() == ChatMessage.CHAT_TYPE_AUDIO) {
                                // For audio, the local file itself is uploaded, and its duration
                                // text is passed with the file id to updateChatMessageStatus.
                                audioDuration = SoundUtils.getDurationText(BaseApplication.getInstance().getApplicationContext(), uploadFile);
                            }
                            String fileId = uploadFile(uploadFile, chatMessage.getType());
                            ChatMessage.updateChatMessageStatus(messageId, ChatMessage.MSG_STATE_SENDING, chatMessage.getType(), fileId, audioDuration);
                        }

                        XMPPConnectionManager.getInstance().sendMessage(messageId);
                        ChatMessage.updateChatMessage(messageId, true, ChatMessage.MSG_STATE_SUCCESS);
                        notifySendSuccess(messageId);
                    } catch (Exception e) {
                        Log.e(TAG, "消息发送失败。[ Message ID = " + messageId + "]", e);
                        // A lost connection triggers a reconnect. The message is still marked
                        // failed and is not requeued here.
                        if(e instanceof SmackException.NotConnectedException) {
                            XMPPConnectionManager.getInstance().reconnect();
                        }
                        // If the message could not be loaded, its stored state is left alone, but
                        // listeners still hear of the failure.
                        if (chatMessage != null) {
                            if (chatMessage.getState() == ChatMessage.MSG_STATE_FILE_UPLOADING) {
                                ChatMessage.updateChatMessage(messageId, true, ChatMessage.MSG_STATE_FILE_UPLOAD_FAILURE);
                            } else {
                                ChatMessage.updateChatMessage(messageId, true, ChatMessage.MSG_STATE_FAIL);
                            }
                        }
                        notifySendFailure(messageId, e);
                    }
                }
            } catch (InterruptedException e) {
                // An interrupted poll is only logged; the loop continues until the stop flag is
                // set or the queue is null.
                Log.e(TAG, "消息队列中没有消息。", e);
            }
        }
        // Clearing the listeners ensures a stopped sender keeps no references to them.
        sendListeners.clear();
        Log.d(TAG, "结束。");
    }

    /**
     * Posts the file as a multipart request with the user token, a fileType code for audio or
     * picture (none for other types), and the field name. It returns the data field of a
     * successful JSON reply, which run stores as the file id. A non-200 status throws with a fixed
     * text. A reply whose ret differs from LibraryConst.RETURN_SUCCESS throws with the server's
     * msg.
     */
    public String uploadFile(String file, int type) throws Exception {
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpPost httppost = new HttpPost(ConfigURL.BIZCOMMON_SENDFILE);
            MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
            entityBuilder.addTextBody("token", UserInfo.getInstance().getToken());
            if (type == ChatMessage.CHAT_TYPE_AUDIO){
                entityBuilder.addTextBody("fileType", "20");
            } else if (type == ChatMessage.CHAT_TYPE_PICTURE) {
                entityBuilder.addTextBody("fileType", "14");
            }
            String fieldName = "chat_file_upload";
            entityBuilder.addTextBody("fieldName", fieldName);
            // The file part is added only for a non-empty path to a readable regular file;
            // otherwise the request is sent without it.
            if (file != null && !"".equals(file)) {
                File uploadFile = new File(file);
                if (uploadFile.exists() && uploadFile.isFile() && uploadFile.canRead()) {
                    entityBuilder.addBinaryBody(fieldName, uploadFile);
                }
            }
            HttpEntity httpEntity = entityBuilder.build();
            httppost.setEntity(httpEntity);
            HttpResponse response = httpclient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String content = EntityUtils.toString(response.getEntity(), "utf-8");
                BaseModel<String> responseModel = GsonUtils.fromJson(content, BaseModel.class);
                if (LibraryConst.RETURN_SUCCESS.equals(responseModel.getRet())) {
                    String url;
                    String bigImageUrl;
                    Bitmap originalBitmap;
                    // The uploaded content is cached under URLs built from the returned id. Audio
                    // goes under its get-file URL, after which the local audio file is deleted.
                    // Pictures go in as a thumbnail under that URL and the full bitmap under its
                    // original-image URL. A caching failure is only logged, so the upload still
                    // succeeds.
                    try {
                        if (type == ChatMessage.CHAT_TYPE_AUDIO) {
                            File soundFile = new File(file);
                            FileCacheManager.getInstance().putFile(ConfigURL.makeGetFileUrl(responseModel.getData()), soundFile);
                            soundFile.delete();
                        } else if (type == ChatMessage.CHAT_TYPE_PICTURE) {
                            url = ConfigURL.makeGetFileUrl(responseModel.getData());
                            bigImageUrl = ConfigURL.toOriginalImageUrl(url);
                            originalBitmap = ImageUtils.getBitmapForFile(file);
                            ImageCacheManager.getInstance().putBitmap(url, MediaUtils.compressThumbnail(file));
                            ImageCacheManager.getInstance().putBitmap(bigImageUrl, originalBitmap);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "本地缓存失败。", e);
                    }
                    return responseModel.getData();
                } else {
                    Log.e(TAG, "文件上传失败。" + file);
                    throw new Exception(responseModel.getMsg());
                }
            } else {
                Log.e(TAG, "文件上传失败。" + file);
                throw new Exception("文件上传失败。");
            }
        } finally {
            // Each call creates its own client, so its connection manager is shut down on every
            // path, and errors from the shutdown are ignored.
            try {
                httpclient.getConnectionManager().shutdown();
            } catch (Exception ignore) {
            }
        }
    }
}
