/*
 * Drives two UI pieces under Robolectric by opening them directly. ShowBigImageActivity is built
 * from intent extras through show() and inspected through shown(); AlertInputDialogFragment is
 * hosted in a bare Activity. The image test covers a local file URI, then a remote pair where the
 * preview is preloaded into ImageCacheManager and the full image cannot be fetched. The dialog
 * test recreates its host and checks the restored views.
 */
package com.syrarel.chankelibrary.component;

import static com.syrarel.chankedoctor.StartApp.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrarel.chankelibrary.ConfigURL;
import com.syrarel.chankelibrary.R;
import com.syrarel.chankelibrary.cache.ImageCacheManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The big picture screen and the input dialog, which no job test reaches as they are opened here. */
@RunWith(RobolectricTestRunner.class)
public class ComponentTest {

    @Test
    public void bigImageShowsALocalFileAndKeepsThePreviewWhenTheFullImageFails() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64x48 PNG is written so that the width of the shown bitmap can be compared with
            // the file's.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity local = show(new Intent().putExtra(ShowBigImageActivity.KEY_LOCAL_URI, Uri.fromFile(photo)));
        assertEquals(64, shown(local).getWidth());

        // the preview is cached; the full image can't be fetched (no server answers)
        String preview = ConfigURL.makeGetFileUrl("p1&type=s");
        // Stored under the very string passed below as the default remote path, since the cache is
        // keyed by that URL.
        ImageCacheManager.getInstance().putBitmap(preview, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        Activity remote = show(new Intent().putExtra(ShowBigImageActivity.KEY_DEFAULT_REMOTE_PATH, preview)
                .putExtra(ShowBigImageActivity.KEY_REMOTE_PATH, ConfigURL.makeGetFileUrl("p1&type=o")));
        // Waits, up to the limit of 10000, for the loading indicator to be hidden, which marks the
        // end of the failed full-image load.
        runUntil(() -> !remote.findViewById(R.id.pb_loading).isShown(), 10000);
        // A bitmap that is not recycled means the preview is still usable after the full image
        // failed.
        assertFalse(shown(remote).isRecycled());
    }

    @Test
    public void inputDialogKeepsItsTitleAndButtonsWhenTheScreenTurns() throws Exception {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        new AlertInputDialogFragment().setTitle("备注").setButtons("确定", "取消").show(host.get().getFragmentManager(), "input");
        // A condition that never holds makes runUntil run for its whole limit, so the pending show
        // (and, after recreate, the restore) gets time to complete.
        runUntil(() -> false, 200);
        host.recreate();
        runUntil(() -> false, 200);
        // Looked up again by its tag, because host.get() now returns the recreated Activity.
        View dialog = ((AlertInputDialogFragment) host.get().getFragmentManager().findFragmentByTag("input")).getView();
        assertEquals("备注", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("确定", ((TextView) dialog.findViewById(R.id.tv_right)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_right).getVisibility());
    }

    /**
     * Sets the target class on the given extras and runs the activity through setup() to the
     * resumed state.
     */
    private static Activity show(Intent extras) {
        return Robolectric.buildActivity(ShowBigImageActivity.class,
                extras.setClass(RuntimeEnvironment.getApplication(), ShowBigImageActivity.class)).setup().get();
    }

    private static Bitmap shown(Activity a) {
        // Assumes the image view holds a BitmapDrawable; any other drawable type would make the
        // cast throw.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.image)).getDrawable()).getBitmap();
    }
}
