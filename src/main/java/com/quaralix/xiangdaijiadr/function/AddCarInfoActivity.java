/*
 * Collects a new car's details on one screen and submits them. Brands come from the server and
 * lead straight into ChooseModelActivity for the model. Plate, colour and VIN come from
 * MyAddCarDialog prompts. The photo is taken or picked, uploaded, and only the returned path is
 * kept. Each choice goes both to mAddCarInfo and to its row's label, and submit checks the
 * required fields, sets carType and sends the object to plusCar.
 */
package com.quaralix.xiangdaijiadr.function;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quaralix.xiangdaijiadr.BaseActivity;
import com.quaralix.xiangdaijiadr.R;
import com.quaralix.xiangdaijiadr.bean.CarBrandBean;
import com.quaralix.xiangdaijiadr.bean.CarModelBean;
import com.quaralix.xiangdaijiadr.http.MyHttpUtils;
import com.quaralix.xiangdaijiadr.utils.ToastUtil;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * 添加车辆：品牌、车型、车牌号、颜色、车架号、照片和车型等级，提交到服务器
 */
public class AddCarInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult; REQUEST_MODEL is also compared with the result
     * code when the model screen answers.
     */
    private static final int REQUEST_MODEL = 9;
    private static final int REQUEST_CAMERA = 10;
    private static final int REQUEST_ALBUM = 11;
    ImageButton arrow_back;
    TextView tv_brand, tv_model, tv_plate, tv_color, tv_vin;
    ImageView img_picture;
    RadioGroup rg_type;
    Button btn_submit;
    MyHttpUtils myHttpUtils;
    MyAddCarDialog addCarDialog;
    /**
     * Brand last picked from the list; chooseModel refuses to open until it is set.
     */
    CarBrandBean.CarBrand mCarBrand;
    /**
     * One object per screen, filled field by field; brand, model and plateNumber start null while
     * the other strings start empty.
     */
    MyAddCarInfo mAddCarInfo = new MyAddCarInfo();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);
        myHttpUtils = new MyHttpUtils(this);
        addCarDialog = new MyAddCarDialog(this);
        arrow_back = (ImageButton) findViewById(R.id.arrow_back);
        tv_brand = (TextView) findViewById(R.id.tv_brand);
        tv_model = (TextView) findViewById(R.id.tv_model);
        tv_plate = (TextView) findViewById(R.id.tv_plate);
        tv_color = (TextView) findViewById(R.id.tv_color);
        tv_vin = (TextView) findViewById(R.id.tv_vin);
        img_picture = (ImageView) findViewById(R.id.img_picture);
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        arrow_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // Whole rows, not just their labels, are clickable, and all route to onClick.
        int[] rows = {R.id.rl_brand, R.id.rl_model, R.id.rl_plate, R.id.rl_color, R.id.rl_vin, R.id.rl_picture};
        for (int row : rows) {
            findViewById(row).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow_back:
                finish();
                break;
            case R.id.rl_brand:
                chooseBrand();
                break;
            case R.id.rl_model:
                chooseModel();
                break;
            case R.id.rl_plate:
                addCarDialog.showAddPlateNumber(new MyAddCarDialog.AddCarInterface() {
                    @Override
                    public void sure(String updateCarInfo) {
                        mAddCarInfo.plateNumber = updateCarInfo;
                        tv_plate.setText(updateCarInfo);
                    }
                });
                break;
            case R.id.rl_color:
                addCarDialog.showAddColor(new MyAddCarDialog.AddCarInterface() {
                    @Override
                    public void sure(String updateCarInfo) {
                        mAddCarInfo.color = updateCarInfo;
                        tv_color.setText(updateCarInfo);
                    }
                });
                break;
            case R.id.rl_vin:
                addCarDialog.showAddVin(new MyAddCarDialog.AddCarInterface() {
                    @Override
                    public void sure(String updateCarInfo) {
                        mAddCarInfo.vin = updateCarInfo;
                        tv_vin.setText(updateCarInfo);
                    }
                });
                break;
            case R.id.rl_picture:
                addCarDialog.showAddPicture(new MyAddCarDialog.AddCarInterface() {
                    @Override
                    public void sure(String updateCarInfo) {
                        // MyAddCarDialog answers with the string camera for a photo; any other
                        // answer opens the gallery picker for images.
                        if (updateCarInfo.equals("camera")) {
                            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                        } else {
                            startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_ALBUM);
                        }
                    }
                });
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    // 品牌列表，选中后接着选择车型
    private void chooseBrand() {
        // The brand bean comes back directly from this call, so the choice dialog opens only once
        // the list is in hand; a null bean or empty list ends with a toast.
        CarBrandBean carBrandBean = myHttpUtils.getCarBrands("http://203.0.113.10:8081/api/driver/car/brands", 1, 50, "");
        if (carBrandBean == null || carBrandBean.getCarBrands().size() == 0) {
            ToastUtil.show(this, "暂未获取到车辆品牌");
            return;
        }
        final List<CarBrandBean.CarBrand> brands = carBrandBean.getCarBrands();
        String[] names = new String[brands.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = brands.get(i).getName();
        }
        new AlertDialog.Builder(this).setTitle("选择品牌").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCarBrand = brands.get(which);
                mAddCarInfo.brand = mCarBrand.getName();
                tv_brand.setText(mCarBrand.getName());
                // A new brand clears the earlier model in both data and label, because a model
                // belongs to one brand; the model picker then opens at once.
                mAddCarInfo.model = null;
                tv_model.setText("");
                chooseModel();
            }
        }).show();
    }

    private void chooseModel() {
        if (mCarBrand == null) {
            ToastUtil.show(this, "请先选择品牌");
            return;
        }
        // The chosen brand travels to ChooseModelActivity as the Serializable extra brand.
        Bundle bundle = new Bundle();
        bundle.putSerializable("brand", mCarBrand);
        intentActivityWithBundleForResult(this, ChooseModelActivity.class, REQUEST_MODEL, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent ends handling here, which also keeps the getExtras and getData calls below
        // from running on null.
        if (data == null) {
            return;
        }
        // The model screen is recognised by its result code, not by requestCode: it must set
        // REQUEST_MODEL as the result and put the chosen model in the carModel extra.
        if (resultCode == REQUEST_MODEL) {
            CarModelBean.CarModel carModel = (CarModelBean.CarModel) data.getSerializableExtra("carModel");
            mAddCarInfo.model = carModel.getName();
            tv_model.setText(carModel.getName());
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA) {
            // With no output location given, the camera returns a small bitmap under the data
            // extra, and that bitmap is uploaded.
            upLoadPicture((Bitmap) data.getExtras().get("data"));
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_ALBUM) {
            try {
                // The gallery returns a content URI whose stream is decoded into a bitmap; a
                // missing file shows a toast and leaves the photo unchanged.
                upLoadPicture(BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData())));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ToastUtil.show(this, "图片读取失败");
            }
        }
    }

    // 保存照片并上传，服务器返回的路径作为车辆照片
    private void upLoadPicture(Bitmap bitmap) {
        // Writes the bitmap as car.jpg in the app cache directory and uploads that file; a null
        // path from createImage skips the upload and counts as a failure.
        String path = myHttpUtils.createImage(getCacheDir().getPath() + "/", "car.jpg", bitmap);
        List<String> result = path == null ? null : myHttpUtils.upDateFile("http://203.0.113.10:8081/api/upload", path);
        // The reply is a list of strings: item 0 must be OK and at least five items must be
        // present. Item 2 becomes the picture path, so the preview changes only after a successful
        // upload.
        if (result == null || !result.get(0).equalsIgnoreCase("OK") || result.size() < 5) {
            ToastUtil.show(this, "照片上传失败");
            return;
        }
        mAddCarInfo.picture = result.get(2);
        img_picture.setImageBitmap(bitmap);
    }

    private void submit() {
        // Brand, model and plate number are the only required fields; colour, VIN and photo may
        // stay empty strings.
        if (mAddCarInfo.brand == null || mAddCarInfo.model == null || mAddCarInfo.plateNumber == null) {
            ToastUtil.show(this, "请选择品牌、车型并填写车牌号");
            return;
        }
        // A checked rb_luxury gives 37; any other choice, or none, gives 43.
        mAddCarInfo.carType = rg_type.getCheckedRadioButtonId() == R.id.rb_luxury ? 37 : 43;
        List<String> result = myHttpUtils.plusCar("http://203.0.113.10:8081/api/driver/car/add", mAddCarInfo);
        // A null reply means the request itself failed; otherwise item 0 tells success and item 1
        // carries the reason, so a reply of [ERR, x] shows 添加失败，x.
        if (result == null) {
            ToastUtil.show(this, "提交失败，请检查网络");
        } else if (result.get(0).equalsIgnoreCase("OK")) {
            ToastUtil.show(this, "添加成功");
            finish();
        } else {
            ToastUtil.show(this, "添加失败，" + result.get(1));
        }
    }

    /**
     * The car being added; carType is 43 舒适型 or 37 豪华型.
     */
    public static class MyAddCarInfo {
        /**
         * Fields are package-private and set directly by the enclosing activity; code in other
         * packages, including MyHttpUtils, reaches them only through the public getters.
         */
        String brand;
        String plateNumber;
        String color = "";
        String vin = "";
        String picture = "";
        String model;
        int carType;

        public String getBrand() {
            return brand;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public String getColor() {
            return color;
        }

        public String getVin() {
            return vin;
        }

        public String getPicture() {
            return picture;
        }

        public String getModel() {
            return model;
        }

        public int getCarType() {
            return carType;
        }
    }
}
