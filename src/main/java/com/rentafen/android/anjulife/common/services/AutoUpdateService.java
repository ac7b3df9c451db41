/*
 * Self-updates the app as an IntentService driven by an integer "ACTION_EXTRA" in the start
 * intent. Command 1 fetches update info from the API, keeps it in static updateInfo and broadcasts
 * NEED_UPDATE, NEED_NOT_UPDATE or UPDATE_FAIL. Command 2 downloads the package named in updateInfo
 * to external storage through a temporary file, shows progress in a notification, keeps the file
 * only if its package name and signatures match the installed app, and broadcasts the package
 * success or failure action. Command 3, sent by tapping that notification, opens the installer
 * once the download state is success. Command 1 must have succeeded before 2 can do anything, and
 * 2 sets the file name that 3 installs.
 */
package com.rentafen.android.anjulife.common.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.PhoneInfo;
import com.rentafen.android.anjulife.common.receivers.UpdateNotifyReceiver;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;
import com.rentafen.android.api.response.comm.UpdateInfo;
import com.rentafen.android.utils.DebugUtil;
import com.rentafen.android.utils.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

import retrofit.RetrofitError;

/**
 * 自动升级服务
 */
public class AutoUpdateService extends IntentService {
    /**
     * Static and empty until a download sets it. The install path and intent resolve the package
     * file from this name.
     */
    private static String apkName = "";
    /**
     * 版本更新
     */
    static UpdateInfo updateInfo;
    /**
     * Starts as DOWNLOADING, so a notification tap before any progress report does nothing. Only
     * the notification callbacks change it.
     */
    private static DownloadState downloadState = DownloadState.DOWNLOADING;
    /**
     * The notification for the most recent download; each download replaces it.
     */
    private static DownloadProgressListener downloadListener;
    /**
     * Built with the plain constructor rather than started by the system. Its startDownload and
     * startUpdate use only the context passed in.
     */
    private static AutoUpdateService instance = new AutoUpdateService();
    /**
     * At most two decimal places and no trailing zeros; for example, 1.5 prints as "1.5" and 3.0
     * as "3".
     */
    static final DecimalFormat sizeFormat = new DecimalFormat("0.##");

    private enum DownloadState {
        //正在下载
        DOWNLOADING,
        //下载失败
        DOWNLOAD_FAIL,
        //下载成功
        DOWNLOAD_SUCCESS
    }

    /**
     * Receives byte counts from the download loop; a total of -1 or 0 means the length is unknown.
     */
    public interface DownloadProgressListener {
        /**
         * 下载发生错误
         */
        void onFail();

        /**
         * 当前下载的进度
         *
         * @param downloadByteLength 已下载的字节数
         * @param totalByteLength    总字节数
         */
        void onProgressChanged(long downloadByteLength, long totalByteLength);
    }

    /**
     * Posts the download notification with id 0 and rewrites it on every callback. Tapping it at
     * any stage sends command 3 back to this service, which installs only in the success state.
     */
    class DownloadNotification implements DownloadProgressListener {

        Notification notification;
        /**
         * Whole-number percent of the download, 0 to 100, matching the progress bar's maximum.
         */
        Long percent = new Long(0);
        NotificationManager notificationManager;

        public DownloadNotification(Context context) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notification = new Notification(R.mipmap.ic_launcher,
                    getResources().getString(R.string.auto_update_notification_ticker), System.currentTimeMillis());
            // Keeps the user from clearing the notification while the download runs; the finished
            // and failed states switch to auto-cancel.
            notification.flags = Notification.FLAG_NO_CLEAR;
            RemoteViews rv = new RemoteViews(getPackageName(),
                    R.layout.view_auto_update_notification);
            rv.setProgressBar(R.id.auto_update_progressbar, 100, 0, false);
            notification.contentView = rv;

            Intent updateActionIntent = new Intent(AutoUpdateService.this,
                    AutoUpdateService.class);
            // 3: 安装已下载的apk
            updateActionIntent.putExtra("ACTION_EXTRA", 3);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // extras rather than creating another.
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, updateActionIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            notification.contentIntent = pendingIntent;
            // Id 0 is reused by every later update, so each call replaces this notification
            // instead of adding one.
            notificationManager.notify(0, notification);
        }

