/*
 * Base for text-reply handlers that only fixes the charset to the library default. Subclasses
 * provide the success and failure callbacks.
 */
package com.quaralix.xiangdaijiadr.http;

import com.loopj.android.http.TextHttpResponseHandler;

/**
 * A text reply decoded as UTF-8, the server's charset.
 */
public abstract class MyTextHttpResponseHandler extends TextHttpResponseHandler {
    public MyTextHttpResponseHandler() {
        super(DEFAULT_CHARSET);
    }
}
