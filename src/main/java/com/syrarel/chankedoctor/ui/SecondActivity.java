/*
 * Hosts a series of child pages inside one activity, each a fragment that FragmentFactory builds
 * from a page id and places into R.id.content. The first page id and title come from the launching
 * intent's extras. Later pages arrive through the OnDoctorPageChangeListener callbacks, which
 * child fragments call to move on. Each switch sets the visible title and pushes it onto the
 * shared titleStack before swapping the fragment in.
 */
package com.syrarel.chankedoctor.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.syrarel.chankedoctor.DoctorBaseActivity;
import com.syrarel.chankedoctor.FragmentFactory;
import com.syrarel.chankedoctor.OnDoctorPageChangeListener;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankelibrary.utils.ApplicationUtils;

public class SecondActivity extends DoctorBaseActivity implements OnDoctorPageChangeListener {
    /**
     * Id of the first page, read once in onCreateDone. Later switchFragment calls leave it
     * unchanged, so the back-key rule below always tests the starting page, not the one now shown.
     */
    private int    mPageID;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_second;
    }

    @Override
    protected void onCreateDone() {
        // get the Intent from params
        bundle = getIntent().getExtras();
        // Page id
        mPageID = bundle.getInt(PAGE_ID_PARAM);
        // this is a title.
        String title = bundle.getString(PAGE_TITLE_PARAM);
        // isLogin is true only when the activity opens on the FORGET_FRAGMENT_ID page, and false
        // for every other starting page.
        isLogin = mPageID == FragmentFactory.FORGET_FRAGMENT_ID ? true : false;
        // Back button
        initBack();
        // Init Child Fragment
        switchFragment(mPageID, title);
    }

    @Override
    protected void onClickEvent(int viewId) {
    }

    private String getTitleText() {
        return tv_title.getText().toString();
    }

    /**
     * The title is set and pushed before the fragment is swapped in, so titleStack gains one entry
     * per switch, including the first page.
     */
    protected void switchFragment(int pageId, String title) {

        // Set Title
        setTitleText(title);
        // add to stack
        titleStack.add(title);
        // switch the fragment
        Fragment fragment = FragmentFactory.getSecondFragment(pageId);
        gotoSubFragment(fragment, R.id.content);
    }

    protected void switchFragment(int pageId, String title, Bundle bundle) {

        Bundle args;
        // A null bundle becomes an empty one, so the new fragment always receives a non-null
        // arguments Bundle.
        if (bundle == null) {
            args = new Bundle();
        } else {
            args = bundle;
        }

        // Set Title
        setTitleText(title);
        // add to stack
        titleStack.add(title);
        // switch the fragment
        Fragment fragment = FragmentFactory.getSecondFragment(pageId);
        // Arguments are attached before the fragment is handed to gotoSubFragment, because Android
        // rejects setArguments on a fragment that is already added.
        fragment.setArguments(args);
        gotoSubFragment(fragment, R.id.content);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back is consumed (true) in both of its branches, while every other key goes to the base
        // activity's handling.
        boolean handled = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // When the activity was opened on the MANAGE_MYFRIEND page, back leaves for
            // MainActivity instead of calling goBack. This holds even if more pages were pushed on
            // top.
            if (mPageID == FragmentFactory.MANAGE_MYFRIEND_FRAGMENT_ID) {
                // finish self at first.
                ApplicationUtils.finish(this);
                // return to the main page on its second tab
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra(KEY_TAB_ID, MANAGE_TAB_ID);
                startActivity(intent);
                break;
            }
            goBack();
            break;
        default:
            handled = super.onKeyDown(keyCode, event);
            break;
        }
        return handled;
    }

    @Override
    public void onPageChange(int pageId, String pageTitle) {
        switchFragment(pageId, pageTitle);
    }

    @Override
    public void onPageChange(int pageId, String pageTitle, Bundle bundle) {
        switchFragment(pageId, pageTitle, bundle);
    }
}
