/*
 * Robolectric tests that drive the app against the in-process server from the LocalBackend rule:
 * sharing a web page through the share dialog, checking for an update and downloading and
 * installing it through AutoUpdateService, and sending or keeping the action log depending on
 * whether the app is in front. Shared static state in WXAPIFactory, AutoUpdateService, AppLogDao
 * and the Robolectric shadows carries results from the app code to the assertions, so each test
 * runs its steps in the order the app needs them. The helpers tie the steps together: drain waits
 * for queued executor work, settingsFrom walks from home to Settings, runNextService runs each
 * service start the app queued, and relay serves a package with no length.
 */
package com.rentafen.android.anjulife.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentafen.android.anjulife.Home;
import com.rentafen.android.anjulife.LocalBackend;
import com.rentafen.android.anjulife.MainActivity;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.Screens;
import com.rentafen.android.anjulife.common.activities.BaseWebViewActivity;
import com.rentafen.android.anjulife.common.applog.AppLogDao;
import com.rentafen.android.anjulife.common.applog.AppLogService;
import com.rentafen.android.anjulife.common.applog.LibAsyncTask;
import com.rentafen.android.anjulife.common.applog.UserUtil;
import com.rentafen.android.anjulife.common.services.AutoUpdateService;
import com.rentafen.android.anjulife.homeservice.HomeServiceActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Share a web page, update the app from the server, send the action log (#15). */
@RunWith(RobolectricTestRunner.class)
public class ShareUpdateLogTest {

    /**
     * Gives each test the local server whose api port, published upgrade and collected logs the
     * assertions below read.
     */
    @Rule
    public final LocalBackend backend = new LocalBackend();

    /**
     * The Robolectric application, whose shadow records the activities and services the app starts
     * and whose system services the tests configure.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void webPageSharedToMomentsReachesWeChatAndToastsSuccess() throws Exception {
        // Base of the local server's URLs; the share entry's image URL below is built on it.
        String host = "http://127.0.0.1:" + backend.server().apiPort();
        // Home entry 9 opens the home service web page (WebScreensTest checks that it is a
        // HomeServiceActivity), used here as a BaseWebViewActivity.
        BaseWebViewActivity page = (BaseWebViewActivity) Home.open(Home.start(), 9);
        WebView web = (WebView) page.findViewById(R.id.base_webview_wb);
        // The URL the page loaded is the server's page, which is fetched below over real HTTP.
        String url = shadowOf(web).getLastLoadedUrl();
        // the server's page defines what the app calls on it
        try (InputStream in = new URL(url).openStream()) {
            String source = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The app later loads javascript: URLs that call getShareContents() and
            // SCRATCH.shareSuccess(), so the served page must define both.
            assertTrue(source.contains("function getShareContents()") && source.contains("SCRATCH = {shareSuccess"));
        }
        // the page loaded: the app asks it for its share contents, which it gives
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // Marking the load complete makes the app ask the page for its share contents by loading a
        // javascript: URL that passes getShareContents()'s result to the anlife bridge.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals("javascript:window.anlife.setResult( getShareContents() )", shadowOf(web).getLastLoadedUrl());
        // The bridge's answer is given directly: a JSON array with one entry for platform "pyq", a
        // title, the page URL and an image on the local server.
        page.javascriptCallFinished("[{\"pm\":\"pyq\",\"title\":\"到家服务\",\"url\":\"" + url
                + "\",\"image\":\"" + host + "/img/act.png\"}]");
        // The thumbnail download is queued on AsyncTask's serial executor; waiting until a task
        // queued after it has run guarantees thumbData is filled before the share is clicked.
        drain(AsyncTask.SERIAL_EXECUTOR); // the thumbnail is fetched before the user picks

        shadowOf(page).clickMenuItem(R.id.action_share);
        ShadowDialog.getLatestDialog().findViewById(com.rentafen.android.share.R.id.share_wx_friend_circle).performClick();
        // WXAPIFactory.posted records every request sent to WeChat; the one just sent is last.
        SendMessageToWX.Req posted = WXAPIFactory.posted.get(WXAPIFactory.posted.size() - 1);
        // WXSceneTimeline is the moments scene, matching the "pyq" entry picked in the dialog.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, posted.scene);
        assertEquals("到家服务", posted.message.title);
        assertEquals(url, posted.message.mediaObject.webpageUrl);
        assertTrue(posted.message.thumbData.length > 0);
        // Once the next screen comes up and the main looper idles, the page must show the success
        // toast and call the page's shareSuccess callback.
        Screens.next(page);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:SCRATCH.shareSuccess()", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void failedWeiboShareIsNotReportedAsSuccessOnReturn() throws Exception {
        // Home is started first, as in the other tests, and the page is then built on its own
        // controller so its lifecycle can be driven step by step.
        Home.start();
        ActivityController<HomeServiceActivity> controller = Robolectric.buildActivity(HomeServiceActivity.class).setup();
        HomeServiceActivity page = controller.get();
        WebView web = (WebView) page.findViewById(R.id.base_webview_wb);
        // A progress of 100 marks the page as loaded, without a full onPageFinished.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        page.javascriptCallFinished("[{\"pm\":\"sinawb\"}]"); // nothing to post: Weibo refuses it
        shadowOf(page).clickMenuItem(R.id.action_share);
        ShadowDialog.getLatestDialog().findViewById(com.rentafen.android.share.R.id.share_sina_share_ll).performClick();
        // The intent the share started is kept so it can be handed back to the page as Weibo's
        // reply.
        Intent answer = shadowOf(page).getNextStartedActivity();
        // the page is left for the Weibo client, which comes back with its answer
        for (int i = 0; i < 2; i++) {
            // Pause, stop and restart mimic leaving for the other app; the new intent is delivered
            // before resume, as on a device.
            controller.pause().stop().restart();
            if (i == 0) {
                controller.newIntent(answer);
            }
            controller.resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("javascript:SCRATCH.shareFail()", shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void newerVersionOnServerIsDownloadedAndInstalled() throws Exception {
        // Download with the server's normal response, which carries a length.
        downloadAndInstall(false);
    }

    @Test
    public void packageSentWithoutItsLengthIsInstalledToo() throws Exception {
        // Download through relay, which sends the same bytes chunked and with no length.
        downloadAndInstall(true);
    }

    /** Settings: the check, the download (sent in chunks, with no length, if asked), the installer. */
    private void downloadAndInstall(boolean withoutLength) throws Exception {
        // The server offers version code 2, named "1.1"; it is set back to 1 and "1.0" at the end
        // so later tests see the usual version.
        backend.server().publishUpgrade(2, "1.1");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is reported, so the app sees a network when it checks and
        // downloads.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity settings = settingsFrom(Home.start()).get();
        final TextView state = (TextView) settings.findViewById(R.id.update_status);
        assertFalse(state.isEnabled()); // until the check answers
        // Runs the update check that opening Settings queued.
        runNextService(); // the check
        // Waits up to 10 seconds for the status to show the update label, which means the check
        // found the newer version.
        assertTrue(Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "更新".contentEquals(state.getText());
            }
        }, 10000));
        HttpServer relay = null;
        if (withoutLength) {
            // The relay fetches from the server's package URL, and the stored update info is
            // pointed at the relay's port, so the download goes through the chunked response.
            relay = relay(AutoUpdateService.getUpdateInfo().getUrl());
            AutoUpdateService.getUpdateInfo().setUrl("http://127.0.0.1:" + relay.getAddress().getPort() + "/anjulife.apk");
        }

        // Tapping the status opens a confirm dialog; its positive button starts the download.
        state.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // what the package parser reads from the download: this app, signed with its key
        PackageManager pm = app.getPackageManager();
        // Any signature bytes will do, as long as the installed package and the downloaded archive
        // carry the same ones.
        Signature[] key = {new Signature("0a0b0c")};
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = key;
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = key;
        File apk = new File(Environment.getExternalStorageDirectory(), "AnjuLife11.apk");
        // Registered for the path with the .tmp suffix and for the plain path, so the package
        // parser returns this app's name and key at either.
        shadowOf(pm).setPackageArchiveInfo(apk.getPath() + ".tmp", archive);
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);
        runNextService(); // the download
        runNextService(); // the install, once the download succeeded
        assertTrue(Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        }, 10000));
        // The installer is started from the application context, so it is read from the
        // application's shadow.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer must open the final file, not the .tmp one.
        assertEquals(apk.getPath(), install.getData().getPath());
        // The downloaded file is a zip whose upgrade.json holds version_code 2, which shows that
        // the bytes are the package the server published.
        ZipFile zip = new ZipFile(apk);
        assertEquals(2, JSONObject.parseObject(new String(zip.getInputStream(zip.getEntry("upgrade.json")).readAllBytes(), "UTF-8"))
                .getIntValue("version_code"));
        zip.close();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification, the download's, was posted.
        assertEquals(1, shadowOf(nm).size());
        // the notice shows the download done
        assertTrue((shadowOf(nm).getNotification(0).flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Set back so later tests see the server's usual version; the relay is stopped only when
        // one was started.
        backend.server().publishUpgrade(1, "1.0");
        if (relay != null) {
            relay.stop(0);
        }
    }

    /** A local server that answers with the package at url in chunks, with no content length. */
    private static HttpServer relay(final String url) throws Exception {
        // Port 0 lets the system pick a free port, read back later through getAddress(); a backlog
        // of 0 means the system default.
        HttpServer relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        relay.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // The whole package is read from url before anything is answered.
                byte[] body;
                try (InputStream in = new URL(url).openStream()) {
                    body = in.readAllBytes();
                }
                // A length of 0 makes the server send the body with chunked encoding and no
                // Content-Length; -1 would mean no body at all.
                ex.sendResponseHeaders(200, 0);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        relay.start();
        return relay;
    }

    @Test
    public void browsedPagesAreSentWhileInFrontAndNotInTheBackground() throws Exception {
        // the sandbox keeps the last test's app's state: start it as the new app's process does
        AppLogService.stop(app);
        // Starting the service again after stopping it gives this test a log service with fresh
        // state.
        AppLogService.start(app);
        // Home, the page from entry 9 and Settings each log a page view, which is what the first
        // wait expects the server to receive.
        MainActivity home = Home.start();
        Home.open(home, 9);
        ActivityController<? extends Activity> settings = settingsFrom(home);
        // Moves the main looper's clock 61 seconds ahead, so any send posted with a delay of up to
        // 61 seconds runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Passes once the server has received logs for all three page ids and no log is
                // left unsent locally.
                return sentPages().containsAll(Set.of("0-110000", "0-160000", "3-100000"))
                        && AppLogDao.queryUnfinishedByStatus().isEmpty();
            }
        }, 10000));

        // to the background: what is logged now stays on the device
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        // With no running processes reported and Settings stopped, the app counts as in the
        // background.
        settings.pause().stop();
        // Logs an action event for a page; in the background it must stay on the device, even
        // after another 61 seconds.
        UserUtil.getInstance().setActionEvent("0-160000", "0-160004");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Waits until the log store task on LibAsyncTask's executor has run before counting.
        drain(LibAsyncTask.DEFAULT_EXECUTOR);
        // The one event from the background is stored and not sent.
        assertEquals(1, AppLogDao.queryUnfinishedByStatus().size());
        // an event without an action name is stored too
        UserUtil.getInstance().setActionEvent("0-160000", null);
        // Waits for the store task, then runs whatever it posted back to the main looper, before
        // counting again.
        drain(LibAsyncTask.DEFAULT_EXECUTOR);
        shadowOf(Looper.getMainLooper()).idle();
        // Both background events, including the one with a null action, are now stored unsent.
        assertEquals(2, AppLogDao.queryUnfinishedByStatus().size());
    }

    /** Waits until what the executor was given before has run. */
    private static void drain(Executor executor) throws InterruptedException {
        // The marker task counts the latch down; for an executor that runs tasks in order, that
        // means every earlier task has run. The assertion fails if 10 seconds pass first.
        final CountDownLatch done = new CountDownLatch(1);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * Collects the page_id of every log the server received; repeated pages count once.
     */
    private Set<String> sentPages() {
        Set<String> pages = new HashSet<String>();
        for (JSONObject log : backend.server().collectionLogs()) {
            pages.add(log.getString("page_id"));
        }
        return pages;
    }

    /** Home → the personal centre (more menu) → settings. */
    private ActivityController<? extends Activity> settingsFrom(MainActivity home) throws Exception {
        // Opens the more menu; item 1 of its popup list is the personal centre.
        shadowOf(home).clickMenuItem(R.id.main_more_menu);
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
        // Screens.next brings up the activity the previous click started.
        Activity centre = Screens.next(home).get();
        centre.findViewById(R.id.setting).performClick();
        // Returns the controller for Settings, so callers can read the activity or drive its
        // lifecycle.
        return Screens.next(centre);
    }

    /** Runs the next AutoUpdateService start that the app asked for. */
    private void runNextService() throws Exception {
        // A one-element array holds the intent, because the anonymous Callable can only capture
        // effectively final locals.
        final Intent[] next = new Intent[1];
        assertTrue(Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedService removes each start it returns, so starts of other services
                // are dropped while waiting.
                Intent i = shadowOf(app).getNextStartedService();
                next[0] = i;
                return i != null && i.getComponent().getClassName().equals(AutoUpdateService.class.getName());
            }
        }, 10000));
        // Builds AutoUpdateService with the captured intent and runs one start command with flags
        // 0 and start id 1.
        Robolectric.buildIntentService(AutoUpdateService.class, next[0]).create().startCommand(0, 1);
    }
}
