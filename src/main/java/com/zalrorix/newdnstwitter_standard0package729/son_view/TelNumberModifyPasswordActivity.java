/*
 * Lets a user reset a password by phone number, using a phone, SMS auth code, password and
 * confirmation form. A link opens the messaging app with a preset recipient and body so the user
 * can ask for a code. The ok button checks the inputs in a fixed order, then disables itself and
 * calls doModify. doModify runs the request on a worker thread and posts a Message to a Handler on
 * the UI thread, which closes the progress dialog and re-enables the button. On "yes" the screen
 * finishes; on "recall" a dialog offers to resend the same data through doRecallRegister; any
 * other reply only shows the server message.
 */
package com.zalrorix.newdnstwitter_standard0package729.son_view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import com.zalrorix.newdnstwitter_standard0package729.parser.ModifyPasswordParser;
import com.zalrorix.newdnstwitter_standard0package729.parser.RegisterParser;
import com.zalrorix.newdnstwitter_standard0package729.util.ChangeSkinUtil;
import com.zalrorix.newdnstwitter_standard0package729.util.DnsConstants;
import com.zalrorix.newdnstwitter_standard0package729.util.DnsResult;
import com.zalrorix.newdnstwitter_standard0package729.util.KeyboardUtil;
import com.zalrorix.newdnstwitter_standard0package729.util.StringValidator;

/**
 * 标签：通过手机号码找回密码 */
