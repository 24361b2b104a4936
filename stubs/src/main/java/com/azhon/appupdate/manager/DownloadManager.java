// Stand-in for the AppUpdate library (com.azhon.appupdate), written for this app from its call sites:
// downloads the apk at the URL with HttpURLConnection on a thread of its own into the app's files
// folder under the given name. It reports start, progress, the finished file or the error to the
// configuration's listener on the main thread and, when asked, to a progress notification, and then,
// when asked, opens the system installer on the file (utilcodex's AppUtils.installApp, which needs
// utilcodex's UtilsFileProvider in the manifest).
package com.azhon.appupdate.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {

    private static final int NOTIFICATION_ID = 0x617070;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String apkName;
    private String apkUrl;
    private int smallIcon;
    private UpdateConfiguration configuration = new UpdateConfiguration();

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A manager for one download; the settings are chained onto it before download(). */
    public static DownloadManager getInstance(Context context) {
        return new DownloadManager(context);
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    /** The notification's icon. */
    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public void download() {
        final File apk = new File(context.getFilesDir(), apkName);
        final OnDownloadListener listener = configuration.getOnDownloadListener();
        if (configuration.isShowBgdToast()) {
            ToastUtils.showShort("正在后台下载新版本…");
        }
        listener.start();
        notifyProgress(0, 0);
        new Thread(() -> fetch(apk, listener), "app-update-download").start();
    }

    private void fetch(File apk, OnDownloadListener listener) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(apkUrl).openConnection();
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + apkUrl);
            }
            final int max = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int progress = 0;
                int reportedStep = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    progress += read;
                    // Reported at each whole percent, or every 64 KiB when the length is unknown.
                    int step = max > 0 ? (int) (progress * 100L / max) : progress >> 16;
                    if (step != reportedStep) {
                        reportedStep = step;
                        final int current = progress;
                        mainHandler.post(() -> {
                            listener.downloading(max, current);
                            notifyProgress(max, current);
                        });
                    }
                }
            }
            mainHandler.post(() -> {
                if (configuration.isShowNotification()) {
                    NotificationUtils.cancel(NOTIFICATION_ID);
                }
                listener.done(apk);
                if (configuration.isJumpInstallPage()) {
                    AppUtils.installApp(apk);
                }
            });
        } catch (Exception e) {
            apk.delete();
            mainHandler.post(() -> {
                if (configuration.isShowNotification()) {
                    NotificationUtils.cancel(NOTIFICATION_ID);
                }
                listener.error(e);
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void notifyProgress(int max, int progress) {
        if (configuration.isShowNotification()) {
            NotificationUtils.notify(NOTIFICATION_ID, builder -> builder
                    .setSmallIcon(smallIcon)
                    .setContentTitle(apkName)
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .setProgress(Math.max(max, 0), Math.max(progress, 0), max <= 0));
        }
    }
}
