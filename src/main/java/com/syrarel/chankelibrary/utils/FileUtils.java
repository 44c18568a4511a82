/*
 * Helpers for copying a file's bytes into a caller-owned stream, closing streams without throwing,
 * and testing that a file exists and is non-empty. writeFile closes only the input it opened,
 * through closeQuietly.
 */
package com.syrarel.chankelibrary.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 文件工具类。
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * 将文件内容写入输出流。要注意 out 需要手动关闭。
     *
     * @param file 源文件。
     * @param out 输出流。
     * @return true/false 写入成功或写入失败。
     */
    public static boolean writeFile(File file, OutputStream out) {
        BufferedInputStream in = null;

        try {
            in = new BufferedInputStream(new FileInputStream(file));

            // Copies in 1 KB blocks, writing only the count actually read.
            byte[] buf = new byte[1024];

            int length;
            while ((length = in.read(buf)) != -1) {
                out.write(buf, 0, length);
            }

            out.flush();
        } catch (Exception e) {
            // Any failure, including a missing file, returns false; bytes already written stay in
            // out.
            Log.e(TAG, "文件写入失败。", e);

            return false;
        } finally {
            // Runs on both success and failure; in is still null if opening the file failed, which
            // closeQuietly skips.
            closeQuietly(in);
        }

        return true;
    }

    /**
     * 关闭一个io流。
     * 出现异常时不会抛出，而是打印异常信息。
     *
     * @param closeable 需要关闭的流。
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            Log.e(TAG, "不能关闭。", ioe);
        }
    }

    /**
     * 文件是否存在。
     *
     * @param file 文件。
     * @return 如果存在且有内容则返回true，否则返回false。
     */
    public static boolean exists(File file) {
        // An empty file counts as absent.
        return file != null && file.exists() && file.length() > 0;
    }
}
