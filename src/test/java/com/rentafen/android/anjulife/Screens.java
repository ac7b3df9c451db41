/*
 * Every helper starts from the activity's decor view. texts and find walk it depth first,
 * firstList returns the first ListView in that order, and capture draws the view into a bitmap.
 * next and waitFor drive the flow: next builds and sets up the activity that another one started,
 * and waitFor advances the main looper in 50 ms steps, sleeping 20 ms between checks so server
 * threads can answer.
 */
package com.rentafen.android.anjulife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper for screens under Robolectric: the texts a screen shows, a PNG of it, following
 * the activity it started, and running the main looper until server answers arrived.
 */
public final class Screens {

    private Screens() {
    }

    /** Texts of the shown TextViews (buttons included), in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden view and everything under it are skipped, since isShown requires every ancestor
        // to be visible.
        if (!v.isShown()) {
            return;
        }
        // Empty texts are dropped; a view's text is added before its children's, so the order is a
        // pre-order walk.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the window content into screenshot.dir (default target/screenshots)/name.png. */
    public static File capture(Activity activity, String name) throws Exception {
        // The directory can be moved with -Dscreenshot.dir; mkdirs creates any missing parents and
        // does nothing when they exist.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        View decor = activity.getWindow().getDecorView();
        // The size is the decor's laid-out size, about 720 by 1280 pixels under AppLauncher's
        // 360x640 dp xhdpi qualifiers. A view that was never laid out has width 0, which makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        OutputStream os = new FileOutputStream(out);
        try {
            // PNG is lossless, so the quality value has no effect; the finally block closes the
            // stream even when compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } finally {
            os.close();
        }
        return out;
    }

    /** Creates and shows the activity that {@code from} started first, or returns null. */
    public static ActivityController<? extends Activity> next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent, so a second call sees the next started
        // activity or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible, so the returned activity is
        // shown and can be drawn.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The first ListView in the view tree, or null. */
    public static ListView firstList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Depth first, so a list nested early in the tree wins over a sibling list that
                // comes later.
                ListView found = firstList(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper (its clock moving in 50 ms steps) until the condition holds; answers
     * of the in-process server arrive on other threads meanwhile. Returns whether it held.
     */
    public static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        // The deadline is wall clock, not looper time. Each round moves the looper 50 ms and
        // sleeps at least 20 ms, so 1000 ms allows at most 50 rounds, or about 2.5 s of looper
        // time.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks that fall due within the next 50 ms of looper time, including delayed
            // posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return true;
            }
            // A real sleep, which lets other threads such as the server's deliver their answers.
            Thread.sleep(20);
        }
        return false;
    }

    /** Taps the row of an AdapterView that shows the text; false when no shown row has it. */
    public static boolean clickRow(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        // Climbs from the matching TextView until the parent is an AdapterView, so the clicked
        // view is the row itself rather than its label.
        while (v != null && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        // v is null when no shown view has the text; text that sits outside any AdapterView also
        // gives false.
        if (v == null || !(v.getParent() instanceof AdapterView)) {
            return false;
        }
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        // The list resolves the position from the row view, so headers and scrolling are accounted
        // for.
        int position = list.getPositionForView(v);
        return list.performItemClick(v, position, list.getItemIdAtPosition(position));
    }

    private static View find(View v, String text) {
        // contentEquals compares against any CharSequence, including styled text; a hidden match
        // is passed over.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
