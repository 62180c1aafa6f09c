/*
 * Shows the about page inside the shared son_view layout: the top bar takes the skin id saved
 * through ChangeSkinUtil, the about layout fills mainView, the title is set, and the back button
 * closes the activity.
 */
package com.zalrorix.newdnstwitter_standard0package729.son_view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.channel.magazine.MagazineItem;
import com.zalrorix.newdnstwitter_standard0package729.util.ChangeSkinUtil;

public class About extends Activity {

	protected boolean isFullScreen;

	DbProvider<MagazineItem> db;
	MagazineItem magazine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.son_view);
		// 设置顶部样式
		LinearLayout skinLayout = (LinearLayout) findViewById(R.id.top);
		skinLayout.setBackgroundResource(ChangeSkinUtil.getSkinId(this));
		// Runs after setContentView, since it looks up mainView and btn_back in that layout.
		initMainView();
		TextView img_title = (TextView) findViewById(R.id.img_title);
		img_title.setText(getString(R.string.about_us_title));
	}
	
	private void initMainView()
	{
		LinearLayout mainView = (LinearLayout) findViewById(R.id.mainView);
		// Inflated without a parent, so fill-parent layout params are set by hand before adding
		// it.
		View view = getLayoutInflater().inflate(R.layout.about, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		view.setLayoutParams(lp);
		// Leaves the about view as the only child of mainView.
		mainView.removeAllViews();
		mainView.addView(view);
		
		ImageButton btnBack = (ImageButton)findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();				
			}
		});
	}

}
