/*
 * Single-method callback receiving whether an order is currently in progress.
 */
package com.quaralix.xiangdaijiadr.order;

public interface MyCheckOrderListener {
    /*是否处于订单中*/
    void isInOrder(boolean isInOrder);
}
