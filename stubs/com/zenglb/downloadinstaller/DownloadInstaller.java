// Stand-in for DownloadInstaller: downloads the APK at the URL into the cache (folder "apk"), reports progress
// in percent, then hands it to the system installer through the androidx FileProvider "<package>.fileProvider"
// (paths: res/xml/stub_file_paths.xml). The system installer asks for the unknown-sources grant itself.
package com.zenglb.downloadinstaller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadInstaller {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String url;
    private final DownloadProgressCallBack callBack;

    public DownloadInstaller(Context context, String downloadApkUrl, boolean isForceGrantUnKnowSource, DownloadProgressCallBack callBack) {
        this.context = context;
        this.url = downloadApkUrl;
        this.callBack = callBack;
    }

    public void start() {
        new Thread(() -> {
            try {
                File dir = new File(context.getCacheDir(), "apk");
                dir.mkdirs();
                File apk = new File(dir, "update.apk");
                URLConnection c = new URL(url).openConnection();
                long total = c.getContentLength();
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int n, last = -1;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        int p = total > 0 ? (int) (done * 100 / total) : 0;
                        if (p != last) {
                            last = p;
                            handler.post(() -> callBack.downloadProgress(p));
                        }
                    }
                }
                handler.post(() -> install(apk));
            } catch (Exception e) {
                handler.post(() -> callBack.downloadException(e));
            }
        }).start();
    }

    private void install(File apk) {
        callBack.onInstallStart();
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk);
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }
}
