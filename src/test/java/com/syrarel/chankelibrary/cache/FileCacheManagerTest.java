package com.syrarel.chankelibrary.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileCacheManagerTest {

    @Test
    public void cachedFileIsFoundAfterTheCacheIsReopened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File voice = File.createTempFile("voice", ".m4a");
        Files.write(voice.toPath(), "voice data".getBytes(StandardCharsets.UTF_8));
        // nothing listens there, so a cache miss ends in onError
        String url = "http://127.0.0.1:1/file?key=v1";

        FileCacheManager.getInstance().init(app, "test-files", 1024 * 1024);
        FileCacheManager.getInstance().putFile(url, voice);
        FileCacheManager.getInstance().init(app, "test-files", 1024 * 1024);

        final File[] found = new File[1];
        FileCacheManager.getInstance().getFile(url, new FileListener() {
            @Override
            public void onSuccess(File file) {
                found[0] = file;
            }

            @Override
            public void onError(Exception e) {
                fail("not cached: " + e);
            }
        });
        assertEquals("voice data", new String(Files.readAllBytes(found[0].toPath()), StandardCharsets.UTF_8));
    }
}
