/*
 * Dialog that shows an order's start and end coordinates and, on request, launches external
 * navigation between them. The navigate button first builds an amapuri route-planning intent. It
 * falls back to a geo: intent for the end point when no installed app handles that URI. Either
 * button dismisses the dialog.
 */
package com.quaralix.xiangdaijiadr.navi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quaralix.xiangdaijiadr.R;

/**
 * Offers navigation from an order's start to its end and hands it to a navigation app: the map
 * app's route scheme when one is installed, else any app that opens a geo: point.
 */
public class NativeDialog extends Dialog implements View.OnClickListener {
    private Location start, end;

    public NativeDialog(Context context, Location start, Location end) {
        super(context);
        this.start = start;
        this.end = end;
        // The title feature must be requested before setContentView. Requesting it after content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_navi);
        ((TextView) findViewById(R.id.tv_navi_start)).setText("起点：" + start.getLatitude() + "," + start.getLongitude());
        ((TextView) findViewById(R.id.tv_navi_end)).setText("终点：" + end.getLatitude() + "," + end.getLongitude());
        ((Button) findViewById(R.id.btn_navi)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_cancel)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_navi) {
            // Route from start to end, with dev and t passed as 0.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amapuri://route/plan/?slat=" + start.getLatitude()
                    + "&slon=" + start.getLongitude() + "&dlat=" + end.getLatitude() + "&dlon=" + end.getLongitude()
                    + "&dev=0&t=0"));
            // resolveActivity returns null when no installed app handles the URI. The fallback
            // geo: URI names only the end point, so the start is not passed on.
            if (intent.resolveActivity(getContext().getPackageManager()) == null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + end.getLatitude() + "," + end.getLongitude()
                        + "?q=" + end.getLatitude() + "," + end.getLongitude()));
            }
            // If no app handles the geo: URI either, startActivity throws
            // ActivityNotFoundException.
            getContext().startActivity(intent);
        }
        // Runs for both buttons. After a navigate click, the intent is launched before the dialog
        // closes.
        dismiss();
    }
}
