/*
 * Shows the contact details when the screen opens. A background thread fetches them through
 * DnsController with a ContactUsParse while a progress dialog is up, then posts the outcome to a
 * Handler on the main thread. On success each known field fills and reveals its row, and a field
 * with no value hides its row. Any failure only shows the no-network toast.
 */
package com.zalrorix.newdnstwitter_standard0package729.son_view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.ctr.DnsController;
import com.zalrorix.newdnstwitter_standard0package729.model.ContactUsEntity;
import com.zalrorix.newdnstwitter_standard0package729.parser.ContactUsParse;
import com.zalrorix.newdnstwitter_standard0package729.util.ChangeSkinUtil;
import com.zalrorix.newdnstwitter_standard0package729.util.DnsConstants;
import com.zalrorix.newdnstwitter_standard0package729.util.DnsResult;

/** 联系我们 */
public class ContactUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.contact_us);

		initWindow();
		getContactUs();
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
	}

	private void getContactUs () {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		// Created on the main thread, so handleMessage runs there and may touch views, the dialog
		// and toasts.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (getWindow().getDecorView().getWindowToken() == null) {
					return;	//界面已在请求中关闭或随旋转重建，它和对话框的窗口都已不在
				}
				// Dismissed before the switch so the dialog closes on every outcome, including
				// unknown what codes.
				progressDialog.dismiss();
				switch (msg.what) {
					case DnsConstants.STATUS_FAILD:
						Toast.makeText(ContactUsActivity.this, getString(R.string.no_net),
								Toast.LENGTH_SHORT).show();
						break;
					case DnsConstants.STATUS_SUCCESS:
						DnsResult result = (DnsResult) msg.obj;
						showContactUs((ContactUsEntity) result.data);
						break;
					default:
						break;
				}
			}
		};
		progressDialog.setMessage(getString(R.string.sending_contact_us_request));
		progressDialog.show();
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					DnsController controller = new DnsController(ContactUsActivity.this);
					DnsResult result = controller.getContactUS(new ContactUsParse());
					// Only STATUS_SUCCESS carries the result object; any other status or an
					// exception becomes STATUS_FAILD, so the success branch never casts a missing
					// obj.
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
				// Sent after the try block, so the handler always runs and the dialog is dismissed
				// even when the controller throws.
				handler.sendMessage(message);
			}
		}.start();
	}

	private void showContactUs (ContactUsEntity entity) {
		// Each row pairs a ContactUsParse key with its layout and text view; ADDRESS is shown in
		// the area row.
		showRow(entity, ContactUsParse.NAME, R.id.name_layout, R.id.name_text);
		showRow(entity, ContactUsParse.WEBSITE1, R.id.website1_layout, R.id.website1_text);
		showRow(entity, ContactUsParse.WEBSITE2, R.id.website2_layout, R.id.website2_text);
		showRow(entity, ContactUsParse.EMAIL, R.id.email_layout, R.id.email_text);
		showRow(entity, ContactUsParse.TEL, R.id.tel_layout, R.id.tel_text);
		showRow(entity, ContactUsParse.FAX, R.id.fax_layout, R.id.fax_text);
		showRow(entity, ContactUsParse.ADDRESS, R.id.area_layout, R.id.area_text);
	}

	/** 有值的一行才显示 */
	private void showRow (ContactUsEntity entity, String key, int layoutId, int textId) {
		// A null value, e.g. no TEL in the reply, sets the tel row to GONE; otherwise the text is
		// set and the row made VISIBLE.
		Object value = entity.result.get(key);
		if (value != null) {
			((TextView) findViewById(textId)).setText(value.toString());
			findViewById(layoutId).setVisibility(View.VISIBLE);
		} else {
			findViewById(layoutId).setVisibility(View.GONE);
		}
	}
}
