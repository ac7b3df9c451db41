/*
 * before calls start, which creates the StubServer once and, on every call, points Config,
 * ApiClient and the HttpConstants hosts at its api port. after clears static fields by reflection.
 * login fetches a user through the real api client into a Captured and then stores that user as
 * signed in. Captured turns the asynchronous callback into a value that get waits for while
 * pumping the main looper.
 */
package com.rentafen.android.anjulife;

import static org.junit.Assert.assertTrue;

import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.ApiCommonInfo;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.constants.HttpConstants;
import com.rentafen.android.api.http.Config;
import com.rentafen.android.api.response.user.User;
import com.rentafen.stubserver.StubServer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.rules.ExternalResource;

import retrofit.RetrofitError;

/**
 * Test helper, as a rule: {@code @Rule public final LocalBackend backend = new LocalBackend();}
 * Before each test it starts the replacement backend (stubs/server) on 127.0.0.1, once per JVM
 * sandbox, and points the app at it by its own setting, the api host of {@link Config} (as
 * DebugActivity switches it; the push client asks that host for its socket server), and the web
 * screens by the {@link HttpConstants} hosts. After each
 * test it drops the app's singletons that cache stored state, so the next test's app reads its
 * own fresh preferences and databases like a new process.
 */
public final class LocalBackend extends ExternalResource {

    /**
     * Entries are class names with an optional #field suffix; a plain name stands for that class's
     * static field named instance.
     */
    private static final String[] SINGLETONS = {
            "com.rentafen.android.anjulife.community.utils.CityHelper",
            "com.rentafen.android.anjulife.community.utils.CommunityHelper",
            "com.rentafen.android.anjulife.useraccount.UserAccountCenter",
            "com.rentafen.android.anjulife.common.databases.DatabaseHelper",
            "com.rentafen.android.chat.ChatDatabaseHelper",
            "com.rentafen.android.anjulife.common.location.AnjuLifeLocationManager",
            // the WeChat api keeps the context of the app that made it
            "com.rentafen.android.share.util.ShareUtil#wxApi",
            // it keeps the first app's context and every receiver registered since
            "android.support.v4.content.LocalBroadcastManager#mInstance",
    };

    /**
     * Static, so a single server serves every test in the class loader; the synchronized start
     * guards its creation.
     */
    private static StubServer server;

    /** The running server (its state is shared by the tests of one sandbox). */
    public StubServer server() {
        // Calls start, so reading the server also reapplies the host settings.
        return start();
    }

    public static synchronized StubServer start() {
        if (server == null) {
            // Created with ports 0 and 0; the ports actually used are read back through apiPort
            // and pushPort.
            server = StubServer.start(0, 0);
        }
        String host = "http://127.0.0.1:" + server.apiPort();
        Config.getInstance().setApiHost(host);
        // Rebuilds the api client from the updated Config; this happens on every start, so each
        // test's app uses this host.
        ApiClient.debugInit(Config.getInstance());
        // the hosts the web screens name, as DebugActivity offers them
        HttpConstants.apiHost = host;
        HttpConstants.apiTestHost = host;
        return server;
    }

    /** Signs the app in as that user with the server's record, as the login screen does with its answer. */
    public static User login(long userId) throws Exception {
        // The callback records only success; an error or failure leaves it empty, so get waits the
        // full 15 s and its assertion fails.
        Captured<User> user = new Captured<>();
        ApiClient.userService.getUserInfo(userId, user);
        User result = user.get(15000);
        UserAccountCenter.getInstance().setLoginedUser(result);
        ApiCommonInfo.userId = userId;
        return result;
    }

    /** Keeps what an api call succeeded with; {@link #get} waits for it. */
    public static class Captured<T> extends HttpRequestCallback<T> {
        /**
         * Atomic because onSuccess may run on a thread other than the one waiting in get.
         */
        private final AtomicReference<T> value = new AtomicReference<>();

        @Override
        public void onSuccess(T t) {
            value.set(t);
        }

        /**
         * Left empty, so a failed call shows up only as get's timeout.
         */
        @Override
        public void onError(int code, String msg) {
        }

        @Override
        public void onFailure(RetrofitError error) {
        }

        /**
         * A null value counts as no answer, so a success that carries null also times out.
         */
        public T get(long timeoutMs) throws Exception {
            assertTrue(Screens.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return value.get() != null;
                }
            }, timeoutMs));
            return value.get();
        }
    }

    @Override
    protected void before() {
        start();
    }

    @Override
    protected void after() {
        for (String name : SINGLETONS) {
            // Appending "#instance" and splitting turns "A" into [A, instance] and "A#wxApi" into
            // [A, wxApi, instance]; only the first two parts are used.
            String[] classAndField = (name + "#instance").split("#");
            try {
                Field instance = Class.forName(classAndField[0]).getDeclaredField(classAndField[1]);
                instance.setAccessible(true);
                // Setting the value with a null target clears the static field.
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                // A missing class or field throws, so every entry must match a real static field.
                throw new IllegalStateException(name, e);
            }
        }
    }
}
