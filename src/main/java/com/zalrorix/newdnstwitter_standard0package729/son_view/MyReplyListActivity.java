/*
 * Lists replies others made to the current member's comments. getReplyList resolves the user id
 * and posts a MyReplyListParser to the member URL through NetAdapter on a background thread. The
 * main-thread handler then swaps the parsed list into mReplies, which ReplyAdapter reads on every
 * call. The loading view is hidden whichever way the request ends.
 */
package com.zalrorix.newdnstwitter_standard0package729.son_view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.model.ReplyEntity;
import com.zalrorix.newdnstwitter_standard0package729.model.ReplyListEntity;
import com.zalrorix.newdnstwitter_standard0package729.net.NetAdapter;
import com.zalrorix.newdnstwitter_standard0package729.parser.MyReplyListParser;
import com.zalrorix.newdnstwitter_standard0package729.service.DnsApplication;
import com.zalrorix.newdnstwitter_standard0package729.util.ChangeSkinUtil;
import com.zalrorix.newdnstwitter_standard0package729.util.LoginStatusUtil;
import com.zalrorix.newdnstwitter_standard0package729.util.UrlControlUtil;

import java.util.ArrayList;
import java.util.List;

/** 我的回复：别人对我的评论的回复 */
public class MyReplyListActivity extends Activity {

	/**
	 * Starts empty so the adapter set in initWindow reports zero rows until the reply arrives; the
	 * handler replaces the list instead of filling it.
	 */
	private List<ReplyEntity> mReplies = new ArrayList<ReplyEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_reply_list_activity);

		initWindow();
		getReplyList();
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

		ListView replyLv = (ListView) findViewById(R.id.lst_default_list);
		// Attached before getReplyList starts, so the handler can always fetch the adapter back
		// from the list view to notify it.
		replyLv.setAdapter(new ReplyAdapter());
	}

	private void getReplyList () {
		// 登录时保存在内存中，自动登录时保存在配置中
		DnsApplication application = (DnsApplication) getApplication();
		String userId = application.currentUserId;
		// Falls back only when the in-memory id is the empty string; the id found either way goes
		// into the request unchanged.
		if (userId.equals("")) {
			userId = LoginStatusUtil.getUserId(this);
		}
		final MyReplyListParser parser = new MyReplyListParser(userId);
		final String url = UrlControlUtil.getInstance(this).getMemberUrl();

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				findViewById(R.id.lyt_default_list_load).setVisibility(View.GONE);
				// On an exception obj stays null, and the parser's error path also returns null,
				// so both fail the instanceof check and end in the toast.
				if (msg.obj instanceof ReplyListEntity) {
					mReplies = ((ReplyListEntity) msg.obj).list;
					ListView replyLv = (ListView) findViewById(R.id.lst_default_list);
					((BaseAdapter) replyLv.getAdapter()).notifyDataSetChanged();
					// The empty notice appears only when parsing succeeded with zero replies,
					// never on a network failure.
					if (mReplies.size() == 0) {
						findViewById(R.id.tv_default_list_empty).setVisibility(View.VISIBLE);
					}
				} else {
					Toast.makeText(MyReplyListActivity.this, getString(R.string.no_net),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		new Thread() {
			public void run() {
				Message message = new Message();
				try {
					NetAdapter adapter = new NetAdapter(MyReplyListActivity.this, parser, url);
					BaseEntity entity = adapter.invokeServerPost();
					message.obj = entity;
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	private class ReplyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mReplies.size();
		}

		@Override
		public Object getItem(int position) {
			return mReplies.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows reuse the faqitem layout: its name, date, question and reply fields carry
				// user, time, comment and content.
				convertView = getLayoutInflater().inflate(R.layout.faqitem, parent, false);
			}
			ReplyEntity reply = mReplies.get(position);
			((TextView) convertView.findViewById(R.id.faqName)).setText(reply.user);
			((TextView) convertView.findViewById(R.id.faqDate)).setText(reply.time);
			((TextView) convertView.findViewById(R.id.faqAsk)).setText(reply.comment);
			((TextView) convertView.findViewById(R.id.faqReplyContent)).setText(reply.content);
			return convertView;
		}
	}
}
