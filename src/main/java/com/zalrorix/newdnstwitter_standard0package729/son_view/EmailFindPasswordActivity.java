/*
 * Lets the user request a password reset by email. The OK button validates the address, disables
 * itself and starts doFindPassword, which sends an EmailFindPasswordBackParser through
 * DnsController on a background thread while a progress dialog shows. The main-thread handler
 * closes the dialog, re-enables the button and toasts the server message. On a "yes" result it
 * returns the email to the caller and finishes.
 */
package com.zalrorix.newdnstwitter_standard0package729.son_view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.ctr.DnsController;
import com.zalrorix.newdnstwitter_standard0package729.model.ResultEntity;
import com.zalrorix.newdnstwitter_standard0package729.parser.EmailFindPasswordBackParser;
import com.zalrorix.newdnstwitter_standard0package729.util.ChangeSkinUtil;
import com.zalrorix.newdnstwitter_standard0package729.util.DnsConstants;
import com.zalrorix.newdnstwitter_standard0package729.util.DnsResult;
import com.zalrorix.newdnstwitter_standard0package729.util.KeyboardUtil;
import com.zalrorix.newdnstwitter_standard0package729.util.StringValidator;

/** 通过邮箱找回密码 */
public class EmailFindPasswordActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.email_find_password_activity);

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

		final EditText emailEt = (EditText) findViewById(R.id.et_email);

		Button okBtn = (Button) findViewById(R.id.btn_find_password_back);
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Trimmed before checking, so input of only spaces counts as empty and gets the
				// cannot-be-empty toast rather than the format error.
				String email = emailEt.getText().toString().trim();
				if (email.equals("")) {
					Toast.makeText(EmailFindPasswordActivity.this,
							getString(R.string.find_password_email_cannot_null),
							Toast.LENGTH_SHORT).show();
				} else if (!StringValidator.isEmail(email)) {
					Toast.makeText(EmailFindPasswordActivity.this,
							getString(R.string.email_not_rules),
							Toast.LENGTH_SHORT).show();
				} else {
					KeyboardUtil keyboardUtil = new KeyboardUtil();
					keyboardUtil.hideSoftKeyboard(view);
					// The button stays unclickable until the handler re-enables it, so a second
					// tap cannot start another request while one is pending.
					view.setClickable(false);
					doFindPassword(email);
				}
			}
		});
	}

	private void doFindPassword (final String email) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (getWindow().getDecorView().getWindowToken() == null) {
					return;	//界面已在请求中关闭或随旋转重建，它和对话框的窗口都已不在
				}
				progressDialog.dismiss();

				// Looked up again by id because the button reference is local to initWindow;
				// re-enabling it lets the user retry after a failure or a rejected address.
				Button okBtn = (Button) findViewById(R.id.btn_find_password_back);
				okBtn.setClickable(true);

				switch (msg.what) {
					case DnsConstants.STATUS_FAILD:
						showResultMsgToast("", getString(R.string.no_net), false);
						break;
					case DnsConstants.STATUS_SUCCESS:
						DnsResult result = (DnsResult) msg.obj;
						ResultEntity resultEntity = (ResultEntity) result.data;
						// Only the exact string "yes" counts as success; any other value keeps the
						// screen open and just shows the server's msg.
						if (resultEntity.result.equals("yes")) {
							showResultMsgToast(email, resultEntity.msg, true);
						} else {
							showResultMsgToast("", resultEntity.msg, false);
						}
						break;
					default:
						break;
				}
			}
		};
		progressDialog.setMessage(getString(R.string.sending_find_password_request));
		progressDialog.show();
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					DnsController controller = new DnsController(EmailFindPasswordActivity.this);
					DnsResult result = controller.doFindPassword(
							new EmailFindPasswordBackParser(email, getString(R.string.app_name)));
					// Non-success statuses and exceptions both become STATUS_FAILD, which the
					// handler shows as the no-network text.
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

	/** 成功时把邮箱作为user_name交回并关闭，否则只提示 */
	private void showResultMsgToast (String email, String msg, boolean bFinish) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		if (bFinish) {
			Intent intent = new Intent();
			intent.putExtra("user_name", email);
			// The result is set before finish so the caller's onActivityResult receives RESULT_OK
			// with the user_name extra.
			this.setResult(RESULT_OK, intent);
			this.finish();
		}
	}
}
