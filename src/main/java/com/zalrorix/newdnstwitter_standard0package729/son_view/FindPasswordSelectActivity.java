/*
 * Lets the user pick password recovery by phone number or by email and opens the matching screen
 * for a result. When that screen returns RESULT_OK, this copies its user_name and pass_word extras
 * into a new result for its own caller and finishes. Any other result code, or an unrecognised
 * request code, leaves this screen open with nothing returned.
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
import com.zalrorix.newdnstwitter_standard0package729.util.DnsConstants;

/** 找回密码 - 选择方式 */
public class FindPasswordSelectActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.find_password_select_activity);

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

		// Both buttons start their child activity for a result rather than plainly, so that
		// onActivityResult below can pass the recovered credentials back.
		Button selectTelNumberBtn = (Button) findViewById(R.id.btn_select_tel_number);
		selectTelNumberBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(FindPasswordSelectActivity.this, TelNumberModifyPasswordActivity.class);
				// The request code marks the phone-number route in onActivityResult.
				FindPasswordSelectActivity.this.startActivityForResult(intent, DnsConstants.GO_TO_MODIFY_PASSWORD_ACTIVITY_REQUEST_CODE);
			}
		});

		Button selectEmailBtn = (Button) findViewById(R.id.btn_select_email);
		selectEmailBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(FindPasswordSelectActivity.this, EmailFindPasswordActivity.class);
				// The request code marks the email route in onActivityResult.
				FindPasswordSelectActivity.this.startActivityForResult(intent, DnsConstants.GO_TO_FIND_PASSWORD_ACTIVITY_REQUEST_CODE);
			}
		});
	}

	/**
	 * Both branches relay the same two extras under the same keys, so the caller receives the same
	 * shape of result whichever route was taken; data is read only when the result is RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case DnsConstants.GO_TO_FIND_PASSWORD_ACTIVITY_REQUEST_CODE:
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					String user_name = bundle.getString("user_name");
					String password = bundle.getString("pass_word");
					Intent intent = new Intent();
					this.setResult(RESULT_OK, intent);
					intent.putExtra("user_name", user_name);
					intent.putExtra("pass_word", password);
					// Finishing here returns straight to whichever screen opened this one,
					// skipping the selection step.
					this.finish();
				}
				break;
			case DnsConstants.GO_TO_MODIFY_PASSWORD_ACTIVITY_REQUEST_CODE:
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					String user_name = bundle.getString("user_name");
					String password = bundle.getString("pass_word");
					Intent intent = new Intent();
					intent.putExtra("user_name", user_name);
					intent.putExtra("pass_word", password);
					this.setResult(RESULT_OK, intent);
					this.finish();
				}
				break;
			default:
				break;
		}
	}
}
