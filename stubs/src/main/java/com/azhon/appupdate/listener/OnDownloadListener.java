// Stand-in for the AppUpdate library (com.azhon.appupdate), written for this app from its call sites:
// told on the main thread how the DownloadManager's download goes. Nothing here cancels a download,
// so cancel() is never called.
package com.azhon.appupdate.listener;

import java.io.File;

public interface OnDownloadListener {
    void start();

    void downloading(int max, int progress);

    void done(File apk);

    void cancel();

    void error(Exception e);
}
