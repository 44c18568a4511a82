package com.syrarel.chankedoctor.ui;

import static com.syrarel.chankedoctor.JobHost.awaitCounted;
import static com.syrarel.chankedoctor.JobHost.pullDown;
import static com.syrarel.chankedoctor.JobHost.rowOf;
import static com.syrarel.chankedoctor.JobHost.say;
import static com.syrarel.chankedoctor.JobHost.text;
import static com.syrarel.chankedoctor.StartApp.next;
import static com.syrarel.chankedoctor.StartApp.runUntil;
import static com.syrarel.chankedoctor.ui.ChatJobsTest.openChat;
import static com.syrarel.chankedoctor.ui.ChatJobsTest.openMain;
import static com.syrarel.chankedoctor.ui.ChatJobsTest.textBody;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.StartApp;
import com.syrarel.chankelibrary.ConfigURL;
import com.syrarel.chankelibrary.cache.FileCacheManager;
import com.syrarel.chankelibrary.chat.ChatMessageAdapter;
import com.syrarel.chankelibrary.chat.MessageInputBox;
import com.syrarel.chankelibrary.chat.model.ChatMessage;
import com.syrarel.chankelibrary.chat.model.ChatThread;
import com.syrarel.chankelibrary.chat.ui.ChatActivity;
import com.syrarel.chankelibrary.model.MessageBody;
import com.syrarel.chankelibrary.utils.GsonUtils;
import com.syrarel.chankelibrary.utils.SoundUtils;
import com.syrarel.chankelibrary.xmpp.XMPPConnectionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Writing in the chat screen (J10–J14) as doctor 1001 王建国 to member 2001 刘芳, whose side is a plain Smack
 * client; uploads go to the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSendJobsTest {
    private Backend backend;
    private XMPPTCPConnection peer;
    /**
     * The Smack listener fills this queue on its own thread, and the test waits on it with a
     * timeout.
     */
    private final BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
    private Activity chat;

    @Before
    public void setUp() throws Exception {
        backend = StartApp.backend();
        // Recordings are written to external storage, which has to be mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        peer = ChatJobsTest.peer("m2001");
        // Only stanzas with a body are queued, so body-less messages do not take the place of the
        // expected one.
        peer.addAsyncPacketListener(p -> inbox.add((Message) p), p -> p instanceof Message && ((Message) p).getBody() != null);
    }

    @After
    public void tearDown() {
        peer.disconnect();
        XMPPConnectionManager.getInstance().logout();
        backend.stop();
    }

    @Test
    public void textFromTheInputBoxReachesThePeer() throws Exception {
        openChatWithLiuFang();
        EditText input = (EditText) chat.findViewById(R.id.et_message);
        View send = chat.findViewById(R.id.btn_send);
        // Blanks alone keep the send button hidden.
        input.setText("   ");
        assertFalse(send.isShown());
        // built in code, the box is set up as the declared one
        MessageInputBox built = new MessageInputBox(chat);
        built.setDisable();
        assertFalse(built.getTxtMessage().isEnabled());
        input.setText("今天感觉怎么样？");
        send.performClick();

        // poll gives null after 30 s; the next line then fails with a NullPointerException instead
        // of an assertion.
        Message got = inbox.poll(30, TimeUnit.SECONDS);
        assertEquals("d1001#m2001", got.getThread());
        assertEquals(1, body(got).getMessageType());
        assertEquals("今天感觉怎么样？", body(got).getMessageBody());
        // The input box is emptied once the message is sent.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void heldVoiceRecordingIsUploadedAndReachesThePeer() throws Exception {
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // A proximity sensor with range 5 is added before the chat opens; the reading of 0 sent
        // below is under that range.
        shadowOf(proximity).setMaximumRange(5);
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(proximity);
        openChatWithLiuFang();
        chat.findViewById(R.id.btn_record).performClick();
        // A press with no recording counts as shorter than a second and is refused with a toast.
        press(null);
        assertEquals("音频时间小于1秒，不能发送！", ShadowToast.getTextOfLatestToast());

        List<MediaPlayer> players = new Vector<>();
        // Every MediaPlayer created from here on is collected, so the test can check later that
        // each one was released.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // hold writes the bytes itself, because the shadow recorder writes nothing.
        byte[] voice = hold(new byte[]{1, 2, 3, 4});
        Message got = inbox.poll(30, TimeUnit.SECONDS);
        assertEquals(3, body(got).getMessageType());
        // The upload, fetched back by its key, must match the recorded bytes exactly.
        assertArrayEquals(voice, download(body(got).getMessageBody()));
        // kept under the address the chat screen plays it from
        assertTrue(FileCacheManager.getInstance().containsKey(ConfigURL.makeGetFileUrl(body(got).getMessageBody())));
        // the players that read its duration are released
        assertFalse(players.isEmpty());
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }

        // near the ear: the earpiece only while a voice plays, and normal again once the screen is left
        AudioManager audio = (AudioManager) chat.getSystemService(Context.AUDIO_SERVICE);
        // The same near reading gives normal mode while nothing plays and in-call mode while a
        // voice plays.
        for (boolean playing : new boolean[]{false, true}) {
            ReflectionHelpers.setStaticField(SoundUtils.class, "isPlaying", playing);
            shadowOf((SensorManager) chat.getSystemService(Context.SENSOR_SERVICE))
                    .sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{0}).build());
            assertEquals(playing ? AudioManager.MODE_IN_CALL : AudioManager.MODE_NORMAL, audio.getMode());
        }
        // Leaving the screen through its pause path must switch the audio mode back to normal.
        ReflectionHelpers.callInstanceMethod(chat, "performPause");
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    @Test
    public void galleryPictureIsUploadedAndReachesThePeer() throws Exception {
        openChatWithLiuFang();
        // opened and closed in voice mode, where nothing holds the focus
        chat.findViewById(R.id.btn_record).performClick();
        // Three toggles, an odd number, leave the panel open; tick lets the delayed show and hide
        // run.
        for (int i = 0; i < 3; i++) {
            chat.findViewById(R.id.btn_more).performClick();
            tick();
        }
        assertTrue(chat.findViewById(R.id.gv_multi_media).isShown());
        ((GridView) chat.findViewById(R.id.gv_multi_media)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        File picture = new File(chat.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 64×48 PNG gives the upload some content.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is delivered as if the picker had returned the file.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Message got = inbox.poll(30, TimeUnit.SECONDS);
        assertEquals(2, body(got).getMessageType());
        assertTrue(download(body(got).getMessageBody()).length > 0);

        // several pictures picked at once come as clip data; each is sent
        Intent several = new Intent();
        // Two clip items for the same file must give two separate picture messages.
        several.setClipData(ClipData.newRawUri("", Uri.fromFile(picture)));
        several.getClipData().addItem(new ClipData.Item(Uri.fromFile(picture)));
        ((ChatActivity) chat).onActivityResult(ChatActivity.SELECT_PIC_BY_PICK_PHOTO, Activity.RESULT_OK, several);
        for (int i = 0; i < 2; i++) {
            assertEquals(2, body(inbox.poll(30, TimeUnit.SECONDS)).getMessageType());
        }
    }

    @Test
    public void failedVoiceMessageIsResentFromItsFailIcon() throws Exception {
        openChatWithLiuFang();
        chat.findViewById(R.id.btn_record).performClick();
        // Robolectric's recorder writes no file: the upload fails, the message shows its fail icon
        File file = recording();
        press(file);
        ListView list = ((PullToRefreshListView) chat.findViewById(R.id.ls_message)).getRefreshableView();
        assertTrue(runUntil(() -> failIcon(list) != null, 10000));

        // The file gets content now, so the resend has something to upload.
        Files.write(file.toPath(), new byte[]{5, 6, 7});
        // pressed beside the button, then slid onto it, or let go beside it: the recording is neither sent again nor deleted
        Long failed = ChatMessage.getLastMessage("d1001#m2001").getId();
        int[] at = new int[2];
        chat.findViewById(R.id.tv_record).getLocationInWindow(at);
        // Each step is an action and a y offset from the button's top: -5 is above the button and
        // 5 is on it.
        int[][] steps = {{MotionEvent.ACTION_DOWN, -5}, {MotionEvent.ACTION_MOVE, 5}, {MotionEvent.ACTION_UP, 5},
            {MotionEvent.ACTION_DOWN, -5}, {MotionEvent.ACTION_UP, -5}};
        for (int[] step : steps) {
            chat.onTouchEvent(MotionEvent.obtain(0, 0, step[0], at[0] + 5, at[1] + step[1], 0));
        }
        assertEquals(failed, ChatMessage.getLastMessage("d1001#m2001").getId());
        // Tapping the fail icon resends the stored recording.
        failIcon(list).performClick();
        Message got = inbox.poll(30, TimeUnit.SECONDS);
        assertEquals(3, body(got).getMessageType());
        assertTrue(runUntil(() -> failIcon(list) == null, 5000));
    }

    @Test
    public void historyPagesByPullDownLiveMessagesAppearAndOneIsDeleted() throws Exception {
        Activity main = openMain("wangjg");
        ListView threads = (ListView) main.findViewById(R.id.lv_chat_thread);
        // The chat opens with the latest 10 of these 12 messages; pulling down then loads the two
        // older ones.
        for (int i = 1; i <= 12; i++) {
            say(peer, "d1001", textBody("刘芳", "2001", "第" + i + "条"));
        }
        // All 12 have to be counted before the badge can read "12".
        awaitCounted(12);
        assertTrue(runUntil(() -> "12".equals(text(rowOf(threads, R.id.tv_user_name, "刘芳"), R.id.tv_unread_message_count)), 10000));
        rowOf(threads, R.id.tv_user_name, "刘芳").findViewById(R.id.rl_front).performClick();
        chat = next(main, 5000);

        PullToRefreshListView pull = (PullToRefreshListView) chat.findViewById(R.id.ls_message);
        List<ChatMessage> shown = ((ChatMessageAdapter) ((HeaderViewListAdapter) pull.getRefreshableView().getAdapter())
                .getWrappedAdapter()).getData();
        assertTrue(runUntil(() -> shown.size() == 10, 5000));
        // The first page starts at the third message.
        assertEquals("第3条", shown.get(0).getContent());
        // once enabled, the input box takes the focus and scrolls the list to its end (300 ms later)
        assertTrue(runUntil(() -> chat.findViewById(R.id.et_message).isEnabled(), 5000));
        ListView rows = pull.getRefreshableView();
        // The scroll is delayed, so up to 20 ticks (10 s of clock) are allowed, stopping once the
        // last row is visible.
        for (int i = 0; i < 20 && rows.getLastVisiblePosition() < rows.getCount() - 1; i++) {
            tick();
        }
        assertEquals(rows.getCount() - 1, rows.getLastVisiblePosition());
        // scrolled to its top, the list is pulled down
        rows.setSelection(0);
        tick();
        pullDown(pull);
        // The two oldest messages are put in front, which makes 12.
        assertTrue(runUntil(() -> shown.size() == 12, 5000));
        assertEquals("第1条", shown.get(0).getContent());

        say(peer, "d1001", textBody("刘芳", "2001", "第13条"));
        assertTrue(runUntil(() -> shown.size() == 13, 10000));
        // A message that arrives while its chat is open counts as read, so the unread count stays
        // 0.
        assertEquals(0, ChatThread.getChatThreadByThreadId("d1001#m2001").getUnreadCount());

        assertTrue(runUntil(() -> rowOf(pull.getRefreshableView(), R.id.textTextView, "第13条") != null, 5000));
        rowOf(pull.getRefreshableView(), R.id.textTextView, "第13条").findViewById(R.id.textTextView).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        // The delete updates the shown list at once, with no looper run needed.
        assertEquals(12, shown.size());
        assertEquals("第12条", ChatMessage.getLastMessage("d1001#m2001").getContent());
        // The thread's last message falls back to the one before the deleted one.
        assertEquals("第12条", ChatThread.getChatThreadByThreadId("d1001#m2001").getLastChatMessage());
    }

    private void openChatWithLiuFang() throws Exception {
        chat = openChat(openMain("wangjg"), 202, "patient_id", "2001");
        assertTrue(runUntil(() -> chat.findViewById(R.id.et_message).isEnabled(), 5000));
    }

    /** The file the recorder of the next press writes to. */
    private static File recording() {
        // The name comes from the thread clock, so it matches the recorder's only if the clock is
        // not advanced before the press.
        return new File(Environment.getExternalStorageDirectory(), SystemClock.currentThreadTimeMillis() + ".m4a");
    }

    /** Holds "按住 说话" and records content, as the recorder would (Robolectric's writes nothing). */
    private byte[] hold(byte[] content) throws Exception {
        File file = recording();
        Files.write(file.toPath(), content);
        press(file);
        return content;
    }

    /** Presses "按住 说话" and lets go; the recording, if given, lasts 2 s. */
    private void press(File recorded) {
        View button = chat.findViewById(R.id.tv_record);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // Down and up share the time t; the duration comes from the media info registered between
        // them, not from the touch times.
        chat.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        if (recorded != null) {
            // MediaInfo(2000, 0): 2000 ms long with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chat, Uri.fromFile(recorded)), new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        chat.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
    }

    /** Lets the app's delayed UI updates (posted for 50–300 ms) run. */
    private static void tick() throws Exception {
        // 500 ms covers the longest posted delay of 300 ms; the looper then runs for 200 ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        runUntil(() -> false, 200);
    }

    /** The shown fail icon of the list, or null; the list redraws 100 ms after a send result. */
    private static View failIcon(ListView list) {
        // Each call moves the clock 200 ms, past the 100 ms redraw delay.
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        for (int i = 0; i < list.getChildCount(); i++) {
            View icon = list.getChildAt(i).findViewById(R.id.failImageView);
            if (icon != null && icon.isShown()) {
                return icon;
            }
        }
        return null;
    }

    private static MessageBody body(Message message) {
        return GsonUtils.fromJson(message.getBody(), MessageBody.class);
    }

    private static byte[] download(String key) throws Exception {
        // The key becomes a URL through the same makeGetFileUrl the app plays from.
        try (InputStream in = new URL(ConfigURL.makeGetFileUrl(key)).openStream()) {
            return in.readAllBytes();
        }
    }
}
