/*
 * Plays recorded audio files through one shared MediaPlayer, fetches remote files to local
 * storage, and reports audio durations. playRecordFile toggles: a call with the path now playing
 * stops that playback, while any other path releases the old player and starts a new one. The
 * static fields cur_filePath, isPlaying and mediaPlayer are shared by these methods and by the
 * player's completion and error listeners, which reset them when playback ends. Download results
 * reach the caller as Handler messages: DOWNLOAD_SUCCESS with a "path" string in the data bundle,
 * or DOWNLOAD_FAILURE.
 */
package com.syrarel.chankelibrary.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syrarel.chankelibrary.cache.FileCacheManager;
import com.syrarel.chankelibrary.cache.FileListener;
import com.syrarel.chankelibrary.listener.MediaPlayerListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class SoundUtils {
    public static final String TAG = "SoundUtils";

    /**
     * Path being played, or empty when idle; it is compared with the next request to decide
     * whether to stop or start.
     */
    private static String cur_filePath = "";
    private static boolean isPlaying = false;

    private static MediaPlayer mediaPlayer;

    /**
     * 初始化参数。
     *
     * @param mediaPlayerListener 播放音频的事件监听器。
     */
    private static void initMediaPlay(final MediaPlayerListener mediaPlayerListener) {
        // A fresh player is created per call, with listeners bound to this playback's listener.
        mediaPlayer = new MediaPlayer();
        mediaPlayer
                .setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(android.media.MediaPlayer mp) {
                        try {
                            if (mediaPlayerListener != null) {
                                // Errors thrown by the callback are logged, and the cleanup in
                                // finally still runs.
                                mediaPlayerListener.processCompletion(mp);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "处理媒体播放完成时发生异常。", e);
                        } finally {
                            mp.release();

                            // Clearing the path makes a later request for the same file start it
                            // again rather than stop it.
                            cur_filePath = "";
                            isPlaying = false;
                        }
                    }
                });

        mediaPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                try {
                    if (mediaPlayerListener != null) {
                        mediaPlayerListener.processError(mp, what, extra);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "处理媒体播放错误时发生异常。", e);
                    return false;
                } finally {
                    // release clears the listeners, so the completion listener never runs after
                    // an error and the state is reset here.
                    mp.release();

                    cur_filePath = "";
                    isPlaying = false;
                }

                return false;
            }
        });
    }

    public static void playRecordFile(String filePath, final MediaPlayerListener mediaPlayerListener) {
        // A request for the path now playing is a stop: the listener receives processCompletion
        // with the current player before that player is released.
        if (cur_filePath.equals(filePath)) {
            if (mediaPlayerListener != null) {
                mediaPlayerListener.processCompletion(mediaPlayer);
            }

            if (mediaPlayer != null) {
                // An empty path while idle also matches the empty cur_filePath and takes this
                // branch.
                mediaPlayer.release();
                mediaPlayer = null;
            }

            cur_filePath = "";
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            initMediaPlay(mediaPlayerListener);

            try {
                // prepare is synchronous, so this call blocks until the file is ready to play.
                mediaPlayer.setDataSource(filePath);

                mediaPlayer.prepare();
                mediaPlayer.start();

                // State is recorded only once start has returned.
                isPlaying = true;
                cur_filePath = filePath;

            } catch (IOException e) {
                Log.e(TAG, "", e);
                if (mediaPlayerListener != null) {
                    // The listener receives the player that failed to load; it has not been
                    // released here.
                    mediaPlayerListener.processError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            }
        }
    }

    public static boolean isPlaying() {
        return isPlaying;
    }

    public static void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        isPlaying = false;
    }

    public static final int DOWNLOAD_SUCCESS = 0;
    public static final int DOWNLOAD_FAILURE = -1;

    /**
     * Saves the file under an "xmls" folder on external storage and skips the network when a
     * non-empty file of that name is already there, then reports the file's absolute path. The
     * whole response body is held in memory before the file is written.
     */
    public static void DownloadFromUrl(String downloadUrl, String fileName, Handler handler) {
        try {
            File root = Environment.getExternalStorageDirectory();
            File dir = new File(root.getAbsolutePath() + "/xmls");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dir, fileName);
            // An empty file from an earlier attempt is fetched again.
            if (!file.exists() || file.length() == 0) {
                URL url = new URL(downloadUrl);
                long startTime = System.currentTimeMillis();
                Log.d("DownloadManager", "download begining");
                Log.d("DownloadManager", "download url:" + url);
                Log.d("DownloadManager", "downloaded file name:" + fileName);

                URLConnection ucon = url.openConnection();
                InputStream is = ucon.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                ByteArrayBuffer baf = new ByteArrayBuffer(5000);

                int current = 0;
                try {
                    // Reads one byte at a time from the buffered stream into a buffer that starts
                    // at 5000 bytes and grows.
                    while ((current = bis.read()) != -1) {
                        baf.append((byte) current);
                    }
                } finally {
                    bis.close();
                }

                FileOutputStream fos = new FileOutputStream(file);
                fos.write(baf.toByteArray());
                fos.flush();
                fos.close();
                // Integer division, so a download shorter than one second logs 0 sec.
                Log.d("DownloadManager", "download ready in" + (System.currentTimeMillis() - startTime) / 1000 + " sec");
            }

            Message msg = new Message();
            Bundle bundle = new Bundle();
            msg.what = DOWNLOAD_SUCCESS;
            msg.setData(bundle);
            bundle.putString("path", file.getAbsolutePath());
            handler.sendMessage(msg);
        } catch (IOException e) {
            Log.d("DownloadManager", "Error: " + e);

            Message msg = new Message();
            msg.what = DOWNLOAD_FAILURE;
            handler.sendMessage(msg);
        }
    }

    public static void playChatAudio(String url, final Handler handler) {
        // Delegates fetching and caching to FileCacheManager and turns its callback into the same
        // success and failure messages as DownloadFromUrl.
        FileCacheManager.getInstance().getFile(url, new FileListener() {
            @Override
            public void onSuccess(File file) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                msg.what = DOWNLOAD_SUCCESS;
                msg.setData(bundle);
                bundle.putString("path", file.getAbsolutePath());
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Exception error) {
                Log.d(TAG, "读取失败", error);
                handler.sendEmptyMessage(DOWNLOAD_FAILURE);
            }
        });
    }

    public static long getDuration(Context context, String audioPath) {
        // Returns 0 when the file can't be opened.
        int time = 0;

        try {
            // The player is created only to read its length in milliseconds, then released.
            MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.fromFile(new File(audioPath)));
            if (mediaPlayer != null) {
                time = mediaPlayer.getDuration();
                mediaPlayer.release();
            }
        } catch (Exception e) {

        }

        return time;
    }

    /**
     * 获取音频文件持续时间。
     *
     * @param context   上下文。
     * @param audioPath 音频路径。
     * @return 持续时间。
     */
    public static String getDurationText(Context context, String audioPath) {
        String durationText = "--";

        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.fromFile(new File(audioPath)));
            // A null player from create throws here, and the catch leaves the text as "--".
            int time = mediaPlayer.getDuration();
            mediaPlayer.release();
            durationText = formatDuration(time);
        } catch (Exception e) {

        }

        return durationText;
    }

    /**
     * 格式化持续时间。
     *
     * @param duration 时间，单位为毫秒。
     * @return 格式化时间。
     */
    private static String formatDuration(int duration) {
        // Example: 125000 ms gives minutes 2 and seconds (125000 − 120000) / 1000 = 5, shown as
        // "2′5"; under a minute only the seconds show, so 45000 gives "45". Leftover milliseconds
        // are dropped.
        final int MINUTE_STEP = 60000;

        int minutes = duration / MINUTE_STEP;
        int seconds = (duration - MINUTE_STEP * minutes) / 1000;

        StringBuffer sb = new StringBuffer();

        if (minutes != 0) {
            sb.append(minutes + "′");
        }

        sb.append(seconds);

        return sb.toString();
    }
}
