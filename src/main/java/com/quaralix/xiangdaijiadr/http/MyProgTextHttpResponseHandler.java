/*
 * Base for text-reply handlers that keeps a progress dialog on screen for the lifetime of a
 * request. onStart opens the dialog and onFinish closes it. Subclasses supply onSuccess and
 * onFailure, which run between those two calls.
 */
package com.quaralix.xiangdaijiadr.http;

import android.app.Activity;
import android.content.Context;

import com.loopj.android.http.TextHttpResponseHandler;
import com.quaralix.xiangdaijiadr.dialog.MyProgressDialog;

/**
 * A text reply, with MyProgressDialog shown over the calling screen while the request runs.
 */
public abstract class MyProgTextHttpResponseHandler extends TextHttpResponseHandler {
    private Context mProgContext;
    private MyProgressDialog mProgDialog;

    public MyProgTextHttpResponseHandler(Context context) {
        super(DEFAULT_CHARSET);
        mProgContext = context;
    }

    @Override
    public void onStart() {
        // A dialog is created only for a live Activity. For any other Context, or for an Activity
        // that is already finishing, nothing is shown and mProgDialog stays null.
        if (mProgContext instanceof Activity && !((Activity) mProgContext).isFinishing()) {
            mProgDialog = new MyProgressDialog(mProgContext);
            mProgDialog.show();
        }
    }

    @Override
    public void onFinish() {
        // The null check covers the case where onStart showed nothing. The isShowing check skips a
        // dialog that has already been closed.
        if (mProgDialog != null && mProgDialog.isShowing()) {
            mProgDialog.dismiss();
        }
    }
}
