/*
 * Lets a driver pick a car model from a paged server list, optionally narrowed to a brand passed
 * in by the caller and to a model name typed into a search box. onCreate finds the views, then
 * initMsg loads page 1. Every later load goes through setAdapter, which fetches on a worker thread
 * and then refills one shared row list on the main thread. pageIndex tracks the page on screen,
 * and the search box text is read on each click and sent with paging requests. Tapping a row hands
 * that model back to the caller and closes the screen.
 */
package com.quaralix.xiangdaijiadr.function;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralix.xiangdaijiadr.BaseActivity;
import com.quaralix.xiangdaijiadr.R;
import com.quaralix.xiangdaijiadr.bean.CarBrandBean;
import com.quaralix.xiangdaijiadr.bean.CarModelBean;
import com.quaralix.xiangdaijiadr.dialog.MyToastDialog;
import com.quaralix.xiangdaijiadr.http.MyAsyncHttpUtils;
import com.quaralix.xiangdaijiadr.http.MyHttpUtils;
import com.quaralix.xiangdaijiadr.utils.ToastUtil;
import com.loopj.android.http.BinaryHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

//选择已经存在的车型

public class ChooseModelActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {
    /**
     * Set in initView and used by MyModelAdapter to inflate its rows.
     */
    Context context;
    MyHttpUtils myHttpUtils;
    /**
     * Brand given by the caller, or null; setAdapter reads it on the worker thread for every
     * request, so the brand filter stays the same for the life of the screen.
     */
    CarBrandBean.CarBrand mCarBrand;
    /**
     * Rows on screen. It is assigned once, from the first non-empty result, and is then only
     * cleared and refilled, never replaced, because MyModelAdapter keeps a reference to this same
     * list object.
     */
    List<CarModelBean.CarModel> mCarModels;
    MyModelAdapter modelAdapter;
    private static final String TAG = "BAIDUMAPFORTEST";

