/*
 * Runs the email sign-up screen: three input fields are length-capped as the user types, and the
 * submit button checks them in a fixed order, showing a toast for the first failure. Only a fully
 * valid form reaches doRegister, which shows a progress dialog and calls the controller on a
 * background thread. The outcome is posted to a Handler created on the UI thread, which closes the
 * dialog and re-enables the submit button that was disabled before the request. It then passes the
 * server message to showResultMsgToast, which on success returns the email and password to the
 * caller and closes the screen.
 */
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.ctr.DnsController;
import com.zalrorix.newdnstwitter_standard0package729.model.ResultEntity;
import com.zalrorix.newdnstwitter_standard0package729.parser.RegisterParser;
import com.zalrorix.newdnstwitter_standard0package729.util.ChangeSkinUtil;
import com.zalrorix.newdnstwitter_standard0package729.util.DnsConstants;
import com.zalrorix.newdnstwitter_standard0package729.util.DnsResult;
import com.zalrorix.newdnstwitter_standard0package729.util.KeyboardUtil;
import com.zalrorix.newdnstwitter_standard0package729.util.StringValidator;

/** 邮箱注册 */
public class EmailRegisterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.email_register_activity);

		initWindow();
	}

	/**
	 * Wires every view once, after the layout is set; the watchers and the click handler all close
	 * over the final EditText references declared here.
	 */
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

		final EditText passwordEt = (EditText) findViewById(R.id.et_password);
		passwordEt.addTextChangedListener(new TextWatcher() {

			Toast mToast = null;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s,int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int nSelStart = passwordEt.getSelectionStart();
				int nSelEnd = passwordEt.getSelectionEnd();
				// When the text grows past 16 characters, this removes the character just before
				// the cursor together with any selected range. For example, typing a 17th
				// character at the end leaves the cursor at 17, so delete(16, 17) drops it and the
				// field is back to 16.
				boolean nOverMaxLength = s.length() > 16;
				if (nOverMaxLength) {
					s.delete(nSelStart - 1, nSelEnd);
					passwordEt.setTextKeepState(s);
				}
			}
		});

		final EditText rePasswordEt = (EditText) findViewById(R.id.et_re_password);
		rePasswordEt.addTextChangedListener(new TextWatcher() {

			Toast mToast = null;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s,int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int nSelStart = rePasswordEt.getSelectionStart();
				int nSelEnd = rePasswordEt.getSelectionEnd();
				// Same 16-character cap as the password field, so the two entries can still match.
				boolean nOverMaxLength = s.length() > 16;
				if (nOverMaxLength) {
					s.delete(nSelStart - 1, nSelEnd);
					rePasswordEt.setTextKeepState(s);
				}
			}
		});

		final EditText emailEt = (EditText) findViewById(R.id.et_email);
		emailEt.addTextChangedListener(new TextWatcher() {

			Toast mToast = null;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s,int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int nSelStart = emailEt.getSelectionStart();
				int nSelEnd = emailEt.getSelectionEnd();
				// The email cap is 35 characters, enforced the same way as for the password
				// fields.
				boolean nOverMaxLength = s.length() > 35;
				if (nOverMaxLength) {
					s.delete(nSelStart - 1, nSelEnd);
					emailEt.setTextKeepState(s);
				}
			}
		});

		Button okBtn = (Button) findViewById(R.id.btn_do_register);
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Values are trimmed before checking, so surrounding spaces neither count toward
				// the length rule nor get sent.
				String password = passwordEt.getText().toString().trim();
				String rePassword = rePasswordEt.getText().toString().trim();
				String email = emailEt.getText().toString().trim();

				// Checks run in order and only the first failing one shows a toast. Empty fields
				// are reported before the length, character-set and email-format rules, so a
				// password of abc12 with a matching repeat and a valid email fails at the length
				// check.
				if (password.equals("")) {
					Toast.makeText(
							EmailRegisterActivity.this,
							getString(R.string.register_password_not_rules),
							Toast.LENGTH_SHORT).show();
				} else if (rePassword.equals("") || !password.equals(rePassword)) {
					Toast.makeText(
							EmailRegisterActivity.this,
							getString(R.string.register_re_password_cannot_null),
							Toast.LENGTH_SHORT).show();
				} else if (email.equals("")) {
					Toast.makeText(
							EmailRegisterActivity.this,
							getString(R.string.register_email_cannot_null),
							Toast.LENGTH_SHORT).show();
				} else if (password.length() < 6) {
					Toast.makeText(
							EmailRegisterActivity.this,
							getString(R.string.pass_word_not_rules),
							Toast.LENGTH_SHORT).show();
				} else if (!StringValidator.isLettersAndDigits(password)) {
					Toast.makeText(
							EmailRegisterActivity.this,
							getString(R.string.pass_word_not_rules),
							Toast.LENGTH_SHORT).show();
				} else if (!StringValidator.isEmail(email)) {
					Toast.makeText(
							EmailRegisterActivity.this,
							getString(R.string.email_not_rules),
							Toast.LENGTH_SHORT).show();
				} else {
					KeyboardUtil keyboardUtil = new KeyboardUtil();
					keyboardUtil.hideSoftKeyboard(view);

					// Disabled to block repeat submissions while the request runs; the Handler
					// re-enables it when the reply arrives, provided the window is still present.
					view.setClickable(false);
					doRegister(password, email);
				}
			}
		});
	}

	private void doRegister (final String password, final String email) {
			final ProgressDialog progressDialog = new ProgressDialog(
					EmailRegisterActivity.this);
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (getWindow().getDecorView().getWindowToken() == null) {
						return;	//界面已在请求中关闭或随旋转重建，它和对话框的窗口都已不在
					}
					progressDialog.dismiss();

					Button okBtn = (Button) EmailRegisterActivity.this.findViewById(R.id.btn_do_register);
					okBtn.setClickable(true);

					// STATUS_SUCCESS only means the request itself succeeded. Registration counts
					// as accepted only when the server's result field is yes; otherwise its msg is
					// shown and the screen stays open.
					switch (msg.what) {
						case DnsConstants.STATUS_FAILD:
							showResultMsgToast("", "", getString(R.string.no_net), false);
							break;
						case DnsConstants.STATUS_SUCCESS:
							DnsResult result = (DnsResult) msg.obj;
							ResultEntity resultEntity = (ResultEntity) result.data;
							if (resultEntity.result.equals("yes")) {
								showResultMsgToast(email, password, resultEntity.msg, true);
							} else {
								showResultMsgToast("", "", resultEntity.msg, false);
							}
							break;
						default:
							break;
					}
				}
			};
			progressDialog.setMessage(getString(R.string.sending_register_request));
			progressDialog.show();
			new Thread() {
				public void run() {
					Message message = new Message();
					try {
						DnsController controller = new DnsController(EmailRegisterActivity.this);
						DnsResult result = controller.doRegister(new RegisterParser(email, password, ""));
						// Any non-success status and any thrown exception both reach the Handler
						// as STATUS_FAILD, so the user sees the no-network toast; only success
						// carries the DnsResult in obj.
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

	/**
	 * Always shows msg. With bFinish set, it also hands the email and password back under the keys
	 * user_name and pass_word with RESULT_OK and closes the screen.
	 */
	private void showResultMsgToast (String email, String password, String msg, boolean bFinish) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		if (bFinish) {
			Intent intent = new Intent();
			intent.putExtra("user_name", email);
			intent.putExtra("pass_word", password);
			this.setResult(RESULT_OK, intent);
			this.finish();
		}
	}
}
