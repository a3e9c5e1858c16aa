/*
 * Response handler that accepts binary bodies of allowed content types and only logs the outcome.
 * Callers get nothing back from it beyond log lines.
 */
package com.quaralix.xiangdaijiadr.http;

import android.util.Log;

import com.loopj.android.http.BinaryHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Binary replies of any image type or plain bytes.
 */
public class MyBinaryHttpResponseHandler extends BinaryHttpResponseHandler {
    private static final String TAG = "BAIDUMAPFORTEST";

    public MyBinaryHttpResponseHandler() {
        // The entries are regular expressions, so any image subtype and raw octet-stream replies
        // are accepted. Other content types are rejected by the base handler.
        super(new String[]{"image/.*", "application/octet-stream"});
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
        // Logs only the status and the body size. A null body is counted as 0 bytes.
        Log.i(TAG, "onSuccess: " + statusCode + ", " + (binaryData == null ? 0 : binaryData.length) + " bytes");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
        Log.i(TAG, "onFailure: " + statusCode + ", " + error);
    }
}
