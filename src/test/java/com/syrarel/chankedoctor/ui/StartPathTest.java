package com.syrarel.chankedoctor.ui;

import static com.syrarel.chankedoctor.JobHost.logIn;
import static com.syrarel.chankedoctor.StartApp.next;
import static com.syrarel.chankedoctor.StartApp.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syrarel.chankedoctor.DoctorConst;
import com.syrarel.chankedoctor.FragmentFactory;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.StartApp;
import com.syrarel.chankelibrary.BaseApplication;
import com.syrarel.chankelibrary.xmpp.XMPPConnectionManager;

import backend.Backend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Splash → login → main screen against the backend replacement (in-process) and the chat server
 * (stubs/xmpp/prosody.sh start), with a doctor of stubs/backend/data.json.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    private static final int[] TABS = {R.id.rl_tabbar_item1, R.id.rl_tabbar_item2, R.id.rl_tabbar_item3, R.id.rl_tabbar_item4};

    @Test
    public void freshInstallLogsInToMainScreenWithChat() throws Exception {
        DoctorConst.userInfo.clear();
        Backend backend = StartApp.backend();
        try {
            Activity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 20000);
            assertTrue(login instanceof LoginActivity);

            Activity shown = next(logIn(login, "wangjg", "wrong"), 5000);
            assertSame(login, shown);
            assertEquals("登录ID或密码错误", ShadowToast.getTextOfLatestToast());

            Activity main = next(logIn(login, "wangjg", "123456"), 5000);
            assertTrue(main instanceof MainActivity);
            for (int tab = 0; tab < TABS.length; tab++) {
                main.findViewById(TABS[tab]).performClick();
                runUntil(() -> false, 300);
                assertSame(FragmentFactory.getHomeFragment(tab), main.getFragmentManager().findFragmentById(R.id.content));
            }
            assertTrue(runUntil(() -> BaseApplication.getInstance().isXmppLogin(), 30000));
        } finally {
            XMPPConnectionManager.getInstance().logout();
            backend.stop();
        }
    }
}
