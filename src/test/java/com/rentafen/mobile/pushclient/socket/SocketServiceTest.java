/*
 * Runs two checks of the push service without a reachable server. The first starts SocketService
 * with a config that requires login while nobody is logged in. It shows that a write finds no
 * socket worker and starts none, and that the intent worker thread registers a connectivity
 * receiver. Destroying the service must then end that thread and unregister the receiver. The
 * second points SocketChannelImpl's static connection settings at a name under the reserved
 * .invalid domain, which never resolves, and expects open() to throw IOException. The old settings
 * are put back afterwards so later tests in the process see them.
 */
package com.rentafen.mobile.pushclient.socket;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** The push service's workers and connection, with nobody logged in and no push server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocketServiceTest {

    @Test
    public void loggedOutServiceDropsAWriteAndReleasesItsReceiversWhenDestroyed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as the app starts it: a device id, and the socket only runs for a logged-in user
        SocketService.Config config = new SocketService.Config();
        config.address = "127.0.0.1";
        config.appId = "device";
        config.appToken = "app";
        config.needLogin = true;
        // start hands over the config. The service itself is then built by Robolectric, which runs
        // onCreate and onStartCommand with start id 1.
        SocketService.start(app, config);
        ServiceController<SocketService> push = Robolectric.buildService(SocketService.class).create().startCommand(0, 1);

        // no socket worker can start, so the write has none to go to
        push.get().workerDispatch.socketWorkerWriteOrStart("{\"type\":\"send\"}");
        assertNull(push.get().workerDispatch.getSocketWorker());

        // The thread is taken before destroy so the same thread can be joined afterwards.
        Thread intentWorker = (Thread) push.get().workerDispatch.getIntentWorker();
        Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The worker thread registers its receiver on its own, so the test polls up to 50 × 100 ms
        // = 5 s for it.
        for (int i = 0; i < 50 && !shadowOf(app).hasReceiverForIntent(connectivity); i++) {
            Thread.sleep(100);
        }
        assertTrue("intent worker listens", shadowOf(app).hasReceiverForIntent(connectivity));

        push.destroy();
        // Waits up to 5 s for the thread to end; isAlive then tells whether destroy stopped it.
        intentWorker.join(5000);
        assertFalse(intentWorker.isAlive());
        assertFalse("receiver left registered", shadowOf(app).hasReceiverForIntent(connectivity));
    }

    @Test
    public void unresolvableHostAndIpFailTheOpenWithAnIoError() throws Exception {
        // Each old value is kept, because the fields are static and a change would otherwise
        // outlast this test.
        Object host = setSetting("remoteHost", "push.invalid");
        Object ip = setSetting("remoteIp", "push.invalid");
        Object ssl = setSetting("sslEnabled", false);
        try {
            new SocketChannelImpl(RuntimeEnvironment.getApplication()).open();
            fail("opened without a connection");
        } catch (IOException expected) {
        } finally {
            setSetting("remoteHost", host);
            setSetting("remoteIp", ip);
            setSetting("sslEnabled", ssl);
        }
    }

    /** Sets one of the settings the channel loads once a process; answers the old value. */
    private static Object setSetting(String name, Object value) throws Exception {
        // getDeclaredField also finds private fields. Passing null to get and set works only
        // because these fields are static; an instance field would need an object.
        Field field = SocketChannelImpl.class.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }
}
