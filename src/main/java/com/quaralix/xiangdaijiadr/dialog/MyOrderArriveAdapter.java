/*
 * Lists the orders of one shared ride, one item_order_arrive row each, with a numbered passenger
 * label and that order's destination.
 */
package com.quaralix.xiangdaijiadr.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralix.xiangdaijiadr.R;
import com.quaralix.xiangdaijiadr.bean.OrderInfo;

import java.util.List;

/**
 * Rows of the passengers of a shared ride: who they are and where they get off.
 */
public class MyOrderArriveAdapter extends BaseAdapter {
    private Context context;
    private List<OrderInfo> orderInfos;

    public MyOrderArriveAdapter(Context context, List<OrderInfo> orderInfos) {
        this.context = context;
        this.orderInfos = orderInfos;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, giving zero rows.
        return orderInfos == null ? 0 : orderInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return orderInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled view is offered; both text fields are rewritten on
        // every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_arrive, parent, false);
        }
        OrderInfo orderInfo = orderInfos.get(position);
        // Falls back to the phone number when the nickname is null or empty; labels count from
        // one, so position 0 reads 乘客1 and position 2 reads 乘客3.
        String name = TextUtils.isEmpty(orderInfo.getNick_name()) ? orderInfo.getPhone() : orderInfo.getNick_name();
        ((TextView) convertView.findViewById(R.id.tv_client_name)).setText("乘客" + (position + 1) + "：" + name);
        ((TextView) convertView.findViewById(R.id.tv_client_end)).setText(orderInfo.getDestination());
        return convertView;
    }
}
