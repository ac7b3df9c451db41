/*
 * Robolectric test of the debug screen: it marks the application debuggable so Settings' title
 * opens DebugActivity, then switches the API host to a second StubServer and edits the cookie.
 * Each change is checked in Config, on the debug screen, and, for the host, by the notice the next
 * property call shows. The finally block clears the flag, initialises DevUtil again and stops the
 * second server, so later tests run as a non-debug build against the usual host.
 */
package com.rentafen.android.anjulife.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentafen.android.anjulife.LocalBackend;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.Screens;
import com.rentafen.android.anjulife.community.utils.CommunityHelper;
import com.rentafen.android.anjulife.property.activities.PropertyActivity;
import com.rentafen.android.anjulife.useraccount.activities.SettingActivity;
import com.rentafen.android.api.constants.HttpConstants;
import com.rentafen.android.api.http.Config;
import com.rentafen.android.api.response.community.Community;
import com.rentafen.android.utils.DevUtil;
import com.rentafen.stubserver.StubServer;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Debug screen (Settings' title in a debug build): switching the API host and editing the cookie take effect on the next call. */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    /**
     * Gives the test the usual backend; the second server must answer differently from it.
     */
    @Rule
    public final LocalBackend backend = new LocalBackend();

    /**
     * Builds a PropertyActivity and waits up to 5 seconds for its phone number text, which marks
     * the page as loaded; true only if the given notice title is also shown then.
     */
    private static boolean newestNotice(String title) throws Exception {
        final Activity property = Robolectric.buildActivity(PropertyActivity.class).setup().get();
        return Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.texts(property).contains("010-60000101");
            }
        }, 5000) && Screens.texts(property).contains(title);
    }

    @Test
    public void switchedHostAnswersTheNextCall() throws Exception {
        // A second server with a notice the usual backend lacks, so the notice only shows when
        // calls go to it.
        StubServer test = StubServer.start(0, 0);
        try {
            // The host the debug screen offers as the test host.
            HttpConstants.apiTestHost = "http://127.0.0.1:" + test.apiPort();
            test.addPropertyNotice("101", "测试服通知", "只在线下服务器");
            // Stores community 101, the community the test notice belongs to, so the property page
            // asks for its notices.
            CommunityHelper.getInstance().saveCommunityInfo(Community.parse("{\"id\":\"101\"}"));
            // a debug build: Settings' title opens the debug screen
            Application app = RuntimeEnvironment.getApplication();
            // The flag is set before DevUtil.initialize, which reads it to treat the build as a
            // debug build.
            app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
            DevUtil.initialize(app);
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            settings.toolbarDelegate.getCenterLl().performClick();
            DebugActivity debug = (DebugActivity) Screens.next(settings).get();
            // At first the debug screen names the default host.
            assertTrue(Screens.texts(debug).contains("线上"));

            debug.findViewById(R.id.debug_switch_api_ll).performClick();
            final MaterialDialog list = (MaterialDialog) ShadowDialog.getLatestDialog();
            // Waits up to 2 seconds for the host list's two rows; the result is not asserted, so a
            // timeout shows up when row 1 is clicked.
            Screens.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return list.getRecyclerView().getChildCount() == 2;
                }
            }, 2000);
            // Row 1 is the test host, which Config must use at once.
            list.getRecyclerView().getChildAt(1).performClick();
            assertEquals(HttpConstants.apiTestHost, Config.getInstance().getApiHost());
            assertTrue(Screens.texts(debug).contains("线下"));
            // The next property call goes to the test server, which holds the notice.
            assertTrue(newestNotice("测试服通知"));

            debug.findViewById(R.id.debug_modify_cookie_ll).performClick();
            MaterialDialog cookie = (MaterialDialog) ShadowDialog.getLatestDialog();
            ((EditText) cookie.getCustomView()).setText("u=7");
            // The positive button saves the edited text as the cookie.
            cookie.getActionButton(DialogAction.POSITIVE).performClick();
            assertEquals("u=7", Config.getInstance().getCookie());
            assertTrue(Screens.texts(debug).contains("u=7"));
        } finally {
            // Clears the debuggable flag so the application no longer counts as a debug build.
            RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
            DevUtil.initialize(RuntimeEnvironment.getApplication());
            test.stop();
        }
    }
}
