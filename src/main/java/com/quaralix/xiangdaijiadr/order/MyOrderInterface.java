/*
 * Callbacks for order end, a position, and untyped messages from main.
 */
package com.quaralix.xiangdaijiadr.order;

public interface MyOrderInterface {
    void orderEnd(boolean isEnd);

    void positionFromMain(int position);


    /*获取主界面传来的消息，可为各种数据类型*/
    void msgFromMain(Object msg);
}
