/*
 * Shows a swipeable help guide of three fixed images in a ViewFlow with a circle indicator.
 * initWindow applies the skin to the title bar, builds the page list and hands it to
 * renderHelpPages. That method binds the adapter and keeps the adapter's current index in step
 * with the page on screen.
 */
package com.zalrorix.newdnstwitter_standard0package729.son_view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.model.HelpChildEntity;
import com.zalrorix.newdnstwitter_standard0package729.ui.adapter.HelpListAdapter;
import com.zalrorix.newdnstwitter_standard0package729.util.ChangeSkinUtil;
import com.zalrorix.newdnstwitter_standard0package729.util.FirstInstallUtil;

import java.util.ArrayList;
import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/** 帮助 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help_activity);

		initWindow();
	}

	private void initWindow() {
		FrameLayout skinLayout = (FrameLayout) findViewById(R.id.lyt_skin_for_change_title);
		skinLayout.setBackgroundResource(ChangeSkinUtil.getSkinId(this));

		ImageButton backBtn = (ImageButton) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// 非首次安装时显示标题栏
		boolean firstInstall = FirstInstallUtil.getIsFirstInstall(this);
		if (!firstInstall) {
			skinLayout.setVisibility(View.VISIBLE);
		}
		// Pages appear in the order they are added. Adding a page here is enough, since the page
		// count passed to the ViewFlow comes from the list size.
		List<HelpChildEntity> childEntities = new ArrayList<HelpChildEntity>();
		HelpChildEntity entity = new HelpChildEntity();
		entity.pic_path = R.drawable.ic_help_01;
		childEntities.add(entity);

		HelpChildEntity entity1 = new HelpChildEntity();
		entity1.pic_path = R.drawable.ic_help_02;
		childEntities.add(entity1);

		HelpChildEntity entity2 = new HelpChildEntity();
		entity2.pic_path = R.drawable.ic_help_03;
		childEntities.add(entity2);

		renderHelpPages(childEntities);
	}

	private void renderHelpPages(List<HelpChildEntity> childEntities) {
		// 初始化滑动图片列表
		final ViewFlow viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		final HelpListAdapter adapter = new HelpListAdapter(this,childEntities);
		viewFlow.setAdapter(adapter, childEntities.size());
		// The selection and the adapter index both start at page 0, and onSwitched updates the
		// index on every swipe, so the two stay equal.
		viewFlow.setSelection(0);
		adapter.setmIndex(0);
		// 显示指示器
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {

			@Override
			public void onSwitched(View view, int position) {
				adapter.setmIndex(position);
			}
		});
	}
}
