/*
 * Shows one list of notices or messages fetched from the URL in the intent. The URL picks the
 * title, MyHttpUtils.getNotices loads the items, and each item's title, content and time fill one
 * item_notice row. An empty or failed load shows tv_no_Info and hides the list instead.
 */
package com.quaralix.xiangdaijiadr.function;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quaralix.xiangdaijiadr.BaseActivity;
import com.quaralix.xiangdaijiadr.R;
import com.quaralix.xiangdaijiadr.bean.MyNoticeInfo;
import com.quaralix.xiangdaijiadr.http.MyHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的公告 / 我的消息：extra "url" 返回的列表
 */
public class MyNotificationActivity extends BaseActivity implements View.OnClickListener {
    ImageButton arrow_back;
    TextView tv_actionBar, tv_no_Info;
    ListView lv_notice;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        arrow_back = (ImageButton) findViewById(R.id.arrow_back);
        arrow_back.setOnClickListener(this);
        tv_actionBar = (TextView) findViewById(R.id.tv_actionBar);
        tv_no_Info = (TextView) findViewById(R.id.tv_no_Info);
        lv_notice = (ListView) findViewById(R.id.lv_notice);
        String url = getIntent().getStringExtra("url");
        // The title depends only on how the URL ends: one ending in /notice gets 我的公告, any other
        // gets 我的消息.
        tv_actionBar.setText(url.endsWith("/notice") ? "我的公告" : "我的消息");
        List<MyNoticeInfo> notices = new MyHttpUtils(this).getNotices(url);
        // A null result and an empty list are treated alike, since both leave nothing to show.
        if (notices == null || notices.size() == 0) {
            tv_no_Info.setVisibility(View.VISIBLE);
            lv_notice.setVisibility(View.GONE);
            return;
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (MyNoticeInfo notice : notices) {
            Map<String, String> row = new HashMap<>();
            row.put("title", notice.getTitle());
            row.put("content", notice.getContent());
            row.put("time", notice.getCreate_time());
            rows.add(row);
        }
        // The key array and the id array pair up by index: title goes to tv_notice_title, content
        // to tv_notice_content and time to tv_notice_time.
        lv_notice.setAdapter(new SimpleAdapter(this, rows, R.layout.item_notice, new String[]{"title", "content", "time"},
                new int[]{R.id.tv_notice_title, R.id.tv_notice_content, R.id.tv_notice_time}));
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
