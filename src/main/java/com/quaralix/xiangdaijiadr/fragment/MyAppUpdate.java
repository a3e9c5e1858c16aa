/*
 * Checks a server for a newer build of the app and, if the user agrees, downloads and installs it.
 * checkUpdate bumps a counter in the "user" preferences, reads the installed version code, fetches
 * the remote AppInfo and compares the two codes. A higher remote code opens a dialog whose confirm
 * button downloads the package to external storage with xUtils HttpUtils, showing progress
 * meanwhile. The archive is installed only when its package name and signatures match the running
 * app's. The dialog callbacks rely on checkUpdate having filled mRemoteAppInfo.
 */
package com.quaralix.xiangdaijiadr.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.quaralix.xiangdaijiadr.R;
import com.quaralix.xiangdaijiadr.bean.Str;
import com.quaralix.xiangdaijiadr.http.MyHttpUtils;
import com.quaralix.xiangdaijiadr.update.AppInfo;
import com.quaralix.xiangdaijiadr.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Arrays;

/**
 * 检测更新
 */

public class MyAppUpdate {
    private static final String TAG = "BAIDUMAPFORTEST";

    /*---用于更新app 相关---*/
    private AppInfo mLocalAppInfo;
    /**
     * Set by getAppInfoFromServer and read later by the dialog and its confirm button.
     */
    private AppInfo mRemoteAppInfo;
    /**
     * Created by the first progress callback and reset to null by dismissProgress, so each
     * download gets a fresh dialog.
     */
    ProgressDialog progressDialog;

    SharedPreferences preferences;
    Activity activity;//上下文

    /**
     * The same object as activity, kept as a Context for the progress dialog.
     */
    private Context mContext;

    public MyAppUpdate(Activity activity) {
        this.activity = activity;
        mContext = activity;
    }

    public void initVariables() {
        // 获取当前app版本信息
        mLocalAppInfo = getLocalAppInfo();
        Log.i(TAG, "当前版本信息--->" + mLocalAppInfo.toJson());
    }

    public void checkUpdate() {
        // 记录检测更新的次数
        preferences = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
        // A missing key reads as 3, so the first call stores 4. commit writes synchronously before
        // the check continues.
        int updatetime = preferences.getInt("updatetime", 3);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("updatetime", ++updatetime).commit();
        initVariables();
        getAppInfoFromServer();
    }

    // 获取当前app版本信息
    public AppInfo getLocalAppInfo() {
        // Filled from the installed PackageInfo of this app's own package; flag 0 requests no
        // extra data. Returns null if the lookup fails, and getAppInfoFromServer then shows its
        // version-error toast.
        AppInfo appInfo = new AppInfo();
        try {
            PackageManager pm = activity.getPackageManager();
            // 第二个参数为标志位，传0即可
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 0);
            appInfo.setVersionCode(info.versionCode);
            appInfo.setVersionName(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appInfo = null;
        }
        return appInfo;
    }

    // 从服务器获取app版本信息
    private void getAppInfoFromServer() {
        final MyHttpUtils httpUtils = new MyHttpUtils(activity);
        System.currentTimeMillis();
        String myurl = "http://203.0.113.10:8081/api/update";
        // updateAPPByGET returns its AppInfo directly, so the comparison runs right after the
        // call.
        mRemoteAppInfo = httpUtils.updateAPPByGET(myurl);
        if (mRemoteAppInfo != null && mLocalAppInfo != null) {
            // Only a strictly higher remote code prompts. Remote 12 against local 11 opens the
            // dialog, while 11 against 11 shows the up-to-date toast. A null on either side shows
            // the version-error toast.
            if (mRemoteAppInfo.getVersionCode() > mLocalAppInfo.getVersionCode()) {
                // 判断版本号 远程app版本号大于本地app版本号
                showUpdateDialog();
            } else {
                ToastUtil.show(activity, "已是最新版本");
            }
        } else {
            ToastUtil.show(activity, "获取版本信息异常");
        }
    }

