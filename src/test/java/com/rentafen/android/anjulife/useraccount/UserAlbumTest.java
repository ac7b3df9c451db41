/*
 * Covers the album screen opened from the personal centre: picking two gallery photos, watching
 * their upload progress, deleting through delete mode and the preview, and uploads keeping their
 * results apart. Photos are real PNG files written to a temporary folder. The upload service is
 * started by hand from the intents the app queued, with its sleeps slowed into real time so
 * progress broadcasts arrive while the cells can be inspected. Results are checked against the
 * album list the backend stores for the logged-in user.
 */
package com.rentafen.android.anjulife.useraccount;

import static com.rentafen.android.anjulife.useraccount.AccountJobsTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;

import com.rentafen.android.anjulife.LocalBackend;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.Screens;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.common.services.UploadAlbumService;
import com.rentafen.android.anjulife.useraccount.activities.UserAccountCenterActivity;
import com.rentafen.android.anjulife.useraccount.activities.UserAlbumActivity;
import com.rentafen.android.api.response.user.Album;
import com.rentafen.android.uicomponent.imagepicker.entity.LocalImage;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;

/** The album from the personal centre: two gallery photos uploaded with progress, one deleted. */
@RunWith(RobolectricTestRunner.class)
public class UserAlbumTest {

    /**
     * The backend stores each user's album list, which both tests read back after the uploads.
     */
    @Rule
    public final LocalBackend backend = new LocalBackend();
    /**
     * Holds the image and text files given to the uploads; JUnit removes them after each test.
     */
    @Rule
    public final TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void twoPickedPhotosUploadWithProgressAndOneIsDeleted() throws Exception {
        AccountJobsTest.loginBySms(backend, "13800009901");
        long me = UserAccountCenter.getInstance().getLoginedUser().getUser_id();
        Activity centre = Robolectric.buildActivity(UserAccountCenterActivity.class).setup().get();
        // The album starts with one cell, the one used to add photos.
        BaseActivity album = open(centre);
        GridView grid = grid(album, 1);

        // Tapping the add cell opens a dialog; its list is laid out by hand so the second entry
        // has a view to click.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        items.measure(0, 0);
        items.layout(0, 0, 600, 600);
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        // what the gallery picker answers: the images picked
        ArrayList<LocalImage> picked = new ArrayList<>();
        picked.add(image(0xFF4A90E2));
        picked.add(image(0xFFE24A4A));
        Intent request = shadowOf(album).getNextStartedActivityForResult().intent;
        shadowOf(album).receiveResult(request, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", picked));

        // Two picked photos plus the add cell make three cells.
        final GridView cells = grid(album, 3);
        // after the screen's own receiver has redrawn the cell: the progress it shows
        final List<Integer> shown = new ArrayList<>();
        // Registered after the screen's own receiver, so on each upload broadcast the cells have
        // already been redrawn when the progress is read.
        LocalBroadcastManager.getInstance(album).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                for (int i = 1; i <= 2; i++) {
                    ProgressBar bar = (ProgressBar) cells.getChildAt(i).findViewById(R.id.user_albumg_item_upload_progress_pb);
                    // Only bars still shown count; a finished cell hides its bar.
                    if (bar.isShown()) {
                        shown.add(bar.getProgress());
                    }
                }
            }
        }, new IntentFilter("com.rentafen.android.anjulife.common.services.action.UPLOAD"));
        // Must run before the service is created, so its worker thread sleeps for real from the
        // first progress step.
        realSleepsOnUploadThread();
        ServiceController<UploadAlbumService> service = Robolectric.buildService(UploadAlbumService.class).create();
        // The app's queued starts may include other services; only the UploadAlbumService ones are
        // delivered, with start ids 1 and 2.
        for (int id = 1; id <= 2; ) {
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (start.getComponent().getClassName().equals(UploadAlbumService.class.getName())) {
                service.withIntent(start).startCommand(0, id++);
            }
        }
        final JSONArray stored = backend.server().user(me).getJSONArray("albums");
        // Done means the server stored two entries and neither cell still shows its upload mask;
        // up to twenty seconds are allowed for the paced uploads.
        assertTrue(Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored.size() == 2 && !cells.getChildAt(1).findViewById(R.id.user_album_item_upload_mask).isShown()
                        && !cells.getChildAt(2).findViewById(R.id.user_album_item_upload_mask).isShown();
            }
        }, 20000));
        // At least one progress value must have been seen in a cell while uploading.
        assertFalse("progress shown in the cells", shown.isEmpty());

        // Reopening loads the album from the server, so position 1 must hold the first stored url.
        album = open(centre);
        grid = grid(album, 3);
        assertEquals(stored.getJSONObject(0).getString("album_url"), ((Album) grid.getItemAtPosition(1)).getAlbum_url());
        // The toolbar's right title toggles delete mode; a tap in that mode deletes the photo and
        // the second toggle leaves the mode.
        album.toolbarDelegate.getRightTitleTv().performClick();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        album.toolbarDelegate.getRightTitleTv().performClick();
        grid(album, 2);
        // The deletion reached the server, leaving one stored entry.
        assertEquals(1, stored.size());
        album = open(centre);
        grid = grid(album, 2);
        // the preview deletes the photo it shows and answers its id
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        request = shadowOf(album).getNextStartedActivityForResult().intent;
        assertTrue(request.getBooleanExtra("is_own_album", false));
        // The preview's answer carries the id it was opened with, and the album drops that photo
        // from the grid.
        shadowOf(album).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("album_id", request.getIntExtra("album_id", 0)));
        assertEquals(1, grid.getCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes files as a device does
    public void eachUploadKeepsItsOwnResult() throws Exception {
        // Needs no screen: the uploads are started straight through the service.
        AccountJobsTest.loginBySms(backend, "13800009902");
        long me = UserAccountCenter.getInstance().getLoginedUser().getUser_id();
        realSleepsOnUploadThread();
        ServiceController<UploadAlbumService> service = Robolectric.buildService(UploadAlbumService.class).create();
        // a file that is no picture is sent as it is; the server's answers reach the app only
        // once the uploads before the last one gave up
        File notes = dir.newFile("notes.txt");
        Files.write(notes.toPath(), "不是图片".getBytes("UTF-8"));
        // The last upload's Album is kept so its ui_type can be polled while the service works on
        // it.
        final Album last = album(image(0xFFE24A4A).getData());
        // Three uploads with start ids 1 to 3: the text file, then two PNG images.
        service.withIntent(upload(album(notes.getPath()))).startCommand(0, 1);
        service.withIntent(upload(album(image(0xFF4A90E2).getData()))).startCommand(0, 2);
        service.withIntent(upload(last)).startCommand(0, 3);
        // Polls for at most 1000 times 20 ms, 20 seconds, until the last upload reaches ui_type 2.
        for (int i = 0; i < 1000 && last.getUi_type() != 2; i++) {
            Thread.sleep(20);
        }
        final JSONArray stored = backend.server().user(me).getJSONArray("albums");
        assertTrue(Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All three entries must be stored and the last album must have come back to
                // ui_type 0.
                return stored.size() == 3 && last.getUi_type() == 0;
            }
        }, 20000));
        Set<String> clientIds = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            clientIds.add(stored.getJSONObject(i).getString("client_id"));
        }
        // Three distinct client ids show that each upload sent its own id rather than reusing
        // another's.
        assertEquals(3, clientIds.size());
    }

    private static Album album(String path) {
        Album album = new Album();
        album.setLocalPath(path);
        return album;
    }

    /** The start the app asks for to upload the album. */
    private static Intent upload(Album album) {
        // Lets the app build its own start intent, then drains queued starts until the one for the
        // upload service.
        UploadAlbumService.startActionUpload(RuntimeEnvironment.getApplication(), album);
        Intent start;
        do {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!start.getComponent().getClassName().equals(UploadAlbumService.class.getName()));
        return start;
    }

    private static BaseActivity open(Activity centre) throws Exception {
        // Each call opens a new album screen from the centre, which reloads the album from the
        // server.
        click(centre, R.id.user_account_main_photo_rl);
        return (BaseActivity) Screens.next(centre).get();
    }

    /** The album's grid once it holds that many cells, laid out. */
    private static GridView grid(Activity album, final int cells) throws Exception {
        final GridView grid = (GridView) album.findViewById(R.id.user_album_gv);
        assertTrue(Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count is polled because cells are added as the server's answers arrive.
                return grid.getCount() == cells;
            }
        }, 5000));
        // An exact 720 by 1280 layout gives every cell a child view, so getChildAt(i) matches
        // adapter position i.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        return grid;
    }

    private LocalImage image(int color) throws Exception {
        File f = dir.newFile();
        // A 60 by 40 image of one colour, written as PNG, so each upload gets a distinct real
        // picture.
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        LocalImage image = new LocalImage();
        image.setData(f.getPath());
        return image;
    }

    /**
     * Robolectric's SystemClock.sleep only moves its clock; the upload service paces its progress
     * by it, so on the service's thread let each sleep take a twentieth of its time for real.
     */
    private static void realSleepsOnUploadThread() throws Exception {
        // The listener interface is nested in the shadow and not public, so it is found by name
        // and implemented through a dynamic proxy.
        Class<?> listener = Class.forName(ShadowPausedSystemClock.class.getName() + "$Listener");
        Object sleeper = Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[]{listener}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // IntentService names its worker thread after the service, so only the upload
                // thread's sleeps are slowed; others keep the moved clock.
                if (Thread.currentThread().getName().equals("IntentService[UploadAlbumService]")) {
                    // A twentieth of the requested time, e.g. a 500 ms sleep waits 25 ms for real.
                    Thread.sleep(((Duration) args[0]).toMillis() / 20);
                }
                return null;
            }
        });
        // addListener is not public; it is made accessible and called statically to register the
        // proxy.
        Method add = ShadowPausedSystemClock.class.getDeclaredMethod("addListener", listener);
        add.setAccessible(true);
        add.invoke(null, sleeper);
    }
}
