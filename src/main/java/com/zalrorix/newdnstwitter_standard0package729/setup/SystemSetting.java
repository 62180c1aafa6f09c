/*
 * Activity that lets the user pick a cycle and a frequency from two spinners and saves them
 * through SystemSetupManage. onCreate fills each spinner from string resources and preselects the
 * label stored earlier; the shared listener copies each selection into strCycle or strFre. Save
 * turns those labels into milliseconds, stores labels and numbers together, and closes the screen.
 */
package com.zalrorix.newdnstwitter_standard0package729.setup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.zalrorix.newdnstwitter_standard0package729.R;

public class SystemSetting extends Activity {

	private static final String TAG = "SystemSetting";

	private void sysout(Object str) {
		Log.i(TAG, TAG + "-" + str.toString());
	}

	private AdapterView.OnItemSelectedListener spinSel;
	private Spinner spinCycle;
	private Spinner spinFre;
	private String strCycle;
	private String strFre;
	private String[] cycles = null;
	private String[] frequency = null;
	/**
	 * Created with the activity as its Context during construction; it reads preferences only from
	 * onCreate on, after the activity is attached.
	 */
	private SystemSetupManage sim = new SystemSetupManage(this,
			Context.MODE_PRIVATE);

	public SystemSetting() {

		// One listener serves both spinners and tells them apart by view id; clickSave reads the
		// strings it sets.
		spinSel = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				switch (parent.getId()) {
				case R.id.spinnerAutoCycle:
					strCycle = spinCycle.getSelectedItem().toString();
					break;
				case R.id.spinnerFre:
					strFre = spinFre.getSelectedItem().toString();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		};
	}

	private View.OnClickListener clickSave = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each label must start with two digits: one starting "15" gives 15 * 60 * 1000 =
			// 900000 ms, and a frequency starting "30" gives 30 * 1000 = 30000 ms.
			int iCycle = Integer.parseInt(strCycle.substring(0, 2)) * 60 * 1000;
			int iFrequency = Integer.parseInt(strFre.substring(0, 2)) * 1000;

			sim.saveInfo(strCycle, strFre, iCycle, iFrequency);
			SystemSetting.this.finish();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String[] cycles = new String[] { (getString(R.string.minutes15)),
				(getString(R.string.minutes30)), (getString(R.string.minutes60)) };
		String[] frequency = new String[] { (getString(R.string.seconds60)),
				(getString(R.string.seconds30)), (getString(R.string.seconds90)) };
		setContentView(R.layout.system_setup);
		// Index 0 is the saved cycle label, index 1 the frequency label, with resource defaults
		// when nothing was saved.
		String[] setInfo = sim.getSetupStringInfo();
		spinCycle = (Spinner) findViewById(R.id.spinnerAutoCycle);
		ArrayAdapter<String> adapt = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, cycles);

		// 设置下拉列表的风格
		adapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adapter 添加到spinner中
		spinCycle.setAdapter(adapt);

		// 添加事件Spinner事件监听
		spinCycle.setOnItemSelectedListener(spinSel);
		// A saved label that matches no entry lands on position 0.
		spinCycle.setSelection(getIndex(cycles, setInfo[0]));

		spinFre = (Spinner) findViewById(R.id.spinnerFre);
		// 将可选内容与ArrayAdapter连接起来
		ArrayAdapter<String> adapt1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, frequency);

		// 设置下拉列表的风格
		adapt1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adapter 添加到spinner中
		spinFre.setAdapter(adapt1);

		// 添加事件Spinner事件监听
		spinFre.setOnItemSelectedListener(spinSel);
		spinFre.setSelection(getIndex(frequency, setInfo[1]));

		Button btnSave = (Button) findViewById(R.id.savesetup);
		btnSave.setOnClickListener(clickSave);
	}

	/**
	 * Returns the last index whose entry equals str, or 0 when nothing matches or either argument
	 * is null; for {"a","b"} and "b" it gives 1.
	 */
	private int getIndex(String[] strs, String str) {
		int index = 0;
		if (strs != null && str != null) {
			for (int i = 0; i < strs.length; i++) {
				if (strs[i].equals(str)) {
					index = i;
				}
			}
		}
		return index;
	}
}
