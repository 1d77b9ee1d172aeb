/*
 * Receives a successful response body as text, which may be empty.
 */
package com.torretec.yixin.net.callback;

public interface ISuccess {
    void onSuccess(String response);
}
