/*
 * Callback pair: a not-logged-in reply goes to toLogin, any other error to onError.
 */
package com.quaralix.xiangdaijiadr.listener;

public interface MyHttpDataListener {
    /*服务器回复未登陆*/
    void toLogin();

    void onError(Object object);
}
