// Stand-in for Luban 1.1.x OnCompressListener: told on the main thread when a compression starts, ends, or fails.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
