/*
 * Shows the web page named by the caller's "url" extra in an embedded WebView, with a back button
 * that closes the screen.
 */
package com.quaralix.xiangdaijiadr.menuActivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.quaralix.xiangdaijiadr.BaseActivity;
import com.quaralix.xiangdaijiadr.R;

/**
 * 关于我们：显示 extra "url" 的网页
 */
public class MyLawActivity extends BaseActivity implements View.OnClickListener {
    ImageButton arrow_back;
    WebView wv_law;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law);
        arrow_back = (ImageButton) findViewById(R.id.arrow_back);
        arrow_back.setOnClickListener(this);
        wv_law = (WebView) findViewById(R.id.wv_law);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        wv_law.setWebViewClient(new WebViewClient());
        // The address comes entirely from the intent. Nothing here checks or changes it.
        wv_law.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
