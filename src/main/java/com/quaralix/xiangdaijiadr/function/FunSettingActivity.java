/*
 * Settings screen with voice and vibration switches, links to the add-car and offline-map screens,
 * and an app update check. The two switches take their starting state from the "user"
 * SharedPreferences, where both default to on, and write each change straight back. The update row
 * passes the work to MyAppUpdate. onCreate runs initMsg before initView because initView reads
 * myAppUpdate and setMsg reads preferences.
 */
package com.quaralix.xiangdaijiadr.function;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralix.xiangdaijiadr.BaseActivity;
import com.quaralix.xiangdaijiadr.R;
import com.quaralix.xiangdaijiadr.fragment.MyAppUpdate;
import com.quaralix.xiangdaijiadr.menuActivity.OfflineMapActivity;
import com.quaralix.xiangdaijiadr.update.AppInfo;
import com.quaralix.xiangdaijiadr.utils.TipHelper;
import com.quaralix.xiangdaijiadr.view.WiperSwitch;

public class FunSettingActivity extends BaseActivity implements View.OnClickListener, WiperSwitch.OnSlipperChangedListener {

    ImageView arrow_back;
    WiperSwitch wiper_voice, wiper_vibrate;
    RelativeLayout rl_add_car, rl_offlineMap, rl_updateApp;
    TextView tv_update_version;
    AppInfo mAppInfo;
    SharedPreferences preferences;
    TipHelper tipHelper;
    MyAppUpdate myAppUpdate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fun_setting);
        initActionBar();
        initMsg();
        initView();
    }

    private void initActionBar() {
        arrow_back = (ImageView) findViewById(R.id.arrow_back);
        arrow_back.setOnClickListener(this);
    }

    public void initMsg() {
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        myAppUpdate = new MyAppUpdate(this);
        tipHelper = new TipHelper(this);
    }

    private void initView() {
        wiper_voice = (WiperSwitch) findViewById(R.id.wiper_voice);
        wiper_vibrate = (WiperSwitch) findViewById(R.id.wiper_vibrate);
        rl_add_car = (RelativeLayout) findViewById(R.id.rl_add_car);
        rl_offlineMap = (RelativeLayout) findViewById(R.id.rl_offlineMap);
        rl_updateApp = (RelativeLayout) findViewById(R.id.rl_updateApp);
        tv_update_version = (TextView) findViewById(R.id.tv_update_version);
        // The version label is filled here from MyAppUpdate. setMsg then overwrites it with the
        // package manager's versionName whenever that lookup succeeds.
        if (myAppUpdate != null) {
            if (myAppUpdate.getLocalAppInfo() != null && myAppUpdate.getLocalAppInfo().getVersionName() != null) {
                tv_update_version.setText(myAppUpdate.getLocalAppInfo().getVersionName());
            }
        }

        wiper_voice.setOnSlipperChangedListener(this);
        wiper_vibrate.setOnSlipperChangedListener(this);
        rl_add_car.setOnClickListener(this);
        rl_offlineMap.setOnClickListener(this);
        rl_updateApp.setOnClickListener(this);
        setMsg();
    }

    private void setMsg() {
        //语音与震动设置
        //默认是开启震动和语音
        boolean isVoiceEnable = preferences.getBoolean("voice", true);
        boolean isVibrateEnable = preferences.getBoolean("vibrate", true);
        // The keys "voice" and "vibrate" must match the ones OnChanged writes.
        wiper_voice.setChecked(isVoiceEnable);
        wiper_vibrate.setChecked(isVibrateEnable);
        mAppInfo = getLocalAppInfo();
        if (mAppInfo != null) {
            tv_update_version.setText(mAppInfo.getVersionName());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.arrow_back:
                finish();
                break;
            case R.id.rl_add_car:
                // Both the add-car and offline-map rows start their screen and leave this one on
                // the back stack.
                Intent intent = new Intent(this, AddCarInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_offlineMap:
                Intent intentOfflineMap = new Intent(this, OfflineMapActivity.class);
                startActivity(intentOfflineMap);
                break;
            case R.id.rl_updateApp:
                myAppUpdate.checkUpdate();
                break;
            default:
                break;
        }
    }

    @Override
    public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
        switch (wiperSwitch.getId()) {
            case R.id.wiper_voice:
                // commit writes synchronously, so the setting is saved before any feedback plays.
                // Feedback comes only when a switch is turned on; turning one off is silent.
                preferences.edit().putBoolean("voice", checkState).commit();
                if (checkState) {
                    tipHelper.speak("语音已开启");
                }
                break;
            case R.id.wiper_vibrate:
                preferences.edit().putBoolean("vibrate", checkState).commit();
                if (checkState) {
                    tipHelper.Vibrate(500);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Reads this app's own versionCode and versionName. It returns null only when the package
     * lookup throws, and setMsg checks for that before using the result.
     */
    public AppInfo getLocalAppInfo() {
        //获取当前应用的信息
        AppInfo appInfo = new AppInfo();
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            appInfo.setVersionCode(packageInfo.versionCode);
            appInfo.setVersionName(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appInfo = null;
        }
        return appInfo;
    }
}
