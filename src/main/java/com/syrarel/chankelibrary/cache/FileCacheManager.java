/*
 * Resolves a URL to a local file through a single shared disk cache. getFile returns the cached
 * file when there is one; otherwise it downloads the URL's bytes, stores them through
 * DiskLruFileCache and reads the stored file back. init must run before any cache operation,
 * because every cache call goes through the DiskLruFileCache that init creates. getFile reports
 * results only through FileListener callbacks, which run synchronously on the calling thread.
 */
package com.syrarel.chankelibrary.cache;

import android.content.Context;
import android.util.Log;

import com.syrarel.chankelibrary.utils.FileUtils;
import com.syrarel.chankelibrary.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 文件缓存。
 */
public class FileCacheManager {
    private static final String TAG = "FileCacheManager";

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static FileCacheManager mInstance; // 单例

    /**
     * Null until init runs; getFile and putFile turn the resulting NullPointerException into an
     * IllegalStateException.
     */
    private DiskLruFileCache mDiskLruFileCache;

    /**
     * 单例。
     */
    public static FileCacheManager getInstance() {
        if (mInstance == null) {
            mInstance = new FileCacheManager();
        }

        return mInstance;
    }

    /**
     * Calling init again replaces the wrapper, so later calls use the new directory and size
     * limit.
     */
    public void init(Context context, String directoryName, int maxSize) {
        mDiskLruFileCache = new DiskLruFileCache(context, directoryName, maxSize);
    }

    /**
     * 根据指定url获取文件。
     */
    public void getFile(String paramUrl, FileListener fileListener) {
        Log.d(TAG, "GET URL = " + paramUrl); // 查询缓存。
        try {
            // Lookup only; a null result means the URL has no entry and must be downloaded.
            final File fd = mDiskLruFileCache.getFile(paramUrl);

            if (fd != null) {
                // 存在缓存，读取缓存并返回。
                if (fileListener != null) {
                    fileListener.onSuccess(fd);
                }
            } else {
                // 不存在缓存，从网络下载。
                BufferedInputStream in = null;
                try {
                    Log.d(TAG, "REQUEST URL = " + paramUrl);
                    final URL url = new URL(paramUrl);
                    final URLConnection ucon = url.openConnection();
                    final InputStream is = ucon.getInputStream();
                    in = new BufferedInputStream(is);

                    // The initial capacity is 5000 bytes and the buffer grows as needed, so the
                    // whole response is held in memory before it is written to the cache.
                    final ByteArrayBuffer baf = new ByteArrayBuffer(5000);
                    // Reads one byte at a time until read returns -1 at the end of the stream.
                    while (true) {
                        int current = in.read();
                        if (current == -1) {
                            break;
                        }
                        baf.append((byte) current);
                    }

                    mDiskLruFileCache.putFile(paramUrl, baf.toByteArray()); // 保存文件。
                } catch (Exception e) {
                    // Any failure in connecting, reading or storing ends the call here, and no
                    // cache lookup follows.
                    if (fileListener != null) {
                        fileListener.onError(e);
                    }
                    return;
                } finally {
                    FileUtils.closeQuietly(in);
                }

                // DiskLruFileCache.putFile swallows its IOExceptions, so success is judged by
                // looking the URL up again, and a miss is reported as an error.
                final File cachedFileFd = mDiskLruFileCache.getFile(paramUrl);
                if (cachedFileFd != null) {
                    if (fileListener != null) {
                        fileListener.onSuccess(cachedFileFd);
                    }
                } else {
                    if (fileListener != null) {
                        fileListener.onError(new Exception("错误缓存。"));
                    }
                }
            }
        } catch (NullPointerException e) {
            Log.e(TAG, e.getMessage(), e);
            throw new IllegalStateException("Disk Cache Not initialized");
        }
    }

    /**
     * 根据指定url保存文件。
     */
    public void putFile(String paramUrl, File file) {
        // A blank URL or a null file is ignored without any callback or exception.
        if (!StringUtils.isBlank(paramUrl) && file != null) {
            try {
                mDiskLruFileCache.putFile(paramUrl, file);
            } catch (NullPointerException e) {
                Log.e(TAG, e.getMessage(), e);
                throw new IllegalStateException("Disk Cache Not initialized");
            }
        }
    }

    public boolean containsKey(String paramUrl) {
        return mDiskLruFileCache.containsKey(paramUrl);
    }

    private String createKey(String paramUrl) {
        return StringUtils.encodeCacheKey(paramUrl);
    }

    public File getCacheFolder() {
        return mDiskLruFileCache.getCacheFolder();
    }

    /**
     * 缓存大小。
     */
    public long size() {
        return mDiskLruFileCache.size();
    }

    /**
     * 清空缓存。
     */
    public void clearCache() {
        mDiskLruFileCache.clearCache();
    }
}