public class TelNumberModifyPasswordActivity extends Activity {
	/**
	 * setContentView must run before initWindow, because every findViewById there looks up views
	 * in this layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tel_number_modify_password_activity);
		initWindow();
	}

	/**
	 * @描述 初始化窗体
	 * 
	 * @return void */
	private void initWindow() {
		// The title bar background comes from the current skin, so each screen picks up the user's
		// chosen skin when it is created.
		FrameLayout skinLayout = (FrameLayout) findViewById(R.id.lyt_skin_for_change_title);
		skinLayout.setBackgroundResource(ChangeSkinUtil
				.getSkinId(TelNumberModifyPasswordActivity.this));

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

				// When an edit makes the text longer than 16 characters, this deletes from one
				// before the cursor to the selection end, which removes the character just typed.
				// For example, typing a 17th character at the end leaves the cursor at 17, so
				// delete(16, 17) brings the text back to 16. The deletion fires this watcher
				// again, but that call sees 16 characters and does nothing.
				int nSelStart = passwordEt.getSelectionStart();
				int nSelEnd = passwordEt.getSelectionEnd();
				boolean nOverMaxLength = s.length() > 16 ? true : false;
				if (nOverMaxLength) {
					s.delete(nSelStart - 1, nSelEnd);
					passwordEt.setTextKeepState(s);
				}
			}
		});
		// The confirmation field gets the same 16-character cap, so both passwords can hold the
		// same maximum length.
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
		// The phone field uses the same trimming rule with a cap of 35 characters.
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
				// ACTION_SENDTO with an smsto: URI opens a messaging app with the recipient and
				// body filled in from resources. Any reply is not read here, so the user types the
				// received code into the auth code field.
				Intent i = new Intent(Intent.ACTION_SENDTO);
				i.setData(Uri.parse("smsto:"
						+ TelNumberModifyPasswordActivity.this
								.getString(R.string.sms_number)));
				i.putExtra(
						"sms_body",
						TelNumberModifyPasswordActivity.this
								.getString(R.string.sms_body));
				startActivity(i);
			}
		});

		// The auth code field has no length watcher, so its length is checked only for emptiness
		// on submit.
		final EditText authCodeEt = (EditText) findViewById(R.id.et_auth_code);

		Button okBtn = (Button) findViewById(R.id.btn_do_modify_password);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every input is trimmed first, so a field holding only spaces counts as empty
				// below.
				String password = passwordEt.getText().toString().trim();
				String rePassword = rePasswordEt.getText().toString().trim();
				String telNumber = telNumberEt.getText().toString().trim();
				String authCode = authCodeEt.getText().toString().trim();

				// Only the first failing check shows a toast, in this order: phone, auth code,
				// password, then confirmation. An empty confirmation and a mismatch share one
				// message.
				if (telNumber.equals(""))
					Toast.makeText(
							TelNumberModifyPasswordActivity.this,
							TelNumberModifyPasswordActivity.this
									.getString(R.string.register_tel_number_cannot_null),
							Toast.LENGTH_SHORT).show();
				else if (authCode.equals(""))
					Toast.makeText(
							TelNumberModifyPasswordActivity.this,
							TelNumberModifyPasswordActivity.this
									.getString(R.string.register_auth_code_cannot_null),
							Toast.LENGTH_SHORT).show();
				else if (password.equals("")) {
					Toast.makeText(
							TelNumberModifyPasswordActivity.this,
							TelNumberModifyPasswordActivity.this
									.getString(R.string.register_password_not_rules),
							Toast.LENGTH_SHORT).show();
				} else if (rePassword.equals("") || !password.equals(rePassword)) {
					Toast.makeText(
							TelNumberModifyPasswordActivity.this,
							TelNumberModifyPasswordActivity.this
									.getString(R.string.register_re_password_cannot_null),
							Toast.LENGTH_SHORT).show();
				} else {
					// These checks run only once both passwords match. Together with the watcher's
					// cap, this one allows 6 to 16 characters, so a 5-character password is
					// rejected here.
					if (password.length() < 6) {
						Toast.makeText(
								TelNumberModifyPasswordActivity.this,
								TelNumberModifyPasswordActivity.this
										.getString(R.string.pass_word_not_rules),
								Toast.LENGTH_SHORT).show();
					} else if (!StringValidator
							.isLettersAndDigits(password)) {
						Toast.makeText(
								TelNumberModifyPasswordActivity.this,
								TelNumberModifyPasswordActivity.this
										.getString(R.string.pass_word_not_rules),
								Toast.LENGTH_SHORT).show();
					} else if (!StringValidator
							.isLettersAndDigits(telNumber)) {
						Toast.makeText(
								TelNumberModifyPasswordActivity.this,
								TelNumberModifyPasswordActivity.this
										.getString(R.string.tel_number_not_rules),
								Toast.LENGTH_SHORT).show();
					} else {
						// The keyboard is hidden and the clicked button is disabled before the
						// request starts, so a second tap cannot start a second request. The
						// Handler in doModify makes the button clickable again.
						KeyboardUtil keyboardUtil = new KeyboardUtil();
						keyboardUtil.hideSoftKeyboard(v);
						v.setClickable(false);
						doModify(password, telNumber, authCode);
					}
				}
			}
		});
	}

	/**
	 * @描述 执行重新注册请求
	 * @param telNumber
	 * @param password
	 * @param authCode
	 * @return void */
	private void doRecallRegister(final String telNumber,
			final String password, final String authCode) {
		// Sends a registration request with the same phone, password and code that the modify
		// request used. It handles results like doModify, except there is no "recall" branch, so
		// only "yes" ends the screen.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (getWindow().getDecorView().getWindowToken() == null) {
					return;	//界面已在请求中关闭或随旋转重建，它和对话框的窗口都已不在
				}
				progressDialog.dismiss();

				// The button is re-enabled for every result, success or failure, so the user can
				// submit again after an error.
				Button okBtn = (Button) findViewById(R.id.btn_do_modify_password);
				okBtn.setClickable(true);

				switch (msg.what) {
				case DnsConstants.STATUS_SUCCESS:
					DnsResult dnsResult = (DnsResult) msg.obj;
					ResultEntity entity = (ResultEntity) dnsResult.data;
					if (entity.result.equals("yes"))
						showResultMsgToast(telNumber, password, entity.msg,
								true);
					else
						showResultMsgToast("", "", entity.msg, false);
					break;
				// STATUS_FAILD covers both a non-success status from the controller and any
				// exception in the worker, and both show the same no-network message.
				case DnsConstants.STATUS_FAILD:
					showResultMsgToast("", "",
							TelNumberModifyPasswordActivity.this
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
				// The worker thread makes the blocking request and only fills a Message. The views
				// and dialogs are changed in the Handler, because they may only be touched on the
				// UI thread.
				Message message = new Message();
				try {
					DnsController controller = new DnsController(
							TelNumberModifyPasswordActivity.this);
					DnsResult result = controller.doRegister(new RegisterParser(
							telNumber, password, authCode));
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
	 * @描述 显示弹出窗
	 * @param msg
	 * @return void */
	private void showRecallDialog(final String telNumber,
			final String password, final String authCode, String msg) {
		// Cancel only closes the dialog. Ok starts doRecallRegister, which shows its own progress
		// dialog and runs its own worker. The ok button was already re-enabled before this dialog
		// appeared.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				TelNumberModifyPasswordActivity.this);
		builder.setMessage(msg)
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								doRecallRegister(telNumber, password, authCode);
								dialog.dismiss();
							}
						});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * @描述 发送修改密码请求
	 * @param password
	 * @param telNumber
	 * @param authCode
	 * @return void */
	private void doModify(final String password, final String telNumber,
			final String authCode) {
		// The progress dialog stays up until the Handler gets the worker's Message, and the
		// Handler is the one place where it is dismissed.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (getWindow().getDecorView().getWindowToken() == null) {
					return;	//界面已在请求中关闭或随旋转重建，它和对话框的窗口都已不在
				}
				progressDialog.dismiss();

				Button okBtn = (Button) findViewById(R.id.btn_do_modify_password);
				okBtn.setClickable(true);

				switch (msg.what) {
				case DnsConstants.STATUS_SUCCESS:
					DnsResult dnsResult = (DnsResult) msg.obj;
					ResultEntity entity = (ResultEntity) dnsResult.data;
					// The server's result string picks one of three paths: "yes" ends the screen
					// with the new credentials, "recall" asks whether to resend as a registration,
					// and anything else only shows the server's msg.
					if (entity.result.equals("yes"))
						showResultMsgToast(telNumber, password, entity.msg,
								true);
					else if (entity.result.equals("recall"))
						showRecallDialog(telNumber, password, authCode,
								entity.msg);
					else
						showResultMsgToast("", "", entity.msg, false);
					break;
				case DnsConstants.STATUS_FAILD:
					showResultMsgToast("", "",
							TelNumberModifyPasswordActivity.this
									.getString(R.string.no_net), false);
					break;
				}
			}
		};
		progressDialog
				.setMessage(getString(R.string.sending_modify_password_request));
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				Message message = new Message();
				try {
					DnsController controller = new DnsController(
							TelNumberModifyPasswordActivity.this);
					DnsResult result = controller
							.doModifyPassword(new ModifyPasswordParser(
									telNumber, password, authCode));
					// Only a success status passes the DnsResult on in obj. Every other status
					// becomes STATUS_FAILD with no obj, so the success branch above can cast obj
					// without a null check.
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
		// The toast always shows. Only when bFinish is true are the phone and password returned to
		// the caller as user_name and pass_word with RESULT_OK. Failure paths pass empty strings,
		// which are never used because bFinish is false.
		Toast.makeText(TelNumberModifyPasswordActivity.this, msg,
				Toast.LENGTH_SHORT).show();
		if (bFinish) {
			Intent intent = new Intent();
			intent.putExtra("user_name", telNumber);
			intent.putExtra("pass_word", password);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
