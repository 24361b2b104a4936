// Stand-in for the AppUpdate library (com.azhon.appupdate), written for this app from its call sites:
// the settings of a DownloadManager download. dialogProgressBarColor and forcedUpgrade are settings of
// the library's own update dialog, which this stand-in doesn't have (the app shows its own), so
// nothing reads them.
package com.azhon.appupdate.config;

import com.azhon.appupdate.listener.OnDownloadListener;

public class UpdateConfiguration {

    private boolean jumpInstallPage;
    private int dialogProgressBarColor;
    private boolean showNotification;
    private boolean showBgdToast;
    private boolean forcedUpgrade;
    private OnDownloadListener onDownloadListener;

    /** Whether the system installer is opened once the download is done. */
    public boolean isJumpInstallPage() {
        return jumpInstallPage;
    }

    public void setJumpInstallPage(boolean jumpInstallPage) {
        this.jumpInstallPage = jumpInstallPage;
    }

    public int getDialogProgressBarColor() {
        return dialogProgressBarColor;
    }

    public void setDialogProgressBarColor(int dialogProgressBarColor) {
        this.dialogProgressBarColor = dialogProgressBarColor;
    }

    /** Whether a notification shows the download's progress. */
    public boolean isShowNotification() {
        return showNotification;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    /** Whether a toast says that the download goes on in the background. */
    public boolean isShowBgdToast() {
        return showBgdToast;
    }

    public void setShowBgdToast(boolean showBgdToast) {
        this.showBgdToast = showBgdToast;
    }

    public boolean isForcedUpgrade() {
        return forcedUpgrade;
    }

    public void setForcedUpgrade(boolean forcedUpgrade) {
        this.forcedUpgrade = forcedUpgrade;
    }

    public OnDownloadListener getOnDownloadListener() {
        return onDownloadListener;
    }

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }
}
