package com.quaralix.xiangdaijiadr.bean;

import android.os.Environment;

/**
 * Shared constants.
 */
public class Str {
    //下载的安装包存放的目录
    public static String FILEPATH = Environment.getExternalStorageDirectory().getPath() + "/XDJDRIVER/";
}
