/*
 * Sets up the app-wide database and turns content changes into unread-message broadcasts. onCreate
 * first initialises ActiveAndroid, then registers three observers on the chatthread,
 * friendsrequest and systemmessage URIs under the package's authority. Each observer answers a
 * change by sending an ordered UNREAD_MESSAGE broadcast whose KEY_TAB_ID names the tab that should
 * show the notice. onTerminate unregisters the same three observers before disposing the database.
 * All registrations go through the cached resolver from getContentResolver, so register and
 * unregister act on one instance.
 */
package com.syrarel.chankedoctor;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.activeandroid.ActiveAndroid;
import com.syrarel.chankelibrary.BaseApplication;

/**
 * Application
 */
public class DoctorApplication extends BaseApplication implements DoctorConst {

    private ContentResolver mContentResolver;


    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化数据库连接
        ActiveAndroid.initialize(this, false);
        // 注册聊天信息属性变化时的监听事件
        final String chatUri = "content://" + getPackageName() + "/chatthread";
        // Passing true also fires for descendant URIs, so a change to a single row such as
        // .../chatthread/5 notifies this observer too.
        getContentResolver().registerContentObserver(Uri.parse(chatUri), true, mChatObserver);
        // 注册好友信息属性变化时的监听事件
        final String friendsRequestUri = "content://" + getPackageName() + "/friendsrequest";
        getContentResolver().registerContentObserver(Uri.parse(friendsRequestUri), true, mFriendObserver);
        // 注册系统消息属性变化时的监听事件
        final String newsUri = "content://" + getPackageName() + "/systemmessage";
        getContentResolver().registerContentObserver(Uri.parse(newsUri), true, mNewsObserver);

    }


    @Override
    public void onTerminate() {
        // 销毁监听事件
        getContentResolver().unregisterContentObserver(mChatObserver);
        getContentResolver().unregisterContentObserver(mFriendObserver);
        getContentResolver().unregisterContentObserver(mNewsObserver);
        // 销毁数据库
        ActiveAndroid.dispose();
        super.onTerminate();
    }

    /**
     * Appends the .doctor suffix at most once: "com.a.refresh" becomes "com.a.refresh.doctor",
     * "com.a.doctor" is returned unchanged, and null yields the package name.
     */
    @Override
    public String makeAction(final String prefix) {
        if (prefix == null) {
            return getPackageName();
        } else {
            if (!prefix.endsWith(".doctor")) {
                return prefix.concat(".doctor");
            } else {
                return prefix;
            }
        }
    }

    @Override
    public ContentResolver getContentResolver() {
        // Lazily caches the platform resolver on first use; onCreate and onTerminate both call
        // this override, so they register and unregister on the same object.
        if (mContentResolver == null) {
            mContentResolver = super.getContentResolver();
        }
        return mContentResolver;
    }

    /**
     * 聊天信息服务监听事件
     */
    private ContentObserver mChatObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            // The one-argument callback forwards to the two-argument one with a null URI, so
            // either callback path sends exactly one broadcast.
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Ordered delivery with no required permission lets receivers handle the notice in
            // priority order; CONSULT_TAB_ID marks chat changes, while the friend and system
            // observers send MANAGE_TAB_ID and ME_TAB_ID.
            final Intent intent = new Intent(UNREAD_MESSAGE);
            final Bundle bundle = new Bundle();
            bundle.putInt(KEY_TAB_ID, CONSULT_TAB_ID);
            intent.putExtras(bundle);
            sendOrderedBroadcast(intent, null);
        }
    };
    /**
     * 好友信息服务监听事件
     */
    private ContentObserver mFriendObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            final Intent intent = new Intent(UNREAD_MESSAGE);
            final Bundle bundle = new Bundle();
            bundle.putInt(KEY_TAB_ID, MANAGE_TAB_ID);
            intent.putExtras(bundle);
            sendOrderedBroadcast(intent, null);
        }
    };
    /**
     * 系统信息服务监听事件
     */
    private ContentObserver mNewsObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            final Intent intent = new Intent(UNREAD_MESSAGE);
            final Bundle bundle = new Bundle();
            bundle.putInt(KEY_TAB_ID, ME_TAB_ID);
            intent.putExtras(bundle);
            sendOrderedBroadcast(intent, null);
        }
    };
    /**
     * 是否是水晶球接待
     */
    private boolean assistant = false;


    /**
     * The flag lives only in this object's memory, starts false and is not persisted, so it resets
     * when the process restarts.
     */
    public boolean isAssistant() {
        return assistant;
    }

    public void setAssistant(boolean assistant) {
        this.assistant = assistant;
    }
}
