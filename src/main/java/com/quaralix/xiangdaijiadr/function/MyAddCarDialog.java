/*
 * Asks for one car detail at a time (body colour, plate number or VIN), or lets the user pick
 * camera or album for a picture, all inside one reused Dialog. Each show method stores the
 * caller's callback, shows the dialog, then puts in its own layout and binds that layout's views.
 * Only the most recent prompt's callback is kept. The callback receives the typed text, or
 * "camera" or "album", and then the dialog closes. Cancel controls share one listener that only
 * dismisses.
 */
package com.quaralix.xiangdaijiadr.function;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralix.xiangdaijiadr.R;
import com.quaralix.xiangdaijiadr.utils.ToastUtil;

//提供修改车辆颜色更换图片 修改车架号

public class MyAddCarDialog implements View.OnClickListener {
    Context context;
    Dialog dialog;
    ImageView img_cancel;
    EditText edt_color, edt_plateNumber, edt_vin;
    Button btn_confirm;
    TextView tv_camera, tv_album;//拍照 相册
    Button btn_cancel;//取消

    public MyAddCarDialog(Context context) {
        this.context = context;
        // This one Dialog serves all four prompts, and each show call replaces its content.
        dialog = new Dialog(context);
        //去除标题栏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);//点击外部，關閉dialog
    }

    public boolean isShowing() {
        if (dialog == null) {
            // If dialog is null, a new Dialog is made that has not been shown, so this returns
            // false instead of failing.
            dialog = new Dialog(context);
        }

        return dialog.isShowing();
    }


    /**
     * sure receives either the value the user entered or a fixed word naming the picture source.
     */
    public interface AddCarInterface {
        void sure(String updateCarInfo);
    }

    AddCarInterface mCarInterface;

    public void showAddColor(AddCarInterface callBack) {
        mCarInterface = callBack;
        // The window's content is set after show. findViewById then finds only views in this
        // prompt's layout, and fields bound for earlier prompts still point at their old views.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_car_color);
        img_cancel = (ImageView) window.findViewById(R.id.img_cancel);
        edt_color = (EditText) window.findViewById(R.id.edt_color);
        btn_confirm = (Button) window.findViewById(R.id.btn_confirm);

        img_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input keeps the dialog open and shows a toast. Otherwise the callback runs
                // before dismiss, so the dialog is still showing while it runs.
                if (TextUtils.isEmpty(edt_color.getText())) {
                    ToastUtil.show(context, "请先填写车身颜色");
                } else {
                    mCarInterface.sure(edt_color.getText().toString());
                    dialog.dismiss();
                }
            }
        });
    }

    public void showAddPlateNumber(AddCarInterface callBack) {
        mCarInterface = callBack;
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_car_platenumber);
        img_cancel = (ImageView) window.findViewById(R.id.img_cancel);
        edt_plateNumber = (EditText) window.findViewById(R.id.edt_plateNumber);
        btn_confirm = (Button) window.findViewById(R.id.btn_confirm);

        img_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(edt_plateNumber.getText())) {
                    ToastUtil.show(context, "请先填写车牌号");
                } else {
                    mCarInterface.sure(edt_plateNumber.getText().toString());
                    dialog.dismiss();
                }
            }
        });
    }

    public void showAddVin(AddCarInterface callBack) {
        mCarInterface = callBack;
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_car_vin);
        img_cancel = (ImageView) window.findViewById(R.id.img_cancel);
        edt_vin = (EditText) window.findViewById(R.id.edt_vin);
        btn_confirm = (Button) window.findViewById(R.id.btn_confirm);

        img_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(edt_vin.getText())) {
                    ToastUtil.show(context, "请先填写车架号");
                } else {
                    mCarInterface.sure(edt_vin.getText().toString());
                    dialog.dismiss();
                }
            }
        });
    }

    public void showAddPicture(AddCarInterface callBack) {
        mCarInterface = callBack;
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_car_picture);

        tv_camera = (TextView) window.findViewById(R.id.tv_camera);
        tv_album = (TextView) window.findViewById(R.id.tv_album);
        btn_cancel = (Button) window.findViewById(R.id.btn_cancel);

        btn_cancel.setOnClickListener(this);
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No input to check here; the fixed word tells the caller which picture source was
                // chosen.
                mCarInterface.sure("camera");
                dialog.dismiss();
            }
        });

        tv_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCarInterface.sure("album");
                dialog.dismiss();
            }
        });
    }


    @Override
    public void onClick(View view) {
        // img_cancel is bound in the three text prompts and btn_cancel in the picture prompt, so
        // these two cases cover the cancel control of each layout.
        switch (view.getId()) {
            case R.id.img_cancel:
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }
}
