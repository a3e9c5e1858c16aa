/*
 * Shows the people this driver has referred. onCreate finds the views, then setAdapterInfo asks
 * MyHttpUtils for the referral list and either shows the empty-state text or binds the list to
 * MyTuiJianAdapter. The adapter builds each row from a MyTuiJianInfo, recycling row views through
 * a ViewHolder and downloading each head portrait through the activity's myHttpUtils as the row is
 * drawn. initView must run before initMsg, since setAdapterInfo toggles the views it finds.
 */
package com.quaralix.xiangdaijiadr.menuActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralix.xiangdaijiadr.BaseActivity;
import com.quaralix.xiangdaijiadr.R;
import com.quaralix.xiangdaijiadr.bean.MyTuiJianInfo;
import com.quaralix.xiangdaijiadr.http.MyHttpUtils;

import java.util.List;

public class MyTuiJianPersonActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "BAIDUMAPFORTEST";
    ImageButton arrow_back;
    ListView lv_tuiJian;
    MyHttpUtils myHttpUtils;
    /**
     * Holds the list returned by getMyTuiJianByGET; the adapter is handed this same list object.
     */
    List<MyTuiJianInfo> myTuiJianInfos;
    MyTuiJianAdapter myTuiJianAdapter;
    TextView tv_no_Info;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuijian_person);
        initActionbar();
        initView();
        initMsg();
    }


    private void initMsg() {
        setAdapterInfo();
    }

    private void setAdapterInfo(){
        // Reused if it already exists; the adapter also uses this field for portrait downloads, so
        // it must be set before any row is drawn.
        if(myHttpUtils == null){
            myHttpUtils = new MyHttpUtils(this);
        }
        String path = "http://203.0.113.10:8081/api/myreferee";
        // getMyTuiJianByGET returns the list directly rather than through a callback, so the views
        // are updated as soon as it returns.
        myTuiJianInfos = myHttpUtils.getMyTuiJianByGET(path);
        // A null or empty result shows the no-info text and hides the list, and no adapter is
        // created in that case.
        if(myTuiJianInfos == null || myTuiJianInfos.size() == 0){
            tv_no_Info.setVisibility(View.VISIBLE);
            lv_tuiJian.setVisibility(View.GONE);
            return;
        }

        myTuiJianAdapter = new MyTuiJianAdapter(this,myTuiJianInfos);
        lv_tuiJian.setAdapter(myTuiJianAdapter);
        // Both visibilities are set explicitly so that a later successful call replaces an earlier
        // empty state.
        tv_no_Info.setVisibility(View.GONE);
        lv_tuiJian.setVisibility(View.VISIBLE);
    }

    private void initView() {
        tv_no_Info = (TextView)findViewById(R.id.tv_no_Info);
        lv_tuiJian = (ListView)findViewById(R.id.lv_tuiJian);
    }

    private void initActionbar() {
        arrow_back = (ImageButton)findViewById(R.id.arrow_back);
        arrow_back.setOnClickListener(this);
    }

    /**
     * An inner, non-static class, so getView can reach the activity's myHttpUtils field.
     */
    class MyTuiJianAdapter extends BaseAdapter{

        private LayoutInflater inflater = null;
        Context context;
        List<MyTuiJianInfo> tuiJianInfos;

        public MyTuiJianAdapter(Context context,List<MyTuiJianInfo> tuiJianInfos){
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.tuiJianInfos = tuiJianInfos;
        }

        @Override
        public int getCount() {
            // Reads the size of the list passed in; the activity builds an adapter only for a
            // non-null, non-empty list.
            return tuiJianInfos.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; getView reads rows from tuiJianInfos by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyTuiJianInfo tuiJianInfo = tuiJianInfos.get(position);
            ViewHolder viewHolder = null;
            // A null convertView means there is no row to recycle, so lv_tuijian is inflated and
            // its three views are cached in a ViewHolder on the tag; otherwise the holder stored
            // earlier is reused.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.lv_tuijian,null);
                viewHolder = new ViewHolder();
                viewHolder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //复用的行先恢复默认，空字段或下载失败时不显示上一行的数据
            viewHolder.img_head.setImageResource(R.drawable.logo);
            viewHolder.tv_name.setText("");
            viewHolder.tv_phone.setText("");
            // A null entry leaves the row at its defaults: the logo image and empty name and
            // phone.
            if(tuiJianInfo != null){
                if(tuiJianInfo.getHead_portrait() !=null && !tuiJianInfo.getHead_portrait().equals("")){
                    String imgPath = "http://203.0.113.10:8081/"+tuiJianInfo.getHead_portrait();
                    // downloadImage is called every time the row is drawn, with no caching here; a
                    // null bitmap keeps the default logo.
                    Bitmap bitmap = myHttpUtils.downloadImage(imgPath);
                    if(bitmap != null){
                        viewHolder.img_head.setImageBitmap(bitmap);
                    }
                }
                if(tuiJianInfo.getReal_name() != null&&!tuiJianInfo.getReal_name().equals("")){
                    viewHolder.tv_name.setText(tuiJianInfo.getReal_name());
                }
                if(tuiJianInfo.getPhone() != null &&!tuiJianInfo.getPhone().equals("")){
                    viewHolder.tv_phone.setText(tuiJianInfo.getPhone());
                }
            }
            return convertView;
        }
        class ViewHolder{
            ImageView img_head;
            TextView tv_name;
            TextView tv_phone;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, and it closes the screen.
        switch (v.getId()){
            case R.id.arrow_back:
                finish();
                break;
        }
    }
}
