/*
 * Draws a pill-shaped track, green when checked and grey when not, with a white knob at the
 * matching end. A click changes the state first and then calls the listener, so it receives the
 * new value.
 */
package com.quaralix.xiangdaijiadr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A sliding on/off switch. A tap flips it and tells the listener; setChecked only shows a state.
 */
public class WiperSwitch extends View implements View.OnClickListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnSlipperChangedListener listener;

    public WiperSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click handler, so setting another click listener on it replaces the
        // flip.
        setOnClickListener(this);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnSlipperChangedListener(OnSlipperChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        setChecked(!checked);
        if (listener != null) {
            listener.OnChanged(this, checked);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        track.set(0, 0, getWidth(), h);
        paint.setColor(checked ? Color.parseColor("#4CAF50") : Color.parseColor("#BDBDBD"));
        // Corner radii of half the height give the track fully rounded ends.
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob's radius is 3 px under half the height, leaving a rim of track: at height 40 it
        // has radius 17, centred at 20 or at width minus 20.
        canvas.drawCircle(checked ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
    }

    public interface OnSlipperChangedListener {
        void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
    }
}
