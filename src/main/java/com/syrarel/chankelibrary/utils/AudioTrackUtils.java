/*
 * Plays a local file as raw 16-bit PCM at 8000 Hz by reading the whole file into memory and
 * streaming it into an AudioTrack. play loads the bytes, then playSound releases any earlier track
 * held in the shared static field and creates a new track. It then writes the data in chunks of
 * the minimum buffer size until the data runs out, releasing the track at the end or on any
 * exception. Stream-mode writes block, so the calling thread is held until all the data has been
 * queued.
 */
package com.syrarel.chankelibrary.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioTrackUtils {
    private static final String TAG = "AudioTrackUtils";
    private static AudioTrack audioTrack;

    /**
     * 播放本地音频文件。
     *
     * @param filePath 音频文件完整路径。
     */
    public static void play(String filePath) {
        byte[] data;
        try {
            InputStream is = new FileInputStream(new File(filePath));
            try {
                // This is only the initial capacity; the stream grows as needed.
                ByteArrayOutputStream bos = new ByteArrayOutputStream(264848);

                int d;
                // Reads one byte per call until end of file.
                while ((d = is.read()) != -1) {
                    bos.write(d);
                }

                Log.d(TAG, "Got the data");

                data = bos.toByteArray();
            } finally {
                is.close();
            }

        } catch (IOException e) {
            // On an open or read failure, nothing is played.
            Log.wtf(TAG, "Failed to read", e);
            return;
        }

        playSound(data);
    }

    /**
     * 播放音频数据。
     *
     * @param soundData 音频数据。
     */
    private static void playSound(byte[] soundData) {
        // 释放之前的AudioTrack
        releaseAudioTrack();

        // AudioTrack.getMinBufferSize(frequency, channelConfig, audioFormat);
        // 参数frequency为当前的播放的采样率,
        // 参数channelConfig为通道数，
        // audioFormat为输出的采样精度，有ENCODING_PCM_16BIT和ENCODING_PCM_8BIT
        final int bufSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        // AudioTrack(streamType, sampleRateInHz, channelConfig, audioFormat,bufferSizeInBytes, mode)
        // 参数streamType为流类型
        // sampleRateInHz为采样率
        // channelConfig为通道数
        // audioFormat为采样精度
        // 参数bufferSizeInBytes为以byte表示的缓冲区大小。（通过getMinBufferSize()获取能够完整播放当前音频缓冲的最小大小。）
        // mode为播放模式
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufSize,
                AudioTrack.MODE_STREAM);
        // 为可写模式创建，这种情况下，你需要在数据被播放前，将数据写入缓冲区
        audioTrack.play();

        // i counts chunks already written; chunk i starts at offset i * bufSize.
        int i = 0;
        while (true) {
            try {
                // Example: with bufSize 1024 and 2500 bytes, chunks of 1024, 1024 and 452 bytes
                // are written, then i=3 gives 3072 ≥ 2500 and the track is released.
                if (i * bufSize < soundData.length) {
                    // write(byte[] audioData, int offsetInBytes, int sizeInBytes)
                    // audioData 格式为 PCM 数据
                    // 参数offsetInBytes为开始读取的偏移量，
                    // 参数sizeInBytes为预读的字节数，
                    // 返回值则为实际读到的字节数，如果是负值则为ERROR，
                    audioTrack.write(soundData, i * bufSize,
                            Math.min(bufSize, soundData.length - i * bufSize));
                    i++;
                } else {
                    audioTrack.release(); // 释放输出轨道实例
                    break;
                }
            } catch (Exception e) {
                audioTrack.release();// 发生未知错误，释放输出轨道实例
                break;
            }

        }
    }

    /**
     * 释放之前的AudioTrack
     */
    public static void releaseAudioTrack() {
        // The static field still refers to the released track after this call.
        if (audioTrack != null) {
            Log.d(TAG, "Stopping");

            Log.d(TAG, "Releasing");
            audioTrack.release();

            Log.d(TAG, "Nulling");
        }
    }
}
