/*
 * Builds the driver's side-menu panel: it inflates the menu layout, binds its header and row
 * views, and routes row clicks to the wallet, recommendation, rebate, password and terms screens
 * or to the host's logout dialog. onCreate runs first and captures the host activity and an HTTP
 * helper. onCreateView then binds the views and starts two asynchronous requests: one for the
 * member profile, which fills the display name and, through a second binary request, the round
 * avatar, and one for the monthly income and balance. The balance request runs again on every
 * onResume. Failed requests leave the layout's existing text and image in place.
 */
package com.quaralix.xiangdaijiadr.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralix.xiangdaijiadr.DriverActivity;
import com.quaralix.xiangdaijiadr.R;
import com.quaralix.xiangdaijiadr.bean.Driver;
import com.quaralix.xiangdaijiadr.bean.DriverAmount;
import com.quaralix.xiangdaijiadr.http.MyAsyncHttpUtils;
import com.quaralix.xiangdaijiadr.http.MyHttpHelper;
import com.quaralix.xiangdaijiadr.http.MyProgTextHttpResponseHandler;
import com.quaralix.xiangdaijiadr.menuActivity.MyFanLiActivity;
import com.quaralix.xiangdaijiadr.menuActivity.MyLawActivity;
import com.quaralix.xiangdaijiadr.menuActivity.MyTuiJianActivity;
import com.quaralix.xiangdaijiadr.menuActivity.WalletActivity;
import com.quaralix.xiangdaijiadr.view.RoundImageView;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class DriverMenuFrag extends Fragment implements View.OnClickListener{
    private static final String TAG = "BAIDUMAPFORTEST";
    /**
     * Host activity, set in onCreate. It is the context for requests and intents, and it provides
     * the bitmap decoding and the logout dialog.
     */
    DriverActivity activity;
    View view;
    RoundImageView img_head;
    TextView tv_name, tv_income_month, tv_myBalance;
    RelativeLayout rl_balance, rl_account, rl_recommended, rl_rebates, rl_reset, rl_about;
    Button tv_loginOut;
    ModifyActivity modifyActivity;
    /**
     * Parses response JSON into Driver and DriverAmount. It is created in onCreate, and initMsg
     * and initYE recreate it if it is still null.
     */
    MyHttpHelper myHttpHelper;
    /**
     * Last parsed amounts and profile, replaced on each successful response.
     */
    DriverAmount mDriverAmount;
    Driver driver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. view must be assigned before initView, which looks up its children in
        // it.
        view = inflater.inflate(R.layout.frag_driver_menu, container, false);
        initView();
        // Runs after initView so the success callbacks find the text and image views already
        // bound.
        initMsg();
        return view;
    }

    private void initMsg() {

        // Normally already set, because onCreate runs before onCreateView. This only covers the
        // case where it was not.
        if (myHttpHelper == null) {
            myHttpHelper = new MyHttpHelper(activity);
        }
        if (myHttpHelper != null) {
            initDriver();
            initYE();
        }
    }


    /**
     * Fetches the member record with GET and parses it with getDriverByJson. The name is set only
     * for a non-empty real name, and the avatar is requested only for a non-empty portrait path,
     * which is appended to the same server base.
     */
    private void initDriver() {
        String url = "http://203.0.113.10:8081/api/member";
        MyAsyncHttpUtils.get(url, new MyProgTextHttpResponseHandler(activity){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                driver = myHttpHelper.getDriverByJson(responseString, null);
                if (driver != null) {
                    String rawRealName = driver.getReal_name();
                    if (rawRealName != null && !rawRealName.equalsIgnoreCase("")) {
                        // realName2callName throws on an empty string, so this check keeps empty
                        // names away from it.
                        String realName = realName2callName(rawRealName);
                        tv_name.setText(realName);
                    }
                    String head_portrait = driver.getHead_portrait();
                    if (!head_portrait.equals("")) {
                        MyAsyncHttpUtils.get("http://203.0.113.10:8081/" + head_portrait, new BinaryHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                                // The image arrives as one byte array. Wrapping it in a stream
                                // lets the activity's stream-based decoder build the bitmap, and a
                                // null result leaves the avatar unchanged.
                                InputStream in = new ByteArrayInputStream(binaryData);
                                Bitmap bm = null;
                                if (in != null && activity != null) {
                                    bm = activity.getBitMapFormInputStream(activity, in);
                                    if (bm != null) {
                                        img_head.setImageBitmap(bm);

                                    }
                                    if (bm != null && bm.isRecycled()) {
                                        bm.recycle();
                                    }
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {

                            }
                        });


                    }
                }
            }
        });

    }

    /**
     * Turns a full name into a courteous form of address and appends the suffix 师傅. Names of two
     * or three characters keep their first character, a one-character name is kept whole, and
     * names of four or more keep the first two. For example, ABC gives A师傅 and ABCD gives AB师傅.
     * Null yields an empty string. An empty string reaches substring(0, 2) and throws
     * StringIndexOutOfBoundsException, so callers must pass a non-empty name.
     */
    private String realName2callName(String realName) {
        String rtName = "";
        if (realName == null) {
            rtName = "";
        } else {
            String fmtFamilyName;
            if (realName.length() == 3 || realName.length() == 2) {
                fmtFamilyName = realName.substring(0, 1);
            } else if (realName.length() == 1) {
                fmtFamilyName = realName;
            } else {
                fmtFamilyName = realName.substring(0, 2);
            }
            rtName = fmtFamilyName + "师傅";
        }
        return rtName;
    }

    /**
     * POSTs for the driver's amounts and writes the month figure and getYe into the two header
     * texts, each prefixed with ￥. It is called from initMsg and again from onResume, so on first
     * display it runs twice.
     */
    private void initYE() {
        String url = "http://203.0.113.10:8081/api/driver/amount";
        MyAsyncHttpUtils.post(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, String responseString) {
                // The helper is re-checked here because this callback runs whenever the response
                // arrives, independent of the check in initMsg.
                if (myHttpHelper == null) {
                    myHttpHelper = new MyHttpHelper(activity);
                }
                if (myHttpHelper != null) {
                    mDriverAmount = myHttpHelper.getDriverYeAmountByJson(responseString, null);
                    if (mDriverAmount != null) {
                        tv_income_month.setText("￥" + mDriverAmount.getMonth());
                        tv_myBalance.setText("￥" + mDriverAmount.getYe());
                    }
                }

            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
            }

        });
    }

    /**
     * Binds the header and row views from the inflated layout, then attaches listeners. It depends
     * on view being set, and each cast throws ClassCastException if the layout uses a different
     * view type.
     */
    private void initView() {
        img_head = (RoundImageView) view.findViewById(R.id.img_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_income_month = (TextView) view.findViewById(R.id.tv_income_month);
        tv_myBalance = (TextView) view.findViewById(R.id.tv_myBalance);

        rl_balance = (RelativeLayout) view.findViewById(R.id.rl_balance);
        rl_account = (RelativeLayout) view.findViewById(R.id.rl_account);
        rl_recommended = (RelativeLayout) view.findViewById(R.id.rl_recommended);
        rl_rebates = (RelativeLayout) view.findViewById(R.id.rl_rebates);
        rl_reset = (RelativeLayout) view.findViewById(R.id.rl_reset);
        rl_about = (RelativeLayout) view.findViewById(R.id.rl_about);

        tv_loginOut = (Button) view.findViewById(R.id.tv_loginOut);

        initListener();
    }

    private void initListener() {
        tv_income_month.setOnClickListener(this);
        tv_myBalance.setOnClickListener(this);
        rl_balance.setOnClickListener(this);
        rl_account.setOnClickListener(this);
        rl_recommended.setOnClickListener(this);
        rl_rebates.setOnClickListener(this);
        rl_reset.setOnClickListener(this);
        rl_about.setOnClickListener(this);

        tv_loginOut.setOnClickListener(this);

    }

    /**
     * Dispatches on the clicked view's id, and each row opens its screen through an explicit
     * Intent. Ids with no case here are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_balance:
                activity.startActivity(new Intent(activity, WalletActivity.class));
                break;
            case R.id.rl_recommended:

                activity.startActivity(new Intent(activity, MyTuiJianActivity.class));
                break;
            case R.id.rl_rebates:
                activity.startActivity(new Intent(activity, MyFanLiActivity.class));
                break;
            case R.id.rl_reset:
                activity.startActivity(new Intent(activity, ModifyActivity.class));
                break;
            case R.id.rl_about:
                // MyLawActivity receives the page address in the "url" extra; this row requests
                // provisionType 4.
                String url = "http://203.0.113.10:8081/app/provision?appType=1&provisionType=4";
                Intent intent = new Intent(activity, MyLawActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case R.id.tv_loginOut:
                // A dialog shown on a finishing activity can throw, so it is skipped then. The
                // activity's isInOrder state is passed along with it.
                if (activity != null && !activity.isFinishing()) {
                    activity.NormalDialogCustomAttr(activity,activity.isInOrder());
                }
                break;

        }
    }

    private void closeDrawerLayout() {
        // Looks the drawer up in the activity's layout, not the fragment's, by the id drawerly.
        DrawerLayout drawerly = (DrawerLayout) activity.findViewById(R.id.drawerly);
        drawerly.closeDrawers();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast ties this fragment to DriverActivity and throws ClassCastException under any
        // other host.
        activity = (DriverActivity) getActivity();
        myHttpHelper = new MyHttpHelper(activity);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes income and balance whenever the fragment resumes, for example after returning
        // from the wallet screen.
        initYE();
    }
}
