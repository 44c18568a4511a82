/*
 * Runs an Android bound service that logs the current user into XMPP through the shared
 * XMPPConnectionManager, stores incoming chat traffic and announces it to the app with ordered
 * broadcasts. A client binds with an Intent carrying the user JID and password, then calls
 * ChatBinder.initChatManager, which marks pending outgoing messages as failed and starts the
 * login. On authentication the chat listener is registered and offline messages are saved; the
 * live listener skips offline messages so that path handles them. Messages from the local part
 * "system" are routed by message type to save helpers and dedicated broadcasts. Other messages go
 * through saveMessage, which updates the thread and unread count and caches audio or pictures
 * before broadcasting.
 */
package com.syrarel.chankelibrary.xmpp;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.syrarel.chankelibrary.BaseApplication;
import com.syrarel.chankelibrary.ConfigURL;
import com.syrarel.chankelibrary.LibraryConst;
import com.syrarel.chankelibrary.cache.FileCacheManager;
import com.syrarel.chankelibrary.cache.FileListener;
import com.syrarel.chankelibrary.cache.ImageCacheManager;
import com.syrarel.chankelibrary.chat.model.ChatMessage;
import com.syrarel.chankelibrary.chat.model.ChatThread;
import com.syrarel.chankelibrary.chat.model.FriendsRequest;
import com.syrarel.chankelibrary.chat.model.SystemMessage;
import com.syrarel.chankelibrary.model.MessageBody;
import com.syrarel.chankelibrary.net.ImageResponseListener;
import com.syrarel.chankelibrary.task.TaskManager;
import com.syrarel.chankelibrary.utils.GsonUtils;
import com.syrarel.chankelibrary.utils.RequestUtils;
import com.syrarel.chankelibrary.utils.StringUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.offline.packet.OfflineMessageInfo;
import org.jxmpp.util.XmppStringUtils;

/**
 * Service绑定时传入的Bundle中必须包括user(当前用户JID)和password(XMPP登录密码)
 * 
 */
public abstract class ChatService extends Service {

	private static final String TAG = "ChatService";

	// 接收消息的广播，包含chatMessage
	public static String RECEIVE_MESSAGE = "chanke.pyramids.xmpp.message.receive";
	
	//所有的咨询消息(合并了Folk和聊天的消息)
	public static String RECEIVE_MESSAGE_FOR_CONSULT = "chanke.pyramids.xmpp.message.receive.for.consult";
	
	//Folk的消息(医、士、检)
	public static String RECEIVE_MESSAGE_FOR_ASSISTANT = "chanke.pyramids.xmpp.message.receive.for.assistant";
	
	//聊天的消息(个人聊天)
	public static String RECEIVE_MESSAGE_FOR_CHAT = "chanke.pyramids.xmpp.message.receive.for.chat";

	// 接收消息的广播，包含chatMessage
	public static int RECEIVE_MESSAGE_UI_PRIORITY = 100;

	// 接收消息key
	public static final String RECEIVE_MESSAGE_NOTIFICATION_KEY = "chatMessageJson";

	// 接收消息id
	public static final String RECEIVE_MESSAGE_NOTIFICATION_MESSAGE_ID = "message_id";

	// 接收好友请求的广播，包含friendsRequest
	public static String FRIENDS_REQ_MESSAGE = "chanke.pyramids.xmpp.message.friends.request";

	// 接收好友请求的广播，包含friendsRequest
	public static final int FRIENDS_REQ_MESSAGE_UI_PRIORITY = 100;

	// 接收好友请求key
	public static final String FRIENDS_REQ_MESSAGE_NOTIFICATION_KEY = "friendsRequestJson";

	// 接收好友通过的广播
	public static String FRIENDS_AGREE_MESSAGE = "chanke.pyramids.xmpp.message.friends.agree";

	// 好友解除的广播，包含friendJid
	public static String FRIENDS_RELIEVE_MESSAGE = "chanke.pyramids.xmpp.message.friends.relieve";
	/**
	 * Bundle key for the released friend's JID, filled by sendFriendsRelieveBroadcast;
	 * FRIENDS_RELIEVE_MESSAGETIP carries the accompanying text.
	 */
	public static final String FRIENDS_RELIEVE_JID = "friendsRelieveJid";
	public static final String FRIENDS_RELIEVE_MESSAGETIP = "friendsRelieveMessageTip";
	
