/*
 * Retries the XMPP login on a timer whenever the connection closes. On a normal close, or an error
 * that is not a stream conflict, it disconnects the shared connection from XMPPUtils and schedules
 * a Retrytask on retryTimer after logintime milliseconds. That task logs in again with the stored
 * credentials and reports to the main-thread handler, which schedules another attempt on failure.
 * A conflict error instead sends a conflict message to the handler given to the constructor and
 * stops retrying; the other callbacks only log.
 */
package com.syrarel.chankelibrary.chat.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.syrarel.chankelibrary.xmpp.ChatService;
import com.syrarel.chankelibrary.xmpp.XMPPUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

public class ReConnectionListener implements ConnectionListener {

	private static final String TAG = "ReConnectionListener";

	private String username;
	private String password;

	/**
	 * Delay in milliseconds before each login attempt, so a retry starts 2000 ms after the close
	 * or the failed attempt.
	 */
	private int logintime = 2000;

	private Timer retryTimer;

	private Handler conflictHandler;

	public ReConnectionListener(String username, String password,
			Handler handler) {
		this.username = username;
		this.password = password;
		this.conflictHandler = handler;
	}

	@Override
	public void connected(XMPPConnection connection) {
		Log.d(TAG, "connected--->");
	}

	@Override
	public void authenticated(XMPPConnection connection, boolean resumed) {
		Log.d(TAG, "authenticated--->");
	}

	@Override
	public void connectionClosed() {
		Log.d(TAG, "connectionClosed");
		XMPPTCPConnection connection = XMPPUtils.getInstance(username, password);
		connection.disconnect();
		// Cancelling the earlier timer keeps a previously scheduled attempt from running alongside
		// the new one.
		if (retryTimer != null) {
			retryTimer.cancel();
		}
		retryTimer = new Timer();
		retryTimer.schedule(new Retrytask(), logintime);
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		Log.d(TAG, "connectionClosedOnError");
		// Only an error message equal to this exact stream conflict text counts as a login
		// elsewhere; any other text, including a null message, takes the retry branch.
		boolean isSameLoginInOtherPlace = "<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error>"
				.equals(e.getMessage());
		if (isSameLoginInOtherPlace) {
			XMPPTCPConnection connection = XMPPUtils.getInstance(username, password);
			connection.disconnect();
			Message message = new Message();
			message.what = ChatService.XMPP_CONN_MSG_CONFLICT;
			conflictHandler.sendMessage(message);

		} else {
			XMPPTCPConnection connection = XMPPUtils.getInstance(username, password);
			connection.disconnect();
			if (retryTimer != null) {
				retryTimer.cancel();
			}
			retryTimer = new Timer();
			retryTimer.schedule(new Retrytask(), logintime);
		}

	}

	@Override
	public void reconnectionSuccessful() {
		Log.d(TAG, "reconnectionSuccessful--->");
	}

	@Override
	public void reconnectingIn(int seconds) {
		Log.d(TAG, "reconnectingIn--->");
	}

	@Override
	public void reconnectionFailed(Exception e) {
		Log.d(TAG, "reconnectionFailed--->");
	}

	class Retrytask extends TimerTask {

		@Override
		public void run() {
			// Without both credentials the task does nothing, so no further attempt is scheduled.
			if (username != null && password != null) {
				Log.i(TAG, "try login");
				XMPPUtils.disConnect();
				XMPPUtils.login(username, password, handler);
			}
		}
	}

	/**
	 * Created on the main looper, so login results are handled on the main thread; only codes
	 * other than success and -4 reschedule a Retrytask, so attempts repeat every logintime
	 * milliseconds until one of those two arrives.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == ChatService.XMPP_CONN_MSG_SUCCESS) {
				Log.d(TAG, "login success");
			} else if (msg.what == -4) {
				Log.d(TAG, "登录超时");
			} else {
				Log.d(TAG, "login failed");
				retryTimer.schedule(new Retrytask(), logintime);
			}
		}

	};
}
