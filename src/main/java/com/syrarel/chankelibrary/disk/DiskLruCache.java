/*
 * Keeps cached values as one file per key in a directory and bounds their total size by deleting
 * the least recently used files first. lengths is an access-ordered map from key to file size; its
 * iteration order drives eviction, and size is the sum of its values. A writer reserves the key
 * through edit and writes key.tmp, and commit renames that file into place and trims. Reads
 * through get or getFile refresh both the map order and the file's modification time, which open
 * uses to rebuild the order after a restart. Public methods that change state synchronize on the
 * cache.
 */
package com.syrarel.chankelibrary.disk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * LRU 磁盘缓存：每个 key 一个值，保存在目录下名为 key 的文件中；写入中为 "key.tmp"，commit 时改名。
 * 总大小超过 maxSize 时删除最久未使用的文件。open 时按最后使用时间载入目录中已有的文件。
 */
public final class DiskLruCache {
    private static final String TMP_SUFFIX = ".tmp";
    /**
     * Keys are 1 to 64 lowercase letters, digits, underscores or hyphens, so no key can end in
     * .tmp or contain a path separator.
     */
    private static final Pattern KEY_PATTERN = Pattern.compile("[a-z0-9_-]{1,64}");

    private final File directory;
    private final long maxSize;
    /**
     * Sum of the values in lengths, kept in step on every put and remove.
     */
    private long size = 0;
    private boolean closed = false;
    // key -> 文件大小；accessOrder = true：最近使用的在最后
    private final LinkedHashMap<String, Long> lengths = new LinkedHashMap<String, Long>(0, 0.75f, true);
    // 正在编辑的 key
    private final Set<String> editing = new HashSet<String>();

    private DiskLruCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    /**
     * 打开 directory 下的缓存。每个 key 只有一个值，appVersion 和 valueCount 不影响文件的保存方式。
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        // The result of mkdirs is ignored; a directory that can't be listed ends in the
        // IOException below.
        directory.mkdirs();
        File[] files = directory.listFiles();
        if (files == null) {
            throw new IOException("cannot open cache directory " + directory);
        }
        DiskLruCache cache = new DiskLruCache(directory, maxSize);
        // Sorts oldest modification first, so inserting in this order leaves the most recently
        // used files last in the access-ordered map.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            // A leftover .tmp is an unfinished write and is deleted.
            if (file.getName().endsWith(TMP_SUFFIX)) {
                // 上次未完成的写入
                file.delete();
            } else if (file.isFile() && KEY_PATTERN.matcher(file.getName()).matches()) {
                cache.lengths.put(file.getName(), file.length());
                cache.size += file.length();
            }
        }
        // A maxSize smaller than the files already present evicts the oldest of them right away.
        cache.trimToSize();
        return cache;
    }

    /**
     * 返回 key 的快照，不存在时返回 null。
     */
    public synchronized Snapshot get(String key) throws IOException {
        File file = getFile(key);
        if (file == null) {
            return null;
        }
        try {
            // The caller owns the stream and must close the snapshot.
            return new Snapshot(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            // The file vanished between the check and the open, so this is treated as a miss.
            return null;
        }
    }

    /**
     * 返回 key 的文件，不存在时返回 null。
     */
    public synchronized File getFile(String key) throws IOException {
        checkNotClosed();
        // lengths.get counts as an access, so a hit moves the key to the most recently used end.
        if (key == null || lengths.get(key) == null) {
            return null;
        }
        File file = new File(directory, key);
        // A file removed from outside the cache is dropped from both lengths and size before the
        // miss is reported.
        if (!file.exists()) {
            // 文件被手动删除了
            size -= lengths.remove(key);
            return null;
        }
        // 重新打开时按这个时间排列
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    /**
     * 开始编辑 key，正在被编辑时返回 null。
     */
    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        if (key == null || !KEY_PATTERN.matcher(key).matches()) {
            throw new IllegalArgumentException("keys must match regex [a-z0-9_-]{1,64}: \"" + key + "\"");
        }
        // A second edit of the same key returns null until the first editor commits or aborts; the
        // key stays reserved if that editor is never finished.
        if (!editing.add(key)) {
            return null;
        }
        return new Editor(key);
    }

    public File getDirectory() {
        return directory;
    }

    public synchronized long size() {
        return size;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public synchronized void flush() throws IOException {
        checkNotClosed();
        trimToSize();
    }

    /**
     * 关闭缓存并删除目录下的全部文件。
     */
    public synchronized void delete() throws IOException {
        // Set first, so later calls fail in checkNotClosed and an editor that commits afterwards
        // only deletes its temp file.
        closed = true;
        // Deletes every file in the directory, including ones that aren't cache keys.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        lengths.clear();
        editing.clear();
        size = 0;
    }

    private synchronized void completeEdit(String key, boolean success) throws IOException {
        File tmp = new File(directory, key + TMP_SUFFIX);
        // The key is released before any outcome, so even a failed commit frees it for a new edit.
        editing.remove(key);
        // An abort, a closed cache or a missing temp file (nothing written) leaves the entry
        // unchanged.
        if (!success || closed || !tmp.exists()) {
            tmp.delete();
            return;
        }
        File file = new File(directory, key);
        // The old length comes off first; if the rename fails, the old file is deleted too, so the
        // entry is gone from both map and disk.
        Long old = lengths.remove(key);
        if (old != null) {
            size -= old;
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            file.delete();
            throw new IOException("cannot rename " + tmp);
        }
        // The new entry goes in at the most recent end; trimming may then evict older entries, or
        // this one as well if it alone exceeds maxSize.
        lengths.put(key, file.length());
        size += file.length();
        trimToSize();
    }

    /**
     * 删除最久未使用的文件，直到不超过 maxSize。
     */
    private void trimToSize() {
        Iterator<Map.Entry<String, Long>> eldest = lengths.entrySet().iterator();
        // e.g. maxSize 100 with a 40, b 50 and c 30, where a is eldest, removes only a and leaves
        // 80.
        while (size > maxSize && eldest.hasNext()) {
            Map.Entry<String, Long> entry = eldest.next();
            // The delete result isn't checked; the entry leaves the accounting either way.
            new File(directory, entry.getKey()).delete();
            size -= entry.getValue();
            eldest.remove();
        }
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    /**
     * 某个条目在某一时刻的内容。
     */
    public final class Snapshot {
        private final InputStream in;

        private Snapshot(InputStream in) {
            this.in = in;
        }

        public InputStream getInputStream(int index) {
            // Every index returns the same stream, since each key holds one value.
            return in;
        }

        public void close() {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 编辑一个条目的值，commit 后生效。
     */
    public final class Editor {
        private final String key;
        private boolean done = false;

        private Editor(String key) {
            this.key = key;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            // Each call opens a new stream over key.tmp, truncating whatever an earlier stream
            // wrote.
            return new FileOutputStream(new File(directory, key + TMP_SUFFIX));
        }

        public void commit() throws IOException {
            complete(true);
        }

        public void abort() throws IOException {
            complete(false);
        }

        // 已提交或已放弃时不再处理
        private void complete(boolean success) throws IOException {
            // Locks the cache so that done and completeEdit change together.
            synchronized (DiskLruCache.this) {
                if (!done) {
                    done = true;
                    completeEdit(key, success);
                }
            }
        }
    }
}
