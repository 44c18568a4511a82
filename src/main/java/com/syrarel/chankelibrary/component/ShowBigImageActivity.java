/*
 * Displays one picture full screen, choosing its source in onCreateDone. An existing local file is
 * used first. Otherwise the remote URL is used: it is shown at once if ImageCacheManager holds it,
 * or else a cached preview or the default drawable is shown while ShowPreviewRunnable fetches it
 * on another thread. The fetch hands back through showPhotoViewAttacher, which posts to the UI
 * thread to swap in the cached bitmap, hide the spinner and add tap-to-close and
 * long-press-to-save. The bitmap field holds the shown bitmap and is recycled before each
 * replacement and on close. Saving goes through the system DownloadManager, whose completion
 * broadcast shows a tip.
 */
package com.syrarel.chankelibrary.component;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.syrarel.chankelibrary.R;
import com.syrarel.chankelibrary.cache.ImageCacheManager;
import com.syrarel.chankelibrary.net.ImageResponseListener;
import com.syrarel.chankelibrary.ui.BaseActivity;
import com.syrarel.chankelibrary.utils.ApplicationUtils;
import com.syrarel.chankelibrary.utils.MessageUtils;
import com.syrarel.chankelibrary.utils.RequestUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jivesoftware.smack.util.Async;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 显示大图页面
 * 
 * 共享字段参照下表：
 * key                 value         属性
 * local_uri           Uri           可空，本地文件
 * default_remote_path String        可空，用于存储减小文件尺寸的本地图片地址
 * remote_path         String        可空，用于下载和存储远端大图的URL
 *                                   
 * 注了意，使用时，只需要将可用参数发送至该Activity，系统将自行按照下述逻辑呈现图片：
 * 1. local_uri和remote_path均不存在时，显示default_res
 * 2. 当local_uri存在并且local_uri所指向文件真实存在时，不再加载远端图片
 * 3. 除此之外，如果remote_path存在，则使用remote_path从网络上拉取图片并存在内存中，然后显示
 * 4. 如果default_remote_path存在，先显示default_remote_path，然后从3继续执行，成功拉取并显示后丢弃default_remote_path
 *
 */
public class ShowBigImageActivity extends BaseActivity {

    private static final String TAG = "ShowBigImageActivity";

    public static final String KEY_LOCAL_URI = "local_uri";
    public static final String KEY_DEFAULT_REMOTE_PATH = "default_remote_path";
    public static final String KEY_REMOTE_PATH = "remote_path";

    private ProgressBar pb_loading;
    private PhotoView image;

    private ProgressDialog pd;
    /**
     * The bitmap currently set on the view, owned here and released through recycleBitmap before
     * it is replaced or when the page closes.
     */
    private Bitmap bitmap;
    private Thread showPreviewThread;
    private String localFilePath;
    private boolean isDownloaded;
    private int default_res = R.drawable.default_image;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_big_image;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreateDone() {
        image = (PhotoView) findViewById(R.id.image);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        // getExtras() is dereferenced directly below, so the intent must carry at least one extra
        // even when only local_uri is set.
        Uri uri = getIntent().getParcelableExtra(KEY_LOCAL_URI);
        String defaultRemotePath = getIntent().getExtras().getString(KEY_DEFAULT_REMOTE_PATH);
        String remotepath = getIntent().getExtras().getString(KEY_REMOTE_PATH);
        // A local file that exists is shown straight away, so neither the spinner nor the
        // click-to-close on the photo's tap listener is set up beyond the plain click handler.
        if (uri != null && new File(uri.getPath()).exists()) {
            // 本地文件存在时不做额外处理
            bitmap = BitmapFactory.decodeFile(uri.getPath());
            image.setImageBitmap(bitmap);
        } else if (remotepath != null) {
            // The spinner stays visible until showPhotoViewAttacher hides it, after the cached or
            // fetched image has been applied.
            pb_loading.setVisibility(View.VISIBLE);
            if (ImageCacheManager.getInstance().containsKey(remotepath)) {
                showPhotoViewAttacher(remotepath);
            } else {
                // While the full image loads, a cached smaller copy under default_remote_path is
                // shown if present; it is replaced once showPhotoViewAttacher finds the full
                // bitmap.
                if (ImageCacheManager.getInstance().containsKey(defaultRemotePath)) {
                    recycleBitmap();
                    bitmap = ImageCacheManager.getInstance().getBitmap(defaultRemotePath);
                    image.setImageBitmap(bitmap);
                } else {
                    image.setImageResource(default_res);
                }
                // Async.go runs the fetch on its own thread, so onCreateDone returns without
                // waiting for the network.
                showPreviewThread = Async.go(new ShowPreviewRunnable(remotepath));
            }
        } else {
            image.setImageResource(default_res);
        }

        // A plain click closes the page in every branch; the photo-tap listener added later by
        // showPhotoViewAttacher does the same once a remote load has been attempted.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

    }

