/*
 * Shows short messages as themed AlertDialogs with no title. show closes its dialog by itself
 * after 2000 ms, while showInfo leaves it up until the user cancels it.
 */
package com.quaralix.xiangdaijiadr.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.quaralix.xiangdaijiadr.R;

import java.util.Timer;
import java.util.TimerTask;

public class MyToastDialog {
	public static void show(Context context, String info) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyToastDialog));
		builder.setTitle(null);
		builder.setMessage(info);
		builder.setCancelable(true);
		final AlertDialog dlg = builder.create();
		dlg.show();
		// The Timer runs its task on its own thread; cancelling it inside the task ends that
		// thread once the dialog is dismissed.
		final Timer t = new Timer();
		t.schedule(new TimerTask() {
			public void run() {
				dlg.dismiss();
				t.cancel();
			}
		}, 2000);
	}

	public static void showInfo(Context context, String info) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyToastDialog));
		builder.setTitle(null);
		builder.setMessage(info);
		builder.setCancelable(true);
		final AlertDialog dlg = builder.create();
		// No timer here, so the message stays until back or an outside tap cancels it.
		dlg.show();
	}
}
