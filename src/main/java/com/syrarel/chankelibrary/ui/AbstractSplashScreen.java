/*
 * Shows a subclass-supplied splash layout and, each time the screen resumes, starts a background
 * thread that calls gotoLogIn when the wait ends; the subclass decides where that leads, and
 * gotoActivity offers a slide transition that also finishes this screen through ApplicationUtils.
 */
package com.syrarel.chankelibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.syrarel.chankelibrary.R;
import com.syrarel.chankelibrary.utils.ApplicationUtils;

public abstract class AbstractSplashScreen extends Activity {

	protected void gotoActivity(Class clazz, Bundle bundle) {
		Intent i = new Intent(this, clazz);
		i.putExtras(bundle);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_left);

		ApplicationUtils.finish(this);
	}

	private Thread mSplashThread;
	private static final String TAG = "SplashScreen";// 调试

	public static final String PREFS_NAME = "together";

	private final int DOWNLOAD_SUCCESS = 0x0000;
	private final int DOWNLOAD_FAILED = 0x0001;

	protected abstract int getSplashViewResId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, getSplashViewResId(), null);
		setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// wait up to one second (a touch ends it early), then go to login
		mSplashThread = new Thread() {
			@Override
			public void run() {
				try {
					synchronized (this) {
						// The thread waits on itself, which is the same object onTouchEvent
						// notifies, so a touch ends the wait early and gotoLogIn runs at once.
						wait(1000);
					}
				} catch (InterruptedException ex) {
					return;
				}

				// gotoLogIn runs on this background thread, not on the UI thread.
				gotoLogIn();
			}
		};

		mSplashThread.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// a pause within the second cancels the wait; the next resume starts it again
		mSplashThread.interrupt();
	}

	protected abstract void gotoLogIn();

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			synchronized (mSplashThread) {
				mSplashThread.notifyAll();
			}
		}
		// Every touch is consumed, but only a press-down wakes the waiting thread.
		return true;
	}
}
