/*
 * Callback for a failed request, which receives no error detail.
 */
package com.torretec.yixin.net.callback;

public interface IFailure {
    void onFailure();
}
