package com.syrarel.chankelibrary.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** FileCacheManager as the app uses it: a voice is put after its upload and got back when played. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileCacheManagerTest {
    // nothing listens there, so a cache miss ends in onError
    private static final String URL = "http://127.0.0.1:1/file?key=";

    @Test
    public void putFileIsGotBackAlsoAfterARestartUntilEvictedPastTheSizeLimit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The size limit is 16 bytes, so two 9-byte voices cannot both stay.
        FileCacheManager.getInstance().init(app, "test-files", 16);
        FileCacheManager.getInstance().putFile(URL + "v1", voice("voice one"));
        // A second init stands in for an app restart; v1 must outlive it.
        FileCacheManager.getInstance().init(app, "test-files", 16);
        assertEquals("voice one", cached(URL + "v1"));

        // 9 + 9 bytes pass the limit of 16: the least recently used goes
        FileCacheManager.getInstance().putFile(URL + "v2", voice("voice two"));
        assertEquals("voice two", cached(URL + "v2"));
        assertNull(cached(URL + "v1"));
    }

    private static File voice(String content) throws IOException {
        // "voice one" and "voice two" are 9 UTF-8 bytes each, which the eviction below depends on.
        File voice = File.createTempFile("voice", ".m4a");
        Files.write(voice.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return voice;
    }

    /** The content FileCacheManager hands to the player, or null when it has none. */
    private static String cached(String url) {
        final String[] found = new String[1];
        FileCacheManager.getInstance().getFile(url, new FileListener() {
            @Override
            public void onSuccess(File file) {
                try {
                    found[0] = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
        // Read as soon as getFile returns. A hit must therefore be delivered synchronously. A miss
        // leaves null whether or not onError has run yet.
        return found[0];
    }
}
