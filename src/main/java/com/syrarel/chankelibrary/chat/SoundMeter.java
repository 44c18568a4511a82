/*
 * Records microphone audio as MPEG-4/AAC to a file under external storage and reports a scaled
 * loudness while recording. start does nothing if storage is not mounted or a recording is already
 * running; when nothing is recording, stop does nothing and getAmplitude returns 0.
 */
package com.syrarel.chankelibrary.chat;

import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

/**
 * 语音消息的录音：录到外部存储的 fileName，并提供当前音量。
 */
public class SoundMeter {
    private static final String TAG = "SoundMeter";
    private static final double EMA_FILTER = 2700.0;

    private MediaRecorder mRecorder = null;

    public void start(String fileName) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
            // If any setup step throws, the recorder is released and cleared so that a later start
            // can try again.
            try {
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mRecorder.setOutputFile(Environment.getExternalStorageDirectory() + "/" + fileName);
                mRecorder.prepare();
                mRecorder.start();
            } catch (Exception e) {
                Log.e(TAG, "录音开始失败。", e);
                mRecorder.release();
                mRecorder = null;
            }
        }
    }

    public void stop() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // 录音时间太短时 stop 会失败
                Log.e(TAG, "录音停止失败。", e);
            }
            // Released even when stop failed, so the next start creates a fresh recorder.
            mRecorder.release();
            mRecorder = null;
        }
    }

    public double getAmplitude() {
        if (mRecorder != null) {
            // getMaxAmplitude returns the peak since the previous call, so each reading covers the
            // interval since the last one; a peak of 5400 gives 2.0.
            return mRecorder.getMaxAmplitude() / EMA_FILTER;
        }
        return 0;
    }
}
