/*
 * Builds the driver's referral QR code. onCreate wires the back button and the referral-list link,
 * then initMsg fetches the member profile asynchronously and tries to download its head portrait.
 * Every outcome ends the same way: success, a missing portrait, an undecodable image or a failed
 * request each sets the logo field and then calls createQRCode. createQRCode shrinks an oversized
 * logo, puts the driver's phone into a share link and renders it with QRUtil into the qr_code
 * view. When the profile request fails, driver stays null, and the phone is then read from saved
 * preferences.
 */
package com.quaralix.xiangdaijiadr.menuActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralix.xiangdaijiadr.BaseActivity;
import com.quaralix.xiangdaijiadr.R;
import com.quaralix.xiangdaijiadr.bean.Driver;
import com.quaralix.xiangdaijiadr.http.MyAsyncHttpUtils;
import com.quaralix.xiangdaijiadr.http.MyBinaryHttpResponseHandler;
import com.quaralix.xiangdaijiadr.http.MyHttpHelper;
import com.quaralix.xiangdaijiadr.http.MyTextHttpResponseHandler;
import com.quaralix.xiangdaijiadr.utils.QRUtil;
import com.google.zxing.WriterException;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class MyTuiJianActivity extends BaseActivity implements View.OnClickListener{

    ImageView qr_code;
    TextView tv_myTuiJian;
    private String TAG = "BAIDUMAPFORTEST";
    /**
     * bitmap holds the last rendered QR image; logo holds the image embedded in the code, either
     * the downloaded portrait or the bundled logo drawable.
     */
    Bitmap bitmap = null;
    Bitmap logo = null;
    QRUtil qrUtil;
    MyHttpHelper myHttpHelper;
    /**
     * Filled from the profile response; it stays null if the request fails or parsing yields
     * nothing, and createQRCode then reads the phone from preferences instead.
     */
    Driver driver;
    ImageButton arrow_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuijian);
        initActionBar();
        initView();
    }


    private void initView() {
        qr_code = (ImageView)findViewById(R.id.qr_code);
        tv_myTuiJian = (TextView)findViewById(R.id.tv_myTuiJian);
        tv_myTuiJian.setOnClickListener(this);
        // initMsg must run after qr_code is found, because every path of its callbacks ends in
        // createQRCode, which sets the image on that view.
        initMsg();
    }

    private void initMsg(){
        // Both helpers are created before the request is sent, because the response callbacks use
        // myHttpHelper to parse and createQRCode uses qrUtil.
        myHttpHelper = new MyHttpHelper(this);
        qrUtil = new QRUtil();
        //获取个人信息
        String path = "http://203.0.113.10:8081/api/member";
        MyAsyncHttpUtils.get(path, new MyTextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if(driver == null){
                    driver = myHttpHelper.getDriverByJson(responseString, null);
                }
                // Only a non-empty portrait path starts a second download; a null driver or a
                // blank path goes straight to the bundled logo.
                if (driver != null && driver.getHead_portrait()!=null && !driver.getHead_portrait().equals("")){
                    String imgPath = "http://203.0.113.10:8081/" + driver.getHead_portrait();
                    //下载头像
                    MyAsyncHttpUtils.get(imgPath, new MyBinaryHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                            super.onSuccess(statusCode, headers, binaryData);
                            InputStream inputStream = null;
                            try {
                                inputStream = new ByteArrayInputStream(binaryData);
                                logo = BitmapFactory.decodeStream(inputStream);
                                // decodeStream returns null for bytes that are not a decodable
                                // image, so an error page or empty body falls back to the bundled
                                // logo rather than leaving logo null.
                                if(logo == null){
                                    logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                                }
                                createQRCode();
                            }catch (Exception e){
                                e.printStackTrace();
                            }finally {
                                if(inputStream!=null){
                                    try {
                                        inputStream.close();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                            super.onFailure(statusCode, headers, binaryData, error);
                            // A failed portrait download still produces a QR code, just with the
                            // default logo.
                            logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                            createQRCode();
                        }
                    });
                }else{
                    logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                    createQRCode();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                //个人信息获取失败时用保存的手机号生成二维码
                logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                createQRCode();
            }
        });
    }
    private void createQRCode(){
        try {
            // Only logos taller than 500 px are rescaled, and always to 360x360, so the aspect
            // ratio is not kept: an 800x600 photo gets scaleWidth 0.45 and scaleHeight 0.6. A wide
            // but short logo such as 1000x400 is left unscaled.
            if(logo.getHeight() > 500){
                int width = logo.getWidth();
                int height = logo.getHeight();
                int newWidth  = 360;
                int newHeight = 360;
                float scaleWidth = ((float)newWidth)/width;
                float scaleHeight = ((float)newHeight)/height;
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                // createBitmap with the scaling matrix returns a new bitmap, and the true filter
                // flag smooths the downscale.
                logo = Bitmap.createBitmap(logo, 0, 0, width,
                        height, matrix, true);
            }
            String phone = null;
            // The phone comes from the profile when it loaded, otherwise from the "user"
            // preferences, with a fixed default number when none was saved.
            if(driver != null){
                phone = driver.getPhone();
            }else{
                phone = getSharedPreferences("user", Context.MODE_PRIVATE).getString("phone","13000000000");
            }
            String url = "http://203.0.113.10:8081/share?phone="+phone+"&type=1";
            // The share link passes through qrUtil.pinUrl, and its result, not the raw link, is
            // what gets encoded and logged.
            String qrContent = qrUtil.pinUrl(url);
            Log.i(TAG, "createQRCode: "+qrContent);

            // The QR code is sized from the screen width in pixels and carries the logo; a null
            // result leaves the view unchanged, and a WriterException is only printed.
            bitmap = qrUtil.createQRCode(qrContent,logo,ScreenWidth());
            if (bitmap != null) {
                qr_code.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }finally {
            if(bitmap!=null && bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
    }

    private void initActionBar() {
        arrow_back = (ImageButton)findViewById(R.id.arrow_back);
        arrow_back.setOnClickListener(this);
    }

    private int ScreenWidth(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Fills the metrics from the window manager's default display and returns its width in
        // pixels.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    @Override
    public void onClick(View v) {
        // The back arrow closes this screen; the referral text opens the list of referred people.
        switch (v.getId()){
            case R.id.arrow_back:
                finish();
                break;
            case R.id.tv_myTuiJian:
                startActivity(new Intent(this,MyTuiJianPersonActivity.class));
                break;
        }
    }
}
