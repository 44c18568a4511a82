/*
 * Base for background tasks whose constructor creates a single MediaPlayer, kept in a static field
 * and shared by every instance. The result of the background step is wrapped in a Message with
 * what 0 and the result as obj, and handed on the UI thread to the subclass's handleMessage.
 */
package com.syrarel.chankelibrary.chat;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;

public abstract class PlaySoundTask extends AsyncTask<String, Integer, Bitmap> {
    private static final String TAG = PlaySoundTask.class.getSimpleName();

    /**
     * Static, so only the first task constructed creates the player and later tasks reuse it.
     */
    private static MediaPlayer mediaPlayer;
    protected PlaySoundTask() {
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
        }
    }

    /** 执行后台操作 */
    @Override
    protected Bitmap doInBackground(final String... params) {
        String path = params[0];
        return null;
    }

    /** 更新进度条 */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    /** 将结果交给handleMessage处理（在前台UI） */
    @Override
    protected void onPostExecute(Bitmap result) {
        android.os.Message msg = new android.os.Message();
        msg.what = 0;
        msg.obj = result;
        handleMessage(msg);
        super.onPostExecute(result);
    }

    /**
     * Called from onPostExecute on the UI thread; msg.obj holds whatever doInBackground returned,
     * null unless a subclass overrides it.
     */
    protected abstract void handleMessage(android.os.Message msg);
}