    @Override
    protected void onClickEvent(int viewId) {

    }

    @Override
    public void gotoLogin() {

    }

    /**
     * Fetches one URL into ImageCacheManager, blocks its own thread until the request's response
     * has finished, then hands the URL to showPhotoViewAttacher whether or not the fetch
     * succeeded.
     */
    private class ShowPreviewRunnable implements Runnable {

        private String url = "";

        /**
         * True from just before the request is sent until onAfterResponse runs; atomic because it
         * may be cleared by a different thread than the one polling it.
         */
        private AtomicBoolean process = new AtomicBoolean(false);

        public ShowPreviewRunnable(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // Checked again because the URL may have been cached after onCreateDone looked; a hit
            // skips the request and goes straight to display.
            if (!isCached(url)) {
                process.set(true);
                RequestUtils.getRemoteImage(url, null, new ImageResponseListener() {

                    @Override
                    protected void processSuccess(Bitmap bitmap) {
                        try {
                            // Another request may already have filled the cache for this URL, in
                            // which case the stored bitmap is kept and this one is not put.
                            if (!isCached(url)) {
                                ImageCacheManager.getInstance().putBitmap(url, bitmap);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "远端图片载入失败", e);
                        }
                    }

                    @Override
                    protected void onAfterResponse() {
                        // Cleared after the response whatever its outcome, which is what ends the
                        // polling loop below.
                        process.set(false);
                    }

                });
                // Polls every 300 ms, so display starts up to 300 ms after the response; an
                // interrupt is swallowed and the loop keeps waiting until the flag clears.
                while (process.get()) {
                    try {
                        Thread.sleep(300);
                    } catch (Exception e) {
                    }
                }
            }
            // Reached on success and failure alike; after a failure getBitmap finds nothing, so
            // the preview or default image stays.
            showPhotoViewAttacher(url);
        }

        private boolean isCached(String url) {
            return ImageCacheManager.getInstance().containsKey(url);
        }

    }

    /**
     * Every close path, the plain click and the photo tap, comes through here so the shown bitmap
     * is released before the activity finishes.
     */
    private void finishActivity() {
        recycleBitmap();
        ApplicationUtils.finish(ShowBigImageActivity.this);
    }

    /**
     * Recycling leaves the field pointing at a recycled bitmap; callers assign a new one straight
     * after or finish the activity. The view lets go of it first, so it never draws a recycled one.
     */
    private void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            image.setImageDrawable(null);
            bitmap.recycle();
        }
    }

    /**
     * Called from both the UI thread and the fetch thread, so all view work is posted to the UI
     * thread through image.post.
     */
    private void showPhotoViewAttacher(final String remoteFileUrl) {
        image.post(new Runnable() {

            @Override
            public void run() {
                // The cache decodes a new bitmap on each read; the shown one is recycled only when
                // one is found to replace it, so after a failed download it stays on screen.
                Bitmap cached = ImageCacheManager.getInstance().getBitmap(remoteFileUrl);
                if (cached != null) {
                    recycleBitmap();
                    bitmap = cached;
                    image.setImageBitmap(bitmap);
                }
                // The tap and long-press handlers are attached only here, so a locally shown file
                // keeps just the plain click handler.
                image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        finishActivity();
                    }
                });
                image.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // The name carries the time of the long press, so two saves in the same
                        // second share one file name.
                        DateFormat df = new DateFormat();
                        // HH is the 24-hour clock, e.g. 20240105_030712.jpg at 03:07:12 and
                        // 20240105_150712.jpg at 15:07:12.
                        String name = df.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                        // The dialog gets the remote URL, so saving downloads the file again
                        // rather than writing out the cached bitmap.
                        showConfirmDialog(remoteFileUrl, name);
                        return false;
                    }
                });
                pb_loading.setVisibility(View.GONE);
            }
        });
    }

    private void showConfirmDialog(final String url, final String fileName) {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.I006)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        downloadImage(url, fileName);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    private void downloadImage(String url, String fileName) {
        // The file is placed under the "dowload" folder of public external storage; enqueue
        // returns an id that the receiver compares to recognise this download.
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalPublicDir("dowload", fileName);
        // Only the latest id is kept, so after two saves only the second's completion shows the
        // tip.
        myDownloadReference = downloadManager.enqueue(request);
    }

    /**
     * Starts at 0 while the receiver reads a missing id as -1, so a broadcast without an id never
     * matches.
     */
    private long myDownloadReference = 0;

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume; downloads that complete while the page is
        // paused show no tip.
        unregisterReceiver(downloadReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, filter);
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (myDownloadReference == reference) {
                MessageUtils.showMessageTip(R.string.I007);
            }
        }
    };

}
