/*
 * Checks ConfigURL's URL helpers under Robolectric: how makeGetFileUrl turns a key, a
 * host-relative path, an absolute URL or blank text into a file URL, that the built-in HOST uses
 * https, and how toOriginalImageUrl ends up with type=o.
 */
package com.syrarel.chankelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigURLTest {

    @Test
    public void fileUrlsFromKeysPathsAndAbsoluteUrls() {
        assertEquals(ConfigURL.APICOMMONUTILS_GETFILE + "?key=abc", ConfigURL.makeGetFileUrl("abc"));
        // The path's leading slash is not kept after the host.
        assertEquals(ConfigURL.getHost() + "files/a.png", ConfigURL.makeGetFileUrl("/files/a.png"));
        // The scheme is matched without regard to case, and such a URL comes back unchanged.
        assertEquals("HTTP://x.example/a.png", ConfigURL.makeGetFileUrl("HTTP://x.example/a.png"));
        assertEquals("", ConfigURL.makeGetFileUrl("  "));
    }

    @Test
    public void builtInHostIsHttps() {
        assertTrue(ConfigURL.HOST.startsWith("https://"));
    }

    @Test
    public void originalImageUrlAsksForTypeO() {
        assertEquals("u?key=k&type=o", ConfigURL.toOriginalImageUrl("u?key=k&type=s"));
        // With no type present, type=o is appended; an existing type=s is replaced and type=o is
        // left as it is.
        assertEquals("u?key=k&type=o", ConfigURL.toOriginalImageUrl("u?key=k"));
        assertEquals("u?key=k&type=o", ConfigURL.toOriginalImageUrl("u?key=k&type=o"));
    }
}
