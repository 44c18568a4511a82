/*
 * Android application object that registers itself as a static singleton in onCreate. It then sets
 * up the disk image and file caches and the chat message manager, and closes that manager in
 * onTerminate. Network calls go through one lazily created Volley queue whose requests are tagged
 * and can be cancelled by tag. The remaining fields are process-wide session state that other
 * components read and write; setting the conflict flag also sends an ordered broadcast.
 * getInstance returns null until onCreate has run.
 */
package com.syrarel.chankelibrary;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.syrarel.chankelibrary.cache.FileCacheManager;
import com.syrarel.chankelibrary.cache.ImageCacheManager;
import com.syrarel.chankelibrary.xmpp.ChatMessageManager;
import com.syrarel.chankelibrary.xmpp.ChatService;

public class BaseApplication extends Application {

	private static final String TAG = "BaseApplication";

	private String mChatToJid;

	private boolean isXmppLogin=false;

    protected RequestQueue mRequestQueue;
    private static BaseApplication mInstance;

    /**
     * 20 MB, that is 1024*1024*20 = 20,971,520 bytes, is the disk budget for images; the file
     * cache below gets the same size.
     */
    private static final int DISK_IMAGE_CACHE_SIZE = 1024*1024*20;
    private static final Bitmap.CompressFormat DISK_IMAGE_CACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    private static final int DISK_IMAGE_CACHE_QUALITY = 70;

    private static final int DISK_FILE_CACHE_SIZE = 1024*1024*20;

    private boolean mIsConflict = false;

    private boolean mIsJustLogin = false;

    private int mFragmentId;

	@Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        createImageCache();
        
        ChatMessageManager.getInstance().init();
        
        Log.d(TAG,"应用程序已经启动。");
    }

    public static synchronized BaseApplication getInstance() {
        return mInstance;
    }

    /**
     * Built on first use from the application context, so it outlives any activity; the null check
     * is not synchronized.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Empty or null tags fall back to TAG, so these requests and those from the one-argument
     * overload are cancelled together by cancelPendingRequests(TAG). Only this overload also calls
     * start() on the queue.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
        getRequestQueue().start();
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // If no request was ever queued, the queue is still null and nothing happens.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Cache names derive from the package, e.g. package com.x gives com.x-images and com.x-files.
     */
    public void createImageCache() {
        ImageCacheManager.getInstance().init(this,
                this.getPackageName()+"-images",
                DISK_IMAGE_CACHE_SIZE,
                DISK_IMAGE_CACHE_COMPRESS_FORMAT,
                DISK_IMAGE_CACHE_QUALITY,
                ImageCacheManager.CacheType.DISK);

        FileCacheManager.getInstance().init(this,
        		this.getPackageName()+"-files",
        		DISK_FILE_CACHE_SIZE
        		);
    }

	public boolean isXmppLogin() {
		return isXmppLogin;
	}

	public void setXmppLogin(boolean isXmppLogin) {
		this.isXmppLogin = isXmppLogin;
	}	

	@Override
	public void onTerminate() {
		super.onTerminate();
		
		ChatMessageManager.getInstance().close();
        Log.d(TAG,"应用程序已经终止。");
	}

	/**
	 * A null prefix yields just the package name. Otherwise the runtime class name, lower-cased,
	 * is appended, so subclass com.x.MyApp with prefix p gives p.com.x.myapp.
	 */
	public String makeAction(String prefix){
		if(prefix == null)
			return getPackageName();
		return prefix+"."+getClass().getName().toLowerCase();
	}

	public boolean isConflict() {
		return mIsConflict;
	}

	/**
	 * The broadcast goes out on every call, including when the flag is cleared, and requires no
	 * receiver permission. The intent carries no extras, so receivers learn the value through
	 * isConflict().
	 */
	public void setConflict(boolean isConflict) {
		mIsConflict = isConflict;
		Intent intent = new Intent();
		final String action = BaseApplication.getInstance().makeAction(ChatService.CONFLICT_MESSAGE);
		intent.setAction(action);
		sendOrderedBroadcast(intent, null);
	}

	public boolean IsJustLogin() {
		return mIsJustLogin;
	}

	public void setJustLogin(boolean isJustLogin) {
		this.mIsJustLogin = isJustLogin;
	}

	public int getFragmentId() {
		return mFragmentId;
	}

	public void setFragmentId(int tabId) {
		this.mFragmentId = tabId;
	}

	public String getChatToJid() {
		return mChatToJid;
	}

	public void setChatToJid(String chatToJid) {
		this.mChatToJid = chatToJid;
	}
	
	/**
	 * Returns an empty string if the package lookup fails.
	 */
	public String getApkVersionName(){
		PackageManager pm = this.getPackageManager();  
		PackageInfo pi = null; 
		String versionName = "";
		try {
			pi = pm.getPackageInfo(this.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  
		
		return versionName;
	}
}
