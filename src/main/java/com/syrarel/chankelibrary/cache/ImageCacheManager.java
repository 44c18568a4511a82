/*
 * Stores decoded images in a disk LRU cache and also acts as the cache behind a Volley ImageLoader
 * built on the application's request queue. Every read, write and check goes through createKey, so
 * an image stored through the ImageLoader and one looked up by plain URL hit the same entry. init
 * must run before anything else, since it opens the disk cache and creates the loader.
 */
package com.syrarel.chankelibrary.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.android.volley.toolbox.ImageLoader;
import com.syrarel.chankelibrary.BaseApplication;
import com.syrarel.chankelibrary.ConfigURL;
import com.syrarel.chankelibrary.disk.DiskLruCache;
import com.syrarel.chankelibrary.utils.FileUtils;
import com.syrarel.chankelibrary.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.regex.Pattern;

/**
 * 图片缓存：磁盘缓存，同时作为 Volley ImageLoader 的 ImageCache。
 */
public class ImageCacheManager implements ImageLoader.ImageCache {
    private static final String TAG = "ImageCacheManager";

    /**
     * ImageLoader 的缓存 key 前缀 "#W宽#H高#S缩放类型"
     */
    private static final Pattern LOADER_KEY_PREFIX = Pattern.compile("^#W\\d+#H\\d+#S\\d+");

    public enum CacheType {
        DISK
    }

    /**
     * Created lazily on the first getInstance call.
     */
    private static ImageCacheManager mInstance; // 单例

    private DiskLruCache mDiskCache;
    private Bitmap.CompressFormat mCompressFormat;
    private int mQuality;
    private ImageLoader mImageLoader;

    public static ImageCacheManager getInstance() {
        if (mInstance == null) {
            mInstance = new ImageCacheManager();
        }
        return mInstance;
    }

    /**
     * Keeps format and quality for putBitmap, and opens the cache in a subdirectory of the app
     * cache directory with one value per entry. If opening fails, the error is only logged and the
     * loader is still created.
     */
    public void init(Context context, String uniqueName, int cacheSize, Bitmap.CompressFormat compressFormat, int quality, CacheType type) {
        mCompressFormat = compressFormat;
        mQuality = quality;
        try {
            mDiskCache = DiskLruCache.open(new File(context.getCacheDir(), uniqueName), 1, 1, cacheSize);
        } catch (IOException e) {
            Log.e(TAG, "图片缓存初始化失败。", e);
        }
        mImageLoader = new ImageLoader(BaseApplication.getInstance().getRequestQueue(), this);
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * url、文件key 以及 ImageLoader 的 key 都对应到同一个磁盘缓存 key。
     */
    private String createKey(String url) {
        // Volley's ImageLoader keys look like "#W200#H150#S3" followed by the url; the anchored
        // pattern strips that prefix, so the loader key and the bare url give the same disk key.
        return StringUtils.encodeCacheKey(ConfigURL.makeGetFileUrl(LOADER_KEY_PREFIX.matcher(url).replaceFirst("")));
    }

    @Override
    public Bitmap getBitmap(String url) {
        DiskLruCache.Snapshot snapshot = null;
        try {
            // A null snapshot is a cache miss, and ImageLoader then fetches the image over the
            // network and calls putBitmap.
            snapshot = mDiskCache.get(createKey(url));
            return snapshot == null ? null : BitmapFactory.decodeStream(snapshot.getInputStream(0));
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        } finally {
            // The snapshot is closed on every path, after decodeStream has read its stream.
            if (snapshot != null) {
                snapshot.close();
            }
        }
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // Null bitmaps are ignored.
        if (bitmap == null) {
            return;
        }
        DiskLruCache.Editor editor = null;
        OutputStream out = null;
        try {
            editor = mDiskCache.edit(createKey(url));
            // If no editor can be opened for this key, the bitmap is simply not cached.
            if (editor == null) {
                return;
            }
            out = new BufferedOutputStream(editor.newOutputStream(0));
            boolean written = bitmap.compress(mCompressFormat, mQuality, out);
            // Closing before commit flushes the buffered bytes into the entry. When compress
            // reports failure, abort discards the partial entry instead of committing it.
            out.close();
            if (written) {
                editor.commit();
            } else {
                editor.abort();
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            // On an I/O error the stream is closed and the edit aborted; errors from abort are
            // swallowed, so putBitmap never throws IOException.
            FileUtils.closeQuietly(out);
            try {
                if (editor != null) {
                    editor.abort();
                }
            } catch (IOException ignored) {
            }
        }
    }

    public boolean containsKey(String url) {
        DiskLruCache.Snapshot snapshot = null;
        try {
            // Only checks that an entry exists; an I/O error counts as absent.
            snapshot = mDiskCache.get(createKey(url));
            return snapshot != null;
        } catch (IOException e) {
            return false;
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
    }
}
