/*
 * Receives the outcome of an update request: the response content on success, or an error message.
 */
package com.quaralix.xiangdaijiadr.update;

public interface UpdateRequestCallback {
    void onSuccess(String content);

    void onFaile(String errorMsg);
}
