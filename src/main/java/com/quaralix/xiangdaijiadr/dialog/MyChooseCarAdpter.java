/*
 * Adapts a DriverCarBean to a list: each row inflates item_choose_car and shows one car from
 * getDriverCars as a single line of text.
 */
package com.quaralix.xiangdaijiadr.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralix.xiangdaijiadr.R;
import com.quaralix.xiangdaijiadr.bean.DriverCarBean;

/**
 * Rows of the driver's cars: plate, brand, model and colour.
 */
public class MyChooseCarAdpter extends BaseAdapter {
    private Context context;
    private DriverCarBean carBean;

    public MyChooseCarAdpter(Context context, DriverCarBean carBean) {
        this.context = context;
        this.carBean = carBean;
    }

    @Override
    public int getCount() {
        // A null bean and a null car list both count as zero rows, so the list simply shows
        // nothing before data arrives.
        return carBean == null || carBean.getDriverCars() == null ? 0 : carBean.getDriverCars().size();
    }

    @Override
    public Object getItem(int position) {
        return carBean.getDriverCars().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; the text is rewritten on every call, so a
        // reused row never keeps an old car.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_car, parent, false);
        }
        // Parts are joined with two spaces, one space and two spaces, e.g. plate A1, brand B,
        // model M, colour C gives "A1  B M  C".
        DriverCarBean.DriverCar car = carBean.getDriverCars().get(position);
        ((TextView) convertView.findViewById(R.id.tv_car)).setText(car.getPlate_no() + "  " + car.getBrand() + " "
                + car.getModel() + "  " + car.getColor());
        return convertView;
    }
}
