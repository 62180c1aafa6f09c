package com.zalrorix.newdnstwitter_standard0package729.son_view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.ctr.DnsController;
import com.zalrorix.newdnstwitter_standard0package729.model.ResultEntity;
import com.zalrorix.newdnstwitter_standard0package729.parser.LoginInParser;
import com.zalrorix.newdnstwitter_standard0package729.service.DnsApplication;
import com.zalrorix.newdnstwitter_standard0package729.util.ChangeSkinUtil;
import com.zalrorix.newdnstwitter_standard0package729.util.DnsConstants;
import com.zalrorix.newdnstwitter_standard0package729.util.DnsResult;
import com.zalrorix.newdnstwitter_standard0package729.util.KeyboardUtil;
import com.zalrorix.newdnstwitter_standard0package729.util.LoginStatusUtil;
import com.zalrorix.newdnstwitter_standard0package729.util.StringValidator;

public class LoginActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        initWindow();
    }

    private void initWindow() {
        FrameLayout skinLayout = (FrameLayout) this.findViewById(R.id.lyt_skin_for_change_title);
        skinLayout.setBackgroundResource(ChangeSkinUtil.getSkinId(LoginActivity.this));
        ImageButton backBtn = (ImageButton) findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
            }

        });
        Button registerBtn = (Button) findViewById(R.id.btn_register);
        registerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, RegisterSelectActivity.class);
                LoginActivity.this.startActivityForResult(intent, DnsConstants.GO_TO_REGISTER_ACTIVITY_REQUEST_CODE);
            }
        });
        TextView findPasswordTv = (TextView) findViewById(R.id.tv_find_password);
        findPasswordTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, FindPasswordSelectActivity.class);
                LoginActivity.this.startActivityForResult(intent, DnsConstants.GO_TO_FIND_PASSWORD_ACTIVITY_REQUEST_CODE);
            }
        });

        final CheckBox rememberPassword = (CheckBox) findViewById(R.id.cb_remember_password);
        final CheckBox autoLogin = (CheckBox) findViewById(R.id.cb_auto_login);

        rememberPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked){
                    autoLogin.setChecked(false);
                }
                if(autoLogin.isChecked()){
                    rememberPassword.setChecked(true);
                }
            }
        });

        autoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    rememberPassword.setChecked(true);
                }

            }
        });

        final EditText userNameEt = (EditText) findViewById(R.id.et_user_name);
        final EditText passwordEt = (EditText) findViewById(R.id.et_password);
        passwordEt.addTextChangedListener(new TextWatcher() {

            private Toast mToast = null;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int nSelStart = passwordEt.getSelectionStart();
                int nSelEnd = passwordEt.getSelectionEnd();
                boolean nOverMaxLength = false;
                if (s.length() > 16) {
                    nOverMaxLength = true;
                }
                if(nOverMaxLength){
                    s.delete(nSelStart-1, nSelEnd);
                    passwordEt.setTextKeepState(s);
                }
            }
        });


        /* 显示用户先前输入的用户账号和密码 */
        String cacheUserName = LoginStatusUtil.getUserName(this);
        String cachePassword = LoginStatusUtil.getPassword(this);

        if (!cacheUserName.equals("")) {
            userNameEt.setText(cacheUserName);
        }
        if (!cachePassword.equals("")) {
            passwordEt.setText(cachePassword);
        }

        Button loginBtn = (Button) findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String userName = userNameEt.getText().toString().trim();	//用户名
                final String password = passwordEt.getText().toString().trim();	//密码
                if (userName.equals("")) {
                    Toast.makeText(LoginActivity.this, LoginActivity.this.getString(R.string.login_user_name_cannot_null), Toast.LENGTH_SHORT).show();
                } else if (password.equals("")) {
                    Toast.makeText(LoginActivity.this, LoginActivity.this.getString(R.string.login_password_cannot_null), Toast.LENGTH_SHORT).show();
                } else if (userName.length() < 2) {
                    Toast.makeText(LoginActivity.this, LoginActivity.this.getString(R.string.user_name_not_rules), Toast.LENGTH_SHORT).show();	//提示规则
                } else if (password.length() < 6) {
                    Toast.makeText(LoginActivity.this, LoginActivity.this.getString(R.string.pass_word_not_rules), Toast.LENGTH_SHORT).show();	//提示规则
                } else if (!StringValidator.isLettersAndDigits(password)) {
                    Toast.makeText(LoginActivity.this, LoginActivity.this.getString(R.string.pass_word_not_rules), Toast.LENGTH_SHORT).show();	//提示规则
                }else {

                    KeyboardUtil keyboardUtil = new KeyboardUtil();
                    keyboardUtil.hideSoftKeyboard(v);//隐藏系统键盘
                    v.setClickable(false);

                    doLogin(userName, password);//调用登录接口执行登录操作
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case DnsConstants.GO_TO_REGISTER_ACTIVITY_REQUEST_CODE:
            case DnsConstants.GO_TO_FIND_PASSWORD_ACTIVITY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    String user_name = data.getExtras().getString("user_name");
                    EditText userNameEt = (EditText) findViewById(R.id.et_user_name);
                    userNameEt.setText(""+user_name);
                }
                break;
        }
    }

    private void doLogin(final String userName, final String password) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (getWindow().getDecorView().getWindowToken() == null) {
                    return;	//界面已在请求中关闭或随旋转重建，它和对话框的窗口都已不在
                }
                progressDialog.dismiss();
                Button loginBtn = (Button) findViewById(R.id.btn_login);
                loginBtn.setClickable(true);
                switch (msg.what) {
                    case DnsConstants.STATUS_FAILD:
                        showLoginResultMsgToast("", "", "", getString(R.string.no_net), false);
                        break;
                    case DnsConstants.STATUS_SUCCESS:
                        DnsResult dnsResult = (DnsResult) msg.obj;
                        ResultEntity result = (ResultEntity) dnsResult.data;
                        if (result.result.equals("yes")) {
                            showLoginResultMsgToast(userName, password, result.user_id, result.msg, true);
                        } else {
                            showLoginResultMsgToast("", "", "", result.msg, false);
                        }
                        break;
                }
            }

        };
        progressDialog.setMessage(getString(R.string.sending_login_request));
        progressDialog.show();
        new Thread(){
            @Override
            public void run() {
                Message message = new Message();
                try {
                    DnsController controller = new DnsController(LoginActivity.this);
                    DnsResult result = controller.doLogin(new LoginInParser(userName, password));
                    if (result.status == DnsConstants.STATUS_SUCCESS) {
                        message.what = result.status;
                        message.obj = result;
                    } else {
                        message.what = DnsConstants.STATUS_FAILD;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.what = DnsConstants.STATUS_FAILD;
                }
                handler.sendMessage(message);
            }
        }.start();
    }

    private void showLoginResultMsgToast(String userName, String password, String user_id, String msg, boolean bFinish) {
        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
        if(bFinish){
            if (!user_id.equals("")) {
                DnsApplication application = (DnsApplication) this.getApplication();
                application.currentUserId = user_id;	//保存用户ID到共用变量
                LoginStatusUtil.saveUserName(this, userName);	//保存登录账号

                CheckBox autoLogin = (CheckBox) findViewById(R.id.cb_auto_login);
                if(autoLogin.isChecked()){
                    LoginStatusUtil.saveUserId(this, user_id);	//保存登录用户ID
                }else{
                    LoginStatusUtil.saveUserId(this, "");	//登录后清除自动登录状态
                }

                CheckBox rememberPassword = (CheckBox) findViewById(R.id.cb_remember_password);

                if(rememberPassword.isChecked()){
                    LoginStatusUtil.saveUserName(this, userName);	//保存登录账号
                    LoginStatusUtil.savePassword(this, password);	//保存登录密码
                } else {
                    LoginStatusUtil.saveUserName(this, "");	//自动清除用户名
                    LoginStatusUtil.savePassword(this, "");	//自动清除登录密码
                }

                LoginActivity.this.finish();
            }
        }
    }
}