    //当前页数
    private int pageIndex = 1;
    //每一页显示5条数据
    private final int pageSize = 5;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_model);
        initActionBar();
        // Views must be found before initMsg runs, because it writes the brand name and may attach
        // the list adapter.
        initView();
        initMsg();
    }

    ImageButton arrow_back;

    private void initActionBar() {
        arrow_back = (ImageButton) findViewById(R.id.arrow_back);
        arrow_back.setOnClickListener(this);
    }

    LinearLayout ly_brand;
    ImageView img_brand;
    TextView tv_brand;
    EditText edt_model;
    TextView tv_searchModel;
    ListView lv_model;
    TextView btn_preV;
    TextView btn_next;

    private void initView() {
        context = this;
        ly_brand = (LinearLayout) findViewById(R.id.ly_brand);
        img_brand = (ImageView) findViewById(R.id.img_brand);
        tv_brand = (TextView) findViewById(R.id.tv_brand);
        edt_model = (EditText) findViewById(R.id.edt_model);
        tv_searchModel = (TextView) findViewById(R.id.tv_searchModel);
        // afterTextChanged turns this on as soon as the box holds any text.
        tv_searchModel.setEnabled(false);//默认不可用
        lv_model = (ListView) findViewById(R.id.lv_model);
        btn_preV = (TextView) findViewById(R.id.btn_preV);
        btn_next = (TextView) findViewById(R.id.btn_next);

        edt_model.addTextChangedListener(this);
        tv_searchModel.setOnClickListener(this);
        btn_preV.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        lv_model.setOnItemClickListener(this);
    }

    /**
     * Expects a Bundle extra "bundle" holding the brand under "brand". Both branches load page 1
     * with no model filter; only the brand branch also shows the brand name and logo. Without a
     * brand, brandId 0 is sent, which asks for the models of every brand.
     */
    private void initMsg() {
        myHttpUtils = new MyHttpUtils(this);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // The caller must always supply the "bundle" extra; only the "brand" entry inside it may
        // be left out.
        mCarBrand = (CarBrandBean.CarBrand) bundle.getSerializable("brand");
        Log.i(TAG, "initMsg: " + mCarBrand);
        if (mCarBrand == null) {
            setAdapter("http://203.0.113.1:8081/api/driver/car/models", pageIndex, pageSize, "");
        } else {
            tv_brand.setText(mCarBrand.getName());
            //加载车辆品牌图片
            if (mCarBrand.getLogo() != null && !mCarBrand.getLogo().isEmpty()) {
                // The logo path is appended to the server root and downloaded while the model list
                // loads. A failed download does nothing, so img_brand keeps whatever the layout
                // gives it.
                MyAsyncHttpUtils.get("http://203.0.113.1:8081/" + mCarBrand.getLogo(), new BinaryHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                        InputStream inputStream = new ByteArrayInputStream(binaryData);
                        if (inputStream != null) {
                            Bitmap logo = BitmapFactory.decodeStream(inputStream);
                            if (logo != null) {
                                img_brand.setImageBitmap(logo);
                                if (logo.isRecycled()) {
                                    logo.recycle();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {

                    }
                });
            }

            setAdapter("http://203.0.113.1:8081/api/driver/car/models", pageIndex, pageSize, "");
        }
    }

    /**
     * Fetches one page on a worker thread and shows it on the main thread. The dialog stays up
     * until that call is done. A null or empty result only shows a toast, and the list keeps its
     * current rows.
     */
    private void setAdapter(final String url, final int pageIndex, final int pageSize, final String modelName) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, "加载中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Page and filter come from the parameters, not the fields, so a request whose
                // result is discarded leaves the field pageIndex unchanged.
                final CarModelBean mCarModelBean = myHttpUtils.getCarModelsByBrand(url, mCarBrand == null ? 0 : mCarBrand.getId(), pageIndex, pageSize, modelName);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //关闭等待框
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        if (mCarModelBean == null || mCarModelBean.getCarModels().size() == 0) {
                            ToastUtil.show(ChooseModelActivity.this, "暂未获取到信息，请稍后再试");
                        } else {
                            // The parameter shadows the field; this copies the page that actually
                            // loaded back into the field.
                            ChooseModelActivity.this.pageIndex = pageIndex;
                            // The first result list becomes the shared list. Later loads empty it
                            // with removeAll and refill it in place, so the adapter, which holds
                            // the same reference, sees the new rows.
                            if (mCarModels == null) {
                                mCarModels = mCarModelBean.getCarModels();
                            } else {
                                mCarModels.removeAll(mCarModels);
                                mCarModels.addAll(mCarModelBean.getCarModels());
                            }

                            if (mCarModels != null) {
                                // The adapter is built once. Later loads only notify it, which
                                // works because its list is mCarModels itself.
                                if (modelAdapter == null) {
                                    modelAdapter = new MyModelAdapter(mCarModels);
                                    lv_model.setAdapter(modelAdapter);
                                } else {
                                    modelAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes mCarModels directly, because the adapter's getItem returns null.
        // putExtra accepts CarModel only if it is Serializable or Parcelable.
        intent.putExtra("carModel", mCarModels.get(position));
        // Result code 9 carries the chosen model back; arrow_back finishes without setting any
        // result.
        setResult(9, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Read before the switch so that previous and next keep whatever text is in the box, even
        // if search was never pressed.
        String modelName = edt_model.getText().toString();
        switch (view.getId()) {
            case R.id.arrow_back:
                finish();
                break;
            case R.id.btn_preV:
                if (pageIndex > 1) {
                    // The field is lowered before the request is sent. setAdapter stores the same
                    // value again once the page loads.
                    --pageIndex;
                    Log.i(TAG, "onClick: " + pageIndex);
                    setAdapter("http://203.0.113.1:8081/api/driver/car/models", pageIndex, pageSize, modelName);
                } else {
                    MyToastDialog.show(this, "已是第一页");
                }
                break;
            case R.id.btn_next:
                // A full page of 5 rows is taken to mean more may follow. With 5 rows shown, the
                // next page is requested, and the page index moves only when it has rows; with 3
                // rows shown, the last-page notice appears.
                if (mCarModels != null) {
                    if (mCarModels.size() == this.pageSize) {
                        Log.i(TAG, "onClick: " + (pageIndex + 1));
                        setAdapter("http://203.0.113.1:8081/api/driver/car/models", pageIndex + 1, pageSize, modelName);
                    } else {
                        MyToastDialog.show(this, "已到最后一页");
                    }
                }

                break;
            case R.id.tv_searchModel:
                if (!modelName.equals("")) {
                    // A new search starts from page 1. Empty text is ignored here, because
                    // clearing the box already reloads through afterTextChanged.
                    pageIndex = 1;
                    setAdapter("http://203.0.113.1:8081/api/driver/car/models", pageIndex, pageSize, modelName);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the box drops the filter: search is turned off and page 1 of the unfiltered
        // list is reloaded. Typing only enables search, and nothing is sent until it is pressed.
        if (TextUtils.isEmpty(s)) {
            tv_searchModel.setEnabled(false);
            pageIndex = 1;
            setAdapter("http://203.0.113.1:8081/api/driver/car/models", pageIndex, pageSize, "");
        } else {
            tv_searchModel.setEnabled(true);
        }
    }


    /**
     * Shows each model's name. Its list is the activity's mCarModels, so changes made in place
     * there, followed by notifyDataSetChanged, refresh the rows.
     */
    class MyModelAdapter extends BaseAdapter {
        List<CarModelBean.CarModel> mCarModels;

        public MyModelAdapter(List<CarModelBean.CarModel> mCarModels) {
            this.mCarModels = mCarModels;
        }

        @Override
        public int getCount() {
            return mCarModels.size();
        }

        @Override
        public Object getItem(int position) {
            // Not used by the activity, which looks rows up in mCarModels in onItemClick instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            CarModelBean.CarModel carModel = mCarModels.get(position);
            // A recycled row reuses the holder stored in its tag and skips findViewById. A null
            // model leaves the recycled row's old text in place.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_model, null);
                holder = new ViewHolder();
                holder.tv_model = (TextView) convertView.findViewById(R.id.tv_model);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (carModel != null) {
                holder.tv_model.setText(carModel.getName());
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_model;
        }
    }
}
