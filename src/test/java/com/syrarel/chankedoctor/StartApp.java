package com.syrarel.chankedoctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrarel.chankedoctor.ui.SplashActivity;
import com.syrarel.chankelibrary.ConfigURL;

import java.io.FileOutputStream;
import java.net.URI;
import java.util.function.BooleanSupplier;

import backend.Backend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README), not a test of the suite: the host's part of running the app in Robolectric. With the
 * backend replacement running in-process, SplashActivity is launched; when the app starts the next screen, it
 * is launched too; that screen's activity and texts are printed and it is saved as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = backend();
        try {
            // 20 s covers the splash's start-up request and its wait before starting the next
            // screen.
            Activity shown = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 20000);
            System.out.println("Showing: " + shown.getClass().getName());
            View root = shown.getWindow().getDecorView();
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // The decor view is sized by setup's layout pass. The class's NATIVE graphics mode
            // makes draw produce real pixels.
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and target must already exist.
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved: target/start-screen.png");
        } finally {
            // Stopping in finally frees the port for the next run even when a step throws.
            backend.stop();
        }
    }

    /** Starts the backend replacement, fresh from stubs/backend/data.json, on the port of the app's host. */
    public static Backend backend() throws Exception {
        // The port comes from the app's configured host, so the app's requests reach this backend
        // unchanged.
        return Backend.start(new URI(ConfigURL.getHost()).getPort(), "stubs/backend/data.json");
    }

    /** Runs the main looper (with short sleeps, for the app's threads) until done holds or timeoutMs passes. */
    public static boolean runUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        // The loop body runs at least once, so a timeout of 0 with a true check idles the looper
        // exactly once.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            try {
                // idle runs only what is due on the main looper now. Work posted from the app's
                // threads arrives during the sleep below.
                shadowOf(Looper.getMainLooper()).idle();
            } catch (IllegalStateException e) {
                rethrowUnlessBroadcastQuirk(e);
            }
            if (done.getAsBoolean()) {
                return true;
            }
            // This is checked after done, so a condition met on the last pass still counts.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the next activity the app starts and launches it, as Android would; else returns current. */
    public static Activity next(Activity current, long timeoutMs) throws Exception {
        if (!runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, timeoutMs)) {
            return current;
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only an intent with an explicit component works here; without one, getComponent() is
        // null and this throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        try {
            controller.setup();
        } catch (IllegalStateException e) {
            rethrowUnlessBroadcastQuirk(e);
        }
        Activity activity = controller.get();
        // Half a second lets the new screen's first requests and posted work settle before callers
        // read it.
        runUntil(() -> false, 500);
        return activity;
    }

    /**
     * Robolectric, unlike Android, sets a receiver's pending result when an ordered broadcast is sent, so a receiver
     * with two queued ordered broadcasts finishes the second one twice; both were delivered, so the host goes on.
     */
    private static void rethrowUnlessBroadcastQuirk(IllegalStateException e) {
        // The match is on the exact message; every other IllegalStateException propagates.
        if (!"Broadcast already finished".equals(e.getMessage())) {
            throw e;
        }
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView textView = (TextView) view;
            // An empty field prints its hint instead, so input screens still show their labels.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