	//账号失效的广播，包含提示语
	public static String ACCOUNT_INVALID_MESSAGE = "chanke.pyramids.xmpp.message.account.invliad";
	/**
	 * Bundle keys read by receivers of the account-invalid broadcast, filled by
	 * sendAccountInvalidBroadcast with the tip text and phone number from the system message.
	 */
	public static final String ACCOUNT_INVALID_MESSAGETIP = "accountInvalidMessageTip";
	public static final String ACCOUNT_INVALID_TELNO = "accountInvalidTelNo";
	
	//客服结束对话的广播，包含提示语
	public static String CUSTOMER_SERVICE_FINISH_CHAT_MESSAGE = "chanke.pyramids.xmpp.message.customer.service.finish.chat";

	// 接收系统消息的广播，包含systemMessage
	public static String SYSTEM_MESSAGE = "chanke.pyramids.xmpp.message.system";

	// 接收系统消息的广播，包含systemMessage
	public static final int SYSTEM_MESSAGE_UI_PRIORITY = 100;

	// 接收消息key
	public static final String SYSTEM_MESSAGE_NOTIFICATION_KEY = "systemMessageJson";

	// 冲突重新登陆的广播
	public static String CONFLICT_MESSAGE = "chanke.pyramids.xmpp.message.relogin";

	public static final int CONFLICT_MESSAGE_UI_PRIORITY = 100;

	// 冲突的消息标题
	public static final String CONFLICT_MESSAGE_TITLE = "提示";

	// 冲突的消息内容
	public static final String CONFLICT_MESSAGE_CONTENT = "您的帐号在别处登陆了，如果不是您本人操作，请联系客服";

	// 系统消息用户名称
	public final static String SYSTEM_MESSAGE_USER = "system";

	/**
	 * Shares the value -3 with XMPP_CONN_NETWORK_FAIL, so a comparison against either constant
	 * matches both cases.
	 */
	public static final int XMPP_CONN_MSG_TIME_OUT = -3;

	public static final int XMPP_CONN_MSG_FAILED = -1;

	public static final int XMPP_CONN_MSG_CONFLICT = -2;

	public static final int XMPP_CONN_MSG_SUCCESS = 0;

	public static final int XMPP_CONN_NETWORK_FAIL = -3;

	// 当前登陆用户 用户名和密码
	public static final String USER_PARAM = "user";

	/**
	 * Key of the login password in the bind Intent's extras, read together with USER_PARAM in
	 * onBind.
	 */
	public static final String PASS_PARAM = "password";
	/**
	 * Key under which sendCustomerServiceFinishChatBroadcast stores the finishing message's text.
	 */
	public static final String RECEIVE_MESSAGE_CONTENT = "message_body";

	/**
	 * One binder per service instance; every onBind returns this same object.
	 */
	private ChatBinder chatBinder = new ChatBinder();

	// 用于Activity和Service交互
	public class ChatBinder extends Binder {
		// 初始化XMPP服务连接。
		public void initChatManager() {
			// Uses the credentials stored by onBind, so the service must have been bound before
			// this is called.
			init();
		}

		public void test(String text) {
			// Toast.makeText needs a thread with a Looper, so this must be called from the main
			// thread or another Looper thread.
			Toast.makeText(ChatService.this.getApplicationContext(), "service : " + text, Toast.LENGTH_SHORT).show();
		}

		public ChatService getChatService() {
			// Gives bound clients direct access to the service's public methods, such as the
			// broadcast senders.
			return ChatService.this;
		}
	}

	// 当前登陆用户的JID和密码，绑定时从Bundle中取得
	private String curUserJid = "";
	/**
	 * Empty until onBind runs; each later bind overwrites both the JID and the password.
	 */
	private String password = "";