        @Override
        public void onFail() {
            // Hides the progress views, shows the failure text, makes the notification dismissible
            // and marks the state failed, so a tap no longer installs.
            notification.contentView.setViewVisibility(R.id.auto_update_complete_text, View.VISIBLE);
            notification.contentView.setViewVisibility(R.id.auto_update_progress_layout, View.GONE);
            notification.contentView.setCharSequence(R.id.auto_update_complete_text, "setText", getResources().getString(R.string.auto_update_notification_fail));
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(0, notification);
            downloadState = DownloadState.DOWNLOAD_FAIL;
        }

        @Override
        public void onProgressChanged(long downloadByteLength, long totalByteLength) {
            if (notification != null && notification.contentView != null) {
                // Integer percent, e.g. 512000 of 2048000 bytes gives 25; an unknown total (-1 or
                // 0) gives 0. Reaching 100 switches the notification to the success state.
                percent = totalByteLength > 0 ? 100 * downloadByteLength / totalByteLength : 0;
                // Below 100 the notification keeps showing progress. With an unknown total,
                // percent stays 0 until the final report after the loop passes the byte count as
                // both arguments.
                if (percent < 100) {
                    downloadState = DownloadState.DOWNLOADING;
                    notification.contentView.setInt(R.id.auto_update_progressbar, "setProgress", percent.intValue());
                    notification.contentView.setCharSequence(R.id.auto_update_percent, "setText", String.format(getResources().getString(R.string.auto_update_notification_percent), percent));
                    // For example, 512000 of 2048000 bytes shows "500K/1.95M".
                    notification.contentView.setCharSequence(R.id.auto_update_downloaded_total, "setText", getAppSize(downloadByteLength) + "/" + getAppSize(totalByteLength));
                } else {
                    // Success is set as soon as the count reaches the total, before the signature
                    // check; installApk checks the file again before opening the installer.
                    downloadState = DownloadState.DOWNLOAD_SUCCESS;
                    notification.contentView.setViewVisibility(R.id.auto_update_complete_text, View.VISIBLE);
                    notification.contentView.setViewVisibility(R.id.auto_update_progress_layout, View.GONE);
                    notification.contentView.setCharSequence(R.id.auto_update_complete_text, "setText",
                            getResources().getString(R.string.auto_update_notification_success));
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                }
                notificationManager.notify(0, notification);
            }
        }
    }

    public AutoUpdateService() {
        super("auto_update_service");
    }

    /**
     * Returns without any broadcast when updateInfo or its version is missing.
     */
    private void downloadApk(String downloadUrl) {
        if (updateInfo != null && updateInfo.getVersion() != null) {
            // Dots are stripped from the version, so version "1.2.3" gives "AnjuLife123.apk".
            String apkName = "AnjuLife" + updateInfo.getVersion().replace(".", "") + ".apk";
            // Stores the name in the static field so a later command 3 can find the same file.
            setName(apkName);
            File file = new File(Environment.getExternalStorageDirectory(), apkName);
            // Bytes land in the ".tmp" file first, so the final name only ever holds a package
            // that passed the signature check.
            File tmpFile = new File(file.getAbsolutePath() + ".tmp");

            // A matching package already on disk opens the installer straight away, with no
            // download and no broadcast.
            if (file.exists() && isSignedLikeThisApp(file)) {
                installApk();
            } else {
                if (file.exists()) {
                    // A file at the final name that fails the check is removed before downloading
                    // again.
                    file.delete();
                }
                downloadListener = new DownloadNotification(this);
                HttpClient client = new DefaultHttpClient();
                // Both the connect and read timeouts are 15 seconds. A timeout ends up in the
                // catch block as a failed download.
                client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
                client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
                HttpGet get = new HttpGet(downloadUrl);
                FileOutputStream outputStream = null;
                try {
                    HttpResponse response = client.execute(get);
                    final HttpEntity entity = response.getEntity();
                    // -1 when the server sends no length.
                    long contentLength = entity.getContentLength();
                    InputStream inputStream = entity.getContent();
                    long downloaded = 0;

                    if (inputStream != null) {
                        outputStream = new FileOutputStream(tmpFile);
                        // Reads in 1 KB chunks.
                        byte[] buffer = new byte[1024];
                        int count;
                        long lastProgressTime = System.currentTimeMillis();
                        while ((count = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, count);
                            downloaded += count;
                            // Progress is reported when the count equals the length exactly or
                            // when more than 2 seconds have passed since the last report. This
                            // keeps notification updates to about one every 2 seconds on a long
                            // download.
                            if (downloaded == contentLength
                                    || System.currentTimeMillis() - lastProgressTime > 2000) {
                                if (downloadListener != null) {
                                    // The download continues only while the network check reports
                                    // "WIFI". Otherwise the notification is marked failed and the
                                    // method returns without a broadcast. The finally block still
                                    // closes the stream, and the partial ".tmp" file stays on disk
                                    // until the next attempt truncates it.
                                    if (NetworkUtil.isNetworkAvailable(this)
                                            && NetworkUtil.getNetIsWifiOr3G(this).equals("WIFI")) {
                                        downloadListener.onProgressChanged(downloaded, contentLength);
                                    } else {
                                        downloadListener.onFail();
                                        return;
                                    }
                                }
                                // The 2-second window restarts after each report.
                                lastProgressTime = System.currentTimeMillis();
                            }
                        }
                        // Without a content length the end of the stream is the whole package.
                        if (contentLength <= 0 && downloadListener != null) {
                            downloadListener.onProgressChanged(downloaded, downloaded);
                        }
                        // Flushed before the archive is parsed by the signature check.
                        outputStream.flush();
                        // On a match the temporary file takes the final name; otherwise, or if the
                        // rename fails, it is deleted.
                        if (isSignedLikeThisApp(tmpFile)) {
                            boolean renameSuccess = tmpFile.renameTo(file);
                            if (!renameSuccess)
                                tmpFile.delete();
                        } else {
                            tmpFile.delete();
                        }
                    }
                    // Closing here and again in finally is harmless, because a second close on a
                    // FileOutputStream does nothing.
                    if (outputStream != null) {
                        outputStream.flush();
                        outputStream.close();
                    }
                    // Failed check, failed rename or no body: there is no package to install.
                    if (!file.exists()) {
                        throw new IOException("no package downloaded");
                    }

                    // Delivered to UpdateNotifyReceiver as the package success action.
                    Intent intent = new Intent();
                    intent.setAction("com.rentafen.android.anjulife.common.receiver.UPDATE_PACKAGE_SUCCESS");
                    sendBroadcast(intent);

                } catch (Exception e) {
                    // Any failure, including a timeout, an I/O error or no package left on disk,
                    // broadcasts the failure action and marks the notification failed.
                    DebugUtil.v("update", e.toString());
                    Intent intent = new Intent();
                    intent.setAction("com.rentafen.android.anjulife.common.receiver.UPDATE_PACKAGE_FAIL");
                    sendBroadcast(intent);

                    if (downloadListener != null) {
                        downloadListener.onFail();
                    }
                } finally {
                    // The file is closed and the connection, with its network stream, is released
                    // on every path: done, stopped off Wi-Fi, or failed.
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            DebugUtil.v("update", e.toString());
                        }
                    }
                    client.getConnectionManager().shutdown();
                }
            }
        }
    }

    /**
     * 当前是否可以更新
     *
     * @return 可以更新返回true，否则返回false
     */
    final boolean isUpdateAvailable() {
        // A version code of 0 is treated as unknown and never reports an update. For example,
        // installed 5 against server 6 gives true, while installed 6 against server 6 gives false.
        int currentVersionCode = 0;
        try {
            currentVersionCode = PhoneInfo.versionCode;
        } catch (Exception e) {
            // Do nothing.
        }
        return currentVersionCode != 0
                && updateInfo != null
                && updateInfo.getVersion_code() > currentVersionCode ? true
                : false;
    }

    /**
     * Returns true only if the archive parses, carries at least one signature, declares this app's
     * package name, and has exactly the same signature set as the installed app. Sets ignore order
     * and duplicates, so an archive signed with {A, B} does not match an installed {A}.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // An installed package that cannot be looked up counts as no match.
            return false;
        }
    }

    /**
     * Opens the system installer for the file named by apkName. FLAG_ACTIVITY_NEW_TASK is needed
     * because a Service has no activity task to launch into.
     */
    private Intent createInstallIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), getName()));
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }

    /**
     * 返回带单位("M"、"K"或"B")的文件大小
     *
     * @param bytes 字节数
     * @return 返回带单位的文件大小
     */
    public static CharSequence getAppSize(long bytes) {
        if (bytes <= 0) {
            return "0M";
        }
        return bytes >= (1 << 20) ? new StringBuilder(16).append(sizeFormat.format(bytes / 1048576D)).append("M")
                : (bytes >= (1 << 10) ? new StringBuilder(16).append(sizeFormat.format(bytes / 1024D)).append("K") : bytes + "B");
    }

    /**
     * 获取单例的实例
     *
     * @return 实例对象
     */
    public static AutoUpdateService getInstance() {
        return instance;
    }

    /**
     * 获取更新实体
     *
     * @return 更新实体对象
     */
    public static UpdateInfo getUpdateInfo() {
        // Null until a check in command 1 succeeds with a non-null result.
        return AutoUpdateService.updateInfo;
    }

    public String getName() {
        // Reads the static name, so every instance sees the last name set by any of them.
        return apkName;
    }

    /**
     * 打开安装界面
     */
    public void installApk() {
        // Checks the file again so a package swapped after download is deleted rather than
        // installed. Failures, such as no activity able to handle the intent, are only logged.
        try {
            File apk = new File(Environment.getExternalStorageDirectory(), getName());
            if (!isSignedLikeThisApp(apk)) {
                DebugUtil.v("update", "installApk: package does not match this application");
                apk.delete();
                return;
            }
            startActivity(createInstallIntent());
        } catch (Exception e) {
            DebugUtil.v("update", "installApk exception: " + e.toString());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread, one intent at a time. A missing extra gives 0,
        // which matches no case and does nothing.
        int actionIndex = intent.getIntExtra("ACTION_EXTRA", 0);
        switch (actionIndex) {
            // 检查更新
            case 1:
                final Intent updateIntent = new Intent();
                ApiClient.commService.getUpdateInfo(new HttpRequestCallback<UpdateInfo>() {

                    @Override
                    public void onError(int errCode, String msg) {
                        updateIntent.setAction("com.rentafen.android.anjulife.common.receiver.UPDATE_FAIL");
                        AutoUpdateService.this.sendBroadcast(updateIntent);
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        updateIntent.setAction("com.rentafen.android.anjulife.common.receiver.UPDATE_FAIL");
                        AutoUpdateService.this.sendBroadcast(updateIntent);
                    }

                    @Override
                    public void onSuccess(UpdateInfo info) {
                        // Only a non-null result replaces updateInfo; a null result is reported as
                        // a failure.
                        if (info != null) {
                            updateInfo = info;
                            if (isUpdateAvailable()) {
                                updateIntent.setAction("com.rentafen.android.anjulife.common.receiver.NEED_UPDATE");
                            } else {
                                updateIntent.setAction("com.rentafen.android.anjulife.common.receiver.NEED_NOT_UPDATE");
                            }
                        } else {
                            updateIntent.setAction("com.rentafen.android.anjulife.common.receiver.UPDATE_FAIL");
                        }

                        AutoUpdateService.this.sendBroadcast(updateIntent);
                    }
                });
                break;

            // 下载apk
            case 2:
                // Does nothing if no check has stored info or its URL is empty.
                if (updateInfo != null && !TextUtils.isEmpty(updateInfo.getUrl())) {
                    downloadApk(updateInfo.getUrl());
                }
                break;

            // 安装已下载的apk
            case 3:
                // Only a finished download installs. A tap during the download or after a failure
                // is just logged.
                switch (downloadState) {
                    case DOWNLOADING:
                        DebugUtil.v("update", "DOWNLOADING");
                        break;
                    case DOWNLOAD_SUCCESS:
                        installApk();
                        DebugUtil.v("update", "DOWNLOAD_SUCCESS");
                        break;
                    case DOWNLOAD_FAIL:
                        DebugUtil.v("update", "DOWNLOAD_FAIL");
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    public void setName(String apkName) {
        // Writes the static field through the instance, so the name is shared by every instance.
        this.apkName = apkName;
    }

    /**
     * 发送开始下载apk的intent
     *
     * @param context 上下文环境
     */
    public void startDownload(Context context) {
        // Only queues command 2; the service instance the system creates does the download on its
        // worker thread.
        Intent downloadIntent = new Intent(context, AutoUpdateService.class);
        downloadIntent.putExtra("ACTION_EXTRA", 2);
        context.startService(downloadIntent);
    }

    public void startUpdate(Context context, UpdateNotifyReceiver.UpdateStateListener updateListener) {
        // Queues command 1 and then stores the listener in UpdateNotifyReceiver, replacing any
        // earlier one; results reach it through that receiver's broadcasts.
        Intent updateIntent = new Intent(context, AutoUpdateService.class);
        updateIntent.putExtra("ACTION_EXTRA", 1);
        context.startService(updateIntent);

        UpdateNotifyReceiver.setUpdateListener(updateListener);
    }

}
