/*
 * launch starts the backend, calls run twice on the same Application, and can then open one named
 * screen. run follows each activity that was started through Screens.next, and show numbers every
 * capture through the shots counter, so the files sort in the order the screens were visited. The
 * first run's home is paused, stopped and destroyed before the second launch. All waiting runs the
 * main looper through Screens.waitFor, and the never() condition turns that into a plain timed
 * pump.
 */
package com.rentafen.android.anjulife;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.rentafen.android.anjulife.common.activities.GuideActivity;
import com.rentafen.stubserver.StubServer;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: starts the replacement server on 127.0.0.1, points the app at it by its api
 * host setting, and starts the app as the launcher does (the Application from the manifest, then
 * its MAIN/LAUNCHER activity), twice: a first run (welcome, 2 s, guide, home, choosing a city and
 * a community) and a second run (welcome, 2 s, home). Prints the texts of each screen and writes
 * target/screenshots/NN-name.png. With -Dscreen=Name (an activity's simple name from the
 * manifest) it then opens that screen from home.
 *
 * Not matched by surefire's default includes; run it with  mvn -B -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    /**
     * Counts captures across both runs and the extra screen; show pre-increments it, so the first
     * file is 01-first-welcome.png.
     */
    private int shots;

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        StubServer server = LocalBackend.start();
        System.out.println("server: api http://127.0.0.1:" + server.apiPort() + "  push 127.0.0.1:" + server.pushPort());

        System.out.println("== first run");
        // The first home goes through pause, stop and destroy, as leaving the app would, before
        // the second launch in the same Application.
        run(app, "first").pause().stop().destroy();
        System.out.println("== second run");
        // get() keeps the second home, because a chosen screen is started from it.
        Activity home = run(app, "second").get();

        // Defaults to empty, so without -Dscreen the test ends after the second run.
        String screen = System.getProperty("screen", "");
        if (screen.length() > 0) {
            System.out.println("== screen " + screen);
            // activityNamed turns the simple name into the manifest's full class name; an unknown
            // name throws IllegalArgumentException.
            Intent intent = new Intent().setClassName(app, activityNamed(app, screen));
            home.startActivity(intent);
            // Screens.next builds the activity that home just started, and the capture is labelled
            // with the screen name.
            show(Screens.next(home).get(), screen);
        }
    }

    /**
     * Launches the manifest's launcher activity and follows it through an optional guide and an
     * optional city and community choice. It returns home's controller so the caller can end or
     * keep it.
     */
    private ActivityController<? extends Activity> run(Application app, String label) throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // The start time for the printed delay until welcome moves on.
        long start = SystemClock.uptimeMillis();
        final Activity welcome = Robolectric.buildActivity(cls, launch).setup().get();
        show(welcome, label + "-welcome");

        // Pumps for up to 20 s of wall clock; the result is ignored, so if nothing was started,
        // Screens.next returns null and home.get() throws.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(welcome).peekNextStartedActivity() != null;
            }
        }, 20000);
        System.out.println("(after " + (SystemClock.uptimeMillis() - start) + " ms)");
        ActivityController<? extends Activity> home = Screens.next(welcome);
        Activity next = home.get();

        // Taken only when welcome started GuideActivity. Each page is selected without scrolling,
        // pumped for 300 ms so it draws, and captured as label-guide-1, -2 and so on.
        if (next instanceof GuideActivity) {
            ViewPager pager = (ViewPager) next.findViewById(R.id.guide_viewpager);
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                pager.setCurrentItem(i, false);
                Screens.waitFor(never(), 300);
                show(next, label + "-guide-" + (i + 1));
            }
            // Prints the guide's visible texts before tapping enter, which starts the next screen.
            System.out.println("(tap " + Screens.texts(next) + ")");
            next.findViewById(R.id.guide_enter).performClick();
            home = Screens.next(next);
            next = home.get();
        }

        // When home has already started another activity, such as a chooser, the list wait is
        // skipped and home is captured as it is.
        if (shadowOf(next).peekNextStartedActivity() == null) {
            waitForList(next);
        }
        show(next, label + "-home");

        // first run: home asks for a city and a community
        Activity chooser = started(next);
        // isScreen compares simple names and is false for null, so a home that started nothing
        // skips this whole block.
        if (isScreen(chooser, "ChooseCityActivity")) {
            show(chooser, label + "-choose-city");
            System.out.println("(tap 北京)");
            // clickRow finds the shown row whose text equals 北京 and performs the list's item click
            // on it.
            Screens.clickRow(chooser, "北京");
            Activity communities = started(chooser);
            if (isScreen(communities, "ChooseCommunityActivity")) {
                waitForList(communities);
                show(communities, label + "-choose-community");
                System.out.println("(tap 安居花园)");
                Screens.clickRow(communities, "安居花园");
                // The activity that the community chooser started is handed to the existing home
                // through newIntent rather than built anew; if nothing was started, home gets no
                // intent.
                Intent back = shadowOf(communities).getNextStartedActivity();
                if (back != null) {
                    home.newIntent(back);
                }
            }
            // Home is captured again once its list fills, under the same label-home name with a
            // new number.
            waitForList(next);
            show(next, label + "-home");
        }
        return home;
    }

    /**
     * Builds whatever from started, or returns null when it started nothing.
     */
    private static Activity started(Activity from) throws Exception {
        ActivityController<? extends Activity> controller = Screens.next(from);
        return controller == null ? null : controller.get();
    }

    private static boolean isScreen(Activity activity, String simpleName) {
        return activity != null && activity.getClass().getSimpleName().equals(simpleName);
    }

    /** Runs the looper until the screen's first list shows rows (or 10 s passed). */
    private static void waitForList(final Activity activity) throws Exception {
        // Requires more than one child, so a list with a single row does not count; the limit is
        // 30000 ms of wall clock.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = Screens.firstList(activity.getWindow().getDecorView());
                return list != null && list.getChildCount() > 1;
            }
        }, 30000);
        // Then pumps one more second of looper time so that rows arriving after the first ones are
        // drawn too.
        Screens.waitFor(never(), 1000);
    }

    /**
     * A condition that is never true, so waitFor pumps the main looper for its whole timeout and
     * returns false.
     */
    private static Callable<Boolean> never() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        };
    }

    private void show(Activity activity, String name) throws Exception {
        // A 100 ms pump so that posted layout and drawing run before the capture.
        Screens.waitFor(never(), 100);
        // %02d pads the counter, so shot 7 labelled first-home becomes 07-first-home; past 99 it
        // simply grows to three digits.
        String file = String.format("%02d-%s", ++shots, name);
        System.out.println("-- " + activity.getClass().getSimpleName() + "  [" + Screens.capture(activity, file).getPath() + "]");
        for (String text : Screens.texts(activity)) {
            System.out.println("   " + text);
        }
    }

    /**
     * Returns the first declared activity whose full name ends with a dot plus the simple name.
     * For example, MainActivity matches com.rentafen.android.anjulife.MainActivity, and the dot
     * keeps "Activity" from matching it.
     */
    private static String activityNamed(Application app, String simpleName) throws Exception {
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            if (info.name.endsWith("." + simpleName)) {
                return info.name;
            }
        }
        throw new IllegalArgumentException("no activity " + simpleName + " in the manifest");
    }
}
