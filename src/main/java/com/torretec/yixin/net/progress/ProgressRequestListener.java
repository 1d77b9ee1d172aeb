package com.torretec.yixin.net.progress;

/**
 * Upload progress: bytesWritten rises to contentLength, and done marks the last write.
 */
public interface ProgressRequestListener {
    void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}
