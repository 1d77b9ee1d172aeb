// Stand-in for DownloadInstaller's DownloadProgressCallBack: told on the main thread how the download goes.
package com.zenglb.downloadinstaller;

public interface DownloadProgressCallBack {
    void downloadProgress(int progress);

    void downloadException(Exception e);

    void onInstallStart();
}
