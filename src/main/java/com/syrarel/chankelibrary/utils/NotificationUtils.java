/*
 * Posts and cancels status-bar notifications and plays a sound or vibration alert chosen by the
 * ringer mode. vibrate and notify both read the ringer mode through AudioManager. notify also
 * throttles itself through the static lastNotifyTime, so alerts closer together than
 * NOTIFY_INTERVAL_TIME are dropped. allowNotify and setLastNotifyTime are public so callers can
 * share the same throttle.
 */
package com.syrarel.chankelibrary.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.syrarel.chankelibrary.R;

import java.util.Locale;

/**
 * 消息提醒
 */
public class NotificationUtils {
    /**
     * 消息通知间隔时间（毫秒）
     */
    public static final long NOTIFY_INTERVAL_TIME = 5000;

    /**
     * Vibration patterns alternate wait and buzz durations in milliseconds, starting with a wait.
     */
    public static final long[] NOVIBRATE_PATTERN = new long[] {0L, 0L};
    /**
     * A 100 ms wait, a 400 ms buzz, a 100 ms wait and a 400 ms buzz.
     */
    public static final long[] NORMAL_PATTERN = new long[] {100L, 400L, 100L, 400L};

    /**
     * Zero lets the first alert through, because the current time minus zero exceeds the interval.
     */
    private static long lastNotifyTime = 0L;

    /**
     * 显示新消息图标
     *
     * @param context 应用程序上下文
     * @param id 通知ID
     * @param intent 点击通知时启动的Intent
     * @param title 通知标题
     * @param content 通知内容
     */
    public static void displayNewNotification(Context context, int id, Intent intent,
            String title, String content) {
        // Auto-cancel removes the notification when it is tapped; the defaults add the system
        // sound, vibration and lights.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.logo).setContentTitle(title).setContentText(content)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
                        | Notification.DEFAULT_LIGHTS)
                .setWhen(System.currentTimeMillis());

        if (!TextUtils.isEmpty(content)) {
            // The ticker reads "title: content" when there is content, and just the title
            // otherwise.
            builder.setTicker(String.format(Locale.CHINA, "%s: %s", title, content));
        } else {
            builder.setTicker(title);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means intents that match in action, data and
        // component share one PendingIntent, whose extras are replaced by the latest ones.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id that is already shown replaces that notification.
        manager.notify(id, builder.build());
    }

    public static void cancel(Context context, int id) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    public static void cancelAll(Context context, int id) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted.
        notificationManager.cancelAll();
    }

    /**
     * 设置震动
     * 
     * @param context 上下文
     */
    public static void vibrate(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        int vibratePref = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION);
        // 根据铃声模式及震动设置判断是否震动
        if ((ringerMode != AudioManager.RINGER_MODE_SILENT
                || vibratePref == AudioManager.VIBRATE_SETTING_ONLY_SILENT)
                && (ringerMode != AudioManager.RINGER_MODE_NORMAL
                || vibratePref == AudioManager.VIBRATE_SETTING_ON)) {
            // 震动提醒
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Reached every time in vibrate mode, in silent mode only with
            // VIBRATE_SETTING_ONLY_SILENT, and in normal mode only with VIBRATE_SETTING_ON; -1
            // plays the pattern once without repeating.
            vibrator.vibrate(NORMAL_PATTERN, -1);
        }
    }

    /**
     * 提醒（根据提醒间隔及铃声模式，判断是否需要提醒及提醒方式）
     * 
     * @param context 上下文
     */
    public static void notify(Context context) {
        if (allowNotify()) {
            // The time is recorded before the mode check, so even a call in silent mode starts a
            // new 5-second quiet window.
            setLastNotifyTime();

            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // 检查是否为静音模式、静音模式不通知
            switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                // 震动提醒
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(NORMAL_PATTERN, -1);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                try {
                    Uri notificationSound =
                            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    // The player is released once the sound has played; create may return null,
                    // and the catch handles that case.
                    MediaPlayer mediaPlayer = MediaPlayer.create(context, notificationSound);
                    mediaPlayer.setLooping(false);
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // No reference to the player is kept, so it is freed here once its
                            // sound ends.
                            mp.release();
                        }
                    });
                    mediaPlayer.start();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * 用于判断是否允许或者不允许发出提醒音或者振动
     * 
     * @return true允许, false不允许
     */
    public static boolean allowNotify() {
        long currentTime = System.currentTimeMillis();
        // Example: a call 3000 ms after the last alert is refused; a call at 5000 ms or later
        // passes.
        return currentTime - lastNotifyTime >= NOTIFY_INTERVAL_TIME;
    }

    public static void setLastNotifyTime() {
        lastNotifyTime = System.currentTimeMillis();
    }
}
