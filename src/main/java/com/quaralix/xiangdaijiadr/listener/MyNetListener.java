/*
 * Callback receiving connectivity state: whether any network is up and whether it is Wi-Fi.
 */
package com.quaralix.xiangdaijiadr.listener;

public interface MyNetListener {
    /*是否联网*/
    void onNet(boolean onNet);

    /*是否是wifi*/
    void onWifi(boolean onWifi);
}
