/*
 * Backs a grid with a list of MenuListItem. The list size is the cell count, and a cell is
 * inflated from item_menu_grid only when no recycled view is given. Each bind sets the icon and
 * title of the item at that position.
 */
package com.quaralix.xiangdaijiadr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralix.xiangdaijiadr.R;
import com.quaralix.xiangdaijiadr.bean.MenuListItem;

import java.util.List;

/**
 * Cells of the function menu grid: icon above title.
 */
public class MyMenuGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so list changes show after notifyDataSetChanged. It must not be null,
     * because getCount reads its size.
     */
    private List<MenuListItem> items;

    public MyMenuGridAdapter(Context context, List<MenuListItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with the parent but not attached, so the grid sets the layout params.
            // Recycled views are reused, and both fields are set on every bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_grid, parent, false);
        }
        MenuListItem item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.img_icon)).setImageResource(item.getIconResId());
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
        return convertView;
    }
}
