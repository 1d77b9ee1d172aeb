/*
 * Turns a Uri into a File: a file-scheme Uri maps straight to its path, while any other Uri is
 * streamed through the content resolver into a new JPEG-named file in the app cache directory.
 */
package com.torretec.yixin.utils;

import android.content.Context;
import android.net.Uri;

import com.torretec.yixin.app.Latte;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    public static File UriToFile(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        Context context = Latte.getApplicationContext();
        File file = new File(context.getCacheDir(), "IMG_" + DateTimeUtil.getOrder() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream; each pass copies up to 8 KiB.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
