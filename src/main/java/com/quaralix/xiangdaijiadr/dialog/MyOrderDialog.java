/*
 * Builds a dialog for one offered order that the back key cannot close, showing its service type,
 * pickup, destination and straight-line distance from the driver's last known location. It then
 * runs a once-a-second countdown on the main thread. A click on take or ignore, or the countdown
 * reaching zero, goes through answer, which stops the countdown, closes the dialog and reports the
 * choice. An instance serves one offer, because answered is never cleared.
 */
package com.quaralix.xiangdaijiadr.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.quaralix.xiangdaijiadr.R;
import com.quaralix.xiangdaijiadr.bean.OrderInfo;
import com.quaralix.xiangdaijiadr.utils.AMapUtil;
import com.quaralix.xiangdaijiadr.utils.TipHelper;

/**
 * A pushed order offered to the driver: where it starts and ends, how far its start is from the
 * driver, and a countdown. The driver takes or ignores it; when the countdown ends it is ignored.
 * The listener hears exactly one answer.
 */
public class MyOrderDialog implements View.OnClickListener {
    private Context context;
    private Activity activity;
    private AMapLocation aMapLocation;
    private OrderInfo orderInfo;
    private Dialog dialog;
    private TextView tv_countdown;
    private OrderInterface orderInterface;
    private int countdown;
    /**
     * Set by the first answer so the listener hears only one result even if a click and the final
     * tick both arrive.
     */
    private boolean answered;
    /**
     * Bound to the main looper, so ticks run on the same thread as button clicks and answered
     * needs no locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With show(30, ...) the label reads 30秒, then 29秒 after one second; on the thirtieth
            // tick countdown reaches 0 and the offer is ignored rather than showing 0秒.
            countdown--;
            if (countdown <= 0) {
                answer(false);
            } else {
                tv_countdown.setText(countdown + "秒");
                handler.postDelayed(this, 1000);
            }
        }
    };

    public MyOrderDialog(Context context, Activity activity, AMapLocation aMapLocation, OrderInfo orderInfo) {
        this.context = context;
        this.activity = activity;
        this.aMapLocation = aMapLocation;
        this.orderInfo = orderInfo;
    }

    public void show(int timeOut, OrderInterface listener) {
        // When the host activity is already finishing, nothing is shown and the listener is never
        // called, so no dialog is attached to a closing window.
        if (activity.isFinishing()) {
            return;
        }
        orderInterface = listener;
        countdown = timeOut;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_order);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tv_order_type)).setText(orderInfo.getServiceType());
        ((TextView) dialog.findViewById(R.id.tv_order_start)).setText(orderInfo.getReservationAddress());
        ((TextView) dialog.findViewById(R.id.tv_order_end)).setText(orderInfo.getDestination());
        String distance = "距您：未知";
        // Without a location fix the distance stays 未知; otherwise the straight-line distance from
        // driver to pickup in meters is converted by AMapUtil.getKiloLength and shown in 公里.
        if (aMapLocation != null) {
            float meters = AMapUtils.calculateLineDistance(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()),
                    new LatLng(orderInfo.getStartLatitude(), orderInfo.getStartLongitude()));
            distance = "距您：" + AMapUtil.getKiloLength(meters) + "公里";
        }
        ((TextView) dialog.findViewById(R.id.tv_order_distance)).setText(distance);
        tv_countdown = (TextView) dialog.findViewById(R.id.tv_countdown);
        tv_countdown.setText(countdown + "秒");
        ((Button) dialog.findViewById(R.id.btn_take)).setOnClickListener(this);
        ((Button) dialog.findViewById(R.id.btn_cancel)).setOnClickListener(this);
        dialog.show();
        handler.postDelayed(tick, 1000);
        // Vibrates for 500 ms unless vibrate in the user SharedPreferences is false; a missing
        // value counts as true.
        if (context.getSharedPreferences("user", Context.MODE_PRIVATE).getBoolean("vibrate", true)) {
            new TipHelper(context).Vibrate(500);
        }
    }

    @Override
    public void onClick(View v) {
        answer(v.getId() == R.id.btn_take);
    }

    private void answer(boolean take) {
        if (answered) {
            return;
        }
        answered = true;
        // Removing the pending tick first keeps a late tick from touching a dismissed dialog or
        // answering twice.
        handler.removeCallbacks(tick);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        orderInterface.take(take);
    }

    public interface OrderInterface {
        void take(boolean take);
    }
}
