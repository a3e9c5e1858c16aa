/*
 * Login screen: the phone field is filled from the "user" preferences. A tap sends the trimmed
 * phone and the MD5 of the password to login, which stores the session. On success the main screen
 * starts in a fresh task and this screen finishes.
 */
package com.quaralix.xiangdaijiadr;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quaralix.xiangdaijiadr.utils.MD5;
import com.quaralix.xiangdaijiadr.utils.ToastUtil;

/**
 * 功能：司机登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    EditText edt_phone, edt_pwd;
    Button btn_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_pwd = (EditText) findViewById(R.id.edt_pwd);
        btn_login = (Button) findViewById(R.id.btn_login);
        // The phone saved by the last successful login; empty on the first run.
        edt_phone.setText(getSharedPreferences("user", MODE_PRIVATE).getString("phone", ""));
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the phone is trimmed; spaces in the password are kept and hashed.
        String phone = edt_phone.getText().toString().trim();
        String pwd_edt = edt_pwd.getText().toString();
        // The empty check runs before any request, so blank fields never reach the server.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd_edt)) {
            ToastUtil.show(this, "手机号和密码不能为空");
            return;
        }
        // login returns only after the request completes and shows its own toast on failure.
        if (login(phone, pwd_edt, MD5.getMD5Str(pwd_edt))) {
            // One main screen: a password change leaves the old one behind in the task.
            startActivity(new Intent(this, DriverActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }
    }
}
