/*
 * Receives incoming SMS and keeps only the segments sent from the gateway number. It takes the
 * first run of digits as the verification code, stores it in Constants.Msg and shows it in the
 * current login field if one has been set.
 */
package com.zalrorix.newdnstwitter_standard0package729.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.widget.EditText;

import com.zalrorix.newdnstwitter_standard0package729.constant.Constants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * 拦截短信网关(12114)回复的验证码短信，把验证码填入登录框，并保存到 Constants.Msg
 */
public class MessageIntercepted_SMSreceiver extends BroadcastReceiver {

	// 获取验证码的短信发往此号码，验证码也由它回复
	private static final String SMS_GATEWAY = "12114";
	// 短信中的验证码是一串数字
	private static final Pattern CODE = Pattern.compile("\\d+");

	private EditText mEditText = null;

	public MessageIntercepted_SMSreceiver() {
	}

	// 每次打开登录框时换成新的输入框
	public void setEditText(EditText editText) {
		mEditText = editText;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SmsMessage[] msgs = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (msgs == null) {
			return;
		}
		// 长短信分成几段，按来源号码拼接正文
		StringBuilder body = new StringBuilder();
		// Segments from other senders are skipped, so an unrelated message leaves the body empty
		// and nothing matches.
		for (SmsMessage sms : msgs) {
			if (sms != null && SMS_GATEWAY.equals(sms.getOriginatingAddress())) {
				body.append(sms.getMessageBody());
			}
		}
		Matcher m = CODE.matcher(body);
		// Only the first run of digits is used; for "code 4821 valid 5 min" the code is 4821.
		if (m.find()) {
			Constants.Msg = m.group();
			if (mEditText != null) {
				mEditText.setText(Constants.Msg);
			}
		}
	}
}
