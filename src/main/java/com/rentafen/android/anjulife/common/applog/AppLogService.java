/*
 * Drives the upload of stored logs along two paths: a repeating main-thread timer and a one-off
 * call. Both paths end in post2RentafenInc, which hands the work to the single log thread. There
 * sendBatch reads the rows, joins them, and deletes them only after the request returns.
 */
package com.rentafen.android.anjulife.common.applog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.request.applog.AppLogParams;
import com.rentafen.android.utils.DebugUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

/**
 * Uploads the stored app logs (AppLogDao) to POST /support/collection: every minute while the app
 * is in front (start/stop) and at once on post2RentafenInc. A batch is a JSON array of the stored
 * log objects in action_log; rows are deleted once the server took them, and kept for the next
 * try when the request fails.
 */
public class AppLogService {

    private static final long PERIOD = 60 * 1000L;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * This flag is only touched on the main thread, so it needs no lock. It stops a second start
     * from posting a second timer.
     */
    private static boolean running;

    private static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            post2RentafenInc();
            // The tick posts itself again after every run, so uploads repeat every PERIOD until
            // stop removes it.
            handler.postDelayed(this, PERIOD);
        }
    };

    /**
     * The first upload waits one period, so the API client is ready (the app starts this before
     * ApiClient.init).
     */
    public static void start(Context context) {
        if (!running) {
            running = true;
            handler.postDelayed(tick, PERIOD);
        }
    }

    public static void stop(Context context) {
        // removeCallbacks drops the pending tick, which ends the loop. A later start begins the
        // loop again, one period after that call.
        running = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Sends all pending logs now, off the main thread (on the log executor, after the rows
     * queued before this call).
     */
    public static void post2RentafenInc() {
        LibAsyncTask.DEFAULT_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Sending continues while each batch was full. A backlog of 250 rows goes out as
                // 100, then 100, then 50, and the last batch returns false.
                while (sendBatch()) {
                    // next batch
                }
            }
        });
    }

    /**
     * Sends up to 100 pending logs; true when a full batch went through and more may wait.
     */
    static boolean sendBatch() {
        // Without the API client nothing is sent, and the rows stay stored.
        if (ApiClient.appLogService == null) {
            return false;
        }
        List<AppLog> logs = AppLogDao.queryUnfinishedByStatus();
        if (logs == null || logs.isEmpty()) {
            return false;
        }
        StringBuilder actionLog = new StringBuilder("[");
        List<Integer> ids = new ArrayList<>();
        for (AppLog log : logs) {
            // Commas go only between entries, so rows A and B give "[A,B]". Each row's data is
            // written exactly as it is stored.
            if (!ids.isEmpty()) {
                actionLog.append(',');
            }
            actionLog.append(log.getData());
            ids.add(log.getId());
        }
        actionLog.append(']');
        AppLogParams params = new AppLogParams();
        params.setAction_log(actionLog.toString());
        try {
            // The call blocks this worker thread until the server answers. A RetrofitError leaves
            // the rows in place for the next try.
            ApiClient.appLogService.adminWriteActionNote(params);
        } catch (RetrofitError e) {
            DebugUtil.e("applog", "upload failed: " + e.getMessage());
            return false;
        }
        AppLogDao.deleteIds(ids);
        return logs.size() >= 100;
    }
}
