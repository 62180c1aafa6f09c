/*
 * Registers a new account by phone number through a form with phone, SMS auth code, password and
 * confirmation. A link opens the messaging app with a preset recipient and body to request a code.
 * The register button checks the inputs in a fixed order, disables itself, and calls doRegister.
 * doRegister runs the request on a worker thread and hands the result to a UI-thread Handler. The
 * Handler closes the progress dialog, re-enables the button, and either finishes with the new
 * credentials or shows the server or network message.
 */
package com.zalrorix.newdnstwitter_standard0package729.son_view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.TextView;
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

/**
 * 标签：通过手机号码注册账号 */
public class TelNumberRegisterActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be in place before initWindow, since every view lookup there depends on
		// it.
		setContentView(R.layout.tel_number_register_activity);
		initWindow();
	}

	/**
	 * @描述 初始化窗体
	 * 
	 * @return void */
	private void initWindow() {
		FrameLayout skinLayout = (FrameLayout) findViewById(R.id.lyt_skin_for_change_title);
		skinLayout.setBackgroundResource(ChangeSkinUtil
				.getSkinId(TelNumberRegisterActivity.this));

		ImageButton backBtn = (ImageButton) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final EditText passwordEt = (EditText) findViewById(R.id.et_password);
		passwordEt.addTextChangedListener(new TextWatcher() {
			Toast mToast = null;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// When the text goes over 16 characters, this removes the range from one before
				// the cursor to the selection end, which is the character just typed. Typing a
				// 17th character at the end gives delete(16, 17), and the re-entrant call on 16
				// characters does nothing.
				int nSelStart = passwordEt.getSelectionStart();
				int nSelEnd = passwordEt.getSelectionEnd();
				boolean nOverMaxLength = s.length() > 16 ? true : false;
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
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				int nSelStart = rePasswordEt.getSelectionStart();
				int nSelEnd = rePasswordEt.getSelectionEnd();
				boolean nOverMaxLength = s.length() > 16 ? true : false;
				if (nOverMaxLength) {
					s.delete(nSelStart - 1, nSelEnd);
					rePasswordEt.setTextKeepState(s);
				}
			}
		});
		// The phone field is capped at 35 characters in the same way.
		final EditText telNumberEt = (EditText) findViewById(R.id.et_tel_number);
		telNumberEt.addTextChangedListener(new TextWatcher() {
			Toast mToast = null;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				int nSelStart = telNumberEt.getSelectionStart();
				int nSelEnd = telNumberEt.getSelectionEnd();
				boolean nOverMaxLength = s.length() > 35 ? true : false;
				if (nOverMaxLength) {
					s.delete(nSelStart - 1, nSelEnd);
					telNumberEt.setTextKeepState(s);
				}
			}
		});

		TextView touchGetAuthCodeTv = (TextView) findViewById(R.id.tv_touch_get_auth_code);
		touchGetAuthCodeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This opens a messaging app with the resource recipient and body already filled
				// in. The code that comes back has to be typed in by hand.
				Intent i = new Intent(Intent.ACTION_SENDTO);
				i.setData(Uri.parse("smsto:"
						+ TelNumberRegisterActivity.this
								.getString(R.string.sms_number)));
				i.putExtra(
						"sms_body",
						TelNumberRegisterActivity.this
								.getString(R.string.sms_body));
				startActivity(i);
			}
		});

		final EditText authCodeEt = (EditText) findViewById(R.id.et_auth_code);

		Button okBtn = (Button) findViewById(R.id.btn_do_register);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The inputs are trimmed, so fields holding only whitespace fail the emptiness
				// checks.
				String password = passwordEt.getText().toString().trim();
				String rePassword = rePasswordEt.getText().toString().trim();
				String telNumber = telNumberEt.getText().toString().trim();
				String authCode = authCodeEt.getText().toString().trim();

				// Only the first failing check shows a message, in this order: phone, code,
				// password, then confirmation (empty or mismatched).
				if (telNumber.equals(""))
					Toast.makeText(
							TelNumberRegisterActivity.this,
							TelNumberRegisterActivity.this
									.getString(R.string.register_tel_number_cannot_null),
							Toast.LENGTH_SHORT).show();
				else if (authCode.equals(""))
					Toast.makeText(
							TelNumberRegisterActivity.this,
							TelNumberRegisterActivity.this
									.getString(R.string.register_auth_code_cannot_null),
							Toast.LENGTH_SHORT).show();
				else if (password.equals("")) {
					Toast.makeText(
							TelNumberRegisterActivity.this,
							TelNumberRegisterActivity.this
									.getString(R.string.register_password_not_rules),
							Toast.LENGTH_SHORT).show();
				} else if (rePassword.equals("") || !password.equals(rePassword)) {
					Toast.makeText(
							TelNumberRegisterActivity.this,
							TelNumberRegisterActivity.this
									.getString(R.string.register_re_password_cannot_null),
							Toast.LENGTH_SHORT).show();
				} else {
					// After a match, the password must have at least 6 characters, so with the
					// 16-character cap it is 6 to 16 long. The letter-and-digit checks on the
					// password and then the phone follow.
					if (password.length() < 6) {
						Toast.makeText(
								TelNumberRegisterActivity.this,
								TelNumberRegisterActivity.this
										.getString(R.string.pass_word_not_rules),
								Toast.LENGTH_SHORT).show();
					} else if (!StringValidator
							.isLettersAndDigits(password)) {
						Toast.makeText(
								TelNumberRegisterActivity.this,
								TelNumberRegisterActivity.this
										.getString(R.string.pass_word_not_rules),
								Toast.LENGTH_SHORT).show();
					} else if (!StringValidator
							.isLettersAndDigits(telNumber)) {
						Toast.makeText(
								TelNumberRegisterActivity.this,
								TelNumberRegisterActivity.this
										.getString(R.string.tel_number_not_rules),
								Toast.LENGTH_SHORT).show();
					} else {
						KeyboardUtil keyboardUtil = new KeyboardUtil();
						keyboardUtil.hideSoftKeyboard(v);
						// The button stays unclickable until the Handler gets a result, which
						// blocks double submission.
						v.setClickable(false);
						doRegister(password, telNumber, authCode);
					}
				}
			}
		});
	}

	/**
	 * @描述 执行注册请求
	 * @param password
	 * @param telNumber
	 * @param authCode
	 * 
	 * @return void */
	private void doRegister(final String password, final String telNumber,
			final String authCode) {
		// The progress dialog is shown before the worker starts and is closed only in the Handler.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (getWindow().getDecorView().getWindowToken() == null) {
					return;	//界面已在请求中关闭或随旋转重建，它和对话框的窗口都已不在
				}
				progressDialog.dismiss();

				// The button is made clickable again for every outcome so the user can retry.
				Button okBtn = (Button) findViewById(R.id.btn_do_register);
				okBtn.setClickable(true);

				switch (msg.what) {
				case DnsConstants.STATUS_SUCCESS:
					DnsResult dnsResult = (DnsResult) msg.obj;
					ResultEntity entity = (ResultEntity) dnsResult.data;
					// Only a "yes" result finishes the screen. Any other result shows the server's
					// msg and keeps the form filled in.
					if (entity.result.equals("yes"))
						showResultMsgToast(telNumber, password, entity.msg,
								true);
					else
						showResultMsgToast("", "", entity.msg, false);
					break;
				case DnsConstants.STATUS_FAILD:
					showResultMsgToast("", "",
							TelNumberRegisterActivity.this
									.getString(R.string.no_net), false);
					break;
				}
			}
		};
		progressDialog
				.setMessage(getString(R.string.sending_register_request));
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				Message message = new Message();
				try {
					DnsController controller = new DnsController(
							TelNumberRegisterActivity.this);
					DnsResult result = controller.doRegister(new RegisterParser(
							telNumber, password, authCode));
					// A success status forwards the DnsResult in obj. Anything else, and any
					// thrown exception, becomes STATUS_FAILD with no obj.
					if (result.status == DnsConstants.STATUS_SUCCESS) {
						message.what = result.status;
						message.obj = result;
					} else
						message.what = DnsConstants.STATUS_FAILD;
				} catch (Exception e) {
					e.printStackTrace();
					message.what = DnsConstants.STATUS_FAILD;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * @描述 显示窗体结果提示
	 * @param telNumber
	 * @param password
	 * @param msg
	 * @param bFinish
	 * @return void */
	private void showResultMsgToast(String telNumber, String password,
			String msg, boolean bFinish) {
		Toast.makeText(TelNumberRegisterActivity.this, msg, Toast.LENGTH_SHORT)
				.show();
		// On success, the phone and password go back to the caller as user_name and pass_word with
		// RESULT_OK, and the screen closes.
		if (bFinish) {
			Intent intent = new Intent();
			intent.putExtra("user_name", telNumber);
			intent.putExtra("pass_word", password);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
