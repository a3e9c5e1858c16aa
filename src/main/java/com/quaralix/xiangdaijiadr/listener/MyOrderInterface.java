/*
 * Callback for order-state changes, with one method per step. Each method receives a boolean flag
 * for that step.
 */
package com.quaralix.xiangdaijiadr.listener;

/**
 * The steps of an order that the order screen goes through.
 */
public interface MyOrderInterface {
    void onOrderPickUp(boolean orderPickUp);

    void onOrderStart(boolean onStart);

    void onSecondOrderStart(boolean onStart);

    void onOrderArrived(boolean orderArrived);

    void onOrderPayed(boolean orderPayed);

    void onOrderCanceled(boolean canceled);

    void onOrderWaited(boolean orderWait);

    void oneOfOrderEnd(boolean oneOfOrderEnd);

    void onOrderEnd(boolean orderEnd);

    /**
     * The type of object is not fixed here. Each implementer decides what it expects to receive
     * alongside the flag.
     */
    void showProgress(boolean showProg, Object object);
}
