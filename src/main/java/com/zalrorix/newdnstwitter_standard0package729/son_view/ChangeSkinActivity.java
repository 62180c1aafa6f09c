/*
 * Lets the user pick one of six title-bar skins, each offered as a clickable frame and a radio
 * button. Picking either one checks that radio, unchecks the other five, repaints the preview bar
 * mSkinLayout and saves the drawable id through ChangeSkinUtil, which About reads to colour its
 * own top bar. Code keeps a single radio checked by unchecking the rest. On open, the saved id
 * decides which radio starts checked.
 */
package com.zalrorix.newdnstwitter_standard0package729.son_view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.util.ChangeSkinUtil;

public class ChangeSkinActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener
{

	/**
	 * Preview of the title bar, repainted whenever a skin is picked.
	 */
	private FrameLayout mSkinLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_skin_activity);
		mSkinLayout = (FrameLayout) findViewById(R.id.lyt_skin_for_change_title);

		// Shows the saved skin before any choice is made.
		mSkinLayout.setBackgroundResource(ChangeSkinUtil.getSkinId(this));
		ImageButton back = (ImageButton) findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();

			}
		});
		// Must follow the assignment of mSkinLayout: the setChecked calls in initWindow fire
		// onCheckedChanged, which paints mSkinLayout.
		initWindow();
	}

	private void initWindow()
	{

		FrameLayout skin01Layout = (FrameLayout) findViewById(R.id.lyt_skin_01);// 皮肤1按钮
		skin01Layout.setOnClickListener(this);
		FrameLayout skin02Layout = (FrameLayout) findViewById(R.id.lyt_skin_02);// 皮肤2按钮
		skin02Layout.setOnClickListener(this);
		FrameLayout skin03Layout = (FrameLayout) findViewById(R.id.lyt_skin_03);// 皮肤3按钮
		skin03Layout.setOnClickListener(this);
		FrameLayout skin04Layout = (FrameLayout) findViewById(R.id.lyt_skin_04);// 皮肤4按钮
		skin04Layout.setOnClickListener(this);
		FrameLayout skin05Layout = (FrameLayout) findViewById(R.id.lyt_skin_05);// 皮肤5按钮
		skin05Layout.setOnClickListener(this);
		FrameLayout skin06Layout = (FrameLayout) findViewById(R.id.lyt_skin_06);// 皮肤6按钮
		skin06Layout.setOnClickListener(this);

		// Found here only to attach listeners and set the starting check; the handlers look them
		// up again.
		RadioButton skin01Rb = (RadioButton) findViewById(R.id.rb_skin_01);
		RadioButton skin02Rb = (RadioButton) findViewById(R.id.rb_skin_02);
		RadioButton skin03Rb = (RadioButton) findViewById(R.id.rb_skin_03);
		RadioButton skin04Rb = (RadioButton) findViewById(R.id.rb_skin_04);
		RadioButton skin05Rb = (RadioButton) findViewById(R.id.rb_skin_05);
		RadioButton skin06Rb = (RadioButton) findViewById(R.id.rb_skin_06);

		// Listeners are attached before the saved skin is checked, so that initial check runs
		// through onCheckedChanged and repaints and saves the same id.
		skin01Rb.setOnCheckedChangeListener(this);
		skin02Rb.setOnCheckedChangeListener(this);
		skin03Rb.setOnCheckedChangeListener(this);
		skin04Rb.setOnCheckedChangeListener(this);
		skin05Rb.setOnCheckedChangeListener(this);
		skin06Rb.setOnCheckedChangeListener(this);

		// 根据保存的数据设置哪个皮肤被选中
		int skinId = ChangeSkinUtil.getSkinId(this);
		if (skinId == R.drawable.ic_titlebg_skin_01)
		{
			skin01Rb.setChecked(true);
		}
		else if (skinId == R.drawable.ic_titlebg_skin_02)
		{
			skin02Rb.setChecked(true);
		}
		else if (skinId == R.drawable.ic_titlebg_skin_03)
		{
			skin03Rb.setChecked(true);
		}
		else if (skinId == R.drawable.ic_titlebg_skin_04)
		{
			skin04Rb.setChecked(true);
		}
		else if (skinId == R.drawable.ic_titlebg_skin_05)
		{
			skin05Rb.setChecked(true);
		}
		else if (skinId == R.drawable.ic_titlebg_skin_06)
		{
			skin06Rb.setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{

		// Radios are looked up again on each call rather than kept in fields.
		RadioButton skin01Rb = (RadioButton) findViewById(R.id.rb_skin_01);
		RadioButton skin02Rb = (RadioButton) findViewById(R.id.rb_skin_02);
		RadioButton skin03Rb = (RadioButton) findViewById(R.id.rb_skin_03);
		RadioButton skin04Rb = (RadioButton) findViewById(R.id.rb_skin_04);
		RadioButton skin05Rb = (RadioButton) findViewById(R.id.rb_skin_05);
		RadioButton skin06Rb = (RadioButton) findViewById(R.id.rb_skin_06);

		// Work happens only when isChecked is true. The setChecked(false) calls below re-enter
		// this method with isChecked false, and those calls do nothing, so there is no loop.
		if (buttonView.getId() == R.id.rb_skin_01)
		{
			if (isChecked)
			{
				skin02Rb.setChecked(false);
				skin03Rb.setChecked(false);
				skin04Rb.setChecked(false);
				skin05Rb.setChecked(false);
				skin06Rb.setChecked(false);
				// Only this screen repaints now; About picks up the change the next time it opens.
				mSkinLayout
						.setBackgroundResource(R.drawable.ic_titlebg_skin_01);
				ChangeSkinUtil.setSkinId(this, R.drawable.ic_titlebg_skin_01);
			}
		}
		else if (buttonView.getId() == R.id.rb_skin_02)
		{
			if (isChecked)
			{
				skin01Rb.setChecked(false);
				skin03Rb.setChecked(false);
				skin04Rb.setChecked(false);
				skin05Rb.setChecked(false);
				skin06Rb.setChecked(false);
				mSkinLayout
						.setBackgroundResource(R.drawable.ic_titlebg_skin_02);
				ChangeSkinUtil.setSkinId(this, R.drawable.ic_titlebg_skin_02);
			}
		}
		else if (buttonView.getId() == R.id.rb_skin_03)
		{
			if (isChecked)
			{
				skin01Rb.setChecked(false);
				skin02Rb.setChecked(false);
				skin04Rb.setChecked(false);
				skin05Rb.setChecked(false);
				skin06Rb.setChecked(false);
				mSkinLayout
						.setBackgroundResource(R.drawable.ic_titlebg_skin_03);
				ChangeSkinUtil.setSkinId(this, R.drawable.ic_titlebg_skin_03);
			}
		}
		else if (buttonView.getId() == R.id.rb_skin_04)
		{
			if (isChecked)
			{
				skin01Rb.setChecked(false);
				skin02Rb.setChecked(false);
				skin03Rb.setChecked(false);
				skin05Rb.setChecked(false);
				skin06Rb.setChecked(false);
				mSkinLayout
						.setBackgroundResource(R.drawable.ic_titlebg_skin_04);
				ChangeSkinUtil.setSkinId(this, R.drawable.ic_titlebg_skin_04);
			}
		}
		else if (buttonView.getId() == R.id.rb_skin_05)
		{
			if (isChecked)
			{
				skin01Rb.setChecked(false);
				skin02Rb.setChecked(false);
				skin03Rb.setChecked(false);
				skin04Rb.setChecked(false);
				skin06Rb.setChecked(false);
				mSkinLayout
						.setBackgroundResource(R.drawable.ic_titlebg_skin_05);
				ChangeSkinUtil.setSkinId(this, R.drawable.ic_titlebg_skin_05);
			}
		}
		else if (buttonView.getId() == R.id.rb_skin_06)
		{
			if (isChecked)
			{
				skin01Rb.setChecked(false);
				skin02Rb.setChecked(false);
				skin03Rb.setChecked(false);
				skin04Rb.setChecked(false);
				skin05Rb.setChecked(false);
				mSkinLayout
						.setBackgroundResource(R.drawable.ic_titlebg_skin_06);
				ChangeSkinUtil.setSkinId(this, R.drawable.ic_titlebg_skin_06);
			}
		}

	}

	@Override
	public void onClick(View v)
	{

		RadioButton skin01Rb = (RadioButton) findViewById(R.id.rb_skin_01);
		RadioButton skin02Rb = (RadioButton) findViewById(R.id.rb_skin_02);
		RadioButton skin03Rb = (RadioButton) findViewById(R.id.rb_skin_03);
		RadioButton skin04Rb = (RadioButton) findViewById(R.id.rb_skin_04);
		RadioButton skin05Rb = (RadioButton) findViewById(R.id.rb_skin_05);
		RadioButton skin06Rb = (RadioButton) findViewById(R.id.rb_skin_06);
		// Checking a radio that was unchecked already fires onCheckedChanged, which unchecks the
		// rest, repaints and saves; the explicit steps after it repeat that work, and they still
		// run when the radio was already checked and no change event fires.
		if (v.getId() == R.id.lyt_skin_01)
		{

			skin01Rb.setChecked(true);
			skin02Rb.setChecked(false);
			skin03Rb.setChecked(false);
			skin04Rb.setChecked(false);
			skin05Rb.setChecked(false);
			skin06Rb.setChecked(false);
			mSkinLayout.setBackgroundResource(R.drawable.ic_titlebg_skin_01);
			ChangeSkinUtil.setSkinId(this, R.drawable.ic_titlebg_skin_01);
		}
		else if (v.getId() == R.id.lyt_skin_02)
		{

			skin02Rb.setChecked(true);
			skin01Rb.setChecked(false);
			skin03Rb.setChecked(false);
			skin04Rb.setChecked(false);
			skin05Rb.setChecked(false);
			skin06Rb.setChecked(false);
			mSkinLayout.setBackgroundResource(R.drawable.ic_titlebg_skin_02);
			ChangeSkinUtil.setSkinId(this, R.drawable.ic_titlebg_skin_02);
		}
		else if (v.getId() == R.id.lyt_skin_03)
		{
			skin03Rb.setChecked(true);
			skin01Rb.setChecked(false);
			skin02Rb.setChecked(false);
			skin04Rb.setChecked(false);
			skin05Rb.setChecked(false);
			skin06Rb.setChecked(false);
			mSkinLayout.setBackgroundResource(R.drawable.ic_titlebg_skin_03);
			ChangeSkinUtil.setSkinId(this, R.drawable.ic_titlebg_skin_03);
		}
		else if (v.getId() == R.id.lyt_skin_04)
		{
			skin04Rb.setChecked(true);
			skin01Rb.setChecked(false);
			skin02Rb.setChecked(false);
			skin03Rb.setChecked(false);
			skin05Rb.setChecked(false);
			skin06Rb.setChecked(false);
			mSkinLayout.setBackgroundResource(R.drawable.ic_titlebg_skin_04);
			ChangeSkinUtil.setSkinId(this, R.drawable.ic_titlebg_skin_04);
		}
		else if (v.getId() == R.id.lyt_skin_05)
		{
			skin05Rb.setChecked(true);
			skin01Rb.setChecked(false);
			skin02Rb.setChecked(false);
			skin03Rb.setChecked(false);
			skin04Rb.setChecked(false);
			skin06Rb.setChecked(false);
			mSkinLayout.setBackgroundResource(R.drawable.ic_titlebg_skin_05);
			ChangeSkinUtil.setSkinId(this, R.drawable.ic_titlebg_skin_05);
		}
		else if (v.getId() == R.id.lyt_skin_06)
		{
			// Frame 6 is the last handled id; clicks from any other view change nothing.
			skin06Rb.setChecked(true);
			skin01Rb.setChecked(false);
			skin02Rb.setChecked(false);
			skin03Rb.setChecked(false);
			skin04Rb.setChecked(false);
			skin05Rb.setChecked(false);
			mSkinLayout.setBackgroundResource(R.drawable.ic_titlebg_skin_06);
			ChangeSkinUtil.setSkinId(this, R.drawable.ic_titlebg_skin_06);
		}
	}

}
