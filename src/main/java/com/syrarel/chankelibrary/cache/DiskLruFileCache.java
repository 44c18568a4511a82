package com.syrarel.chankelibrary.cache;

import android.content.Context;
import android.os.Environment;

import com.syrarel.chankelibrary.disk.DiskLruCache;
import com.syrarel.chankelibrary.utils.FileUtils;
import com.syrarel.chankelibrary.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 文件缓存。
 */
public class DiskLruFileCache {

    /**
     * Every cache entry is written through an 8 KiB buffer around the editor's output stream.
     */
    private static int IO_BUFFER_SIZE = 8 * 1024;
    /**
     * Each key holds exactly one value, so entry streams are always opened at index 0.
     */
    private static final int VALUE_COUNT = 1; // 对应每个key的value个数
    /**
     * Passed to DiskLruCache.open as the cache's app version.
     */
    private static final int APP_VERSION = 1; // APP版本号

    private DiskLruCache mDiskCache;

    /**
     * creates a new {@link DiskLruFileCache} instance
     * 
     * @param directoryName the name of the cache directory
     * @param maxSize the cache size limit in bytes
     */
    public DiskLruFileCache(Context context, String directoryName, int maxSize) {
        // If open throws, the error is only printed and mDiskCache stays null. Every later call
        // then throws NullPointerException, which FileCacheManager reports as an uninitialized
        // cache.
        try {
            final File diskCacheDir = getDiskCacheDir(context, directoryName);
            mDiskCache = DiskLruCache.open(diskCacheDir, APP_VERSION, VALUE_COUNT, maxSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * writes the file to the outputstream
     * 
     * @param file the file which be written
     * @param editor the editor of the current cache entry
     * @return <code>true</code> if the operation was successful and
     *         <code>false</code> otherwise
     * @throws IOException
     * @throws FileNotFoundException
     */
    private boolean writeToFile(File file, DiskLruCache.Editor editor) throws IOException, FileNotFoundException {
        boolean result;
        OutputStream out = null;
        try {
            // Index 0 is the only value slot because VALUE_COUNT is 1.
            out = new BufferedOutputStream(editor.newOutputStream(0), IO_BUFFER_SIZE);
            // The result comes from FileUtils.writeFile. The finally block closes the stream
            // whether this returns or throws.
            result = FileUtils.writeFile(file, out);
        } finally {
            if (out != null) {
                out.close();
            }
        }
        return result;
    }

    /**
     * writes the bytes to the outputstream
     * 
     * @param byteArrays the bytes which be written
     * @param editor the editor of the current cache entry
     * @return <code>true</code> if the operation was successful and
     *         <code>false</code> otherwise
     * @throws IOException
     * @throws FileNotFoundException
     */
    private boolean writeToFile(byte[] byteArrays, DiskLruCache.Editor editor) throws IOException, FileNotFoundException {
        // This is always true; a failure shows up only as an IOException from write or close.
        boolean result = true;
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(editor.newOutputStream(0), IO_BUFFER_SIZE);
            out.write(byteArrays);
        } finally {
            if (out != null) {
                out.close();
            }
        }
        return result;
    }

    /**
     * get the specific cache folder
     * 
     * @param context the application context
     * @param cacheName the name of the current cache
     * @return the specific cache folder
     */
    private File getDiskCacheDir(Context context, String cacheName) {
        // The cache sits in a fixed "hefuFiles" folder under external storage, and the context
        // argument is not used. The mkdirs result is not checked.
        final String cachePath = new File(Environment.getExternalStorageDirectory(), "").getPath() + "/hefuFiles/";
        File cacheFolderPath = new File(cachePath + cacheName);
        if (!cacheFolderPath.exists()) {
            cacheFolderPath.mkdirs();
        }
        return cacheFolderPath;
    }

    /**
     * adds a file into the cache
     * 
     * @param url the url in the form of key
     * @param holderFile the file which will be cached
     */
    public void putFile(String url, File holderFile) {
        DiskLruCache.Editor editor = null;
        try {
            // A null editor means the entry cannot be edited now, so the put is skipped without
            // notice.
            editor = mDiskCache.edit(createCacheKey(url));
            if (editor == null) {
                return;
            }

            // The entry is committed only after the whole write succeeds; otherwise it is aborted
            // so partial data is not published.
            if (writeToFile(holderFile, editor)) {
                mDiskCache.flush();
                editor.commit();
            } else {
                editor.abort();
            }
        } catch (IOException e) {
            // The IOException is swallowed, so callers never learn that the put failed.
            try {
                if (editor != null) {
                    editor.abort();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * adds a byte[] into the cache
     * 
     * @param url the url in the form of key
     * @param byteArrays the byte[] which will be cached
     */
    public void putFile(String url, byte[] byteArrays) {
        DiskLruCache.Editor editor = null;
        try {
            editor = mDiskCache.edit(createCacheKey(url));
            if (editor == null) {
                return;
            }

            if (writeToFile(byteArrays, editor)) {
                mDiskCache.flush();
                editor.commit();
            } else {
                editor.abort();
            }
        } catch (IOException e) {
            try {
                if (editor != null) {
                    editor.abort();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * get a file from disk cache
     * 
     * @param url The unique identifier for the cache entry
     * @return The File object found in cache or null if not found
     */
    public File getFile(String url) {
        File file = null;
        DiskLruCache.Snapshot snapshot = null;
        try {
            // An IOException here leaves the result null, the same as a cache miss.
            file = mDiskCache.getFile(createCacheKey(url));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
        return file;
    }

    /**
     * Check if a cache entry exists for the specified data
     * 
     * @param url The unique identifier which should match for the cache entry
     */
    public boolean containsKey(String url) {
        boolean containsKey = false;
        DiskLruCache.Snapshot snapshot = null;
        try {
            // A non-null snapshot means the entry exists. It is closed in finally to release its
            // streams.
            snapshot = mDiskCache.get(createCacheKey(url));
            containsKey = snapshot != null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
        return containsKey;
    }

    private String createCacheKey(String url) {
        // Blank urls skip StringUtils.encodeCacheKey.
        if (StringUtils.isBlank(url)) {
            return "";
        } else {
            return StringUtils.encodeCacheKey(url);
        }
    }

    /**
     * Clear the disk cache
     */
    public void clearCache() {
        try {
            // Errors from deleting the cache are only printed.
            mDiskCache.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * get the current cache folder
     */
    public File getCacheFolder() {
        return mDiskCache.getDirectory();
    }

    /**
     * Get the real time size of the cache in bytes.
     * 
     * @return The cache size in bytes.
     */
    public long size() {
        return mDiskCache.size();
    }

    /**
     * return if the current cache is closed or not
     */
    public boolean isClosed() {
        return mDiskCache.isClosed();
    }
}
