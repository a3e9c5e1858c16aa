/* Stand-in for the FlycoDialog library (not the real library): dialog button callback. */
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
