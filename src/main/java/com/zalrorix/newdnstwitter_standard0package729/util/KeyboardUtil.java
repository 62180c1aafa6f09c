/*
 * Hides the soft keyboard of the window the given view is attached to, through the
 * InputMethodManager system service.
 */
package com.zalrorix.newdnstwitter_standard0package729.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class KeyboardUtil {

	/** 隐藏view所在窗口的系统键盘 */
	public void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 means the keyboard is hidden without conditions such as HIDE_IMPLICIT_ONLY.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
