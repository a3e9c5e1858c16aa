/* Stand-in for the JPush SDK (not the real library): no push service runs here, so there is no registration id. */
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {

    private JPushInterface() {
    }

    /**
     * The context argument is ignored here.
     */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