	private Vibrator vibrator;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Logs out on destruction, whereas onUnbind only disconnects.
		XMPPConnectionManager.getInstance().logout();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "onBind");
		// The binding Intent must carry extras; getExtras returns null when it has none.
		Bundle b = intent.getExtras();
		curUserJid = b.getString(USER_PARAM);
		password = b.getString(PASS_PARAM);
		return chatBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d(TAG, "onUnbind");
		// Returning false means onRebind will not be called when clients bind again.
		XMPPConnectionManager.getInstance().disconnect();
		return false;
	}

	/**
	 * Subclass switch: when false, getToUserJid always uses the sender's local part and
	 * isDistributeSend is always false, so the distribute extension is ignored.
	 */
	protected abstract boolean careForDistributeExtension();

	private DistributeExtension getDistributeExtension(Message packet) {
		// Returns null when the packet has no extension with this element and namespace.
		return (DistributeExtension) packet.getExtension(DistributeExtension.ELEMENT, DistributeExtension.NAMESPACE);
	}

	/**
	 * Picks the peer JID that names the thread. With the extension honored and marked as send, the
	 * peer is the extension's "to". Otherwise it is the sender's local part, e.g. "alice" for
	 * "alice@host/res". Only the extension branch falls back to the full sender when the local
	 * part is blank.
	 */
	private String getToUserJid(Message packet, DistributeExtension distributeExtension) {
		String toUser = "";
		if (careForDistributeExtension() && distributeExtension != null) {
			if (distributeExtension.isSend()) {
				toUser = distributeExtension.getTo();
			} else {
				toUser = XmppStringUtils.parseLocalpart(packet.getFrom());
				if (StringUtils.isBlank(toUser)) {
					toUser = packet.getFrom();
				}
			}
		} else {
			toUser = XmppStringUtils.parseLocalpart(packet.getFrom());
		}

		return toUser;
	}

	/**
	 * True only when the extension is honored, present and marked as send; saveMessage then uses
	 * Params for thread data and flags the message as sent.
	 */
	private boolean isDistributeSend(DistributeExtension distributeExtension) {
		return careForDistributeExtension() && distributeExtension != null && distributeExtension.isSend();
	}

	// XMPP连接状态监听。
	private ConnectionListener chatConnectionListener = new ConnectionListener() {

		@Override
		public void connected(XMPPConnection connection) {
			Log.d(TAG, "--------------------聊天服务器连接成功。--------------------");
		}

		@Override
		public void authenticated(XMPPConnection connection, boolean resumed) {
			Log.d(TAG, "******************聊天服务器登录成功。******************");

			// Removing the listener before adding it keeps it registered at most once, even when
			// authentication happens again after a reconnect.
			ChatManager chatManager = ChatManager.getInstanceFor(connection);
			chatManager.removeChatListener(chatManagerListener);
			chatManager.addChatListener(chatManagerListener);
			
			//XMPP登录成功后，离线消息在此处理
			List<Message> allMessageList = XMPPConnectionManager.getInstance().getOfflineMessageList(curUserJid);
			// Messages without a body are skipped. Each save has its own try, so one failing
			// message is logged and the rest are still processed.
			for (Message message : allMessageList) {
				if (message.getBody() == null) {
					continue;
				}
				
				DistributeExtension distributeExtension = getDistributeExtension(message);
				String toUser = getToUserJid(message, distributeExtension);
				// saveMessage may replace this thread id for customer-service and general-doctor
				// messages.
				String threadID = getChatThreadId(toUser);
				try {
					saveMessage(threadID, message, distributeExtension);
				} catch (Exception ex) {
					Log.e(TAG, "处理离线消息异常", ex);
				}
			}
			
			// 发送一个消息让服务器知道我们的状态。
			XMPPConnectionManager.getInstance().sendPresence();
			((BaseApplication) getApplication()).setXmppLogin(true);
			
			//首次登录成功后的离线消息就处理完啦
			firstReadOfflineMessage = false;
		}

		@Override
		public void connectionClosed() {
			// Clears the application's login flag, which the authenticated callback set to true.
			Log.d(TAG, "聊天服务器连接关闭。");
			((BaseApplication) getApplication()).setXmppLogin(false);
		}

		@Override
		public void connectionClosedOnError(Exception e) {
			Log.e(TAG, "异常发生聊天服务器连接断开。", e);
			((BaseApplication) getApplication()).setXmppLogin(false);

			// 帐号在别处登录时服务器返回conflict
			if (e instanceof XMPPException.StreamErrorException) {
				// A conflict stream error means the account logged in elsewhere. Any other stream
				// error or exception only clears the login flag.
				XMPPException.StreamErrorException ex = (XMPPException.StreamErrorException) e;
				StreamError error = ex.getStreamError();

				if (StreamError.Condition.conflict == error.getCondition()) {
					XMPPConnectionManager.getInstance().disconnect();
					// Disconnects first, then raises the conflict flag.
					sendReLoginBroadcast();
				}
			}
		}

		@Override
		public void reconnectionSuccessful() {
			Log.d(TAG, "聊天服务器重新连接成功。");
		}

		@Override
		public void reconnectingIn(int seconds) {
		}

		@Override
		public void reconnectionFailed(Exception e) {
			Log.d(TAG, "聊天服务器重新连接失败。", e);
		}
	};

	/**
	 * XMPP消息监听
	 */
	private ChatManagerListener chatManagerListener = new ChatManagerListener() {

		@Override
		public void chatCreated(Chat chat, boolean createdLocally) {

			// Each chat gets its own message listener, whether the chat was created locally or by
			// an incoming message.
			Log.d(TAG, "getThreadID =" + chat.getThreadID() + ", getParticipant = " + chat.getParticipant());

			chat.addMessageListener(new ChatMessageListener() {
				// Created only to supply the element name and namespace for the extension lookup
				// below.
				private OfflineMessageInfo offlineMessageInfo = new OfflineMessageInfo();

				@Override
				public void processMessage(Chat chat, Message message) {

					// 离线消息在这里不能处理，交由登录成功时处理
					OfflineMessageInfo offlineMessage = (OfflineMessageInfo) message.getExtension(offlineMessageInfo.getElementName(),
							offlineMessageInfo.getNamespace());
					if (offlineMessage != null) {
						return;
					}

					// A message without a body has nothing to store or broadcast.
					if (message.getBody() == null) {
						return;
					}

					// Only messages of type chat are handled; any other type is only logged as
					// XML.
					if (message.getType() == Message.Type.chat) {
						Log.d(TAG, "message = " + message.getBody());

						// The local part of the sender decides between the system-message branch
						// and the normal chat branch.
						String messageFrom = XmppStringUtils.parseLocalpart(message.getFrom());

						// 系统消息
						if (SYSTEM_MESSAGE_USER.equals(messageFrom)) {
							// System messages carry a JSON MessageBody whose messageType picks one
							// of the branches below.
							MessageBody messageBody = GsonUtils.fromJson(message.getBody(), MessageBody.class);
							int messageType = messageBody.getMessageType();

							// 交互/系统消息/添加好友请求通知
							if (ChatMessage.CHAT_TYPE_FRIEND_REQUEST == messageType) {
								// The saved request is serialized into the friends-request
								// broadcast.
								FriendsRequest friendsRequest = ChatMessageUtils.saveFriendsRequest(curUserJid, messageBody);
								sendFriendsRequestBroadcast(friendsRequest);
							} else if (ChatMessage.CHAT_TYPE_FRIEND_REQUEST_AGREE == messageType) {
								// 交互/系统消息/添加好友通过通知
								String friendJid = messageBody.getParams().getFromUserJid();
								// Sends two broadcasts: the agree broadcast without extras, then
								// the saved chat message so chat screens show it.
								ChatMessage chatMessage = ChatMessageUtils.saveSystemMessageAsChatMessage(curUserJid, friendJid, messageBody, message);
								sendFriendsAgreeBroadcast();
								sendBroadcast(chatMessage);
							} else if (ChatMessage.CHAT_TYPE_FRIEND_RELIEVE == messageType) {
								// 交互/系统消息/解除好友通知
								// 好友ID
								String friendJid = messageBody.getParams().getFromUserJid();
								// If the request carries no JID, the user id is used as the friend
								// identifier.
								if (StringUtils.isBlank(friendJid)) {
									friendJid = messageBody.getParams().getFromUserId();
								}
								String messageTip = messageBody.getMessageBody();
								sendFriendsRelieveBroadcast(friendJid, messageTip);
							} else if (ChatMessage.CHAT_TYPE_ACCOUNT_INVALID == messageType) {
								//交互/系统消息/失效帐号通知
								String messageTip = messageBody.getMessageBody();
								// Phone number passed to receivers with the tip text.
								String telNo = messageBody.getParams().getTelNo();
								sendAccountInvalidBroadcast(messageTip, telNo);
							} else if (ChatMessage.CHAT_TYPE_AUTO_REPLY == messageType) {
								//交互/系统消息/自动回复通知
								//聊天对象ID
								String friendJid = messageBody.getParams().getFromUserJid();
								// Auto replies are stored in the chat with the friend and
								// broadcast like a received chat message.
								ChatMessage chatMessage = ChatMessageUtils.saveAutoReplyAsChatMessage(curUserJid, friendJid, messageBody, message);
								sendBroadcast(chatMessage);
							} else {
								// 交互/系统消息/系统通知
								SystemMessage systemMessage = ChatMessageUtils.saveSystemMessage(curUserJid, message);
								sendSystemMessageBroadcast(systemMessage);
							}
						} else {
							// Peer and thread are derived the same way as for offline messages.
							DistributeExtension distributeExtension = getDistributeExtension(message);
							String toUser = getToUserJid(message, distributeExtension);
							String threadID = getChatThreadId(toUser);
							try {
								ChatMessage chatMessage = saveMessage(threadID, message, distributeExtension);
								
								//结束服务的消息另外发送结束会话广播
								if(chatMessage != null && chatMessage.getMessageBody() != null &&
										chatMessage.getMessageBody().getMessageType() == ChatMessage.CHAT_TYPE_CUSTOMER_SERVICE_FINISH_CHAT){
									String messageTip = chatMessage.getMessageBody().getMessageBody();
									sendCustomerServiceFinishChatBroadcast(messageTip);
								}
							} catch (Exception ex) {
								Log.e(TAG, "处理消息异常", ex);
							}
						}
					} else {
						// Non-chat messages are only logged.
						Log.d(TAG, "message = " + message.toXML().toString());
					}

				}
			});
		}
	};

	// 初始化XMPP服务连接。
	void init() {
		Log.d(TAG, "init");
		
		//将不知道是否发送成功的信息都更新成发送失败
		List<ChatMessage> chatMessageList = ChatMessage.getUnsendedMessages();
		// A null list means there is nothing to update; null entries are skipped.
		if(chatMessageList != null) {
			for (ChatMessage chatMessage : chatMessageList) {
				if(chatMessage == null) {
					continue;
				}
				ChatMessage.updateChatMessageSendFailure(chatMessage.getId());
			}
		}

		// The credentials and both listeners are handed over before login, so login uses the
		// values captured in onBind.
		XMPPConnectionManager.getInstance().initConnection(curUserJid, password, chatConnectionListener, chatManagerListener);
		XMPPConnectionManager.getInstance().login();
	}

	/**
	 * Stays true until the first authenticated callback has finished processing offline messages.
	 * It is set to false after each authentication and is never set back to true here.
	 */
	private boolean firstReadOfflineMessage = true;
	
	/**
	 * Holds the most recently constructed service. It is only assigned in the constructor and is
	 * not cleared on destroy.
	 */
	private static ChatService instance = null;

	/**
	 * Appends the app name directly to four action names, e.g. "Doc" turns RECEIVE_MESSAGE into
	 * "chanke.pyramids.xmpp.message.receiveDoc". These fields are static, so the last constructed
	 * service sets them for the whole process. The other action names keep their base values.
	 */
	public ChatService(String strAppName) {
		RECEIVE_MESSAGE = "chanke.pyramids.xmpp.message.receive" + strAppName;
		FRIENDS_REQ_MESSAGE = "chanke.pyramids.xmpp.message.friends.request" + strAppName;
		SYSTEM_MESSAGE = "chanke.pyramids.xmpp.message.system" + strAppName;
		CONFLICT_MESSAGE = "chanke.pyramids.xmpp.message.relogin" + strAppName;
		
		instance = this;
	}
	
	public static ChatService getInstance() {
		// Returns null until a subclass instance has been constructed.
		return instance;
	}
	
	public boolean isFirstReadOfflineMessage() {
		return firstReadOfflineMessage;
	}

	/**
	 * 发送系统消息广播，Intent包含systemMessage.
	 * 
	 * @param systemMessage
	 */
	public void sendSystemMessageBroadcast(SystemMessage systemMessage) {
		Intent intent = new Intent();
		// The action is passed through makeAction, so receivers must register with the same
		// transformed name.
		String action = BaseApplication.getInstance().makeAction(SYSTEM_MESSAGE);
		intent.setAction(action);

		Bundle bundle = new Bundle();
		// Gives Gson the declared type for serialization; the JSON is stored under
		// SYSTEM_MESSAGE_NOTIFICATION_KEY.
		Type type = new TypeToken<SystemMessage>() {
		}.getType();
		String systemMessageJson = GsonUtils.toJson(systemMessage, type);
		bundle.putString(SYSTEM_MESSAGE_NOTIFICATION_KEY, systemMessageJson);

		intent.putExtras(bundle);

		// An ordered broadcast reaches receivers one at a time in priority order, and any of them
		// can abort it. The null permission means no permission is required to receive it.
		getApplicationContext().sendOrderedBroadcast(intent, null);
	}

	/**
	 * 发送好友请求广播，Intent包含friendsRequest.
	 * 
	 * @param friendsRequest
	 */
	private void sendFriendsRequestBroadcast(FriendsRequest friendsRequest) {
		Intent intent = new Intent();
		String action = BaseApplication.getInstance().makeAction(FRIENDS_REQ_MESSAGE);
		intent.setAction(action);

		Bundle bundle = new Bundle();
		Type type = new TypeToken<FriendsRequest>() {
		}.getType();
		String friendsRequestJson = GsonUtils.toJson(friendsRequest, type);
		bundle.putString(FRIENDS_REQ_MESSAGE_NOTIFICATION_KEY, friendsRequestJson);

		intent.putExtras(bundle);

		getApplicationContext().sendOrderedBroadcast(intent, null);
	}

	/**
	 * 发送好友通过广播。
	 */
	private void sendFriendsAgreeBroadcast() {
		Intent intent = new Intent();
		String action = BaseApplication.getInstance().makeAction(FRIENDS_AGREE_MESSAGE);
		intent.setAction(action);
		// Carries no extras; receivers learn only that a request was accepted.
		getApplicationContext().sendOrderedBroadcast(intent, null);
	}

	/*
	 * 发送好友解除广播，Intent包含friendJid.
	 */
	public void sendFriendsRelieveBroadcast(String friendJid, String messageTip) {
		Intent intent = new Intent();
		String action = BaseApplication.getInstance().makeAction(FRIENDS_RELIEVE_MESSAGE);
		intent.setAction(action);

		Bundle bundle = new Bundle();
		// The JID may hold a user id when the system message had no JID.
		bundle.putString(FRIENDS_RELIEVE_JID, friendJid);
		bundle.putString(FRIENDS_RELIEVE_MESSAGETIP, messageTip);

		intent.putExtras(bundle);
		getApplicationContext().sendOrderedBroadcast(intent, null);
	}

	/**
	 * Sends the account-invalid broadcast with the tip text and phone number under
	 * ACCOUNT_INVALID_MESSAGETIP and ACCOUNT_INVALID_TELNO.
	 */
	public void sendAccountInvalidBroadcast(String messageTip, String telNo) {
		Intent intent = new Intent();
		String action = BaseApplication.getInstance().makeAction(ACCOUNT_INVALID_MESSAGE);
		intent.setAction(action);

		Bundle bundle = new Bundle();
		bundle.putString(ACCOUNT_INVALID_MESSAGETIP, messageTip);
		bundle.putString(ACCOUNT_INVALID_TELNO, telNo);

		intent.putExtras(bundle);
		getApplicationContext().sendOrderedBroadcast(intent, null);
	}

	/**
	 * 发送结束会话接收消息广播，Intent
	 */
	private void sendCustomerServiceFinishChatBroadcast(String messageBody) {
		Intent intent = new Intent();
		String action = BaseApplication.getInstance().makeAction(CUSTOMER_SERVICE_FINISH_CHAT_MESSAGE);
		intent.setAction(action);

		Bundle bundle = new Bundle();
		// Only the text of the finishing message is sent; the full message goes out separately
		// through sendBroadcast.
		bundle.putString(RECEIVE_MESSAGE_CONTENT, messageBody);

		intent.putExtras(bundle);

		getApplicationContext().sendOrderedBroadcast(intent, null);
	}

	/**
	 * 发送聊天消息接收广播。
	 * 
	 * @param chatMessage
	 */
	private void sendBroadcast(ChatMessage chatMessage) {
		// Sends three ordered broadcasts with the same bundle: the general receive action, then
		// either the assistant or the consult action, then the chat action. For example, a message
		// whose business type equals BUSINESS_TYPE_DOCTOR_ASSISTANT triggers RECEIVE_MESSAGE,
		// RECEIVE_MESSAGE_FOR_ASSISTANT and RECEIVE_MESSAGE_FOR_CHAT.
		Intent intent = new Intent();
		String action = BaseApplication.getInstance().makeAction(RECEIVE_MESSAGE);
		intent.setAction(action);

		Bundle bundle = new Bundle();
		Type type = new TypeToken<ChatMessage>() {
		}.getType();
		String chatMessageJson = GsonUtils.toJson(chatMessage, type);
		bundle.putString(RECEIVE_MESSAGE_NOTIFICATION_KEY, chatMessageJson);
		// Receivers get the message id separately from the JSON.
		bundle.putLong(RECEIVE_MESSAGE_NOTIFICATION_MESSAGE_ID, chatMessage.getId());

		intent.putExtras(bundle);

		getApplicationContext().sendOrderedBroadcast(intent, null);
		Log.d(TAG, "==== Broadcast_MESSAGE ==== ACTION = " + intent.getAction());
		
		//根据具体类型进行更细化的广播(业务类型6为Folk)
		if(chatMessage.getMessageBody() != null && LibraryConst.BUSINESS_TYPE_DOCTOR_ASSISTANT == chatMessage.getMessageBody().getBusinessType()) {
			intent = new Intent();
			action = BaseApplication.getInstance().makeAction(RECEIVE_MESSAGE_FOR_ASSISTANT);
			intent.setAction(action);
			intent.putExtras(bundle);
			getApplicationContext().sendOrderedBroadcast(intent, null);
		} else {
			intent = new Intent();
			action = BaseApplication.getInstance().makeAction(RECEIVE_MESSAGE_FOR_CONSULT);
			intent.setAction(action);
			intent.putExtras(bundle);
			getApplicationContext().sendOrderedBroadcast(intent, null);
		}
		
		// The chat-level broadcast is sent for every message, whichever branch ran above.
		intent = new Intent();
		action = BaseApplication.getInstance().makeAction(RECEIVE_MESSAGE_FOR_CHAT);
		intent.setAction(action);
		intent.putExtras(bundle);
		getApplicationContext().sendOrderedBroadcast(intent, null);
	}

	/**
	 * 保存聊天消息到数据库，同时将消息写入会话表。
	 * 
	 * @param threadId
	 *            :会话ID。
	 * @param message
	 *            ：聊天消息。
	 */
	@SuppressWarnings("deprecation")
	private ChatMessage saveMessage(String threadId, Message message, DistributeExtension distributeExtension) {
		// 构建消息对象。
		String fromJid = curUserJid;
		// Recomputed the same way as the caller's peer. Despite the name it holds the peer, and
		// fromJid holds the current user.
		String toJid = getToUserJid(message, distributeExtension);

		String content = message.getBody();
		MessageBody mb = null;
		try {
			mb = GsonUtils.fromJson(content, MessageBody.class);
			// Calling a getter forces a null parse result into the catch, so both null and
			// malformed JSON return null without saving anything.
			mb.getMessageBody();
		} catch (Exception ex) {
			Log.d(TAG, "不合法的MessageBody = [" + content + "]");
			return null;
		}
		
		// 业务类型4为客服
		boolean isCustomerServiceMessage = mb.getBusinessType() == LibraryConst.BUSINESS_TYPE_CUSTOMER_SERVICE;
		// Customer-service messages always go to the thread between the current user and the fixed
		// customer-service JID, whoever sent them. General-doctor messages are redirected the same
		// way below.
		if (isCustomerServiceMessage)
			threadId = ChatMessageUtils.makeThreadId(curUserJid, LibraryConst.CUSTOMER_SERVICE_JID);
		
		// 业务类型5为全科医生
		boolean isGeneralDoctorMessage = mb.getBusinessType() == LibraryConst.BUSINESS_TYPE_GENERAL_DOCTOR;
		if (isGeneralDoctorMessage)
			threadId = ChatMessageUtils.makeThreadId(curUserJid, LibraryConst.GENERAL_DOCTOR_JID);

		// 会话信息默认取自消息体
		String fromUser = mb.getFromUserName();
		String fromUserImage = mb.getFromUserImage();
		int businessType = mb.getBusinessType();
		String userType = mb.getFromUserType();
		String userTypeImage = mb.getFromUserTypeImage();
		String userId = mb.getFromUserId();
		
		// Only ordinary threads get their display data refreshed. For a distribute send the data
		// comes from Params instead of the top level of the body.
		if(!isCustomerServiceMessage && !isGeneralDoctorMessage) {
			if (isDistributeSend(distributeExtension)) {
				
				// Params为空时不处理该消息
				if (mb.getParams() == null) {
					// Returns before anything is saved; callers treat null as "nothing stored".
					return null;
				}

				fromUser = mb.getParams().getFromUserName();
				fromUserImage = mb.getParams().getFromUserImage();
				businessType = mb.getParams().getBusinessType();
				userType = mb.getParams().getUserType();
				userTypeImage = mb.getParams().getFromUserTypeImage();
				userId = mb.getParams().getFromUserId();

				// 用Params中的信息更新会话
				ChatThread.updateChatThread(threadId, fromJid, toJid, fromUser, fromUserImage, businessType, userType, userTypeImage, userId);

				// 用Params中的业务类型覆盖消息体
				mb.setBusinessType(businessType);

			} else {
				ChatThread.updateChatThread(threadId, fromJid, toJid, fromUser, fromUserImage, businessType, userType, userTypeImage, userId);
			}
		} else {
			//客服和全科医生会话的优先级设为0
			ChatThread.setChatThreadPriority(threadId, 0);
		}
		
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setState(ChatMessage.MSG_STATE_SUCCESS);
		// Stored from the user's point of view: fromJID is the peer and toJID is the current user,
		// even for messages marked as sent.
		chatMessage.setFromJID(toJid);
		chatMessage.setToJID(fromJid);
		chatMessage.setSend(false);
		if (isDistributeSend(distributeExtension)) {
			chatMessage.setSend(true);
		}

		Date timeStamp;
		try {
			// Delayed or offline messages keep their original stamp; otherwise, or if reading the
			// stamp fails, the current time is used.
			DelayInformation inf = DelayInformation.from(message);
			if (inf != null)
				timeStamp = inf.getStamp();
			else
				timeStamp = new Date();
		} catch (Exception ex) {
			timeStamp = new Date();
		}
		chatMessage.setTimeStamp(timeStamp);
		chatMessage.setThreadId(threadId);

		// A final copy so the anonymous callbacks below can read it.
		final MessageBody messageBody = mb;
		chatMessage.setMessageBody(messageBody);
		// Saved before the unread count and the broadcasts, so receivers can find the stored
		// message.
		chatMessage.save();
		
		//结束服务消息(类型23)不能算入未读消息
		boolean needCalUnReadCount = chatMessage.getMessageBody().getMessageType() != ChatMessage.CHAT_TYPE_CUSTOMER_SERVICE_FINISH_CHAT;
		// Called for every saved message; the flag only decides whether the unread count grows.
		ChatThread.increaseUnreadCount(threadId, chatMessage, needCalUnReadCount);
		Log.d(TAG, "increaseUnreadCount threadId=" + threadId);

		// 语音消息先缓存文件，图片消息先缓存图片，之后再发送广播
		if (messageBody.getMessageType() == ChatMessage.CHAT_TYPE_AUDIO) {
			// The audio file is fetched on TaskManager's single executor. The broadcast is sent on
			// both success and error, so listeners always hear about the message, possibly from a
			// background thread.
			TaskManager.executeSingle(new Runnable() {
				@Override
				public void run() {
					FileCacheManager.getInstance().getFile(ConfigURL.makeGetFileUrl(messageBody.getMessageBody()), new FileListener() {

						@Override
						public void onSuccess(File fd) {
							sendBroadcast(chatMessage);
						}

						@Override
						public void onError(Exception error) {
							sendBroadcast(chatMessage);
						}

					});
				}
			});
		} else if (messageBody.getMessageType() == ChatMessage.CHAT_TYPE_PICTURE) {
			// The body holds the image location and is reused as the cache key. The broadcast is
			// tied to onAfterResponse, not processSuccess, so it does not depend on the caching
			// result.
			RequestUtils.getRemoteImage(messageBody.getMessageBody(), null, new ImageResponseListener() {
				@Override
				protected void processSuccess(Bitmap bitmap) {
					try {
						ImageCacheManager.getInstance().putBitmap(messageBody.getMessageBody(), bitmap);
					} catch (Exception e) {
						Log.e(TAG, "缓存图片失败。", e);
					}
				}

				@Override
				protected void onAfterResponse() {
					sendBroadcast(chatMessage);
				}
			});
		} else {
			sendBroadcast(chatMessage);
		}
		
		// For audio and pictures the message is returned before its broadcast has necessarily been
		// sent.
		return chatMessage;
	}

	private String getChatThreadId(String toUserJid) {
		// The thread id depends only on the current user and the peer, so the offline path and the
		// live path map a peer to the same thread.
		return ChatMessageUtils.makeThreadId(curUserJid, toUserJid);
	}

	private void sendReLoginBroadcast() {
		Log.d(TAG, "sendReLoginBroadcast");
		
		// Sets the application's conflict flag instead of sending an Intent; the app is expected
		// to react to that flag.
		BaseApplication.getInstance().setConflict(true);
	}
}
