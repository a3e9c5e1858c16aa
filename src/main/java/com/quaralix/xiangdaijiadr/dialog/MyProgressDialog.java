/*
 * Builds a title-less dialog from the dialog_progress layout; setCancelable(false) keeps back
 * presses from closing it, so the caller must dismiss it.
 */
package com.quaralix.xiangdaijiadr.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.quaralix.xiangdaijiadr.R;

/**
 * A small "加载中..." dialog shown while a request runs.
 */
public class MyProgressDialog extends Dialog {
    public MyProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        setCancelable(false);
    }
}