    // 弹出提示框
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.app_update);
        // A null or empty description falls back to a fixed prompt text.
        if (mRemoteAppInfo.getDescription() == null
                || mRemoteAppInfo.getDescription().equals("")) {
            builder.setMessage("新版本更流畅，赶紧下载吧！");
        } else {
            builder.setMessage(mRemoteAppInfo.getDescription());
        }
//        进行更新操作
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The download URL is a path relative to the server base. When it is empty, the
                // button only closes the dialog.
                if (!mRemoteAppInfo.getDownloadUrl().equals("")) {
                    downloadApk("http://203.0.113.10:8081/" + mRemoteAppInfo.getDownloadUrl());
                }
            }
        });
        // Declining or cancelling only closes the dialog; the next checkUpdate call prompts again.
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        builder.create();
        builder.show();
    }

    // 下载apk
    private void downloadApk(String downloadUrl) {
        // 1,判断sd卡是否可用
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(activity, "没有找到sdcard", Toast.LENGTH_SHORT).show();
            return;
        }
        // 2,获取该文件要下载到的路径
        HttpUtils httpUtils = new HttpUtils();
        // The package is always saved under this one name in Str.FILEPATH, and the directory is
        // created first if it is missing.
        final String target = Str.FILEPATH + "XDJDRIVER.apk";
        File pathDir = new File(Str.FILEPATH);
        if (!pathDir.exists()) {
            pathDir.mkdirs();
        }
        httpUtils.download(downloadUrl, target, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                Log.i(TAG, "下载成功--->" + responseInfo.result.getAbsolutePath());
                // The progress dialog is closed before the archive check, so it is gone whether or
                // not installation follows.
                dismissProgress();
                // 此时下载成功
                // 校验安装包与当前应用的包名和签名一致后安装之
                if (!isSignedLikeThisApp(responseInfo.result.getAbsolutePath())) {
                    // A mismatched archive is reported as a failed download and stays on disk.
                    Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "安装包签名不一致");
                    return;
                }
                installApk(responseInfo.result.getAbsolutePath());
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissProgress();
                Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                Log.i(TAG, "下载失败--->" + msg);
            }

            // 下载进度回调，显示并更新进度框
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                Log.i(TAG, "total--->" + total + ",current--->" + current);
                // Multiplying before dividing keeps the long arithmetic meaningful. Current 500000
                // of total 2000000 gives 50000000 / 2000000 = 25, whereas dividing first would
                // give 0 until completion.
                int progress = (int) (current * 100 / total);
                Log.i(TAG, "onLoading: " + progress);
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(mContext);
                    progressDialog.setCancelable(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMessage("正在下载更新包，请稍候...");
                }
                progressDialog.setProgress(progress);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();

                }
                Log.i(TAG, "onLoading: " + progress);
                // Reaching 100 closes the dialog here. The later success or failure callback then
                // only resets the field.
                if (progress == 100) {
                    dismissProgress();
                }
            }
        });
    }

    // 下载结束时关闭进度框，进度未到100时也关闭
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Clearing the field makes the next onLoading build a new dialog instead of reusing a
        // dismissed one.
        progressDialog = null;
    }

    // 判断安装包的包名和签名是否与当前应用一致
    private boolean isSignedLikeThisApp(String apkPath) {
        // Rejects archives that cannot be parsed, carry no signatures, or declare another package
        // name. The installed signature array must then equal the archive's element by element, in
        // the same order. A failed lookup of the installed package also returns false.
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !activity.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    // 安装apk
    private void installApk(String absolutePath) {
        Log.d(TAG, "安装apk");
        Intent intent = new Intent();
        // ACTION_VIEW with the package-archive MIME type hands the downloaded file to the system
        // installer.
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setDataAndType(Uri.fromFile(new File(absolutePath)),
                "application/vnd.android.package-archive");
        // Request code 0 routes any result back to the activity's onActivityResult.
        activity.startActivityForResult(intent, 0);
    }
}
