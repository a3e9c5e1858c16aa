/*
 * Lets the driver change the password by entering the current password, a new one and a
 * confirmation. The modify button validates them, converts each with MD5.getMD5Str, and sends all
 * three through MyHttpUtils.modifyPwd. The result list holds a status in its first slot and a
 * message in its second. A FAILURE or ERROR status triggers exactly one retry, and a second
 * failure shows the message. On success the screen opens LoginActivity and finishes, and a
 * separate icon toggles whether the new and confirmation fields show their text.
 */
package com.quaralix.xiangdaijiadr.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.quaralix.xiangdaijiadr.BaseActivity;
import com.quaralix.xiangdaijiadr.LoginActivity;
import com.quaralix.xiangdaijiadr.R;
import com.quaralix.xiangdaijiadr.http.MyHttpUtils;
import com.quaralix.xiangdaijiadr.utils.MD5;
import com.quaralix.xiangdaijiadr.utils.ToastUtil;

import java.util.List;

/**
 * 功能：修改密码
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ModifyActivity extends BaseActivity implements View.OnClickListener {
    ImageButton btn_back;
    EditText edt_pwd, edt_newPwd, edt_rePwd;
    Button btn_modify;
    ImageView img_showPwd1;

    //判断是否显示密码
    private boolean showPwd = false;
    // 原密码
    private String pwd;
    // 新密码
    private String newPwd;
    // 确认密码
    private String rePwd;
    /**
     * Opened in onCreate from the private "user" preferences file.
     */
    SharedPreferences preferences;
    //封装的要显示的内容
    List<String> resultForMod;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout provides its own back button, btn_back, in place of the action bar.
        getSupportActionBar().hide();
        setContentView(R.layout.frag_modify);
        initView();
        preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    private void initView() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        edt_pwd = (EditText) findViewById(R.id.edt_pwd);
        edt_newPwd = (EditText) findViewById(R.id.edt_newPwd);
        edt_rePwd = (EditText) findViewById(R.id.edt_rePwd);
        img_showPwd1 = (ImageView) findViewById(R.id.img_showPwd1);
        btn_modify = (Button) findViewById(R.id.btn_modify);

        img_showPwd1.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_modify.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // All three fields are read and converted on every click, including back and the
        // show-password icon. Only the modify branch uses the converted values.
        String pwd_edt = edt_pwd.getText().toString();
        String newPwd_edt = edt_newPwd.getText().toString();
        String rePwd_edt = edt_rePwd.getText().toString();
        pwd = MD5.getMD5Str(pwd_edt);
        newPwd = MD5.getMD5Str(newPwd_edt);
        rePwd = MD5.getMD5Str(rePwd_edt);
        switch (v.getId()) {
            case R.id.img_showPwd1:
                showPwd();
                break;
            case R.id.btn_modify:
                // The checks run in this order and stop at the first failure. Once new and
                // confirmation match, comparing the old password with the confirmation equals
                // comparing it with the new one. With all fields empty the same-as-old check fires
                // first. So the empty-password message appears only when exactly one of old and
                // new is empty.
                if (!newPwd_edt.equals(rePwd_edt)) {
                    Toast.makeText(ModifyActivity.this, "请确认密码一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (pwd_edt.equals(rePwd_edt)) {
                    Toast.makeText(ModifyActivity.this, "新密码不能与原密码一样", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(pwd_edt) || TextUtils.isEmpty(newPwd_edt)) {
                    ToastUtil.show(ModifyActivity.this, "密码不能为空");
                    return;
                }
                MyHttpUtils myHttpUtils = new MyHttpUtils(ModifyActivity.this);
                //接收服务器返回的结果，失败或错误时重试一次
                resultForMod = myHttpUtils.modifyPwd("http://203.0.113.10:8081/api/member/update/password", pwd, newPwd, rePwd);
                // A null result ends the handler with no message.
                if (resultForMod == null) {
                    return;
                }
                // modifyPwd returns its list directly, so the retry starts only after the first
                // attempt has returned. Any first-slot value other than FAILURE or ERROR counts as
                // success.
                if (resultForMod.get(0).equals("FAILURE")) {
                    resultForMod = myHttpUtils.modifyPwd("http://203.0.113.10:8081/api/member/update/password", pwd, newPwd, rePwd);
                    if (resultForMod == null) {
                        return;
                    }
                    // After the retry, either failure status is final, and the second slot is
                    // shown as the reason.
                    if (resultForMod.get(0).equals("FAILURE") || resultForMod.get(0).equals("ERROR")) {
                        Toast.makeText(ModifyActivity.this, "修改失败，" + resultForMod.get(1), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (resultForMod.get(0).equals("ERROR")) {
                    resultForMod = myHttpUtils.modifyPwd("http://203.0.113.10:8081/api/member/update/password", pwd, newPwd, rePwd);
                    if (resultForMod == null) {
                        return;
                    }
                    if (resultForMod.get(0).equals("ERROR") || resultForMod.get(0).equals("FAILURE")) {
                        Toast.makeText(ModifyActivity.this, "修改错误，" + resultForMod.get(1), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Toast.makeText(ModifyActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                //修改密码之后，点击确定， 返回登录页面
                startActivity(new Intent(ModifyActivity.this, LoginActivity.class));
                finish();
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    // 密码是否可见
    private void showPwd() {
        // showPwd holds the current state. When true, the fields go back to masked with the
        // show_open image; otherwise they become visible with show_close. The flag flips
        // afterwards. Only the new and confirmation fields change, and edt_pwd keeps its own input
        // type.
        if (showPwd) {
            edt_newPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            edt_rePwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            img_showPwd1.setImageResource(R.drawable.show_open);
        } else {
            edt_newPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            edt_rePwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            img_showPwd1.setImageResource(R.drawable.show_close);
        }
        showPwd = !showPwd;
    }
}
