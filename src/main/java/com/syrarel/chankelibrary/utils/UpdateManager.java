/*
 * Downloads an update package from a fixed URL into a folder on external storage and shows a
 * horizontal progress dialog while it runs. On success it asks the system to install the saved
 * file. doUpdate either starts at once or first shows a confirm dialog with version and update
 * text from ApplicationPreferences. The transfer runs on a task handed to TaskManager and reports
 * through mUpdateHandler to the callback built in the constructor. The worker and the handler
 * share mProgress, and cancelUpdate and the worker share mIsCanceled.
 */
package com.syrarel.chankelibrary.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.syrarel.chankelibrary.LibraryConst;
import com.syrarel.chankelibrary.R;
import com.syrarel.chankelibrary.component.AlertDialogFragment;
import com.syrarel.chankelibrary.config.ApplicationPreferences;
import com.syrarel.chankelibrary.task.TaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateManager {

    private static final String TAG = "UpdateManager";
    private String mSaveFolder;
    private String mSaveName;
    /**
     * Written by the download task and read by the handler only when a progress message is
     * handled, so the dialog may show a value newer than the one current when that message was
     * sent.
     */
    private int mProgress;
    private ProgressDialog mUpdateProgressDialog;
    private Activity mActivity;
    private String mUpdateURL;
    /**
     * Set by cancelUpdate and checked by the download loop after each chunk. It is reset to false
     * before each new download so an earlier cancel does not stop it.
     */
    private AtomicBoolean mIsCanceled = new AtomicBoolean(false);
    private UpdateCallback mCallback;
    private static final int UPDATE_DOWNLOADING = 2;
    private static final int UPDATE_DOWNLOAD_ERROR = 3;
    private static final int UPDATE_DOWNLOAD_COMPLETED = 4;
    private static final int UPDATE_DOWNLOAD_CANCELED = 5;

    /**
     * 下载进度刷新的消息处理类
     */
    private Handler mUpdateHandler = new Handler() {
        // Created with no Looper argument, the handler runs on the thread that constructed this
        // UpdateManager, so the callback and its dialog updates run there. Error messages carry
        // their text in msg.obj, and String.valueOf turns a null text into "null".
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_DOWNLOADING: // 更新进度条
                    mCallback.downloadProgressChanged(mProgress);
                    break;
                case UPDATE_DOWNLOAD_COMPLETED: // 下载完成
                    mCallback.downloadCompleted(true, "");
                    break;
                case UPDATE_DOWNLOAD_ERROR: // 下载失败
                    mCallback.downloadCompleted(false, String.valueOf(msg.obj));
                    break;
                case UPDATE_DOWNLOAD_CANCELED: // 取消
                    mCallback.downloadCanceled();
                    break;
            }
        }
    };

    public UpdateManager(Activity activity, String updateURL, String saveName) {
        this.mActivity = activity;
        this.mUpdateURL = updateURL;
        this.mSaveName = saveName;
        // The save folder is the external storage root plus a fixed subfolder, created here if
        // absent so the download can open its output file inside it.
        this.mSaveFolder = new File(Environment.getExternalStorageDirectory(), "").getPath() + "/hefu";
        File saveFileFolder = new File(mSaveFolder);
        if (!saveFileFolder.exists()) {
            saveFileFolder.mkdirs();
        }

        mIsCanceled.set(false);
        // Progress reaches the dialog only while it is showing. Completion dismisses the dialog,
        // then installs on success or shows a fixed error tip on failure. Cancellation only
        // dismisses the dialog.
        mCallback = new UpdateCallback() {
            @Override
            public void downloadProgressChanged(int progress) {
                if (mUpdateProgressDialog != null && mUpdateProgressDialog.isShowing()) {
                    mUpdateProgressDialog.setProgress(progress);
                }
            }

            @Override
            public void downloadCompleted(boolean isSuccess, String errorMsg) {
                if (mUpdateProgressDialog != null && mUpdateProgressDialog.isShowing()) {
                    mUpdateProgressDialog.dismiss();
                }
                if (isSuccess) {
                    startUpdate();
                } else {
                    MessageUtils.showMessageTip(mActivity.getString(R.string.update_error));
                }
            }

            @Override
            public void downloadCanceled() {
                if (mUpdateProgressDialog != null && mUpdateProgressDialog.isShowing()) {
                    mUpdateProgressDialog.dismiss();
                }
            }
        };
    }

    /**
     * With isShowDialog, the download starts only when the dialog reports a click whose id equals
     * R.id.tv_right; any other button does nothing further.
     */
    public void doUpdate(boolean isShowDialog) {
        if (isShowDialog) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == R.id.tv_right) {
                        mIsCanceled.set(false);
                        downloadPackage();
                    }
                }
            };
            String updateInfo = ApplicationPreferences.getString(LibraryConst.KEY_UPDATE_INFO);
            String version = ApplicationPreferences.getString(LibraryConst.KEY_VERSION);
            showChoiceMessageDialog(mActivity.getString(R.string.update_title), updateInfo, version, listener);
        } else {
            mIsCanceled.set(false);
            downloadPackage();
        }
    }

    /**
     * Only raises the flag. The download loop notices it after writing its current 512-byte chunk,
     * exits, and posts the cancel message that dismisses the dialog.
     */
    public void cancelUpdate() {
        mIsCanceled.set(true);
    }

    private void downloadPackage() {
        mUpdateProgressDialog = new ProgressDialog(mActivity);
        mUpdateProgressDialog.setMessage(mActivity.getString(R.string.update_progress_message));
        mUpdateProgressDialog.setIndeterminate(false);
        mUpdateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Hiding the percent text and formatting the number as "%1d%%" shows a progress of 42
        // (with max 100) as "42%".
        mUpdateProgressDialog.setProgressPercentFormat(null);
        mUpdateProgressDialog.setProgressNumberFormat("%1d%%");
        mUpdateProgressDialog.setMax(100);
        mUpdateProgressDialog.setProgress(0);
        mUpdateProgressDialog.setCanceledOnTouchOutside(false);
        // The user cannot cancel the dialog, so it closes only through the completion, error or
        // cancel messages.
        mUpdateProgressDialog.setCancelable(false);
        mUpdateProgressDialog.show();

        TaskManager.executeSingle(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                HttpURLConnection connection = null;
                InputStream input = null;
                FileOutputStream output = null;
                try {
                    url = new URL(mUpdateURL);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    int length = connection.getContentLength();
                    input = connection.getInputStream();
                    // Without a save name, one is made from the current time in milliseconds plus
                    // ".apk". It is kept in the field so that startUpdate later opens the same
                    // file.
                    if (mSaveName == null || mSaveName.isEmpty()) {
                        mSaveName = System.currentTimeMillis() + ".apk";
                    }
                    File apkFile = new File(mSaveFolder, mSaveName);
                    if (apkFile.exists()) {
                        apkFile.delete();
                    }
                    output = new FileOutputStream(apkFile);
                    int count = 0;
                    byte buffer[] = new byte[512];
                    do {
                        int b = input.read(buffer);
                        count += b;
                        // Float division before scaling keeps the fraction: 51200 bytes of a
                        // 102400-byte length gives 0.5, then 50.
                        mProgress = (int) (((float) count / length) * 100);
                        mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(UPDATE_DOWNLOADING));
                        // 下载完成
                        if (b <= 0) {
                            mUpdateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_COMPLETED);
                            break;
                        }
                        output.write(buffer, 0, b);

                    } while (!mIsCanceled.get()); // 点击取消就停止下载
                    if(mIsCanceled.get()) {
                        mUpdateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_CANCELED);
                    }
                } catch (MalformedURLException e) {
                    Log.e(TAG, "下载失败", e);
                    mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(UPDATE_DOWNLOAD_ERROR, e.getMessage()));
                } catch (IOException e) {
                    Log.e(TAG, "下载失败", e);
                    mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(UPDATE_DOWNLOAD_ERROR, e.getMessage()));
                } finally {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {
                        }
                    }
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens the saved file with the package-archive MIME type. Because the activity is started
     * from the application context, FLAG_ACTIVITY_NEW_TASK is required.
     */
    private void startUpdate() {
        // 安装文件
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(mSaveFolder, mSaveName)), "application/vnd.android.package-archive");
        mActivity.getApplicationContext().startActivity(intent);
    }

    /**
     * Builds a non-cancelable two-button dialog with the given title, both message lines and the
     * listener. It also sets the activity window's alpha to 0.9 before showing the dialog.
     */
    private void showChoiceMessageDialog(String title, String msg, String msg2, DialogInterface.OnClickListener listener) {
        AlertDialogFragment dialogFragment = new AlertDialogFragment();
        dialogFragment.setTitle(title)
                .setMessage(msg)
                .setMessage2(msg2)
                .setOnButtonClickListener(listener)
                .setCanCancel(false);
        dialogFragment.setButtons(mActivity.getString(R.string.confirm), mActivity.getString(R.string.cancel));
        Window window = mActivity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 0.9f;
        window.setAttributes(params);
        dialogFragment.show(mActivity.getFragmentManager(), "");
    }

    /**
     * Receives download events on the handler's thread; the constructor supplies the only
     * implementation.
     */
    public interface UpdateCallback {
        public void downloadProgressChanged(int progress);

        public void downloadCompleted(boolean isSuccess, String errorMsg);

        public void downloadCanceled();
    }

}
