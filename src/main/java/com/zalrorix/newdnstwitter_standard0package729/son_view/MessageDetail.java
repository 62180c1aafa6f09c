/*
 * Lists stored messages and lets the user delete them. onCreate clears
 * DnsTwitter_standard0package729.messages. showListMsg then loads vector_msg from
 * Constants.myDBManager, binds AdapterMessage and resets the read marks. AdapterMessage draws
 * vector_msg, or a single empty-state row when it holds nothing. A long press opens a choice
 * dialog whose OK button deletes either all messages or the pressed one, then calls showListMsg
 * again so the list matches the database.
 */
package com.zalrorix.newdnstwitter_standard0package729.son_view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.newdnstwitter_standard0package729.DnsTwitter_standard0package729;
import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.constant.Constants;
import com.zalrorix.newdnstwitter_standard0package729.util.ChangeSkinUtil;
import com.zalrorix.newdnstwitter_standard0package729.util.ScreenSizeUtil;
import com.zalrorix.rdbase.message.MsgIsReadManager;
import com.zalrorix.rdbase.message.contact.MessageInfo;

import java.util.Vector;

public class MessageDetail extends Activity {

	private ListView listView;
	private AdapterMessage mAdapterMessage = null;
	private AdapterView.OnItemLongClickListener itemLongClick = new AdapterView.OnItemLongClickListener() {
		// index is the chosen dialog item, -1 until one is picked; position is the pressed row,
		// kept for the OK handler.
		private int index = -1;
		private int position = -1;

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				final int pos, long arg3) {
			// On an empty list the long press does nothing, but returning true still consumes the
			// event.
			if (vector_msg == null || vector_msg.size() == 0) {

			} else {
				final CharSequence[] items = { getString(R.string.delete_all),
						getString(R.string.delete_one) };
				position = pos;
				// Reset on every long press so an earlier dialog's choice cannot carry over;
				// pressing OK with nothing chosen deletes nothing.
				index = -1;
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MessageDetail.this);
				builder.setTitle(R.string.del_msg_choice);
				builder.setSingleChoiceItems(items, -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								index = item;
							}
						});
				builder.setPositiveButton(R.string.entry_dialog_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (index == 0) {
									Constants.myDBManager.deleteAll();
									showListMsg();
								} else if (index == 1) {
									// The id is stored as a string and parsed for the delete; a
									// non-numeric id throws NumberFormatException.
									String msgId = vector_msg.get(position)
											.getId();
									Constants.myDBManager
											.delete(Integer.parseInt(msgId));
									showListMsg();
								}
							}
						});
				builder.setNegativeButton(R.string.entry_dialog_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
			return true;
		}
	};
	/**
	 * Each showListMsg call replaces this whole, so the initial capacity matters only before the
	 * first load.
	 */
	private Vector<MessageInfo> vector_msg = new Vector<MessageInfo>(3);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.son_view);
		LinearLayout skinLayout = ((LinearLayout) findViewById(R.id.top));
		skinLayout
				.setBackgroundResource(ChangeSkinUtil.getSkinId(MessageDetail.this));
		initMainView();
		DnsTwitter_standard0package729.messages.clear();	
		showListMsg();
		TextView img_title =  (TextView)findViewById(R.id.img_title);
		img_title.setText(getString(R.string.message));
	}

	private void initMainView() {
		LinearLayout mainView = (LinearLayout) findViewById(R.id.mainView);
		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageDetail.this.finish();

			}
		});
		// The message layout replaces whatever son_view put in mainView, and the list inside it
		// becomes listView.
		View view = getLayoutInflater().inflate(R.layout.message, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		mainView.removeAllViews();
		mainView.addView(view);
		listView = (ListView) view.findViewById(R.id.list);
	}

	private void showListMsg() {
		if (mAdapterMessage == null) {
			mAdapterMessage = new AdapterMessage();
		}

		// Reloading on every call lets the delete handlers refresh the list simply by calling
		// this; the adapter is created once and rebound.
		vector_msg = Constants.myDBManager.getListMsg(0, 10);
		listView.setAdapter(mAdapterMessage);
		listView.setOnItemLongClickListener(itemLongClick);

		MsgIsReadManager msgIsReadManager = new MsgIsReadManager(
				MessageDetail.this);
		// Read marks are cleared, then one "1" is saved per listed message, so their count matches
		// the list size.
		msgIsReadManager.clearMsgIsRead();
		// mark each listed message as read
		for (int i = 0; i < vector_msg.size(); i++) {
			msgIsReadManager.saveMsgIsRead("1");
		}
	}

	private int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Divides by density and rounds, e.g. 800 px at density 2.0 gives 800 / 2 + 0.5 = 400.5,
		// truncated to 400.
		return (int) (pxValue / scale + 0.5f);
	}

	private class AdapterMessage extends BaseAdapter {

		@Override
		public int getCount() {

			// Reports one row when empty so that getView can show the placeholder.
			return vector_msg == null || vector_msg.size() == 0 ? 1
					: vector_msg.size();

		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// convertView is never reused; every call inflates a fresh layout. The empty branch
			// sets the divider to 0 and the filled branch sets it back to 1.
			if (vector_msg == null || vector_msg.size() == 0) {
				convertView = getLayoutInflater()
						.inflate(R.layout.nodata, null);
				TextView tv_default_list_empty = (TextView) convertView
						.findViewById(R.id.tv_default_list_empty);

				tv_default_list_empty.setText(getString(R.string.empty_msg));
				// An 800 px screen at density 2.0 gives 400, halved to 200, which becomes the top
				// padding that pushes the text down.
				int height = px2dip(ScreenSizeUtil
						.getScreenHeight(MessageDetail.this)) / 2;
				convertView.setPadding(10, height, 10, 10);
				listView.setDividerHeight(0);

			}

			if (vector_msg == null || vector_msg.size() == 0) {
			} else {
				listView.setDividerHeight(1);
				convertView = getLayoutInflater().inflate(R.layout.msg_item,
						null);
				MessageInfo msg = vector_msg.get(position);
				TextView tv_content = (TextView) convertView
						.findViewById(R.id.msg_content);
				tv_content.setText(msg.getContent());
				TextView tv_time = (TextView) convertView
						.findViewById(R.id.msg_time);
				tv_time.setText(msg.getDatetime());

			}

			return convertView;
		}

	}

}
