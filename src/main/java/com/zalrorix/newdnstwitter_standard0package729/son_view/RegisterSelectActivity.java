/*
 * Offers registration by phone number or by email, each started for a result with its own request
 * code. When either returns RESULT_OK, the user_name and pass_word extras are copied into a fresh
 * intent, which becomes this screen's result before the screen finishes.
 */
package com.zalrorix.newdnstwitter_standard0package729.son_view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.util.ChangeSkinUtil;

/** 注册 - 选择方式 */
public class RegisterSelectActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register_select_activity);

		initWindow();
	}

	private void initWindow () {

		FrameLayout skinLayout = (FrameLayout) findViewById(R.id.lyt_skin_for_change_title);
		skinLayout.setBackgroundResource(ChangeSkinUtil.getSkinId(this));

		ImageButton backBtn = (ImageButton) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		Button selectTelNumberBtn = (Button) findViewById(R.id.btn_select_tel_number);
		selectTelNumberBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(RegisterSelectActivity.this, TelNumberRegisterActivity.class);
				// Request code 7 marks the phone-number flow and 6 the email flow;
				// onActivityResult treats both the same way.
				RegisterSelectActivity.this.startActivityForResult(intent, 7);
			}
		});

		Button selectEmailBtn = (Button) findViewById(R.id.btn_select_email);
		selectEmailBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(RegisterSelectActivity.this, EmailRegisterActivity.class);
				RegisterSelectActivity.this.startActivityForResult(intent, 6);
			}
		});
	}

	/** 注册成功后把账号和密码交回登录界面 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 6:
			case 7:
				// A cancelled registration leaves this screen open for another choice. The extras
				// are read only on RESULT_OK, and a missing key copies through as null.
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					Intent intent = new Intent();
					intent.putExtra("user_name", bundle.getString("user_name"));
					intent.putExtra("pass_word", bundle.getString("pass_word"));
					this.setResult(RESULT_OK, intent);
					this.finish();
				}
				break;
			default:
				break;
		}
	}
}
