/*
 * Holds a screen's root view in mainView; leaveView does nothing here.
 */
package com.zalrorix.newdnstwitter_standard0package729.view;

import android.view.View;

public class BaseView {
	public View mainView = null;
	public BaseView(){
	}
	public void leaveView(){
	}
}
